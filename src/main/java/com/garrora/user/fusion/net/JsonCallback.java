package com.garrora.user.fusion.net;

import com.alibaba.fastjson.JSON;
import com.garrora.user.fusion.core.SdkHolder;
import com.garrora.user.fusion.core.TalAccLoginManager;
import com.garrora.user.fusion.entity.TalAccErrorMsg;

import org.json.JSONObject;

/**
 * 把返回的 data 解析为指定类型，再交给 ApiCallback
 * A data object becomes an instance of the type set with setType; no data (or data that is not an
 * object) gives null. A request error reaches the callback as a TalAccErrorMsg that is not a
 * business error, a refusal of the server as one that is. Refusal codes 11100 to 11199 mean the
 * account's session is over (11104: logged in on another device): the SDK logs out with that code
 * first, which stops the heartbeat and broadcasts the logout with it.
 */
public class JsonCallback<T> extends BaseCallback {

    /**
     * Code of an answer whose data can't be read as the type.
     */
    public static final int PARSE_ERROR = 13204;

    private final ApiCallback<T> callback;
    /**
     * 1 marks the login requests.
     */
    private final int requestType;
    /**
     * Not final because setType is chained after the constructor. It must be set before an answer
     * arrives, or data is not parsed.
     */
    private Class<T> type;

    public JsonCallback(ApiCallback<T> callback) {
        this(callback, 0);
    }

    public JsonCallback(ApiCallback<T> callback, int requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

    public JsonCallback<T> setType(Class<T> type) {
        this.type = type;
        return this;
    }

    @Override
    public void onSuccess(Object data) {
        T result = null;
        // A JSONArray, a string, a number or null skips parsing and gives a null result, as does
        // an unset type.
        if (data instanceof JSONObject && type != null) {
            try {
                // The org.json object is turned back into text so fastjson can map it onto type.
                result = JSON.parseObject(data.toString(), type);
            } catch (Exception e) {
                // On a parse failure onSuccess is not called, and the error is not a business
                // error.
                callback.onError(new TalAccErrorMsg(PARSE_ERROR, "数据解析失败", false));
                return;
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public void onRequestError(int status, String msg) {
        super.onRequestError(status, msg);
        callback.onError(new TalAccErrorMsg(status, msg, false));
    }

    @Override
    public void onServerError(int code, String msg) {
        super.onServerError(code, msg);
        // This covers 11100 up to and including 11199. For example, 11104 logs out before the
        // caller hears of the error.
        if (code >= 11100 && code < 11200) {
            ((TalAccLoginManager) SdkHolder.getConfigSource()).logout(code, msg);
        }
        // This runs after the logout call, so the caller learns of the error once the session has
        // been ended.
        callback.onError(new TalAccErrorMsg(code, msg, true));
    }
}
