/*
 * Saves the current user as JSON in UserDataStore and reads it back. Every query re-reads and
 * re-parses the stored string, so it reflects the latest saved copy, and a missing or unparseable
 * record answers false or null. It also picks the book marked as selected in a list, falling back
 * to the first entry. addCompetitionTimes reads the stored user, changes it and writes it back.
 */
package com.garrora.lib_common.utils;

import android.text.TextUtils;

import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;

import java.util.List;

public class UserUtils {
    /**
     * The id is stored on its own as well as inside the full JSON; userInfoBean must not be null.
     */
    public static void saveUserInfo(UserInfoEntity userInfoBean) {
        UserDataStore.getInstance().setUserId(userInfoBean.getId());
        UserDataStore.getInstance().setUser(CommonUtils.toJson(userInfoBean));
    }

    /**
     * Returns null when the stored string is null or empty, or when parsing throws; in the
     * throwing case the message is also logged.
     */
    public synchronized static UserInfoEntity getUserInfo() {
        try {
            String userJson = UserDataStore.getInstance().getUser();
            if (!TextUtils.isEmpty(userJson)) {
                return CommonUtils.fromJson(userJson, UserInfoEntity.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
            return null;
        }
    }

    public static boolean isLongCourseUser() {
        UserInfoEntity userInfo = getUserInfo();
        return userInfo != null && userInfo.isLongCourseUser();
    }

    public static boolean isNotNormalPk() {
        UserInfoEntity userInfo = getUserInfo();
        return userInfo != null && userInfo.isNotNormalPk();
    }

    public static boolean isShortSinceUser(){
        UserInfoEntity userInfo=getUserInfo();
        return userInfo!=null&&userInfo.isShortSince();
    }

    public static boolean isShortCourseUser() {
        UserInfoEntity userInfo = getUserInfo();
        return userInfo != null && userInfo.isShortCourseUser();
    }

    public static boolean isWangXiaoUser() {
        UserInfoEntity userInfo = getUserInfo();
        return userInfo != null && userInfo.isWangXiaoUser();
    }

    /**
     * Example: selected flags [false, true, false] give index 1; with no flag set the index is 0,
     * so the first element is returned.
     */
    public static BookVersionEntity getSelectedBook(List<BookVersionEntity> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int index = getSelectedBookIndex(list);
        return list.get(index);
    }

    /**
     * Scans from the start and returns the first selected index, so if several entries are
     * selected the earliest one wins; defaultValue covers an empty list and the case where none is
     * selected.
     */
    public static int indexOfSelectedBook(List<BookVersionEntity> list, int defaultValue) {
        if (list == null || list.size() == 0) {
            return defaultValue;
        }
        for (int i = 0; i < list.size(); i++) {
            BookVersionEntity vo = list.get(i);
            if (vo.isSelected()) {
                return i;
            }
        }
        return defaultValue;
    }

    public static int getSelectedBookIndex(List<BookVersionEntity> list) {
        return indexOfSelectedBook(list, 0);
    }

    /**
     * Adds one to the competition count and writes the whole user back, for example 3 becomes 4.
     * Nothing happens if no user is stored or the user has no competition data.
     */
    public static void addCompetitionTimes() {
        UserInfoEntity userInfo = getUserInfo();
        if (userInfo != null) {
            UserInfoEntity.CompetitionBean competition = userInfo.getCompetition();
            if (competition != null) {
                competition.setTimes(competition.getTimes() + 1);
                UserDataStore.getInstance().setUser(CommonUtils.toJson(userInfo));
            }
        }
    }
}
