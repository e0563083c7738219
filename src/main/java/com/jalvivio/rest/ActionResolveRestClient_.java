/*
 * Posts action-resolve requests through a RestTemplate built in the constructor. In that template
 * the custom JSON converter writes the request body and reads the reply, an interceptor is
 * attached, and the shared RequestFactory_ opens connections. open() builds the entity, fills the
 * URL template and returns the decoded envelope.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.request.ActionResolveRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ScreenResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class ActionResolveRestClient_ implements ActionResolveRestClient {
  private String rootUrl;
  
  private RestTemplate restTemplate;
  
  public ActionResolveRestClient_(Context context) {
    restTemplate = new RestTemplate();
    rootUrl = "";
    // Clearing the default converters leaves ResponseLogConverter_ as the only one, so both the
    // request body and the reply pass through it.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(ResponseLogConverter_.getInstance_(context));
    restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
    restTemplate.getInterceptors().add(RestApiInterceptor_.getInstance_(context));
    restTemplate.setRequestFactory(RequestFactory_.getInstance_(context));
  }

  @Override
  public JalvivioResponse<ScreenResponse> open(String apiUrl, ActionResolveRequest.Entity body) {
    // With the default error handler left in place, RestTemplate throws on a 4xx or 5xx reply
    // instead of returning a body.
    HttpEntity<ActionResolveRequest.Entity> httpEntity = new HttpEntity<ActionResolveRequest.Entity>(body);
    Map<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("apiUrl", apiUrl);
    // With an empty rootUrl, the whole address comes from apiUrl through the template variable.
    // The body class names the ScreenResponse result type, which JalvivioResponse.class cannot carry
    // because of erasure.
    ResponseEntity<JalvivioResponse_ScreenResponse> responseEntity =  (ResponseEntity) restTemplate.exchange(rootUrl + "{apiUrl}", HttpMethod.POST, httpEntity, JalvivioResponse_ScreenResponse.class, uriVariables);
    return responseEntity.getBody();
  }

  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }

  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }

}
