/*
 * Gives subclasses a named way to request upload credentials through loadTrackConfig.
 */
package com.garrora.lib_common.base3;

/**
 * 需要上传凭证的 Presenter
 */
public class OssPresenter<V> extends BasePresenter<V> {

    /**
     * 请求上传凭证(STS)
     */
    protected void requestOssAuth() {
        loadTrackConfig();
    }
}
