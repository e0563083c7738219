/*
 * Contract for requesting an application token from a caller-given API URL, with access to the
 * underlying RestTemplate.
 */
package com.jalvivio.rest;

import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;

import org.springframework.web.client.RestTemplate;

public interface TokenRestClient {
    public RestTemplate getRestTemplate();

    public void setRestTemplate(RestTemplate restTemplate);

    /**
     * In TokenRestClient_, apiUrl is the whole request URL.
     */
    JalvivioResponse<ApplicationTokenResponse> token(String apiUrl, ApplicationTokenRequest.Entity request);
}
