package com.garrora.user.fusion.core;

/**
 * Lazily creates and keeps one FusionSdk, backed by OneKeyLoginManager, and one AccountApiImpl in
 * static fields, while the config source is always the TalAccLoginManager instance.
 */
public class SdkHolder {
    private static FusionSdk fusionSdk;
    private static AccountApi accountApi;

    private SdkHolder() {
    }

    public static FusionSdk getFusionSdk() {
        if (fusionSdk == null) {
            fusionSdk = new OneKeyLoginManager();
        }
        return fusionSdk;
    }

    public static AccountApi getAccountApi() {
        if (accountApi == null) {
            accountApi = new AccountApiImpl();
        }
        return accountApi;
    }

    public static ConfigSource getConfigSource() {
        return TalAccLoginManager.getInstance();
    }
}
