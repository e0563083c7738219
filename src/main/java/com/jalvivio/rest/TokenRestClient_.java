/*
 * Implements TokenRestClient with the same RestTemplate setup as ScreenRestClient_, except that a
 * plain Jackson JSON converter replaces ResponseLogConverter_. The token method POSTs the request
 * entity to the caller's URL, and the interceptor adds the standard headers on the way out.
 */
package com.jalvivio.rest;

import android.content.Context;

import com.jalvivio.request.ApplicationTokenRequest;
import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.com.jalvivio.response.JalvivioResponse_ApplicationTokenResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class TokenRestClient_
    implements TokenRestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public TokenRestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "";
        restTemplate.getMessageConverters().clear();
        // Jackson is the only converter left, so both the request entity and the response must map
        // to JSON.
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(com.jalvivio.rest.RestApiInterceptor_.getInstance_(context));
        restTemplate.setRequestFactory(com.jalvivio.rest.RequestFactory_.getInstance_(context));
    }

    public JalvivioResponse<ApplicationTokenResponse> token(String apiUrl, ApplicationTokenRequest.Entity request) {
        org.springframework.http.HttpEntity requestEntity_ = null;
        requestEntity_ = new HttpEntity(request);
        org.springframework.http.ResponseEntity responseEntity_;
        java.util.HashMap urlVariables_ = new HashMap();
        urlVariables_.put("apiUrl", apiUrl);
        // The response is read as JalvivioResponse_ApplicationTokenResponse, whose fixed type
        // argument lets Jackson bind the token payload, and the cast below relies on that
        // subclass.
        responseEntity_ = restTemplate.exchange(rootUrl.concat("{apiUrl}"), HttpMethod.POST, requestEntity_, JalvivioResponse_ApplicationTokenResponse.class, urlVariables_);
        return (JalvivioResponse<ApplicationTokenResponse>) responseEntity_.getBody();
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }


}
