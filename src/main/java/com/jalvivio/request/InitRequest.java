/*
 * Posts app info to the API address derived from the context through screenRestClient.init and
 * returns the unwrapped InitResponse. initData fills the inner Entity, which sends "app_info" only
 * when it is set. Dependencies are assigned by InitRequest_.
 */
package com.jalvivio.request;

import android.content.Context;

import com.jalvivio.JalvivioApplication;
import com.jalvivio.models.AppInfo;
import com.jalvivio.preferences.Configuration_;
import com.jalvivio.response.InitResponse;
import com.jalvivio.rest.ScreenRestClient;
import com.jalvivio.utils.screen.ScreenStateSingleton;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InitRequest extends JalvivioRequest<InitResponse> {

    Context context;
    Configuration_ configuration;

    ScreenStateSingleton screenStateSingleton;
    ScreenRestClient screenRestClient;
    Entity entity = new Entity();

    public InitRequest() {
        super(InitResponse.class);
    }

    @Override
    public InitResponse loadDataFromNetwork() {
        super.loadDataFromNetwork();
        // The API URI is worked out from the context on each run rather than stored on the
        // request.
        return handleResponse(screenRestClient.init(JalvivioApplication.getApiUri(context), entity));
    }


    /**
     * Replaces any app info set before; passing null leaves app_info out of the body.
     */
    public void initData(AppInfo appInfo) {
        entity.appInfo = appInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Entity {

        @JsonProperty("app_info")
        @JsonInclude(JsonInclude.Include.NON_NULL)
        AppInfo appInfo;
    }
}
