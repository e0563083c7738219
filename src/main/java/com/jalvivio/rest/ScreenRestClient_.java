/*
 * Implements ScreenRestClient on a RestTemplate that the constructor sets up with
 * ResponseLogConverter_ as its only message converter, RestApiInterceptor_ as its only interceptor
 * and RequestFactory_ for creating connections. Both calls POST the request entity and take their
 * URL from the caller's path, because rootUrl is empty. Spring's default error handling applies,
 * so an error status surfaces as an exception rather than as a return value.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.request.InitRequest;
import com.jalvivio.request.ScreenRequest;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.response.InitResponse;
import com.jalvivio.response.ScreenResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_InitResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ScreenResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.web.client.RestTemplate;

public final class ScreenRestClient_
    implements ScreenRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public ScreenRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing the default converters means bodies are written and read only through
        // ResponseLogConverter_.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(com.jalvivio.rest.ResponseLogConverter_.getInstance_(context));
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(com.jalvivio.rest.RestApiInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(com.jalvivio.rest.RequestFactory_.getInstance_(context));
    }

    public JalvivioResponse<ScreenResponse> getScreen(String path, ScreenRequest.Entity request) {
        HttpHeaders headers_ = new HttpHeaders();
        org.springframework.http.HttpEntity requestEntity_ = null;
        // Only getScreen asks for JSON explicitly, and init sends no headers of its own beyond
        // those the interceptor adds.
        headers_.setAccept(Collections.singletonList(MediaType.parseMediaType("application/json")));
        requestEntity_ = new HttpEntity(request, headers_);
        org.springframework.http.ResponseEntity responseEntity_;
        java.util.HashMap urlVariables_ = new HashMap();
        urlVariables_.put("path", path);
        responseEntity_ = restTemplate.exchange(rootUrl.concat("{path}"), HttpMethod.POST, requestEntity_, JalvivioResponse_ScreenResponse.class, urlVariables_);
        return (JalvivioResponse)responseEntity_.getBody();
    }

    public JalvivioResponse<InitResponse> init(String path, InitRequest.Entity request) {
        org.springframework.http.HttpEntity requestEntity_ = null;
        requestEntity_ = new HttpEntity(request);
        org.springframework.http.ResponseEntity responseEntity_;
        java.util.HashMap urlVariables_ = new HashMap();
        urlVariables_.put("path", path);
        // For a path value p, the URL becomes p followed by /init.
        responseEntity_ = restTemplate.exchange(rootUrl.concat("{path}/init"), HttpMethod.POST, requestEntity_, JalvivioResponse_InitResponse.class, urlVariables_);
        return (JalvivioResponse)responseEntity_.getBody();
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }


    /**
     * Replacing the template drops the converter, interceptor and request factory set in the
     * constructor unless the new template carries its own.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }


}
