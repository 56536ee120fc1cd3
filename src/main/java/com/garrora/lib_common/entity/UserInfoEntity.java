/*
 * Describes the signed-in user: identity, role and grade, an optional grade upgrade, the nested
 * long-course and competition records, and a set of boolean flags. Only role, role_show, grade_id,
 * upgrade and the competition count have setters, so those are the only values client code can
 * change in place. Every other field is read-only once filled.
 */
package com.garrora.lib_common.entity;

/**
 * desc: 用户信息
 * role_show is "role|grade", e.g. "老师|三年级"; upgrade is the grade id the user may move up to
 * (0: none) and upgrade_text its name.
 */
public class UserInfoEntity {
    private long id;
    private String nickname;
    private int role;
    private String role_show;
    private long grade_id;
    private long wx_id;
    private int history_state;
    private int upgrade;
    private String upgrade_text;
    /**
     * Null until filled, and getLong_course returns it as is, so callers must check for null
     * before reading stu_cou_id.
     */
    private LongCourseBean long_course;
    /**
     * Also null until filled, so check it before calling getTimes or setTimes.
     */
    private CompetitionBean competition;
    private boolean long_course_user;
    private boolean short_course_user;
    private boolean short_since;
    private boolean wangxiao_user;
    private boolean not_normal_pk;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    /**
     * Changing role does not rewrite role_show, which keeps its own "role|grade" text. Set both to
     * keep the display in step.
     */
    public void setRole(int role) {
        this.role = role;
    }

    public String getRole_show() {
        return role_show;
    }

    public void setRole_show(String role_show) {
        this.role_show = role_show;
    }

    public long getGrade_id() {
        return grade_id;
    }

    /**
     * Changing grade_id leaves role_show, upgrade and upgrade_text as they were.
     */
    public void setGrade_id(long grade_id) {
        this.grade_id = grade_id;
    }

    public long getWx_id() {
        return wx_id;
    }

    public int getHistory_state() {
        return history_state;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public String getUpgrade_text() {
        return upgrade_text;
    }

    public LongCourseBean getLong_course() {
        return long_course;
    }

    public CompetitionBean getCompetition() {
        return competition;
    }

    public boolean isLongCourseUser() {
        return long_course_user;
    }

    public boolean isShortCourseUser() {
        return short_course_user;
    }

    public boolean isShortSince() {
        return short_since;
    }

    public boolean isWangXiaoUser() {
        return wangxiao_user;
    }

    public boolean isNotNormalPk() {
        return not_normal_pk;
    }

    /**
     * The user's long course: stu_cou_id names the course in the course system.
     */
    public static class LongCourseBean {
        private long stu_cou_id;

        public long getStu_cou_id() {
            return stu_cou_id;
        }
    }

    /**
     * PK competition counters.
     */
    public static class CompetitionBean {
        private int times;

        public int getTimes() {
            return times;
        }

        /**
         * Overwrites the count with no range check, so a negative value is stored as given.
         */
        public void setTimes(int times) {
            this.times = times;
        }
    }
}
