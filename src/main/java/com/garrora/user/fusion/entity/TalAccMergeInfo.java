package com.garrora.user.fusion.entity;

import java.util.List;

/**
 * 账号合并信息
 * manual_type 1 asks for an SMS check before merging; manual_code goes with every merge request.
 */
public class TalAccMergeInfo {
    /**
     * An absent manual_type reads as 0, and only 1 asks for the SMS check.
     */
    public int manual_type;
    public String manual_code;
    public PlatInfo plat_info;
    public MergeTips texts;

    public static class PlatInfo {
        public String phone;
        public String email;
        public int has_psw;
    }

    public static class MergeTips {
        public List<String> highlight;
        public List<String> fixed;
    }
}
