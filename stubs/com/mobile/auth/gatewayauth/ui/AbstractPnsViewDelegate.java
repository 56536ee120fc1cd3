package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/**
 * Stand-in for the carrier one-key login SDK's view delegate (the SDK is not served; this is not
 * it). The SDK would inflate the registered layout into its login page and hand it here; this
 * device never shows that page.
 */
public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View view) {
        rootView = view;
        onViewCreated(view);
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
