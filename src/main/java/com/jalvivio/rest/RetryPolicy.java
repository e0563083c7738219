package com.jalvivio.rest;

import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.springframework.web.client.HttpClientErrorException;

/**
 * A retry policy that retries only network failures, a limited number of times,
 * multiplying the delay before each retry by a back-off factor. Any other failure
 * stops retrying.
 *
 */
public class RetryPolicy implements com.octo.android.robospice.retry.RetryPolicy {
    // ============================================================================================
    // ATTRIBUTES
    // ============================================================================================

    /**
     * Default number of retry attemps.
     */
    public static final int DEFAULT_RETRY_COUNT = 3;

    /**
     * Default delay before retrying, for a network request.
     */
    public static final long DEFAULT_DELAY_BEFORE_RETRY = 2500L;

    /**
     * Each network retry multiplies the delay by this, giving 2500 ms, then 3000, then 3600.
     */
    public static final float DEFAULT_BACKOFF_MULT = 1.2f;

    /**
     * Remaining attempts. retry() lowers it by one, or sets it to 0 to stop.
     */
    private int retryCount;

    private long delayBeforeRetry;

    private float backOffMultiplier;

    // ============================================================================================
    // CONSTRUCTOR
    // ============================================================================================
    /**
     * Default constructor, use {@link #DEFAULT_RETRY_COUNT},
     * {@link #DEFAULT_DELAY_BEFORE_RETRY} and {@link #DEFAULT_BACKOFF_MULT}
     * as the retry policy.
     */
    public RetryPolicy() {
        this(DEFAULT_RETRY_COUNT, DEFAULT_DELAY_BEFORE_RETRY, DEFAULT_BACKOFF_MULT);
    }

    /**
     * Constructor to specify the retry count attempt, the initial delay before
     * retrying and the back-off multiplier.
     *
     * @param retryCount
     *            the number of attemps
     * @param delayBeforeRetry
     *            the delay before the first retry
     * @param backOffMultiplier
     *            the factor applied to the delay after each retry
     */
    public RetryPolicy(int retryCount, long delayBeforeRetry, float backOffMultiplier) {
        // No range checks are made, so values are stored exactly as given.
        this.retryCount = retryCount;
        this.delayBeforeRetry = delayBeforeRetry;
        this.backOffMultiplier = backOffMultiplier;

    }

    // ============================================================================================
    // METHODS
    // ============================================================================================

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public long getDelayBeforeRetry() {
        return delayBeforeRetry;
    }

    /**
     * Client-side HTTP errors and anything that is not a network failure stop retrying at once,
     * because both count and delay are zeroed.
     */
    @Override
    public void retry(SpiceException e) {
        Throwable cause = e.getCause();
        if(cause instanceof HttpClientErrorException) {
            retryCount = 0;
            delayBeforeRetry = 0;
        } else if(cause instanceof NoNetworkException || e instanceof NetworkException){
            retryCount--;
            // The cast truncates toward zero. A delay of 0 stays 0, and a multiplier below 1
            // shrinks the delay.
            delayBeforeRetry = (long) (delayBeforeRetry*backOffMultiplier);
        } else {
            retryCount = 0;
            delayBeforeRetry = 0;
        }
    }
}
