/*
 * Keeps user and app state in three SharedPreferences files behind a lazily created holder
 * singleton. "user_data" holds login data, with the token and user text passed through
 * CryptoUtils.encrypt on write and decrypt on read. "un_login_data" holds one-off UI flags,
 * settings, cached unit entries, the time difference and the last phone. "monkey_data" holds JSON
 * text through saveString and readString. The token, token expiry and time difference are also
 * kept in fields, so their setters write both. The constructor opens preferences, so getInstance
 * needs AppUtils.getAppContext() to return a context.
 */
package com.garrora.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class UserDataStore {

  private boolean ready = true;


  /**
   * Loaded once in the constructor; after that only setTimeDiffer changes it, writing it back as
   * well.
   */
  private long timeDiffer;


  private SharedPreferences monkeyPrefs;


  /**
   * One editor is kept and reused for every saveString call instead of a new one per write.
   */
  private SharedPreferences.Editor monkeyEditor;


  private long tokenExpired;


  private String token;


  public static UserDataStore getInstance() {
    return PrefsHolder.instance;
  }


  public boolean isShowLogin() {
    return getPrefs("un_login_data").getBoolean("key_show_login", false);
  }


  /**
   * commit writes synchronously, so the file is empty when this returns; the tokenExpired and
   * timeDiffer fields keep their values.
   */
  public void clearUserData() {
    this.token = null;
    getPrefs("user_data").edit().clear().commit();
  }


  public void setHomeTipShown() {
    getPrefs("un_login_data").edit().putBoolean("key_home_tip", true).apply();
  }


  public void setMusicBarShown() {
    getPrefs("un_login_data").edit().putBoolean("key_has_show_music_bar", true).apply();
  }


  public void setPracticeGradeChosen() {
    getPrefs("un_login_data").edit().putBoolean("key_practice_choose_grade", true).apply();
  }


  public void setPracticeGuideShown() {
    getPrefs("un_login_data").edit().putBoolean("key_practice_guide", true).apply();
  }


  public void setPracticeTipShown() {
    getPrefs("un_login_data").edit().putBoolean("key_practice_tip", true).apply();
  }


  public void setPrivacyAccepted() {
    getPrefs("un_login_data").edit().putBoolean("key_pravicy", true).apply();
  }


  public void setSampleShown() {
    getPrefs("un_login_data").edit().putBoolean("key_sample", true).apply();
  }


  public void setShown(String key) {
    getPrefs("un_login_data").edit().putBoolean(key, true).apply();
  }


  public void setShakeBookShown() {
    getPrefs("un_login_data").edit().putBoolean("key_has_shake_book", true).apply();
  }


  public void setGuiderShown() {
    // The version name is appended to the key, so each version name has its own flag and the guide
    // counts as unseen once the name changes.
    getPrefs("un_login_data").edit().putBoolean("key_has_show_guider".concat(AppUtils.getVersionName()),
        true).apply();
  }


  public void setVerticalMathGuideShown() {
    getPrefs("un_login_data").edit().putBoolean("key_vertical_math_practice_guide", true).apply();
  }


  public void setIconShown() {
    getPrefs("un_login_data").edit().putBoolean("key_show_icon", true).apply();
  }


  public void setShowLogin() {
    getPrefs("un_login_data").edit().putBoolean("key_show_login", true).apply();
  }


  /**
   * Serialised with CommonUtils.toJson into "monkey_data"; getOralBook returns it as raw JSON
   * text.
   */
  public <T> void setOralBook(T obj) {
    this.saveString("key_oral_book", CommonUtils.toJson(obj));
  }


  public void setReady(boolean ready) {
    this.ready = ready;
  }


  public void setUser(String user) {
    // If encryption fails, encrypt returns its input, and that is stored as is.
    String encryptedUser = CryptoUtils.encrypt(user);
    getPrefs("user_data").edit().putString("user", encryptedUser).apply();
  }


  public int getJwtSafeTtl() {
    return getPrefs("user_data").getInt("jwt_safe_ttl", 0);
  }


  public void setBuildType(String buildType) {
    this.saveString("buildType", buildType);
  }


  public boolean isMusicBarShown() {
    return getPrefs("un_login_data").getBoolean("key_has_show_music_bar", false);
  }


  public boolean isMusicSwitchOn() {
    return getPrefs("un_login_data").getBoolean("key_music_switch", true);
  }


  public String getOralBook() {
    return this.readString("key_oral_book", "");
  }


  public String getOralBookPractice() {
    return this.readString("key_oral_book_practice", "");
  }


  public boolean isPracticeGradeChosen() {
    return getPrefs("un_login_data").getBoolean("key_practice_choose_grade", false);
  }


  public boolean isPracticeGuideShown() {
    return getPrefs("un_login_data").getBoolean("key_practice_guide", false);
  }


  public boolean isPracticeTipShown() {
    return getPrefs("un_login_data").getBoolean("key_practice_tip", false);
  }


  public boolean isPrivacyAccepted() {
    return getPrefs("un_login_data").getBoolean("key_pravicy", false);
  }


  public boolean isSampleShown() {
    return getPrefs("un_login_data").getBoolean("key_sample", false);
  }


  public long getTimeDiffer() {
    return timeDiffer;
  }


  /**
   * Reads and decrypts only while the cached value is empty, so with no stored token every call
   * goes back to storage. A stored value that fails to decrypt is cached and returned in its
   * stored form.
   */
  public synchronized String getToken() {
    if (TextUtils.isEmpty(this.token)) {
      String encryptedToken = getPrefs("user_data").getString("token", "");
      if (!TextUtils.isEmpty(encryptedToken)) {
        this.token = CryptoUtils.decrypt(encryptedToken);
      } else {
        this.token = "";
      }
    }
    return this.token;
  }


  public synchronized long getTokenExpired() {
    // 0 means not yet loaded, so a stored 0 is read again on every call.
    if (this.tokenExpired == 0) {
      this.tokenExpired = getPrefs("user_data").getLong("tokenExpired", 0);
    }
    return this.tokenExpired;
  }


  public long getUserId() {
    return getPrefs("user_data").getLong("user_id", 0);
  }


  public String getUser() {
    String encryptedUser = getPrefs("user_data").getString("user", "");
    if (TextUtils.isEmpty(encryptedUser)) {
      return encryptedUser;
    }
    return CryptoUtils.decrypt(encryptedUser);
  }


  public boolean isVerticalMathGuideShown() {
    return getPrefs("un_login_data").getBoolean("key_vertical_math_practice_guide", false);
  }


  public boolean isShakeBookShown() {
    return getPrefs("un_login_data").getBoolean("key_has_shake_book", false);
  }


  public boolean isGuiderShown() {
    return getPrefs("un_login_data").getBoolean("key_has_show_guider".concat(AppUtils.getVersionName()),
        false);
  }


  public boolean isIconShown() {
    return getPrefs("un_login_data").getBoolean("key_show_icon", false);
  }


  public boolean isLoggedIn() {
    // Any non-empty token counts as logged in; expiry is not checked here.
    return !TextUtils.isEmpty(this.getToken());
  }


  public boolean isReady() {
    return this.ready;
  }


  private UserDataStore() {
    this.ready = true;
    this.timeDiffer = getPrefs("un_login_data").getLong("key_time_differ", 0);
    // Mode 0 is Context.MODE_PRIVATE, the same mode getPrefs uses.
    this.monkeyPrefs = AppUtils.getAppContext().getSharedPreferences("monkey_data", 0);
    this.monkeyEditor = this.monkeyPrefs.edit();
  }


  /**
   * Looks the file up on each call; Android returns the same cached SharedPreferences instance for
   * a name, so the file is not reloaded.
   */
  private static SharedPreferences getPrefs(String key) {
    return AppUtils.getAppContext()
        .getSharedPreferences(key, Context.MODE_PRIVATE);
  }


  /**
   * IDs are joined without separators, so book 1 unit 23 chapter 4 and book 12 unit 3 chapter 4
   * both give a key ending in "1234".
   */
  private String chapterKey(int bookID, int unitID, int chapterID) {
    String str = "key_oral_book_chapter";
    StringBuilder sb = new StringBuilder(str);
    sb.append(String.valueOf(bookID));
    sb.append(String.valueOf(unitID));
    sb.append(String.valueOf(chapterID));
    return sb.toString();
  }


  public <T> void setOralBookChapter(T obj, int bookID, int unitID, int chapterID) {
    this.saveString(this.chapterKey(bookID, unitID, chapterID), CommonUtils.toJson(obj));
  }


  public void setMusicSwitch(boolean on) {
    getPrefs("un_login_data").edit().putBoolean("key_music_switch", on).apply();
  }


  public String getBuildType() {
    String defaultValue;
    // With nothing stored, beta builds report "beta" and all others report "debug".
    if (AppUtils.isBeta()) {
      defaultValue = "beta";
    } else {
      defaultValue = "debug";
    }
    return this.readString("buildType", defaultValue);
  }


  /**
   * Each title gets its own flag, stored under "key_ads" plus the title.
   */
  public void setAdsShown(String title) {
    getPrefs("un_login_data").edit().putBoolean("key_ads" + title, true).apply();
  }


  public String getLastPhone() {
    return getPrefs("un_login_data").getString("last_phone", "");
  }


  public void setLastPhone(String phone) {
    getPrefs("un_login_data").edit().putString("last_phone", phone).apply();
  }


  public String getOralBookChapter(int bookID, int unitID, int chapterID) {
    return this.readString(this.chapterKey(bookID, unitID, chapterID), "");
  }


  public boolean isBgMusicOn() {
    return getPrefs("un_login_data").getBoolean("key_bg_music_switch", true);
  }


  /**
   * setToken(null) stores null, because encrypt returns null for null input and a null putString
   * removes the key; the cached field is null too, so getToken reads storage again.
   */
  public synchronized void setToken(String token) {
    this.token = token;
    String encryptedToken = CryptoUtils.encrypt(token);
    getPrefs("user_data").edit().putString("token", encryptedToken).apply();
  }


  public boolean isHomeTipShown() {
    return getPrefs("un_login_data").getBoolean("key_home_tip", false);
  }


  public void setBgMusicSwitch(boolean on) {
    getPrefs("un_login_data").edit().putBoolean("key_bg_music_switch", on).apply();
  }


  public <T> void setOralBookPractice(T obj) {
    this.saveString("key_oral_book_practice", CommonUtils.toJson(obj));
  }


  public synchronized void setTokenExpired(long tokenExpired) {
    this.tokenExpired = tokenExpired;
    getPrefs("user_data").edit().putLong("tokenExpired", tokenExpired).apply();
  }


  public void setUserId(long value) {
    getPrefs("user_data").edit().putLong("user_id", value).apply();
  }


  /**
   * The prefix comes from AppUtils.getBuildType, not from the stored getBuildType value, and has
   * no separator before cate: prefix "beta" with 1, 2, 3, 4 gives "beta1-2-3-4". Entries saved
   * under one build type are therefore not found under another.
   */
  private String unitKey(int cate, int book, int unit, int part) {
    String str1 = AppUtils.getBuildType();
    String s2 = new StringBuilder(str1).append(cate).append("-")
        .append(book)
        .append("-")
        .append(unit)
        .append("-")
        .append(part)
        .toString();
    return s2;
  }


  public void setTimeDiffer(long differ) {
    // The field is set before the write, so the new value is used even if storing throws.
    this.timeDiffer = differ;
    try {
      getPrefs("un_login_data").edit().putLong("key_time_differ", differ).apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public void setJwtSafeTtl(int safeTtl) {
    getPrefs("user_data").edit().putInt("jwt_safe_ttl", safeTtl).apply();
  }


  public boolean isAdsShown(String title) {
    return getPrefs("un_login_data").getBoolean("key_ads" + title, false);
  }


  /**
   * These entries live in "un_login_data", so clearUnLoginData removes them too.
   */
  public void saveUnit(int cate, int book, int unit, int part, long docId, String title) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("key_unit_id", docId);
      jsonObject.put("key_unit_title", title);
      getPrefs("un_login_data").edit().putString(
              this.unitKey(cate, book, unit, part), jsonObject.toString()).apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Returns null when nothing is stored, when the JSON does not parse, or when either field is
   * missing.
   */
  public JSONObject getUnit(int cate, int book, int unit, int part) {
    String data = getPrefs("un_login_data").getString(this.unitKey(cate, book, unit, part), "");
    if (!TextUtils.isEmpty(data)) {
      try {
        JSONObject jsonObject = new JSONObject(data);
        if (jsonObject.has("key_unit_id") && jsonObject.has("key_unit_title")) {
          return jsonObject;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }


  /**
   * Reads any raw key in "un_login_data", sharing the namespace with the named flags and with keys
   * written by setShown.
   */
  public boolean isFlagSet(String flag) {
    return getPrefs("un_login_data").getBoolean(flag, false);
  }


  /**
   * commit writes to disk on the calling thread before returning, unlike the apply calls used
   * elsewhere; its result is ignored.
   */
  private void saveString(String key, String value) {
    this.monkeyEditor.putString(key, value);
    this.monkeyEditor.commit();
  }


  /**
   * apply clears the in-memory copy at once and writes to disk in the background.
   */
  public void clearUnLoginData() {
    getPrefs("un_login_data").edit().clear().apply();
  }


  private String readString(String key, String defaultValue) {
    return this.monkeyPrefs.getString(key, defaultValue);
  }


  private static class PrefsHolder {

    private static UserDataStore instance = new UserDataStore();
  }
}
