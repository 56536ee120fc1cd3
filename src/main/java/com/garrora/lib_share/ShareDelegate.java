/*
 * An application-level delegate whose onCreate registers a listener that launches WeChat mini
 * programs requested through MiniProgramUtils. The other lifecycle callbacks do nothing.
 */
package com.garrora.lib_share;

import androidx.annotation.Keep;

import com.garrora.lib_common.utils.MiniProgramUtils;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.AppUtils;
import com.garrora.utils.IApplicationDelegate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ShareDelegate
 */
@Keep
public class ShareDelegate implements IApplicationDelegate {
    @Override
    public void onCreate() {
        init();
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }


    public static void init() {
        //打开微信小程序
        MiniProgramUtils.setOnLaunchListener(new MiniProgramUtils.OnLaunchListener() {
            @Override
            public void onLaunch(String param) {
                // param must be JSON with a programId string. path and type are optional and
                // default to null and 0.
                try {
                    JSONObject object = new JSONObject(param);
                    String programId = object.getString("programId");
                    String path = null;
                    if (object.has("path")) {
                        path = object.getString("path");
                    }
                    int appType = 0;
                    if (object.has("type")) {
                        appType = object.getInt("type");
                    }
                    // Uses the application context, so the WeChat singleton is created with it if
                    // it does not exist yet.
                    ShareHelper.getInstance(AppUtils.getAppContext()).launchMiniProgram(programId, path, appType);
                } catch (Exception e) {
                    // Bad JSON or a missing programId is logged and recorded as an ERROR track
                    // event carrying the exception message.
                    e.printStackTrace();
                    Map<String, String> errinMap = new HashMap<>();
                    errinMap.put("msg", e.getMessage());
                    TrackManager.getInstance().writeEvent(errinMap, "ERROR", "call_mini_program_error");
                }
            }
        });
    }
}
