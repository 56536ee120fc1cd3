/*
 * Sends analytics events and user profile properties through the Sensors Data shared instance.
 * Event data takes one of two routes. trackEventWithParams goes through trackParams, which packs
 * the whole params object into a single string property named "event_params". trackRaw sends the
 * params keys as the event's own properties. Page shows use the packed route, while timestamped
 * events and button clicks use the raw route. Profile methods read user state from UserUtils and
 * the stored book selection. Every public method catches exceptions, so a tracking failure is
 * logged or printed and never thrown.
 */
package com.garrora.lib_common.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackUtils {
    /**
     * 埋点
     */
    public static void trackEvent(String eventName) {
        // Passing null params makes trackParams send the event with no properties at all.
        trackEventWithParams(eventName, null);
    }

    /**
     * 埋点
     */
    private static void trackRaw(String eventName, JSONObject params) {
        // Unlike trackParams, the keys of params become top-level properties of the event.
        try {
            if (params == null) {
                SensorsDataAPI.sharedInstance().track(eventName);
            } else {
                SensorsDataAPI.sharedInstance().track(eventName, params);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 埋点
     */
    public static void trackEventWithParams(String eventName, JSONObject params) {
        try {
            trackParams(eventName, params);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * Puts the current epoch milliseconds under "timestamp" and sends the result on the raw route,
     * so the timestamp is a top-level property. A non-null params object is changed in place, and
     * any existing "timestamp" value is replaced.
     */
    public static void trackEventWithTimestamp(String eventName,JSONObject params){
        try {
            if (params == null) {
                params = new JSONObject();
            }
            params.put("timestamp",System.currentTimeMillis());
            trackRaw(eventName,params);
        }catch (Exception e){
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * Only a non-null params is reshaped; null sends the bare event name.
     */
    private static void trackParams(String eventName, JSONObject params) {
        try {
            if (params == null) {
                SensorsDataAPI.sharedInstance().track(eventName);
            } else {
                JSONObject paramsJson = new JSONObject();
                // For example, params {"a":1} is sent as {"event_params":"{\"a\":1}"}: one string
                // property, not a nested object.
                paramsJson.put("event_params", params.toString());
                SensorsDataAPI.sharedInstance().track(eventName, paramsJson);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    /**
     * 上报用户的身份信息
     */
    public static void profileUserType() {
        try {
            // The checks run in priority order: long wins over short, and short wins over
            // short_since. A wang xiao user who matches none of these is reported as "neither".
            // Anyone else, including the case where no user is stored, returns without setting any
            // profile.
            String wangxiaoUsers = "neither";
            if (UserUtils.isLongCourseUser()) {
                wangxiaoUsers = "long";
            } else if (UserUtils.isShortCourseUser()) {
                wangxiaoUsers = "short";
            } else if (UserUtils.isShortSinceUser()) {
              wangxiaoUsers="short_since";
            } else if (!UserUtils.isWangXiaoUser()) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wangxiao_users", wangxiaoUsers);
            SensorsDataAPI.sharedInstance().profileSet(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 年级和版本
     */
    public static void profileBookInfo() {
        try {
            // The stored oral book practice JSON is parsed into a book parameter object; if the
            // result is null, the profile update is skipped.
            BookParamEntity bookParam = CommonUtils.fromJson(UserDataStore.getInstance().getOralBookPractice(), new TypeToken<BookParamEntity>() {}.getType());
            if (bookParam != null) {
                // getSelectedBook returns null for a null or empty list. The getTrackGrade or
                // getTrackVersion call below then throws, the exception is printed, and no profile
                // is set.
                BookVersionEntity grade = UserUtils.getSelectedBook(bookParam.getGrade_id());
                BookVersionEntity bookVersion = UserUtils.getSelectedBook(bookParam.getBook_version());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("grade", grade.getTrackGrade());
                jsonObject.put("version", bookVersion.getTrackVersion());
                SensorsDataAPI.sharedInstance().profileSet(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一进入页面的埋点
     */
    public static void trackAppShow(String activityName, String eventId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activity_name", activityName);
            jsonObject.put("activity_id", eventId);
            // This goes through the packed route, so activity_name and activity_id arrive as one
            // JSON string under event_params.
            trackEventWithParams("app_show", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一点击埋点
     */
    public static void trackButtonClick(String activityName, String eventId, String buttonId) {
        // Passing null leaves event_params out of the click event.
        trackButtonClickWithParams(activityName,eventId,buttonId,null);
    }

    public static void trackButtonClickWithParams(String activityName, String eventId, String buttonId,String eventParams){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("activity_name", activityName);
            jsonObject.put("activity_id", eventId);
            jsonObject.put("button_id", buttonId);
            // A null or empty string leaves the key out. Otherwise the string is sent as given, as
            // a top-level property on the raw route, not re-encoded.
            if (!TextUtils.isEmpty(eventParams)){
                jsonObject.put("event_params",eventParams);
            }
            trackRaw("app_click", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
