/*
 * Downloads the raw bytes at url through FileRestClient, with the same retry policy as the API
 * requests. setUrl must be called before the request runs, and FileRequest_ supplies the client.
 */
package com.jalvivio.request;

import com.jalvivio.rest.FileRestClient;
import com.jalvivio.rest.RetryPolicy;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

/**
 * Fetches raw bytes without the Jalvivio response envelope, so there is no error check.
 */
public class FileRequest extends SpringAndroidSpiceRequest<byte[]> {

    FileRestClient restClient;
    String url;

    public FileRequest() {
        super(byte[].class);
        setRetryPolicy(new RetryPolicy());
    }

    @Override
    public final byte[] loadDataFromNetwork() {
        // Returns exactly what the client returns, with no envelope to unwrap.
        return restClient.getFile(url);
    }

    protected void init() {
        setRestTemplate(restClient.getRestTemplate());
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
