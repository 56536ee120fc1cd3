/*
 * Single-method callback that hands a boolean outcome back to its caller.
 */
package com.garrora.alioss.callback;

public interface BoolResultCallback {
    void onResult(boolean result);
}
