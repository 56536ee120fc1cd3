package com.garrora.lib_common.base3;

import com.garrora.arouter.LoginRouter;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.lib_common.utils.MiniProgramUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.LogUtils;

import org.json.JSONObject;

/**
 * H5 页面与 App 之间的 JS 桥: 页面可调用 getUserInfo(未登录时先打开登录页, 登录后由
 * WebActivity.onUserUpdateEvent 回调)、finished(关闭页面)和 launchMiniProgram(打开小程序); App 把课程数据传给页面。
 */
public class WebJsBridge {
    private final WebActivity activity;

    public WebJsBridge(WebActivity activity) {
        this.activity = activity;
    }

    public void bindWebView(int webType) {
        activity.webView.registerHandler("getUserInfo", (data, function) -> {
            UserInfoEntity info = UserUtils.getUserInfo();
            if (info == null) {
                activity.jsCallback = function;
                LoginRouter.openLogin(activity);
                return;
            }
            try {
                JSONObject obj = new JSONObject();
                obj.put("userId", CryptoUtils.encrypt(info.getId() + ""));
                function.onCallBack(obj.toString());
            } catch (Exception e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
        });
        activity.webView.registerHandler("finished", (data, function) -> activity.finish());
        activity.webView.registerHandler("launchMiniProgram", (data, function) -> MiniProgramUtils.launch(data));
    }

    /**
     * 宝箱页(276)传课程数据, 277 传学校数据
     */
    public void injectCourseInfo(String courseInfo, String schoolInfo) {
        if (courseInfo != null) {
            activity.webView.callHandler("courseInfo", courseInfo, null);
        }
        if (schoolInfo != null) {
            activity.webView.callHandler("schoolInfo", schoolInfo, null);
        }
    }
}
