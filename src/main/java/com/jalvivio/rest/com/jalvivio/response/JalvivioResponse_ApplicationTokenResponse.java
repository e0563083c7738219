/*
 * Concrete class that fixes the type argument so Jackson can bind ApplicationTokenResponse despite
 * erasure.
 */
package com.jalvivio.rest.com.jalvivio.response;

import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;

public class JalvivioResponse_ApplicationTokenResponse extends JalvivioResponse<ApplicationTokenResponse> {
}
