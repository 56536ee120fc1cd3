package com.garrora.lib_common.retrofit.callback;

/**
 * desc: 网络错误合集
 */
public class NetworkErrors {
    /**
     * 是否为网络问题
     *
     * @param errorCode 错误码
     * @return true 为网络问题 false为服务问题
     */
    public static boolean isNetworkError(int errorCode){

        // Only 103 (ConnectException) and 104 (UnknownHostException) count as network errors. 105
        // timeouts do not.
        if (103 == errorCode || 104 == errorCode) {
            return true;
        }else {
            return false;
        }

    }
}
