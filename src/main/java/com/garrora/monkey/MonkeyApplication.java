/*
 * Application class for the "online" channel. After the base setup it tags the hot-patch manager
 * with this channel and a device tag, starts the push cloud channel, and initializes LaTeX
 * rendering.
 */
package com.garrora.monkey;

import com.garrora.lib_common.app.BaseApplication;
import com.garrora.push.PushDelegate;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.List;

import org.scilab.forge.jlatexmath.core.AjLatexMath;

public class MonkeyApplication extends BaseApplication {

    private void setWebViewSuffix() {
        // Push setup failures are printed and do not stop startup.
        try {
            PushDelegate.initCloudChannel(AppUtils.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initLatex() {
        AjLatexMath.init(getApplicationContext());
    }

    private void setPatchTags() {
        List<String> tags = new ArrayList<>();
        tags.add("online");
        tags.add(DensityUtils.getDeviceTag());
        // The tag list is the fixed "online" tag, matching getChannel, plus the device tag.
        SophixManager.getInstance().setTags(tags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setPatchTags();
        setWebViewSuffix();
        initLatex();
    }

    @Override
    public String getChannel() {
        return "online";
    }

}
