package com.garrora.stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The home tab:
 * <ul>
 * <li>GET /system/banner: the banners running now, as LaunchEntity reads them: {ads: [{id,
 * module_id, pic, link}], tal_login}. module_id 1 is the image at the top of the home tab, 2 the
 * pop-up (the app shows each pop-up id once). Each banner's picture is a PNG kept in this server's
 * object storage under banner/&lt;id&gt;.png; pic is its address there.</li>
 * <li>GET /dayday-practice/notice?stu_id: the treasure-box notice of a long-course student, as
 * LongCourseInfoEntity reads it: {box: {stu_id, stu_pass_station_num, box_station, box_level,
 * box_not_open: [{station, level}]}}. The course has a box every {@link #BOX_EVERY} stations
 * (bronze, silver, gold); box_station and box_level name the next box still to reach (0 when all
 * are reached), box_not_open the reached boxes not opened yet. A student the server does not know
 * as a long-course student is refused (104001).</li>
 * </ul>
 * Students are enrolled, pass stations and open boxes through {@link #enrol}, {@link #passStation}
 * and {@link #openBox} (reached with {@link #of}).
 */
public class HomeEndpoints {

    static final int MODULE_TOP = 1;
    static final int MODULE_POPUP = 2;
    static final int BOX_EVERY = 5;
    static final int[] BOX_LEVELS = {1, 2, 3};

    /** One banner: where it shows, where a click leads, its picture and when it runs. */
    static final class Banner {
        final int id;
        final int moduleId;
        final String link;
        final int width;
        final int height;
        final Color color;
        final long start;
        final long end;
        boolean stored;

        Banner(int id, int moduleId, String link, int width, int height, Color color, long start, long end) {
            this.id = id;
            this.moduleId = moduleId;
            this.link = link;
            this.width = width;
            this.height = height;
            this.color = color;
            this.start = start;
            this.end = end;
        }
    }

    /** A long-course student's progress: stations passed and the stations of the boxes opened. */
    static final class Student {
        int passed;
        final TreeSet<Integer> opened = new TreeSet<>();
    }

    private static final Map<ApiServer, HomeEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final Map<Integer, Banner> banners = new TreeMap<>();
    private final Map<Long, Student> students = new ConcurrentHashMap<>();

    private HomeEndpoints(ApiServer server) {
        this.server = server;
        long now = server.now();
        long month = 30L * 24 * 3600;
        publish(new Banner(101, MODULE_TOP, "monkeyoral://oral/oralCalHistory", 400, 100,
                new Color(0xFF, 0xC6, 0x34), now - month, now + month));
        publish(new Banner(201, MODULE_POPUP, "monkeyoral://oral/photoCalculation", 280, 360,
                new Color(0x4F, 0xC3, 0xF7), now - month, now + month));
        // Finished last month: no longer sent.
        publish(new Banner(200, MODULE_POPUP, "monkeyoral://oral/homePage", 280, 360,
                new Color(0x81, 0xC7, 0x84), now - 3 * month, now - 2 * month));
    }

    static void register(ApiServer server) {
        HomeEndpoints endpoints = new HomeEndpoints(server);
        INSTANCES.put(server, endpoints);
        server.route("GET", "/system/banner", ApiServer.Auth.NONE, request -> endpoints.banners());
        server.route("GET", "/dayday-practice/notice", ApiServer.Auth.USER, endpoints::notice);
    }

    /** The banners and long-course students of that server. */
    public static HomeEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    synchronized void publish(Banner banner) {
        banners.put(banner.id, banner);
    }

    private synchronized Object banners() throws ApiError {
        long now = server.now();
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Banner banner : banners.values()) {
            if (banner.start > now || banner.end <= now) {
                continue;
            }
            String key = "banner/" + banner.id + ".png";
            if (!banner.stored) {
                store(key, picture(banner));
                banner.stored = true;
            }
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("id", banner.id);
            ad.put("module_id", banner.moduleId);
            ad.put("pic", server.host() + "oss/" + key);
            ad.put("link", banner.link);
            ads.add(ad);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ads", ads);
        data.put("tal_login", false);
        return data;
    }

    /** A solid picture of the banner's size and colour, as PNG. */
    private static byte[] picture(Banner banner) throws ApiError {
        BufferedImage image = new BufferedImage(banner.width, banner.height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < banner.height; y++) {
            for (int x = 0; x < banner.width; x++) {
                image.setRGB(x, y, banner.color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new ApiError(500, 500, "图片生成失败");
        }
        return out.toByteArray();
    }

    /** Puts a file into this server's object storage, as an upload would (PUT oss/&lt;key&gt;). */
    private void store(String key, byte[] bytes) throws ApiError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.host() + "oss/" + key).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/png");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != 200) {
                throw new ApiError(500, 500, "图片保存失败");
            }
        } catch (IOException e) {
            throw new ApiError(500, 500, "图片保存失败");
        }
    }

    private Object notice(ApiRequest request) throws ApiError {
        long stuId = request.longParam("stu_id", 0);
        Student student = students.get(stuId);
        if (student == null) {
            throw ApiError.result(104001, "不是长期班学员");
        }
        Map<String, Object> box = new LinkedHashMap<>();
        synchronized (student) {
            List<Map<String, Object>> notOpen = new ArrayList<>();
            int nextStation = 0;
            int nextLevel = 0;
            for (int i = 0; i < BOX_LEVELS.length; i++) {
                int station = (i + 1) * BOX_EVERY;
                if (station > student.passed) {
                    if (nextStation == 0) {
                        nextStation = station;
                        nextLevel = BOX_LEVELS[i];
                    }
                } else if (!student.opened.contains(station)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("station", station);
                    item.put("level", BOX_LEVELS[i]);
                    notOpen.add(item);
                }
            }
            box.put("box_not_open", notOpen);
            box.put("stu_id", stuId);
            box.put("stu_pass_station_num", student.passed);
            box.put("box_station", nextStation);
            box.put("box_level", nextLevel);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("box", box);
        return data;
    }

    public void enrol(long stuId) {
        students.putIfAbsent(stuId, new Student());
    }

    boolean isEnrolled(long stuId) {
        return students.containsKey(stuId);
    }

    /** Stations the student has passed (0 when not enrolled). */
    public int passed(long stuId) {
        Student student = students.get(stuId);
        if (student == null) {
            return 0;
        }
        synchronized (student) {
            return student.passed;
        }
    }

    public void passStation(long stuId) {
        Student student = students.get(stuId);
        if (student != null) {
            synchronized (student) {
                student.passed++;
            }
        }
    }

    public void openBox(long stuId, int station) {
        Student student = students.get(stuId);
        if (student != null) {
            synchronized (student) {
                if (station % BOX_EVERY == 0 && station <= student.passed) {
                    student.opened.add(station);
                }
            }
        }
    }
}
