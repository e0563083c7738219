/*
 * Serves as the base for the API requests: the constructor sets the retry policy, and each
 * subclass first calls super.loadDataFromNetwork to record the start time. It then passes the
 * API's response envelope to handleResponse, which throws ApiRestException when the envelope
 * reports an error and returns its data otherwise.
 */
package com.jalvivio.request;

import com.jalvivio.response.JalvivioResponse;
import com.jalvivio.rest.ApiRestException;
import com.jalvivio.rest.RetryPolicy;
import com.jalvivio.singletons.StatSingleton;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public abstract class JalvivioRequest<RESULT> extends SpringAndroidSpiceRequest<RESULT> {

    StatSingleton statSingleton;
    private long duration = 0L;


    public JalvivioRequest(Class<RESULT> clazz) {
        super(clazz);
        setRetryPolicy(new RetryPolicy());
    }

    /**
     * Any error in the envelope wins over its data, which is then never returned.
     */
    RESULT handleResponse(JalvivioResponse<RESULT> response) {
        saveRequestStatistic();
        if (response.hasError()) {
            throw new ApiRestException(response.getError());
        }
        return response.getData();
    }

    private void saveRequestStatistic() {
    }

    @Override
    public RESULT loadDataFromNetwork() {
        // Holds the wall-clock start time in milliseconds, not an elapsed time.
        duration = System.currentTimeMillis();
        // Returns null; subclasses ignore this value and return their own result.
        return null;
    }
}
