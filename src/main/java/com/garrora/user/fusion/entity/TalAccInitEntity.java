/*
 * Holds the initialization configuration the server sends, as a plain bean with ten top-level
 * fields and four nested beans, each field with a getter and a setter. The accessor names keep the
 * underscores of the fields, so a mapper that binds by property name sees the server's snake_case
 * keys unchanged. Nothing is checked or defaulted here: a section the server leaves out stays
 * null, and a missing number stays 0. Readers must handle both.
 */
package com.garrora.user.fusion.entity;

import java.util.List;
import java.util.Map;

/**
 * SDK 初始化配置（服务端下发）
 * The agreement names are keyed by language tag (e.g. "zh-CN"); hb_interval is the heartbeat
 * interval in seconds; packages are the apps that may share a login, pkg_md5 names that list's
 * version. TalAccSdk stores it as JSON and reads it back, so each value has a getter and a setter.
 */
public class TalAccInitEntity {
    /**
     * Null when the answer has no such section. Read getMobile, getUnicom and getTelecom only
     * after checking it.
     */
    private OnetouchSwitch onetouch_switch;
    private SimLogin sim_login;
    private Auth2Login auth2_login;
    private Map<String, String> user_agreement_name;
    private Map<String, String> privacy_agreement_name;
    /**
     * Stays 0 when the server omits it, so a caller using it as a heartbeat period has to handle 0
     * itself.
     */
    private int hb_interval;
    /**
     * Null when absent. Its start and step are plain seconds and are not combined here.
     */
    private HbRetry hb_retry;
    /**
     * Version tag of the packages list below. It has the same role as md5 in TalAccInitListEntity.
     */
    private String pkg_md5;
    private List<String> clients;
    /**
     * Null when the server omits it; an empty list is kept as sent.
     */
    private List<String> packages;

    public OnetouchSwitch getOnetouch_switch() {
        return onetouch_switch;
    }

    public void setOnetouch_switch(OnetouchSwitch onetouch_switch) {
        this.onetouch_switch = onetouch_switch;
    }

    public SimLogin getSim_login() {
        return sim_login;
    }

    public void setSim_login(SimLogin sim_login) {
        this.sim_login = sim_login;
    }

    public Auth2Login getAuth2_login() {
        return auth2_login;
    }

    public void setAuth2_login(Auth2Login auth2_login) {
        this.auth2_login = auth2_login;
    }

    public Map<String, String> getUser_agreement_name() {
        return user_agreement_name;
    }

    public void setUser_agreement_name(Map<String, String> user_agreement_name) {
        this.user_agreement_name = user_agreement_name;
    }

    public Map<String, String> getPrivacy_agreement_name() {
        return privacy_agreement_name;
    }

    public void setPrivacy_agreement_name(Map<String, String> privacy_agreement_name) {
        this.privacy_agreement_name = privacy_agreement_name;
    }

    public int getHb_interval() {
        return hb_interval;
    }

    public void setHb_interval(int hb_interval) {
        this.hb_interval = hb_interval;
    }

    public HbRetry getHb_retry() {
        return hb_retry;
    }

    public void setHb_retry(HbRetry hb_retry) {
        this.hb_retry = hb_retry;
    }

    public String getPkg_md5() {
        return pkg_md5;
    }

    public void setPkg_md5(String pkg_md5) {
        this.pkg_md5 = pkg_md5;
    }

    public List<String> getClients() {
        return clients;
    }

    public void setClients(List<String> clients) {
        this.clients = clients;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }

    /**
     * 一键登录开关：各运营商 1 为开；key 为一键登录 SDK 的密钥
     */
    public static class OnetouchSwitch {
        /**
         * Each carrier flag is on only when it equals 1. 0 is the default when the key is missing,
         * so a missing key means off.
         */
        private int mobile;
        private int unicom;
        private int telecom;
        private String key;

        public int getMobile() {
            return mobile;
        }

        public void setMobile(int mobile) {
            this.mobile = mobile;
        }

        public int getUnicom() {
            return unicom;
        }

        public void setUnicom(int unicom) {
            this.unicom = unicom;
        }

        public int getTelecom() {
            return telecom;
        }

        public void setTelecom(int telecom) {
            this.telecom = telecom;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    /**
     * 一键登录页预取的重试：次数和间隔（秒）
     */
    public static class SimLogin {
        /**
         * Both values default to 0 when the server sends no sim_login. In that case there are no
         * retries and no step.
         */
        private int retryCount;
        private int retryStep;

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getRetryStep() {
            return retryStep;
        }

        public void setRetryStep(int retryStep) {
            this.retryStep = retryStep;
        }
    }

    /**
     * 第三方登录：wx_mini 1 为开启微信小程序登录，wx_originid 为小程序原始 id
     */
    public static class Auth2Login {
        /**
         * Int flag rather than a boolean; only 1 enables the mini program login.
         */
        private int wx_mini;
        private String wx_originid;

        public int getWx_mini() {
            return wx_mini;
        }

        public void setWx_mini(int wx_mini) {
            this.wx_mini = wx_mini;
        }

        public String getWx_originid() {
            return wx_originid;
        }

        public void setWx_originid(String wx_originid) {
            this.wx_originid = wx_originid;
        }
    }

    /**
     * 心跳失败后的重试：起始间隔和步长（秒）
     */
    public static class HbRetry {
        /**
         * Both values are seconds and both default to 0. Nothing here derives the later intervals
         * from them.
         */
        private int start;
        private int step;

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }
    }
}
