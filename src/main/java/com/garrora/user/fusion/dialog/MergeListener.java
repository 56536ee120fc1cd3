/*
 * Callbacks a merge view uses to drive its hosting dialog: start a merge, show overlays, toasts or
 * the success page, and return a token.
 */
package com.garrora.user.fusion.dialog;

import com.garrora.user.fusion.entity.TalAccResp;

public interface MergeListener {
    //开始合并
    void startMerge(int type);

    //显示成功图标和提示文字
    void showLoading(String txt);

    //隐藏loading
    void hideLoading();

    void onTokenResult(TalAccResp.TokenResp tokenResp);

    void showMergeSuccessPage();

    //展示toast
    void showToast(String msg, boolean longTime);

    void showProgress(String msg);
}
