/*
 * Wraps the WeChat SDK. A lazily created singleton holds one IWXAPI registered with the app id,
 * and its methods build SendMessageToWX or WXLaunchMiniProgram requests and send them. Images go
 * to the chat session or the timeline, files go only to the session, and webpages go to either
 * with the app icon as the thumbnail. Results come back through handleIntent, which the receiving
 * Activity must call with its Intent and a handler.
 */
package com.garrora.lib_share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.garrora.utils.AppUtils;

import java.io.File;

/**
 * 微信分享
 */
public class ShareHelper {
    /**
     * Created on the first getInstance call, and the API keeps the context passed then. Contexts
     * passed later are ignored.
     */
    private static ShareHelper instance;
    private IWXAPI api;

    private ShareHelper(Context context) {
        // The API is registered once here, before any request is sent.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static ShareHelper getInstance(Context context) {
        if (null == instance) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    /**
     * 回调处理
     */
    public void handleIntent(Intent data, IWXAPIEventHandler handler) {
        // Forwards WeChat's callback intent so the handler receives the responses to earlier
        // sendReq calls.
        api.handleIntent(data, handler);
    }

    /**
     * 跳转微信小程序
     *
     * @param programId  小程序appid
     * @param path       跳转地址
     * @param appType    小程序类型
     *                   正式版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE
     *                   测试版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST
     *                   体验版：WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW
     */
    public void launchMiniProgram(String programId, String path, int appType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId;
        // An empty or null path leaves the request without a path.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        req.miniprogramType = appType;
        api.sendReq(req);
    }

    /**
     * 是否微信安装
     *
     * @return true/false
     */
    public boolean isWxInstalled() {
        try {
            // Any exception from the SDK is logged and reported as not installed.
            return api.isWXAppInstalled();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return false;
    }

    /**
     * 分享图片
     *
     * @param isFriendSquare true=朋友圈 false=微信好友
     */
    public void shareImage(Bitmap bmp, boolean isFriendSquare) {
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        if (!isFriendSquare) {
            // Only chat shares get a 100x200 thumbnail, and it is encoded with isRecycle set to
            // true.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 200, true);
            msg.thumbData = BitmapCompressor.toPngBytes(thumbBmp, true);
        }
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is a fixed string, so responses cannot be told apart by it.
        req.transaction = "monkey";
        req.message = msg;
        // true selects the timeline and false the chat session.
        req.scene = isFriendSquare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享图片到朋友圈
     */
    public void shareImageFromPath(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }

        WXImageObject imgObj = new WXImageObject();
        // Shares by file path instead of bitmap data, always to the timeline.
        imgObj.imagePath = path;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "monkey";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 分享文件
     */
    public void shareFile(File file) {
        try {
            if (file == null) {
                return;
            }
            if (!file.exists()) {
                return;
            }
            WXFileObject wxFileObject = new WXFileObject();
            // Sets the object's length limit to 10 MiB (10485760 bytes).
            wxFileObject.setContentLengthLimit(1024 * 1024 * 10);
            wxFileObject.setFilePath(file.getAbsolutePath());

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxFileObject;
            // The file name is used as the message title, and the share always goes to the chat
            // session.
            msg.title = file.getName();
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "monkey";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }

    }

    /**
     * 分享网页
     *
     * @param title          标题
     * @param detail         内容
     * @param isFriendSquare true=朋友圈 false=微信好友
     */
    public void shareWebpage(String url, String title, String detail, boolean isFriendSquare) {
        WXWebpageObject wxh5 = new WXWebpageObject();
        wxh5.webpageUrl = url;
        WXMediaMessage msg1 = new WXMediaMessage(wxh5);
        msg1.title = title;
        msg1.description = detail;

        int resource = R.drawable.app_icon_share;
        Bitmap logo = BitmapFactory.decodeResource(AppUtils.getAppContext().getResources(), resource);
        // The thumbnail is the app icon as PNG, and it is null when that encoding is 64 KiB or
        // more.
        msg1.thumbData = BitmapCompressor.toPngBytesLimited(logo, true);
        SendMessageToWX.Req req1 = new SendMessageToWX.Req();
        req1.transaction = "demoapp";
        req1.message = msg1;
        req1.scene = isFriendSquare ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req1);
    }
}
