package com.garrora.user.fusion.entity;

import java.util.ArrayList;

/**
 * 接口返回数据
 */
public class TalAccResp {

    /**
     * 无数据的返回
     */
    public static class StringResp {
    }

    /**
     * 登录结果
     * code is exchanged by the app for its own token; tal_token and tal_id name the account.
     * dispatch_type 7 asks for an account merge, 5 and 3 show the account's divisions.
     */
    public static class TokenResp {
        public String code;
        public String tal_id;
        public String tal_token;
        public int tal_type;
        /**
         * An absent key reads as 0, which is none of 7, 5 or 3.
         */
        public int dispatch_type;
        public String notice;
        /**
         * Declared as ArrayList, so the JSON list is parsed into that concrete type.
         */
        public ArrayList<AppBean> division_list;
        public TalAccMergeInfo merge_info;

        public static class AppBean {
            public String name;
            public String icon;
        }
    }

    /**
     * 游客登录结果
     */
    public static class TouristLoginResp {
        /**
         * This holds only the account id and token. Unlike TokenResp, it has no code to exchange.
         */
        public String tal_id;
        public String tal_token;
    }
}
