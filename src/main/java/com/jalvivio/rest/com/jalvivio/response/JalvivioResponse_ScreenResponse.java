package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ScreenResponse;

/**
 * A concrete subclass keeps the generic argument after erasure, so Jackson can bind the screen
 * payload.
 */
public class JalvivioResponse_ScreenResponse extends JalvivioResponse<ScreenResponse> {
}
