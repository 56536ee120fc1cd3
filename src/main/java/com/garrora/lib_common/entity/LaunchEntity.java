/*
 * Carries the launch settings and the list of home-page ads as plain data with no logic of its
 * own. The ad list is null until it is filled in or setAds is called. tal_login and updateIsShow
 * both default to false. Only ads, updateIsShow and the ad fields have setters, so tal_login
 * cannot be changed from client code.
 */
package com.garrora.lib_common.entity;

import java.util.ArrayList;

/**
 * desc: 启动配置及首页广告
 * updateIsShow is not sent by the server: the client sets it when an update dialog is showing.
 */
public class LaunchEntity {
    /**
     * Readers that iterate this list must check for null first, because nothing here gives it a
     * default.
     */
    private ArrayList<AdsBean> ads;
    private boolean tal_login;
    private boolean updateIsShow;

    public ArrayList<AdsBean> getAds() {
        return ads;
    }

    public void setAds(ArrayList<AdsBean> ads) {
        this.ads = ads;
    }

    public boolean isTal_login() {
        return tal_login;
    }

    public boolean isUpdateIsShow() {
        return updateIsShow;
    }

    public void setUpdateIsShow(boolean updateIsShow) {
        this.updateIsShow = updateIsShow;
    }

    /**
     * One advertisement; module_id tells where it shows (1 or 2).
     */
    public static class AdsBean {
        private int id;
        private int module_id;
        private String pic;
        private String link;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Exposed as getModuleId and setModuleId, although the field keeps its snake_case name.
         */
        public int getModuleId() {
            return module_id;
        }

        public void setModuleId(int module_id) {
            this.module_id = module_id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
