package com.garrora.user.fusion.config;

/**
 * 登录页配置
 * The SDK reads the values under other names: the title color is the color of the dialogs' buttons
 * (getThemeResId), the logo height their corner radius (getLayoutResId), and the agreement and
 * privacy addresses are the two links of the quick-login dialog (getClientName, getClientId).
 */
public class ConfigProvider {
    /**
     * Int values left unset are returned as 0 and string values as null.
     */
    private int titleColor;
    private int logoHeight;
    private String agreementUrl;
    private String privacyUrl;

    /**
     * Setters return this so calls can be chained.
     */
    public ConfigProvider setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    /**
     * The SDK reads this value as the dialogs' corner radius, not as a height.
     */
    public ConfigProvider setLogoHeight(int logoHeight) {
        this.logoHeight = logoHeight;
        return this;
    }

    public ConfigProvider setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
        return this;
    }

    public ConfigProvider setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public int getThemeResId() {
        return titleColor;
    }

    public int getLayoutResId() {
        return logoHeight;
    }

    public String getClientName() {
        return agreementUrl;
    }

    public String getClientId() {
        return privacyUrl;
    }
}
