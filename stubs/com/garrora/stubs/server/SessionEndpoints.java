package com.garrora.stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * <ul>
 * <li>GET /users/me: the account of the Bearer token's user, shaped as UserInfoEntity reads it.
 * The accounts are kept here ({@link #register}); role_show is "role|grade", and upgrade offers
 * the next grade once a new school year (from 1 September) has begun since the grade was
 * set.</li>
 * <li>GET /users/roleGrade: the roles and grades to choose from (BookParamEntity's role and
 * grade_id), the user's marked selected. PATCH /users/info?grade_id&amp;role: sets them;
 * PATCH /users/info?grade_id&amp;setNewGrade=1 (the new school year's grade): the grade only.</li>
 * <li>GET /system/client/upgrade?channel&amp;os_type&amp;version_code: the newest release
 * published ({@link #publish}; of one version, the later one) for that channel (or for every
 * channel) and system, when it is newer than version_code; null data otherwise. A release's
 * package is uploaded to this server's object storage, and package_url and package_sign (its MD5)
 * name that file.</li>
 * </ul>
 */
public class SessionEndpoints {

    private static final String[] ROLES = {"", "家长", "老师", "学生"};
    private static final Map<Long, String> GRADES = new LinkedHashMap<>();

    static {
        GRADES.put(10L, "学前");
        String[] names = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
        for (int i = 0; i < names.length; i++) {
            GRADES.put(i + 1L, names[i]);
        }
    }

    private static final Map<ApiServer, SessionEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final List<Release> releases = new ArrayList<>();

    /** An account: who the user is and the grade they practise. */
    public static class Account {
        public final long id;
        public final String phone;
        public final String nickname;
        public final int role;
        public final long gradeId;
        /** When the grade was set, seconds. */
        public final long gradeSetAt;

        Account(long id, String phone, String nickname, int role, long gradeId, long gradeSetAt) {
            this.id = id;
            this.phone = phone;
            this.nickname = nickname;
            this.role = role;
            this.gradeId = gradeId;
            this.gradeSetAt = gradeSetAt;
        }
    }

    /** A published release of the app. */
    public static class Release {
        public final String channel;
        public final int osType;
        public final int versionCode;
        public final String versionName;
        public final String descr;
        /** 2: everyone; 1: only the devices of deviceIds. */
        public final int status;
        public final String deviceIds;
        public final boolean force;
        public final String packageUrl;
        public final String packageMd5;

        Release(String channel, int osType, int versionCode, String versionName, String descr, int status,
                String deviceIds, boolean force, String packageUrl, String packageMd5) {
            this.channel = channel;
            this.osType = osType;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.descr = descr;
            this.status = status;
            this.deviceIds = deviceIds;
            this.force = force;
            this.packageUrl = packageUrl;
            this.packageMd5 = packageMd5;
        }
    }

    private SessionEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        SessionEndpoints endpoints = new SessionEndpoints(server);
        INSTANCES.put(server, endpoints);
        server.route("GET", "/users/me", ApiServer.Auth.USER, endpoints::me);
        server.route("GET", "/users/roleGrade", ApiServer.Auth.USER, endpoints::roleGrade);
        server.route("PATCH", "/users/info", ApiServer.Auth.USER, endpoints::updateInfo);
        server.route("GET", "/system/client/upgrade", ApiServer.Auth.NONE, endpoints::upgrade);
    }

    /** The accounts and releases of that server. */
    public static SessionEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** Opens an account (role 1 家长, 2 老师, 3 学生; grade 1–6, 10 学前); returns it. */
    public synchronized Account register(String phone, String nickname, int role, long gradeId) {
        if (role < 1 || role >= ROLES.length || !GRADES.containsKey(gradeId)) {
            throw new IllegalArgumentException("role " + role + ", grade " + gradeId);
        }
        Account account = new Account(accounts.size() + 1L, phone, nickname, role, gradeId, server.now());
        accounts.put(account.id, account);
        return account;
    }

    /** Dates the account's grade back to that time (seconds), e.g. before this school year began. */
    public synchronized void gradeSetAt(long id, long seconds) {
        Account old = accounts.get(id);
        accounts.put(id, new Account(id, old.phone, old.nickname, old.role, old.gradeId, seconds));
    }

    /** The account of that id, or null. */
    synchronized Account account(long id) {
        return accounts.get(id);
    }

    /** Whether the server has an account of that id. */
    public synchronized boolean has(long id) {
        return accounts.containsKey(id);
    }

    /**
     * The account of the phone (the first opened for it); a new phone opens one with no role or
     * grade (0), named by its masked number, as a first login does.
     */
    public synchronized Account accountFor(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        Account account = new Account(accounts.size() + 1L, phone, phone.substring(0, 3) + "****" + phone.substring(7),
                0, 0, server.now());
        accounts.put(account.id, account);
        return account;
    }

    /** Sets the role and grade of the account (as PATCH /users/info does); returns the account as it now is. */
    public synchronized Account setRoleGrade(long id, int role, long gradeId) {
        if (role < 1 || role >= ROLES.length || !GRADES.containsKey(gradeId) || !accounts.containsKey(id)) {
            throw new IllegalArgumentException("account " + id + ", role " + role + ", grade " + gradeId);
        }
        Account old = accounts.get(id);
        Account account = new Account(id, old.phone, old.nickname, role, gradeId, server.now());
        accounts.put(id, account);
        return account;
    }

    /** A token for the account, as a sign-in gives it (access_token, expires_in). */
    public Map<String, Object> signIn(Account account) {
        return server.tokens.issue(account.id, server.now());
    }

    /**
     * Publishes a release for a channel ("" for every channel) of Android (os_type 2): uploads the
     * package to the object storage under packages/ and keeps the release with its URL and MD5.
     */
    public Release publish(String channel, int versionCode, String versionName, String descr, int status,
                           String deviceIds, boolean force, byte[] pkg) throws IOException {
        String key = "packages/monkey-" + versionName + "-" + versionCode + ".apk";
        String url = server.host() + "oss/" + key;
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setFixedLengthStreamingMode(pkg.length);
        try (OutputStream out = put.getOutputStream()) {
            out.write(pkg);
        }
        if (put.getResponseCode() != 200) {
            throw new IOException("upload of " + key + ": HTTP " + put.getResponseCode());
        }
        put.disconnect();
        Release release = new Release(channel, 2, versionCode, versionName, descr, status, deviceIds, force, url, md5(pkg));
        synchronized (this) {
            releases.add(release);
        }
        return release;
    }

    /** Takes a release back: it is offered no more. */
    public synchronized void withdraw(Release release) {
        releases.remove(release);
    }

    private synchronized Object me(ApiRequest request) throws ApiError {
        Account account = accounts.get(request.userId());
        if (account == null) {
            throw ApiError.result(101003, "登录信息无效");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", account.id);
        user.put("nickname", account.nickname);
        user.put("role", account.role);
        user.put("role_show", account.role == 0 ? "" : ROLES[account.role] + "|" + GRADES.get(account.gradeId));
        user.put("grade_id", account.gradeId);
        user.put("wx_id", account.id);
        long next = nextGrade(account);
        user.put("upgrade", next);
        user.put("upgrade_text", next == 0 ? "" : GRADES.get(next));
        user.put("long_course_user", HomeEndpoints.of(server).isEnrolled(account.id));
        user.put("long_course", HomeEndpoints.of(server).isEnrolled(account.id) ? Collections.singletonMap("stu_cou_id", account.id) : null);
        user.put("history_state", HomeEndpoints.of(server).isEnrolled(account.id) ? 1 : 0);
        user.put("short_course_user", false);
        return user;
    }

    /** The roles and grades to choose from, the user's own marked selected. */
    private synchronized Object roleGrade(ApiRequest request) throws ApiError {
        Account account = accounts.get(request.userId());
        if (account == null) {
            throw ApiError.result(101003, "登录信息无效");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("role", CatalogueEndpoints.options(CatalogueEndpoints.ROLES, String.valueOf(account.role)));
        data.put("grade_id", CatalogueEndpoints.options(CatalogueEndpoints.GRADES, String.valueOf(account.gradeId)));
        return data;
    }

    /**
     * Sets the user's role and grade (query role, grade_id); with setNewGrade=1 (the new school
     * year's prompt) only the grade, the role staying as it is.
     */
    private Object updateInfo(ApiRequest request) throws ApiError {
        Account account;
        synchronized (this) {
            account = accounts.get(request.userId());
        }
        if (account == null) {
            throw ApiError.result(101003, "登录信息无效");
        }
        int role = (int) request.longParam("role", request.longParam("setNewGrade", 0) == 1 ? account.role : 0);
        long gradeId = request.longParam("grade_id", 0);
        if (role < 1 || role >= ROLES.length || !GRADES.containsKey(gradeId)) {
            throw ApiError.result(100001, "参数错误: role, grade_id");
        }
        setRoleGrade(request.userId(), role, gradeId);
        return null;
    }

    /** The next grade when a school year has begun since the grade was set; 0 otherwise. */
    private long nextGrade(Account account) {
        ZoneId zone = ZoneId.of("Asia/Shanghai");
        LocalDate today = LocalDate.now(zone);
        LocalDate yearStart = LocalDate.of(today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1, 9, 1);
        long yearStartSeconds = yearStart.atStartOfDay(zone).toEpochSecond();
        if (account.gradeSetAt >= yearStartSeconds) {
            return 0;
        }
        if (account.gradeId == 10) {
            return 1;
        }
        return account.gradeId < 6 ? account.gradeId + 1 : 0;
    }

    private synchronized Object upgrade(ApiRequest request) throws ApiError {
        String channel = request.param("channel", "");
        long osType = request.longParam("os_type", 2);
        long versionCode = request.longParam("version_code", 0);
        Release newest = null;
        for (Release release : releases) {
            if (release.osType == osType && (release.channel.isEmpty() || release.channel.equals(channel))
                    && release.versionCode > versionCode
                    && (newest == null || release.versionCode >= newest.versionCode)) {
                newest = release;
            }
        }
        if (newest == null) {
            return null;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", newest.status);
        data.put("channel", newest.channel);
        data.put("version_name", newest.versionName);
        data.put("version_code", newest.versionCode);
        data.put("package_sign", newest.packageMd5);
        data.put("package_url", newest.packageUrl);
        data.put("descr", newest.descr);
        data.put("device_ids", newest.deviceIds);
        data.put("is_force", newest.force ? 1 : 0);
        return data;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
