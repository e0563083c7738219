/*
 * Generic envelope around an API reply: the payload in data, an optional error object and a status
 * string, each filled by Jackson from the key of the same name while other keys are ignored.
 */
package com.jalvivio.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JalvivioResponse<RESULT> {
	@JsonProperty("data")
	RESULT data;
	
	@JsonProperty("error")
	Error error;
	
	@JsonProperty("status")
	String status;
	
	public RESULT getData() {
		return data;
	}

	public Error getError() {
		return error;
	}
	
	public String getStatus() {
		return status;
	}
	
	/**
	 * Reports an error only from whether the error object is present; the status string is not
	 * consulted.
	 */
	public boolean hasError() {
		return error != null;
	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Error {
		
		/**
		 * Code values this class names, for comparison with getCode().
		 */
		public final static String ERROR_INSTALL_APP = "error_install_app";
		public final static String ERROR_UNKNOWN_APP_ID = "error_unknown_app_id";
		public final static String ERROR_UNKNOWN_SHOP_ID = "error_unknown_shop_id";
		public final static String GEN_API_ERROR = "gen_api_error";
		
		@JsonProperty("code")
		String code;
		
		@JsonProperty("message")
		String message;

		public String getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}
	}
}
