/*
 * Gates route navigation on login. A route whose extras carry a true NEED_LOGIN flag is stopped
 * for a logged-out user, and the login page is opened with the target path and extras. Every other
 * route continues. A static weak reference lets rememberActivity supply the Activity that launches
 * the login page instead of the init Context. The reference is cleared after either outcome, so
 * each remembered Activity serves one navigation.
 */
package com.garrora.arouter.interceptor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.garrora.arouter.LoginRouter;
import com.garrora.utils.UserDataStore;

import java.lang.ref.WeakReference;

@Interceptor(priority = 1, name = "登录拦截器")
public class LoginInterceptor implements IInterceptor {

    /**
     * Weak so a finished Activity can still be collected; static so callers can set it through
     * rememberActivity without holding the interceptor instance.
     */
    private static WeakReference<Activity> activityRef;

    public static void rememberActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityRef = new WeakReference<>(activity);
    }

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        try {
            // The flag defaults to false, so routes without the extra never reach the login check.
            if (postcard.getExtras().getBoolean("NEED_LOGIN", false)) {
                if (!UserDataStore.getInstance().isLoggedIn()) {
                    String targetActivityPath = postcard.getPath();
                    //优先使用记录下的Activity打开登录页
                    Context loginContext = context;
                    // get() is checked because the Activity may already have been collected; the
                    // Context from init is the fallback.
                    if (activityRef != null && activityRef.get() != null) {
                        loginContext = activityRef.get();
                        activityRef.clear();
                    }
                    LoginRouter.openLogin(loginContext, targetActivityPath, postcard.getExtras());
                    // Interrupting stops the original navigation after the login page has been
                    // opened with that route's path and extras.
                    callback.onInterrupt(new Exception("请先登录"));
                    return;
                }
            }
            // Cleared on this path too, so a remembered Activity cannot carry over to a later
            // protected route.
            if (activityRef != null) {
                activityRef.clear();
            }
            callback.onContinue(postcard);
        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }
    }
}
