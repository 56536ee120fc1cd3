package com.garrora.module_login.view;

import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.log.listener.BaseEventListener;

/**
 * Login回调接口
 */
public interface LoginView extends BaseEventListener {
    /**验证码已发送*/
    void onSmsSent();
    /**倒计时*/
    void showCountdown(long seconds);
    /**重置获取验证码按钮*/
    void resetSendButton();
    /**清空验证码*/
    void clearCode();
    /**处理用户信息*/
    void handleUserInfo(UserInfoEntity userInfoEntity);
}
