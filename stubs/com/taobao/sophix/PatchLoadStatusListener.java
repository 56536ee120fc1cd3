package com.taobao.sophix;

/**
 * Stand-in for the Sophix hot-patch SDK's patch status callback (not the real SDK).
 */
public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
