package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the carrier one-key login SDK's token listener (the SDK is not served; this is not
 * it). Both methods receive the result as a JSON text that TokenRet reads.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
