package com.garrora.user.fusion.config;

/**
 * 一键登录页配置
 * The SDK reads the values under other names: the button text color is the color of the agreement
 * links (getPrivacyColor), and the agreement and privacy addresses are the two links
 * (getPrivacyOneColor, getPrivacyTwoColor). Images are named by drawable name.
 */
public class ConfigCallback {
    private String agreementUrl;
    private String privacyUrl;
    /**
     * Holds a drawable name even though it is returned by getLogoPath.
     */
    private String logoImage;
    private String loginButtonBackground;
    /**
     * Left at 0 if never set, which as an ARGB color is fully transparent. Unset strings stay
     * null.
     */
    private int buttonTextColor;

    /**
     * Setters return this so calls can be chained.
     */
    public ConfigCallback setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
        return this;
    }

    public ConfigCallback setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
        return this;
    }

    public ConfigCallback setLogoImage(String logoImage) {
        this.logoImage = logoImage;
        return this;
    }

    public ConfigCallback setLoginButtonBackground(String loginButtonBackground) {
        this.loginButtonBackground = loginButtonBackground;
        return this;
    }

    public ConfigCallback setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public String getLogoPath() {
        return logoImage;
    }

    public String getLogBtnBackgroundPath() {
        return loginButtonBackground;
    }

    public int getPrivacyColor() {
        return buttonTextColor;
    }

    public String getPrivacyOneColor() {
        return agreementUrl;
    }

    public String getPrivacyTwoColor() {
        return privacyUrl;
    }
}
