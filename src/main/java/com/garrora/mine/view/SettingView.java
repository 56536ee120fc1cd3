/*
 * Settings view contract that adds a loading toggle to BaseEventListener.
 */
package com.garrora.mine.view;

import com.garrora.lib_common.log.listener.BaseEventListener;

public interface SettingView extends BaseEventListener {

    void showLoading(boolean stop);
}
