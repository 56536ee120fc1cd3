package com.garrora.user.fusion.config;

/**
 * 游客配置
 * touristMode 0 means no tourist login at all; 1 logs in as a tourist while nobody is logged in.
 * touristLimit 1 keeps an existing tourist session instead of asking for a new one. touristType and
 * touristAuto are sent with the init request. TalAccSdk stores it as JSON and reads it back, so
 * each value has a getter and a setter.
 */
public class TouristConfig {
    /**
     * The setters take any int with no range check; an absent JSON key leaves 0.
     */
    private int touristMode;
    private int touristLimit;
    private int touristType;
    private int touristAuto;

    /**
     * The app does not use tourist accounts: all values 0.
     */
    public static TouristConfig getDefault() {
        // A new instance on every call, so a caller changing the returned config never alters
        // another caller's default.
        return new TouristConfig();
    }

    public int getTouristMode() {
        return touristMode;
    }

    public void setTouristMode(int touristMode) {
        this.touristMode = touristMode;
    }

    public int getTouristLimit() {
        return touristLimit;
    }

    public void setTouristLimit(int touristLimit) {
        this.touristLimit = touristLimit;
    }

    public int getTouristType() {
        return touristType;
    }

    public void setTouristType(int touristType) {
        this.touristType = touristType;
    }

    public int getTouristAuto() {
        return touristAuto;
    }

    public void setTouristAuto(int touristAuto) {
        this.touristAuto = touristAuto;
    }
}
