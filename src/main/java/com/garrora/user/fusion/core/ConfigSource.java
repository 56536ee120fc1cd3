package com.garrora.user.fusion.core;

/**
 * Supplies the app id, token, platform type and device id, and checks tokens and token types.
 */
public interface ConfigSource {
    int getAppId();

    boolean isValidId(String accessToken);

    boolean isValidType(int tokenType);

    String getToken();

    int getPlatformType();

    String getDeviceId();
}
