package com.obrotor.net;

/**
 * Timeout and retry count of a request; each retry multiplies the timeout by the backoff.
 */
public class DefaultRetryPolicy {

    private int currentTimeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;
    private int currentRetryCount;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /** Counts a retry; false once the retries are used up. */
    public boolean retry() {
        currentRetryCount++;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return currentRetryCount <= maxNumRetries;
    }
}
