package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-key login SDK's prefetch listener (the SDK is not served; this is
 * not it).
 */
public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
