/*
 * A checked exception with no message; ResultObserver gives it no mapping of its own.
 */
package com.garrora.lib_common.retrofit.callback;

public class TokenExpiredException extends Exception {


    public TokenExpiredException() {
        super();
    }
}
