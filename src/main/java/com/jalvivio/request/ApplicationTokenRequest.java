/*
 * Sends the device token and the Firebase token to the token resolver URL taken from initSingleton
 * and returns the unwrapped ApplicationTokenResponse. The setters fill the inner Entity, which
 * serialises with only the tokens that are non-null. Dependencies and the rest template are set up
 * by ApplicationTokenRequest_ before the request runs.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.response.ApplicationTokenResponse;
import com.jalvivio.rest.TokenRestClient;
import com.jalvivio.singletons.InitSingleton;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ApplicationTokenRequest extends JalvivioRequest<ApplicationTokenResponse> {


    Context context;
    TokenRestClient tokenRestClient;
    InitSingleton initSingleton;
    Entity entity = new Entity();

    public ApplicationTokenRequest() {
        super(ApplicationTokenResponse.class);
    }


    @Override
    public ApplicationTokenResponse loadDataFromNetwork() {
        // Records the start time first; handleResponse then throws if the reply carries an error.
        super.loadDataFromNetwork();
        String tokenResolverUrl = initSingleton.getTokenResolverUrl();
        return handleResponse(tokenRestClient.token(tokenResolverUrl,entity));
    }

    /**
     * Must run after tokenRestClient is assigned.
     */
    protected void init() {
        setRestTemplate(tokenRestClient.getRestTemplate());
    }


    public void setFirebaseToken(String firebaseToken) {
        entity.setFirebaseToken(firebaseToken);
    }

    public void setToken(String token) {
        this.entity.setToken(token);
    }

    /**
     * The class-level non-null rule omits either token while it is unset, so a request with only
     * setToken sends just "device_token".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Entity {
        @JsonProperty("device_token")
        String token;

        @JsonProperty("firebase_device_token")
        String firebaseToken;

        public String getToken() {
            return token;
        }

        public void setFirebaseToken(String firebaseToken) {
            this.firebaseToken = firebaseToken;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
