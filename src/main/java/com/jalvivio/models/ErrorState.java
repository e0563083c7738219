package com.jalvivio.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Failure reported with a widget's user data: a code, the exception's message and, for a denied
 * permission, its name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorState {

    @JsonProperty
    String code;

    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String message;

    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String permission;

    public ErrorState(String code, Exception exception) {
        this(code, exception, null);
    }

    public ErrorState(String code, Exception exception, String permission) {
        this.code = code;
        this.message = exception.getMessage();
        this.permission = permission;
    }
}
