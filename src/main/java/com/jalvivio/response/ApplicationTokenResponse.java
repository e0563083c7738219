/*
 * Maps a JSON reply down to its status string, ignoring every other key Jackson finds in it.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationTokenResponse {
	
	@JsonProperty("status")
	String status;
	
	public String getStatus() {
		return status;
	}

}
