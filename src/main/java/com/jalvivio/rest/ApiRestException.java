/*
 * Unchecked exception that carries an API error object and uses that error's message as its own.
 */
package com.jalvivio.rest;

import com.jalvivio.response.JalvivioResponse;

public class ApiRestException extends RuntimeException{
	private JalvivioResponse.Error mError;
	
	/**
	 * A null error throws NullPointerException here, because its message is read before the error
	 * is stored.
	 */
	public ApiRestException(JalvivioResponse.Error error){
		super(error.getMessage());
		this.mError = error;
	}

	public JalvivioResponse.Error getError() {
		return mError;
	}

	/**
	 * Replacing the error leaves the exception message set at construction unchanged.
	 */
	public void setError(JalvivioResponse.Error error) {
		this.mError = error;
	}
}
