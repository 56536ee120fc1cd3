/*
 * A checked exception carrying a message; ResultObserver maps it to failure code 106.
 */
package com.garrora.lib_common.retrofit.callback;

public class TokenTimeoutException extends Exception {
    public TokenTimeoutException(String errorMsg) {
        super(errorMsg);
    }
}
