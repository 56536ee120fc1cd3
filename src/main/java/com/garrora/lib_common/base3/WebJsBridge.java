/*
 * Registers four named handlers on the activity's bridged WebView and pushes course and school
 * data into the page. getUserInfo answers with the encrypted user id, or, with no logged-in user,
 * parks the page's callback in activity.jsCallback and opens login. share decodes a data-URL image
 * and saves it to the external cache. It then installs a ShareRouter listener that reports back to
 * the page and opens the share screen.
 */
package com.garrora.lib_common.base3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.garrora.arouter.LoginRouter;
import com.garrora.arouter.ShareRouter;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.lib_common.utils.MiniProgramUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.LogUtils;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * H5 页面与 App 之间的 JS 桥: 页面可调用 getUserInfo(未登录时先打开登录页, 登录后由
 * WebActivity.onUserUpdateEvent 回调)、finished(关闭页面)、launchMiniProgram(打开小程序)和 share(分享图片); App 把课程数据传给页面。
 */
public class WebJsBridge {
    private final WebActivity activity;

    public WebJsBridge(WebActivity activity) {
        this.activity = activity;
    }

    public void bindWebView(int webType) {
        // Each handler gets the page's data string and a callback function for its reply.
        activity.webView.registerHandler("getUserInfo", (data, function) -> {
            UserInfoEntity info = UserUtils.getUserInfo();
            if (info == null) {
                // Only one pending callback is kept, so a second request before login replaces the
                // first.
                activity.jsCallback = function;
                LoginRouter.openLogin(activity);
                return;
            }
            try {
                JSONObject obj = new JSONObject();
                // The numeric id is turned into text and encrypted, so the page receives e.g.
                // {"userId": "<ciphertext>"} and never the raw id.
                obj.put("userId", CryptoUtils.encrypt(info.getId() + ""));
                function.onCallBack(obj.toString());
            } catch (Exception e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
        });
        activity.webView.registerHandler("finished", (data, function) -> activity.finish());
        // The raw data string is handed over unchanged, and no reply is sent to the page.
        activity.webView.registerHandler("launchMiniProgram", (data, function) -> MiniProgramUtils.launch(data));
        activity.webView.registerHandler("share", (data, function) -> share(data, function));
    }

    /**
     * 分享页面给的图片: data 为 {"image": "data:image/png;base64,..."}, 打开分享页, 结果
     * {"success": true/false, "channel": "wechat"...} 回给页面
     */
    private void share(String data, CallBackFunction function) {
        try {
            String image = new JSONObject(data).getString("image");
            // Everything after the first comma is taken as the Base64 payload; with no comma,
            // indexOf gives -1 and the whole string is decoded.
            byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            File file = new File(activity.getExternalCacheDir(), "share_web" + System.currentTimeMillis() + ".png");
            // The decoded bytes are written as they are, so the file keeps the page's own image
            // encoding while the bitmap is the in-memory copy.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // The listener is installed before the share screen opens, so it is in place when that
            // screen asks for content.
            ShareRouter.setShareListener(new ShareRouter.ShareListener() {
                @Override
                public ShareRouter.ShareContent provideShareContent() {
                    return new ShareRouter.ShareContent(bitmap, file.getAbsolutePath());
                }

                @Override
                public void onShareResult(boolean isSuccess, String reason) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("success", isSuccess);
                        // The reason string from the share result is sent to the page under the
                        // key "channel".
                        result.put("channel", reason);
                        function.onCallBack(result.toString());
                    } catch (Exception e) {
                        LogUtils.logError("Exception:" + e.getMessage());
                    }
                }
            });
            ShareRouter.openShareWeb(activity);
        } catch (Exception e) {
            // Bad JSON, a missing image key, bad Base64 or a failed write all end here: the error
            // is logged and the page's callback is never called.
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 宝箱页(276)传课程数据, 277 传学校数据
     */
    public void injectCourseInfo(String courseInfo, String schoolInfo) {
        // Each value is sent only when non-null, and the null third argument means no reply is
        // expected from the page.
        if (courseInfo != null) {
            activity.webView.callHandler("courseInfo", courseInfo, null);
        }
        if (schoolInfo != null) {
            activity.webView.callHandler("schoolInfo", schoolInfo, null);
        }
    }
}
