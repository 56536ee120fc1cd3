/*
 * Collects login tokens that apps listed in the init entity's packages expose through content
 * providers, then asks the server which one can be used. Started as a thread by
 * OneKeyLoginManager.startQuickLogin, it arms a 1000 ms SharedTokenTimeoutTask on the main looper
 * and reads each package's provider. It sorts the found infos newest first and posts their tokens
 * to the shared-token-list endpoint. The outcome arrives through SharedTokenCheckCallback, which
 * shares the one-element isFinished flag with the timeout.
 */
package com.garrora.user.fusion.core;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garrora.user.fusion.callback.LoginCallback;
import com.garrora.user.fusion.config.AccountApiConfig;
import com.garrora.user.fusion.entity.TalAccInitEntity;
import com.garrora.user.fusion.entity.TalAccQuickLoginInfo;
import com.garrora.user.fusion.log.UmsLogger;
import com.garrora.user.fusion.net.ApiClient;
import com.garrora.user.fusion.net.RequestParams;
import com.garrora.user.fusion.util.AesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SharedTokenFetcher extends Thread {

    final OneKeyLoginManager owner;
    final LoginCallback callback;
    final int layoutRes;
    final int themeRes;
    final String clientName;
    final String clientId;


    SharedTokenFetcher(OneKeyLoginManager owner, LoginCallback callback, int layoutRes, int themeRes,
                       String clientName, String clientId) {
        this.owner = owner;
        this.callback = callback;
        this.layoutRes = layoutRes;
        this.themeRes = themeRes;
        this.clientName = clientName;
        this.clientId = clientId;
    }

    public void run() {
        UmsLogger.getInstance().logSystem(null, "requestSharedTokenLogInStart", "quickLogInEvent");
        //查询token列表窗口线程超时时间
        final boolean[] isFinished = {false};
        Handler handler = new Handler(Looper.getMainLooper());
        // If nothing below finishes within 1000 ms, including when the init entity or its clients
        // list is null and the block is skipped, the timeout reports onOpenLoginFail.
        SharedTokenTimeoutTask timeoutTask = new SharedTokenTimeoutTask(this, isFinished);

        //增加超时代码
        handler.postDelayed(timeoutTask, 1000);

        TalAccInitEntity initEntity = TalAccSdk.getInstance().getInitEntity();
        final List<TalAccQuickLoginInfo> list = new ArrayList<>();
        if (initEntity != null && initEntity.getClients() != null) {
            for (String authority : initEntity.getPackages()) {
                // Empty authorities and the host app's own package are skipped.
                if (!TextUtils.isEmpty(authority) && !TalAccSdk.getInstance().getApplication().getPackageName().equals(authority)) {
                    Cursor cursor = null;
                    try {
                        Uri uri = Uri.parse("content://" + authority + ".talacc.provider");
                        cursor = TalAccSdk.getInstance().getApplication().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                String str = cursor.getString(0);
                                if (!TextUtils.isEmpty(str)) {
                                    TalAccQuickLoginInfo temp = JSON.parseObject(AesUtils.decryptString(str, "talacc"), TalAccQuickLoginInfo.class);
                                    if (temp != null) {
                                        list.add(temp);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failing provider is skipped; the cursor is closed in finally either
                        // way.
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }

            // With no tokens, the timeout is cancelled and failure is reported at once; with a
            // null callback the method returns with the timeout still armed, and that timeout then
            // only logs.
            if (list.size() == 0) {
                if (callback != null) {
                    isFinished[0] = true;
                    handler.removeCallbacks(timeoutTask);
                    //统计事件 -- 共享登录失败
                    Map<String, String> params = new HashMap<>();
                    params.put("reason", "no token");
                    UmsLogger.getInstance().logSystem(params, "requestSharedTokenLogInFailed", "quickLogInEvent");
                    callback.onOpenLoginFail();
                }
                return;
            }

            //规则按照最后更新时间排序，选择一个最接近的一个
            //固化排序逻辑 按照upDate更新时间，从大到小进行排序
            Collections.sort(list, new Comparator<TalAccQuickLoginInfo>() {
                @Override
                public int compare(TalAccQuickLoginInfo cur, TalAccQuickLoginInfo next) {
                    // Sorts descending by updateTime: 200 against 100 returns -1, so 200 sorts
                    // first; equal times keep their order because Collections.sort is stable.
                    if (cur.getUpdateTime() > next.getUpdateTime()) {
                        return -1;
                    } else if (cur.getUpdateTime() == next.getUpdateTime()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            // Tokens are joined by commas in sorted order, so A then B gives A,B.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i ++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(list.get(i).getToken());
            }

            RequestParams params = new RequestParams();
            params.putParam("token_list", sb.toString());
            UmsLogger.getInstance().logSystem(null, "checkSharedTokenStart", "quickLogInEvent");
            // The check runs asynchronously; this thread ends here.
            ApiClient.getInstance().postAsync(AccountApiConfig.getSharedTokenListUrl(), params, new SharedTokenCheckCallback(this, isFinished, list));

        }
    }

}
