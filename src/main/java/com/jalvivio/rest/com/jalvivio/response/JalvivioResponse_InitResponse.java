package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.InitResponse;
import com.jalvivio.response.JalvivioResponse;

/**
 * A concrete subclass keeps the generic argument after erasure, so Jackson can bind the init
 * payload.
 */
public class JalvivioResponse_InitResponse extends JalvivioResponse<InitResponse> {
}
