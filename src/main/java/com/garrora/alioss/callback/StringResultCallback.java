/*
 * Callback reporting either success with a URL, or an error code plus that URL.
 */
package com.garrora.alioss.callback;

public interface StringResultCallback {
    void onSuccess(final String url);

    void onError(final int error, final String url);
}
