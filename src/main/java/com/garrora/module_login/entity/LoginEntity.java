package com.garrora.module_login.entity;

import com.garrora.lib_common.entity.RefreshTokenEntity;

/**
 * 登录返回的token: shaped as the refreshed token (access_token, expires_in).
 */
public class LoginEntity extends RefreshTokenEntity {
}
