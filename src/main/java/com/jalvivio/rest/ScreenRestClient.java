/*
 * Contract for the screen calls, each aimed at a caller-given path, plus access to the
 * RestTemplate so that it can be replaced.
 */
package com.jalvivio.rest;

import com.jalvivio.request.InitRequest;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.InitResponse;
import com.jalvivio.response.ScreenResponse;

import org.springframework.web.client.RestTemplate;

public interface ScreenRestClient {
    public RestTemplate getRestTemplate();

    public void setRestTemplate(RestTemplate restTemplate);

    JalvivioResponse<ScreenResponse> getScreen(String path, ScreenRequest.Entity request);

    /**
     * ScreenRestClient_ appends /init to the path.
     */
    JalvivioResponse<InitResponse> init(String path, InitRequest.Entity request);
}
