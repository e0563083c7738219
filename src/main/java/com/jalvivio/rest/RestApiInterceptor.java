/*
 * Stamps each outgoing request with identifying headers before it is sent: a User-Agent with a
 * fixed version string, the app id when one resolves, the device's Android ID, gzip acceptance and
 * the send time in epoch milliseconds. It then logs the URI, headers and body at debug level and
 * hands the request on to the execution chain. The context and configuration fields must be set
 * before the first call, and RestApiInterceptor_ fills them.
 */
package com.jalvivio.rest;

import android.content.Context;
import android.provider.Settings;

import com.jalvivio.preferences.Configuration_;
import com.jalvivio.preferences.MultiStoreUtil;
import com.jalvivio.singletons.StatSingleton;
import com.jalvivio.utils.Logger;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

public class RestApiInterceptor implements ClientHttpRequestInterceptor {
    public final String TAG = "RestSecurityInterceptor";
    Context context;
    Configuration_ configuration;
    StatSingleton statSingleton;

    @Override
    public ClientHttpResponse intercept(HttpRequest req, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        HttpHeaders headers = req.getHeaders();
        headers.getFirst("X-Jalvivio-Request-Id");
        headers.add("User-Agent", String.format("Jalvivio %s (Android)", "2.0.2887"));
        String appId = MultiStoreUtil.getAppId(context, configuration);
        // A null app id leaves this header out rather than sending an empty value.
        if (appId != null) {
            headers.add("X-Jalvivio-App-Id", appId);
        }
        headers.add("X-Jalvivio-Device-Id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        headers.add("Accept-Encoding", "gzip");
        headers.add("X-Jalvivio-Timestamp", System.currentTimeMillis()+"");

        // The body bytes are decoded with the platform default charset for the log only, and the
        // same array is what gets sent.
        Logger.log(Logger.PRIORITY.DEBUG, "request", "Request uri:%s </br>" + "request headers:%s </br>" + "request body:%s", req.getURI(), req.getHeaders(), new String(body));
        return execution.execute(req, body);
    }
}
