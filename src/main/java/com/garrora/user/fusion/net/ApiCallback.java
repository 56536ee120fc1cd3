package com.garrora.user.fusion.net;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.util.LoggerFactory;

/**
 * 接口结果回调，在主线程调用
 * Only onSuccess must be implemented; onError logs the error under the "TalFusion" tag.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T data);

    /**
     * Overrides that call super keep this log line. ShareLoginDialog calls super before its own
     * handling.
     */
    public void onError(TalAccErrorMsg errorMsg) {
        LoggerFactory.getLogger("TalFusion").logError("onError: " + errorMsg);
    }
}
