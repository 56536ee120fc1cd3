package com.garrora.stubs.server;

import com.garrora.stubs.recognition.SumRecognizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * Homework photo checking:
 * <ul>
 * <li>POST /homework/correction {image_path}: fetches the uploaded photo from image_path (this
 * server's object storage), hands it to the recognition stand-in ({@link SumRecognizer}, on
 * tesseract-ocr) and checks each sum "a ∘ b = c" it reads. Answers as CorrectionEntity reads it:
 * img_url, img_width/img_height, question_imgs [{ques_id, left_x, top_y, question_width,
 * question_height, question_context, ans_result (1 right, 0 wrong), handwritten (the answer's box:
 * left, top, width, height), correct_txt}], question_imgs_num, question_imgs_correct_num,
 * question_imgs_correct_rate and its text. A long-course student's check also carries the
 * station it counts for (station_id) and, when all is right, a reward. A photo without such a sum
 * is refused with 103001 (not recognised). The check is kept as a record of the user.</li>
 * <li>GET /homework/correction-records/{id}: one record of the user, in the same form.</li>
 * <li>POST /dayday-practice/result {stu_id, stu_cou_id, station_id, rate, question_num}: a
 * long-course student's check of the next station passes that station.</li>
 * </ul>
 * The records and their wrong questions are reached through {@link #of} and {@link #records}
 * (newest first), for the history lists and the wrong-question book.
 */
public class CorrectionEndpoints {

    /** One kept check: its id, owner, time (seconds) and the entity as answered. */
    public static final class Record {
        public final long id;
        public final long userId;
        public final long submitAt;
        public final Map<String, Object> entity;

        Record(long id, long userId, long submitAt, Map<String, Object> entity) {
            this.id = id;
            this.userId = userId;
            this.submitAt = submitAt;
            this.entity = entity;
        }

        /** The wrong questions of the check (the question_imgs entries with ans_result 0). */
        @SuppressWarnings("unchecked")
        public List<Map<String, Object>> wrongs() {
            List<Map<String, Object>> wrongs = new ArrayList<>();
            for (Map<String, Object> question : (List<Map<String, Object>>) entity.get("question_imgs")) {
                if (Integer.valueOf(0).equals(question.get("ans_result"))) {
                    wrongs.add(question);
                }
            }
            return wrongs;
        }
    }

    private static final Map<ApiServer, CorrectionEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final AtomicLong ids = new AtomicLong(1000);
    private final List<Record> records = new ArrayList<>();

    private CorrectionEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        CorrectionEndpoints endpoints = new CorrectionEndpoints(server);
        INSTANCES.put(server, endpoints);
        server.route("POST", "/homework/correction", ApiServer.Auth.USER, endpoints::correct);
        server.route("GET", "/homework/correction-records/{id}", ApiServer.Auth.USER, endpoints::record);
        server.route("POST", "/dayday-practice/result", ApiServer.Auth.USER, endpoints::longCourseResult);
    }

    /** The correction records of that server. */
    public static CorrectionEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** The user's records, newest first. */
    public synchronized List<Record> records(long userId) {
        List<Record> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).userId == userId) {
                mine.add(records.get(i));
            }
        }
        return mine;
    }

    private Object correct(ApiRequest request) throws ApiError {
        String imagePath = request.param("image_path", "");
        if (imagePath.isEmpty()) {
            throw new ApiError(400, 100001, "参数错误: image_path");
        }
        double startTime = System.currentTimeMillis() / 1000.0;
        byte[] bytes = fetch(imagePath);
        BufferedImage image;
        List<SumRecognizer.Sum> sums;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
            sums = image == null ? Collections.emptyList() : SumRecognizer.recognize(bytes);
        } catch (IOException e) {
            throw ApiError.result(-100, "识别服务异常");
        }
        if (sums.isEmpty()) {
            throw ApiError.result(103001, "图片中没有找到口算题，请拍摄清晰的口算题");
        }
        List<Map<String, Object>> questions = new ArrayList<>();
        int right = 0;
        for (SumRecognizer.Sum sum : sums) {
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("ques_id", UUID.randomUUID().toString());
            question.put("left_x", sum.left);
            question.put("top_y", sum.top);
            question.put("question_width", sum.width);
            question.put("question_height", sum.height);
            question.put("question_context", sum.text());
            question.put("ans_result", sum.isRight() ? 1 : 0);
            question.put("handwritten", Arrays.asList(sum.answerBox[0], sum.answerBox[1], sum.answerBox[2], sum.answerBox[3]));
            question.put("correct_txt", sum.rightText());
            questions.add(question);
            if (sum.isRight()) {
                right++;
            }
        }
        float rate = right / (float) sums.size();
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("img_id", UUID.randomUUID().toString());
        entity.put("img_url", imagePath);
        entity.put("img_width", image.getWidth());
        entity.put("img_height", image.getHeight());
        entity.put("direction", 0);
        entity.put("question_imgs", questions);
        entity.put("question_imgs_num", sums.size());
        entity.put("question_imgs_correct_num", right);
        entity.put("question_imgs_correct_rate", rate);
        entity.put("question_imgs_correct_rate_str", String.format(Locale.ROOT, "%.1f%%", rate * 100));
        entity.put("text", "共" + sums.size() + "题，对" + right + "题");
        HomeEndpoints home = HomeEndpoints.of(server);
        if (home.isEnrolled(request.userId())) {
            entity.put("station_id", String.valueOf(home.passed(request.userId()) + 1));
            if (right == sums.size()) {
                Map<String, Object> reward = new LinkedHashMap<>();
                reward.put("times", 1);
                reward.put("level", "A");
                reward.put("allright", true);
                reward.put("title", "全部正确");
                entity.put("reward", reward);
            }
        }
        entity.put("start_time", startTime);
        entity.put("end_time", System.currentTimeMillis() / 1000.0);
        synchronized (this) {
            records.add(new Record(ids.incrementAndGet(), request.userId(), server.now(), entity));
        }
        return entity;
    }

    private synchronized Object record(ApiRequest request) throws ApiError {
        long id;
        try {
            id = Long.parseLong(request.pathParam("id"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, 100001, "参数错误: id");
        }
        for (Record record : records) {
            if (record.id == id && record.userId == request.userId()) {
                return record.entity;
            }
        }
        throw ApiError.result(103004, "批改记录不存在");
    }

    private Object longCourseResult(ApiRequest request) throws ApiError {
        long stuId = request.longParam("stu_id", 0);
        long station = request.longParam("station_id", 0);
        HomeEndpoints home = HomeEndpoints.of(server);
        if (stuId != request.userId() || !home.isEnrolled(stuId)) {
            throw ApiError.result(104001, "不是长期班学员");
        }
        if (station == home.passed(stuId) + 1) {
            home.passStation(stuId);
        }
        return new LinkedHashMap<String, Object>();
    }

    /** The uploaded photo, read back from where it was stored. */
    private static byte[] fetch(String url) throws ApiError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                throw ApiError.result(103001, "图片不存在");
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            throw ApiError.result(103001, "图片读取失败");
        }
    }
}
