/*
 * Contract for downloading the bytes at a URL through a replaceable RestTemplate.
 */
package com.jalvivio.rest;

import org.springframework.web.client.RestTemplate;

public interface FileRestClient {
	public byte[] getFile(String url);
	
	public RestTemplate getRestTemplate();
    public void setRestTemplate(RestTemplate restTemplate);
}
