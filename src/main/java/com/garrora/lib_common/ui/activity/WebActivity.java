/*
 * Hosts a web page in a bridge-capable WebView that is built at runtime and added to the layout's
 * container, with its look and behaviour chosen by the integer webType from the launching intent.
 * initData calls initViews, which registers on the event bus, styles the title bar, installs the
 * chrome and page clients, applies settings, binds the JS bridge helper, sends any bundle data and
 * only then loads url. Type 274 also stacks a second page from the bundled assets on top, and that
 * page fades out once the main page first reaches full progress. Back presses, image picking for
 * uploads and stop/restart events are passed to the page through global JavaScript calls and
 * bridge handlers. onDestroy unregisters from the bus and tears down both web views.
 */
package com.garrora.lib_common.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.eventbus.events.EventRefreshLongCourseInfo;
import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.lib_common.R;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.base3.WebJsBridge;
import com.garrora.lib_common.utils.BridgeWebViewClient;
import com.garrora.lib_common.utils.ThreadManager;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//访问任意url
@Route(path = "/common/webActivity")
public class WebActivity extends BaseLoadingActivity implements View.OnClickListener {
    //url地址
    @Autowired(name = "url")
    public String url;
    //web容器
    public BridgeWebView webView;
    /**
     * Second web view, used only for type 274: it sits above webView showing a bundled asset page
     * and is removed from the container when its fade-out ends, so it may be null or already
     * detached.
     */
    public BridgeWebView weeklyWebView;

    /**
     * Parent of both web views, which are added in code and sized to match it rather than declared
     * in the layout.
     */
    RelativeLayout webContainer;
    //进度条
    ProgressBar progressBar;
    //js回调对象
    public CallBackFunction jsCallback;
    //用户上传图片文件
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending answer for the page's file input; onShowFileChooser stores it, onActivityResult
     * answers it once and then sets it back to null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    //webScale
    public float webScale;
    //type
    @Autowired(name = "key_web_type")
    public int webType;
    //bundle
    @Autowired(name = "bundle")
    public Bundle bundle;
    //title
    @Autowired(name = "title")
    String title;
    //hideTitle
    @Autowired(name = "key_is_hide_title")
    public boolean hideTitle;
    /**
     * Bridge helper created in initViews before initPresenter and sendBundleData use it, so both
     * must run after that point.
     */
    private WebJsBridge presenter2;

    @Override
    public int getLayoutId() {
        return R.layout.common_act_web;
    }

    /**
     * No base presenter is used; the bridge work goes through presenter2 instead.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    /**
     * 事件刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdateEvent(UpdateUserInfoEvent event){
        // Replies only when the page has left a pending callback, then clears it, so one callback
        // gets at most one reply.
        if(jsCallback!=null){
            try{
                UserInfoEntity info = UserUtils.getUserInfo();
                JSONObject obj = new JSONObject();
                if(info!=null){
                    // The id is encrypted before it is sent; with no user info an empty userId is
                    // sent, so the page gets the key either way.
                    String id = CryptoUtils.encrypt(info.getId()+"");
                    obj.put("userId",id);
                }else{
                    obj.put("userId","");
                }
                jsCallback.onCallBack(obj.toString());
                jsCallback = null;
            }catch(Exception e){
                // An exception here skips the line that clears jsCallback, so the next update
                // event tries the reply again.
                LogUtils.logError("Exception:"+e.getMessage());
            }

        }
    }

    @Override
    public void reloadData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Types 272 and 273 keep the screen on while this window is showing.
        if(webType == 273 || webType == 272){
            //常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        presenter2 = new WebJsBridge(this);
        progressBar = findViewById(R.id.pbWebView);
        webContainer = findViewById(R.id.rlWebView);
        backButton.setOnClickListener(this);
        // Built with the application context rather than the activity and sized to fill the
        // container.
        webView = new BridgeWebView(getApplicationContext());
        //标题转化
        setupTitleBar();
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        //标题设置
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        //WebChromeClient、WebViewClient配置
        setupChromeClient();
        setupWebViewClient();
        // Hardware layer by default; applyWebViewStyle switches full-screen types to a software
        // layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        configureWebSettings(webView);
        initPresenter();
        // Runs after initPresenter has bound the bridge helper and before loadUrl, so the course
        // data is in place before the page starts.
        sendBundleData();
        applyWebViewStyle();
        SensorsDataAPI.sharedInstance().showUpWebView(webView, false, true);
        // The page loads only after the clients, settings and bridge are installed, so its first
        // callbacks already reach them.
        webView.loadUrl(url);
        // Type 274 hides the title, and its overlay is added after the main view so it is drawn
        // above it.
        if (webType == 274) {
            titleLayout.setVisibility(View.GONE);
            loadWeeklyPage();
        }
        // hideTitle hides the bar for any type; only showNetError makes it visible again.
        if (hideTitle) {
            titleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The overlay's "finished" handler lets its page close the whole activity. Settings use the
     * activity's webType, which is 274 here, so this view also loads without cache.
     */
    private void loadWeeklyPage() {
        weeklyWebView = new BridgeWebView(getApplicationContext());
        weeklyWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webContainer.addView(weeklyWebView);
        weeklyWebView.registerHandler("finished", (data, function) -> {
            try {
                finish();
            } catch (Exception e) {
            }
        });
        configureWebSettings(weeklyWebView);
        // Asset URLs stay readable even though configureWebSettings turns file access off, because
        // the android_asset path is exempt from that setting.
        weeklyWebView.loadUrl("file:///android_asset/weekly.html");
    }

    /**
     * Only type 273 pages are told to exit, through their global exitGame function; handleBack
     * calls this just before finish.
     */
    private void notifyGameExit() {
        try {
            if (webType == 273)
                webView.loadUrl("javascript:exitGame()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyWebViewStyle() {
        // Types 276 and 277 make the root, container and web view fully transparent and hide the
        // title. The software layer set here replaces the hardware layer chosen in initViews.
        if (isFullScreenType()) {
            try {
                //activity透明 title不显示
                titleLayout.setVisibility(View.GONE);
                findViewById(R.id.ll_root).setBackgroundColor(Color.TRANSPARENT);
                findViewById(R.id.rlWebView).setBackgroundColor(Color.TRANSPARENT);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setBackgroundColor(Color.TRANSPARENT);
                Drawable background = webView.getBackground();
                if (background != null) {
                    background.setAlpha(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Types 275 and 280 only hide the title bar and keep the normal background.
        if (webType == 275 || webType == 280) {//隐藏
            titleLayout.setVisibility(View.GONE);
        }
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            // Makes the overlay fade start once, even though progress reaches 100 again on every
            // later page load.
            private boolean fadeStarted = false;

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown on every progress step and hidden at 100, so each new
                // navigation shows it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (webType == 274 && !fadeStarted) {
                        fadeOutWeeklyView();
                        fadeStarted = true;
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title is used only when none came from the intent and no loading popup is
                // showing. Storing it into the field then stops later page titles from replacing
                // it.
                if (titleView != null && !TextUtils.isEmpty(title) && TextUtils.isEmpty(WebActivity.this.title)) {
                    if (!isLoadingPopupShowing()) {
                        titleView.setText(title);
                        WebActivity.this.title = title;
                    }
                }
            }

            /**
             * 打开相册
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // The callback is kept for onActivityResult; returning true means the page waits
                // for that answer.
                uploadMessageArray = valueCallback;
                WebActivity.this.openFileChooser();
                //indicate the event has been handled
                return true;
            }

        });
    }

    /**
     * Shared by both web views: fixed 100 percent text zoom, JavaScript on, no saved passwords, no
     * file access, and safe browsing off on API 26 and up. Cache is disabled for every type except
     * 273, and the user agent is extended last.
     */
    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            webSettings.setSafeBrowsingEnabled(false);
        if (webType != 273)
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        appendUserAgent(webSettings);
    }

    /**
     * 传递bundle数据给页面
     */
    private void sendBundleData() {
        // Only the "data" string in the bundle is read. Type 276 passes it as the first argument
        // and type 277 as the second; other types, or an empty value, send nothing.
        if (bundle == null) return;
        String data = bundle.getString("data");
        boolean bool = !TextUtils.isEmpty(data);
        if (webType == 276 && bool) {
            presenter2.injectCourseInfo(data, null);
        } else if (webType == 277 && bool) {
            presenter2.injectCourseInfo(null, data);
        }
    }

    /**
     * 设置web
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showContentView();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources are ignored, and only a main frame failure shows the
                // network error.
                if (request.isForMainFrame()) {//只拦截主页的error
                    showNetError(getResources().getString(R.string.net_unavailable));
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();
                // Requests whose URL contains this script name are served from a local file when
                // one exists; the open stream is handed to the response for the web view to read.
                // A missing file or any error falls back to a normal network load.
                if (url.toString().contains("cocos2d-js-min.js")) {
                    try {
                        File file = FileUtils.getCocosScriptFile(WebActivity.this);
                        if (file != null && file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            WebResourceResponse response = new WebResourceResponse("application/javascript", "UTF-8", fis);
                            LogUtils.logInfo("url=======" + url);
                            return response;
                        }
                    } catch (Exception e) {
                        LogUtils.logError("Exception:"+e.getMessage());
                    }
                    return super.shouldInterceptRequest(view, request);
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error cancels the request instead of proceeding with it.
                sslErrorHandler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Keeps the latest page scale in the public webScale field.
                webScale = newScale;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the first scheme are always consumed here, and the only action is a
                // failure event when the package checked for is not installed. URLs with the
                // second scheme go to the system as a VIEW intent, and the same failure event is
                // raised if starting it throws.
                if (url.startsWith("weixin")) {
                    if (!CommonUtils.isAppInstalled(WebActivity.this, "com.tencent.mm")) {
                        reportEvent(getString(R.string.common_open_fail));
                    }
                    return true;
                } else if (url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        reportEvent(getString(R.string.common_open_fail));
                        e.printStackTrace();
                    }
                    return true;
                }
                // All other URLs fall through to the bridge client's own handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showNetError(getResources().getString(R.string.net_unavailable));
            }
        });
    }

    /**
     * 显示网络错误
     */
    private void showNetError(String msg) {
        // Forces the title bar visible, even on types that hid it, before the error event is sent.
        titleLayout.setVisibility(View.VISIBLE);
        sendEvent(msg, "", false);
    }

    @Override
    public void finish() {
        super.finish();
        // Full-screen types replace the closing transition with the -1 ids passed here.
        if (isFullScreenType())
            overridePendingTransition(-1, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Code 15 is the request code openFileChooser uses, and results are dropped when no
            // callback is pending. The array callback takes priority; the single-Uri one gets the
            // data Uri only on RESULT_OK and null otherwise.
            if (requestCode == 15) {
                if (uploadMessage == null && uploadMessageArray == null)
                    return;
                Uri uri = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    uri = intent.getData();
                }
                if (uploadMessageArray != null)
                    handleFileChooserResult(requestCode, resultCode, intent);
                else {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        // Guards against stray calls and a callback that has already been answered.
        if (requestCode != 15 || uploadMessageArray == null)
            return;
        Uri[] results = null;
        // On cancel, or with no intent, results stay null. Sending null is still needed so the
        // page's file input can be used again.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Several picked items arrive as clip items, and each item's Uri fills one slot of the
            // array.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Cleared after answering so a later result cannot call the same callback twice.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Type 280 never closes on back here: backAction is sent both as a bridge handler and as a
        // global JS call, and closing is left to the page.
        if (webType == 280) {
            webView.callHandler("backAction", "", null);
            webView.loadUrl("javascript:backAction()");
            return;
        }
        handleBack();
    }

    /**
     * Uses reflection to read the platform's internal Window styleable array and
     * ActivityInfo.isTranslucentOrFloating. Any reflection failure is printed and reported as not
     * translucent.
     */
    public boolean isActivityTranslucent(Activity activity) {
        boolean isTranslucent = false;
        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            TypedArray typedArray = activity.obtainStyledAttributes((int[]) windowField.get(null));
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            isTranslucent = (boolean) method.invoke(null, typedArray);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 and up, orientation requests are dropped for translucent activities, because
        // the platform can reject a fixed orientation for them.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isActivityTranslucent(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Uses reflection to reset the private mActivityInfo orientation to unspecified, and returns
     * false if the field cannot be reached.
     */
    public boolean clearFixedOrientation(Activity activity) {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo o = (ActivityInfo) activityInfoField.get(activity);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so a fixed orientation from the manifest is cleared before
        // the base activity starts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isActivityTranslucent(this)) {
            clearFixedOrientation(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title-bar back icon and the round back icon used by type 273 both go through
        // handleBack.
        if (id == R.id.ivTitleBack) {
            handleBack();
        } else if (id == R.id.iv_circle_back) {
            handleBack();
        }
    }

    /**
     * 返回
     */
    private void handleBack() {
        try {
            String url = null;
            if (webView != null)
                url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("canNotGoback=true") && !isLoadingPopupShowing()) {
                webView.callHandler("backAction", "", null);
                webView.loadUrl("javascript:backAction()");
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    notifyGameExit();
                    finish();
                }
            }
        } catch (Exception e) {
            // Any error still ends in finish, so back always leaves the screen in that case.
            e.printStackTrace();
            finish();
        }
    }

    private void setupTitleBar() {
        // Type 272 recolours the root, title bar, back icon and progress bar, and sends a tracking
        // event with the title from a background thread. Type 273 hides the title bar and shows a
        // round back button wired to onClick.
        if (webType == 272) {
            //title颜色设置
            RelativeLayout llRoot = findViewById(R.id.ll_root);
            llRoot.setBackground(getResources().getDrawable(R.color.theme_color));
            backButton.setImageResource(R.mipmap.btn_white_back);
            titleView.setTextColor(Color.WHITE);
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_gray_progress));
            titleLayout.setBackground(getResources().getDrawable(R.color.theme_color));
            ThreadManager.getInstance(AppUtils.getAppContext()).execute(() -> {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("screen_name", "WebActivity");
                    obj.put("title", title);
                    TrackUtils.trackEventWithParams("screen_capture", obj);
                } catch (JSONException e) {
                    LogUtils.logError("Exception:" + e.getMessage());
                }
            });

        } else if (webType == 273) {
            ImageView ivCircleBack = findViewById(R.id.iv_circle_back);
            ivCircleBack.setOnClickListener(this);
            titleLayout.setVisibility(View.GONE);
            ivCircleBack.setVisibility(View.VISIBLE);
        }
    }

    private void initPresenter() {
        try {
            // Binding errors are printed and ignored, so the page still loads.
            presenter2.bindWebView(webType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从手机中提取文件
     */
    private void openFileChooser() {
        try {
            // Lets the user pick images only, with request code 15 so that onActivityResult can
            // match the result.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "图片选择"), 15);
        } catch (Exception e) {

        }
    }

    private void appendUserAgent(WebSettings webSettings) {
        // Appends an app token with versionName.versionCode and then NetType/ and the network type
        // to the platform user agent. For version name 2.1 and code 30 the token ends in /2.1.30.
        // An empty default agent is replaced with "Android " first.
        String ua = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(ua)) {
            ua = "Android ";
        }
        StringBuilder sb = new StringBuilder(ua);
        sb.append(" MonkeyOral/");
        sb.append(AppUtils.getVersionName());
        sb.append(".");
        sb.append(AppUtils.getVersionCode());
        sb.append(" NetType/");
        sb.append(NetworkUtils.getNetworkType(this));
        ua = sb.toString();
        webSettings.setUserAgentString(ua);
    }

    /**
     * 淡出webView
     */
    private void fadeOutWeeklyView() {
        // Fades the overlay from opaque to transparent over 500 ms and holds the end state. When
        // the animation ends the overlay is removed from the container, which is why
        // destroyWebView checks for a null parent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.startNow();
        weeklyWebView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                webContainer.removeView(weeklyWebView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean isFullScreenType() {
        // Types 276 and 277 count as full screen: transparent styling, a replaced closing
        // transition, and a refresh event on destroy.
        return webType == 276 || webType == 277;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page hears of the stop twice, as a global JS call and as a bridge handler, so pages
        // written either way receive it.
        if (webView != null) {
            try {
                //通知js onStop
                webView.loadUrl("javascript:onStop()");
                webView.callHandler("onStop", "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sent from onRestart rather than onStart, so the first start of the activity sends
        // nothing.
        if (webView != null) {
            try {
                webView.loadUrl("javascript:onStart()");
                webView.callHandler("onStart", "", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown, so no event handler runs against destroyed web views; the
        // overlay may already be null or detached.
        EventBus.getDefault().unregister(this);
        destroyWebView(webView);
        destroyWebView(weeklyWebView);
        jsCallback = null;
        // Full-screen types post a refresh event once this screen closes.
        if (webType == 276 || webType == 277)
            EventBus.getDefault().post(new EventRefreshLongCourseInfo());
        super.onDestroy();
    }

    private void destroyWebView(WebView webView) {
        // Child views are removed and the view is detached from any parent before clearHistory and
        // destroy are called.
        if (webView != null) {
            try {
                webView.removeAllViews();
                ViewGroup parent = (ViewGroup) webView.getParent();
                //已从容器移除的webView不再有parent
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.clearHistory();
                webView.destroy();
                webView.setTag(null);
                ThreadManager.getInstance(AppUtils.getAppContext()).release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
