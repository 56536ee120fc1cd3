package com.garrora.lib_common.ui.activity;

import static com.garrora.monkey.Screens.nextStarted;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.garrora.arouter.ShareRouter;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_share.ui.ShareWebActivity;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.FileUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The web screen: reached through WebRouter from the app's menus, it loads the page's address in
 * the bridge web view, serves the preloaded Cocos script to the page, and answers the page's
 * bridge calls (getUserInfo, logging the user in first; share; launchMiniProgram).
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
        // Clears the log so that SDK log checks see only this test's entries.
        ShadowLog.clear();
    }

    @Test
    public void mineMenuOpensTheWebScreenOnItsAddressWithItsTitle() throws Exception {
        WebActivity web = openSupportedTypesPage(Screens.mainScreen().get());

        assertEquals(AppUtils.buildUrl(WebRouter.correctingQuestionTypeUrl), shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("识别题型", web.titleView.getText().toString());
        assertEquals(View.VISIBLE, web.titleLayout.getVisibility());
    }

    @Test
    public void pageAsksForTheUserAndALoggedOutUserLogsInFirst() throws Exception {
        SessionEndpoints.Account account = Screens.account("13900001301", 1, 2);
        WebActivity web = openSupportedTypesPage(Screens.mainScreen().get());
        // The answer the page expects: the bridge callback for "cb_0", with the data as a quoted
        // JSON string holding the encrypted user id.
        String answer = "WebViewJavascriptBridge._callback(\"cb_0\","
                + JSONObject.quote("{\"userId\":" + JSONObject.quote(CryptoUtils.encrypt(account.id + "")) + "}") + ")";

        // Logged out: the page's call opens the login page, and is answered once the user is in.
        pageCalls(web.webView, "getUserInfo", "");
        // Nothing is run in the page while the user is logged out.
        assertNull(shadowOf(web.webView).getLastEvaluatedJavascript());
        Screens.logIn("13900001301");
        waitFor(() -> answer.equals(shadowOf(web.webView).getLastEvaluatedJavascript()));
        assertEquals(answer, shadowOf(web.webView).getLastEvaluatedJavascript());

        // Logged in: answered at once (the last script run is cleared first), without the login page.
        while (nextStarted() != null) {
            // the pages opened so far
        }
        // Running an empty script resets the shadow's last evaluated script, so the next assert
        // sees only the new answer.
        web.webView.evaluateJavascript("", null);
        pageCalls(web.webView, "getUserInfo", "");
        assertEquals(answer, shadowOf(web.webView).getLastEvaluatedJavascript());
        // This time no login page was started.
        assertNull(nextStarted());
    }

    @Test
    public void weeklyReportShowsTheLocalLoadingPageWhichCanCloseTheScreen() throws Exception {
        Screens.logIn("13900001303", 1, 2);
        tapMineItem(Screens.mainScreen().get(), com.garrora.mine.R.id.mine_oral_week);
        Intent next = started(WebActivity.class);
        assertEquals(274, next.getIntExtra("key_web_type", 0));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();

        assertEquals(AppUtils.buildUrl(WebRouter.weeklyUrl), shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(View.GONE, web.titleLayout.getVisibility());
        assertEquals("file:///android_asset/weekly.html", shadowOf(web.weeklyWebView).getLastLoadedUrl());
        // The loading page has loaded; the user taps its 返回.
        shadowOf(web.weeklyWebView).getWebViewClient().onPageFinished(web.weeklyWebView, "file:///android_asset/weekly.html");
        // The button's onclick is taken from the asset itself.
        tap(web.weeklyWebView, read(web.getAssets().open("weekly.html")), "返回");
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageAsksForTheCocosScriptAndGetsThePreloadedFile() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        // The main screen's start fetched the script from the server's storage.
        waitFor(() -> FileUtils.getCocosScriptFile(main).exists());
        // The file must equal what the server's storage serves.
        String served = read(new URL(TestServer.get().host() + "oss/libs/cocos/cocos2d-js-min.js").openStream());
        assertEquals(served, read(new java.io.FileInputStream(FileUtils.getCocosScriptFile(main))));

        WebActivity web = openSupportedTypesPage(main);
        // The address is on another host, and the web view still gets the local file.
        WebResourceResponse response = shadowOf(web.webView).getWebViewClient().shouldInterceptRequest(web.webView,
                request("https://static.example/libs/cocos/cocos2d-js-min.js"));
        assertEquals("application/javascript", response.getMimeType());
        assertEquals(served, read(response.getData()));
        // Any other address goes to the network.
        assertNull(shadowOf(web.webView).getWebViewClient().shouldInterceptRequest(web.webView,
                request(AppUtils.buildUrl("/game.js"))));
    }

    @Test
    public void pageSharesItsPictureThroughTheShareScreenAndHearsTheResult() throws Exception {
        WebActivity web = openSupportedTypesPage(Screens.mainScreen().get());
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        // A single colour, so that one pixel proves the picture was decoded.
        picture.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps line breaks out of the JSON string.
        pageCalls(web.webView, "share", "{\"image\":\"data:image/png;base64,"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");

        Intent next = started(ShareWebActivity.class);
        assertTrue(next.getBooleanExtra("is_pic", false));
        ShareWebActivity share = Robolectric.buildActivity(ShareWebActivity.class, next).setup().get();
        ShareRouter.ShareContent content = ShareRouter.getShareContent();
        assertEquals(30, content.bitmap.getWidth());
        assertEquals(0xFF3366CC, content.bitmap.getPixel(5, 5));
        // The share text holds the path of a written, non-empty file.
        assertTrue(new java.io.File(content.text).length() > 0);

        // WeChat is not installed here: the screen says so and shares nothing.
        share.findViewById(com.garrora.lib_share.R.id.tvShareWX).performClick();
        assertEquals(share.getString(com.garrora.lib_share.R.string.share_not_wx), toastText());
        // Going back tells the page the share did not happen.
        share.onBackPressed();
        // The page is told success false with an empty channel.
        assertEquals("WebViewJavascriptBridge._callback(\"cb_0\",\"{\\\"success\\\":false,\\\"channel\\\":\\\"\\\"}\")",
                shadowOf(web.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pageLaunchesAMiniProgramThroughTheWechatSdk() throws Exception {
        WebActivity web = openSupportedTypesPage(Screens.mainScreen().get());
        pageCalls(web.webView, "launchMiniProgram", "{\"programId\":\"gh_0123456789ab\",\"path\":\"pages/index\"}");
        // The SDK got the request and, WeChat not being installed, refused to send it.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("wechat app signature check failed")));

        // A request without its program id never reaches the SDK.
        ShadowLog.clear();
        pageCalls(web.webView, "launchMiniProgram", "{\"path\":\"pages/index\"}");
        // An empty log shows the request was dropped before the SDK.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").isEmpty());
    }

    /** The mine tab's "supported question types" item, tapped: the web screen it opens. */
    static WebActivity openSupportedTypesPage(MainActivity main) throws InterruptedException {
        tapMineItem(main, 273);
        Intent next = started(WebActivity.class);
        return Robolectric.buildActivity(WebActivity.class, next).setup().get();
    }

    /** Opens the main screen's mine tab and taps its menu item of that id. */
    public static void tapMineItem(MainActivity main, int id) {
        View list = Screens.openTab(main, 2, NewMineFragment.class).getView()
                .findViewById(com.garrora.mine.R.id.recyclerView);
        // The list is measured and laid out at 1080×2400 so that it binds its items and
        // findViewById can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        View item = list.findViewById(id);
        assertNotNull("no mine item " + id, item);
        item.performClick();
    }

    /** The next activity of the type the app starts (the router starts it after its interceptors ran). */
    static Intent started(Class<? extends android.app.Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(type)) != null);
        // Fails with the screen's name when the screen was never started.
        assertNotNull(type.getSimpleName() + " not started", next[0]);
        return next[0];
    }

    /** The text of the app's last toast if it is an icon toast (icon and text), else null. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Returns null when there is no toast, the toast has no custom view, or its view has no
        // tvToastText.
        android.view.View text = toast == null || toast.getView() == null ? null
                : toast.getView().findViewById(com.garrora.lib_common.R.id.tvToastText);
        return text == null ? null : ((android.widget.TextView) text).getText().toString();
    }

    /** The page calls an app handler, as window.WebViewJavascriptBridge.callHandler does. */
    static void pageCalls(WebView webView, String handler, String data) throws Exception {
        // The interface the app adds under "__jsbridge". Its method is found by reflection and
        // made accessible, so the call works even when the class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("__jsbridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // "cb_0" is the callback id that the expected answers carry.
        send.invoke(bridge, handler, data, "cb_0");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the page's button of that text: runs its onclick, in a JavaScript engine, after the
     * script the app ran in the page last (the bridge's), with the page's bridge interface.
     */
    private static void tap(WebView webView, String html, String button) {
        // The button text goes into the pattern unquoted and must match exactly; the group
        // captures the onclick body.
        Matcher onclick = Pattern.compile("<button onclick=\"([^\"]*)\">" + button + "</button>").matcher(html);
        assertTrue("no " + button + " button", onclick.find());
        Context js = Context.enter();
        try {
            // Rhino runs the scripts interpreted, without generating classes.
            js.setOptimizationLevel(-1);
            Scriptable page = js.initStandardObjects();
            // Minimal window, Event and document objects so that the bridge script runs outside a
            // browser.
            js.evaluateString(page, "var window = this; function Event(type) { this.type = type; }"
                    + " var document = { dispatchEvent: function (event) {} };", "page", 1, null);
            page.put("__jsbridge", page, pageSide(shadowOf(webView).getJavascriptInterface("__jsbridge")));
            // Runs the bridge script that the app last evaluated in the web view.
            js.evaluateString(page, shadowOf(webView).getLastEvaluatedJavascript(), "app", 1, null);
            // The attribute holds "&amp;" for "&", as HTML needs.
            js.evaluateString(page, onclick.group(1).replace("&amp;", "&"), "onclick", 1, null);
        } finally {
            Context.exit();
        }
        // Runs the main-thread work that the page's calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a page sees of an object the app added as a JavaScript interface: its interface methods. */
    private static Scriptable pageSide(Object javaSide) {
        Scriptable object = new NativeObject();
        // getMethods lists only public methods, inherited ones included; only those marked
        // @JavascriptInterface are exposed, as a web view does.
        for (Method method : javaSide.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                object.put(method.getName(), object, new BaseFunction() {
                    @Override
                    public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                        Object[] values = new Object[args.length];
                        for (int i = 0; i < args.length; i++) {
                            // Each JavaScript argument is converted to the type of the matching
                            // parameter.
                            values[i] = Context.jsToJava(args[i], method.getParameterTypes()[i]);
                        }
                        try {
                            return Context.javaToJS(method.invoke(javaSide, values), scope);
                        } catch (ReflectiveOperationException e) {
                            // Wrapped unchecked, because call cannot throw checked exceptions.
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
        return object;
    }

    private static WebResourceRequest request(String url) {
        // A sub-resource GET with no headers, enough for shouldInterceptRequest.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static String read(InputStream in) throws Exception {
        // The stream is always closed, and its bytes are decoded as UTF-8.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
