/*
 * Downloads raw bytes with a RestTemplate whose only converter is ByteArrayHttpMessageConverter,
 * so replies are never parsed as JSON. It uses the same RequestFactory_ singleton as the
 * action-resolve client but adds no interceptor.
 */
package com.jalvivio.rest;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class FileRestClient_ implements FileRestClient {
  private String rootUrl;
  
  private RestTemplate restTemplate;
  
  public FileRestClient_(Context context) {
    restTemplate = new RestTemplate();
    rootUrl = "";
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
    restTemplate.setRequestFactory(RequestFactory_.getInstance_(context));
  }

  @Override
  public byte[] getFile(String url) {
    HttpHeaders httpHeaders = new HttpHeaders();
    httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("*/*")));
    HttpEntity<?> httpEntity = new HttpEntity<Object>(httpHeaders);
    Map<String, Object> uriVariables = new HashMap<String, Object>();
    uriVariables.put("url", url);
    // With rootUrl empty, the whole address is the url template variable, sent as a GET with no
    // body.
    ResponseEntity<byte[]> responseEntity =  (ResponseEntity) restTemplate.exchange(rootUrl + "{url}", HttpMethod.GET, httpEntity, byte[].class, uriVariables);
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
