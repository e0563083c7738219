/*
 * Contract for posting an action-resolve request body to a given URL and receiving a screen
 * wrapped in the response envelope.
 */
package com.jalvivio.rest;

import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ScreenResponse;

import org.springframework.web.client.RestTemplate;

public interface ActionResolveRestClient {

	public JalvivioResponse<ScreenResponse> open(String apiUrl, ActionResolveRequest.Entity body);

	public RestTemplate getRestTemplate();

	public void setRestTemplate(RestTemplate restTemplate);
}
