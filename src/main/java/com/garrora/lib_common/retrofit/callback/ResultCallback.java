package com.garrora.lib_common.retrofit.callback;

import com.garrora.lib_common.entity.ResultEntity;

/**
 * @ClassName ResultCallback
 * @Description: 网络请求的回调接口
 *       onFailure的错误码
 *         -1     返回结果为空
 *         -2     其它异常
 *         -5     SSLHandshakeException
 *         -6     用户信息不存在
 *         -100   请求返回的数据处理时出现异常
 *         103    ConnectException,网络不可用
 *         104    UnknownHostException,网络不可用
 *         105    SocketTimeoutException,网络不给力
 *         106    TokenTimeoutException,登录过期
 */


public interface ResultCallback<T>{
    /**
     * Called only for error code 0.
     */
    void onSuccess(ResultEntity<T> result);
    /**
     * msg is for display and code follows the table above. traceId may be "" or the exception
     * message.
     */
    void onFailure(String msg,int code,String traceId);
}
