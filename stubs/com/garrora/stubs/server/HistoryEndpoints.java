package com.garrora.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * What a user did, read back from the practices kept in {@link PracticeRecords} and the homework
 * checks kept by {@link CorrectionEndpoints}:
 * <ul>
 * <li>GET /practice/practice-results?page&amp;page_size and GET /homework/correction-records?page&amp;page_size:
 * the user's practices and checks, newest first, a page at a time (page from 1), as
 * PageEntity&lt;HistoryEntity&gt; reads them: {page, page_size, next_page (0 on the last page),
 * total, list}. DELETE /practice/records?ids and DELETE /homework/correction-records?ids remove
 * the user's records of those ids (a deleted practice takes its wrong questions with it).</li>
 * <li>GET /practice/wrongs?pt&amp;mt&amp;unit_ids&amp;limit&amp;cursor: the wrong questions of the user's
 * practices, newest first, limit at a time after the cursor (the submit_at of the last one
 * received, 0 for the first page); pt 1 takes those of the time range mt (0 all, 1 this week, 2
 * this month, 3 this term), pt 2 those of the units unit_ids ("5,7") and adds the units
 * themselves. DELETE /practice/wrongs?pt&amp;ids removes them: question ids with pt 2, unit ids with
 * pt 1 (the knowledge-point list selects whole units). GET /practice/wrong-units: the units the
 * wrong questions belong to, with their book and chapter (module) and how many there are.</li>
 * <li>GET /homework/correction-wrongs?cursor&amp;mt&amp;limit: the wrong questions of the user's
 * checks in the same way, each with its place on the photo and, as tag_id and book_unit_id, the
 * oral unit that makes sums like it (AnalyzeEndpoints.unitFor; 0 when none does); DELETE
 * /homework/correction-wrongs?ids.</li>
 * <li>GET /dayday-practice/records?stu_id&amp;date: a long-course student's checks of stations, by
 * day, the 15 days with checks up to date (yyyy-MM-dd), newest first.</li>
 * </ul>
 * Question ids: a practice's wrong question is its record id × 1000 + its place in the practice;
 * a check's wrong question gets the next number the first time it is listed. submit_at is in
 * milliseconds, one apart within a record, so a cursor never splits or repeats a record.
 */
public class HistoryEndpoints {

    static final int PAGE_DAYS = 15;

    private final ApiServer server;
    private final CatalogueEndpoints catalogue;
    private final ZoneId zone = ZoneId.systemDefault();
    /** Wrong questions and checks the user deleted (the stores keep them). */
    private final Set<Integer> deletedWrongs = Collections.synchronizedSet(new HashSet<>());
    private final Set<Long> deletedChecks = Collections.synchronizedSet(new HashSet<>());
    /** Numbers given to the wrong questions of checks, by check id and ques_id. */
    private final Map<String, Integer> checkWrongIds = new LinkedHashMap<>();

    private HistoryEndpoints(ApiServer server, CatalogueEndpoints catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    static HistoryEndpoints register(ApiServer server, CatalogueEndpoints catalogue) {
        HistoryEndpoints endpoints = new HistoryEndpoints(server, catalogue);
        server.route("GET", "/practice/practice-results", ApiServer.Auth.USER, endpoints::practiceHistory);
        server.route("DELETE", "/practice/records", ApiServer.Auth.USER, endpoints::deletePractices);
        server.route("GET", "/homework/correction-records", ApiServer.Auth.USER, endpoints::checkHistory);
        server.route("DELETE", "/homework/correction-records", ApiServer.Auth.USER, endpoints::deleteChecks);
        server.route("GET", "/practice/wrongs", ApiServer.Auth.USER, endpoints::practiceWrongs);
        server.route("DELETE", "/practice/wrongs", ApiServer.Auth.USER, endpoints::deletePracticeWrongs);
        server.route("GET", "/practice/wrong-units", ApiServer.Auth.USER, endpoints::wrongUnits);
        server.route("GET", "/homework/correction-wrongs", ApiServer.Auth.USER, endpoints::checkWrongs);
        server.route("DELETE", "/homework/correction-wrongs", ApiServer.Auth.USER, endpoints::deleteCheckWrongs);
        server.route("GET", "/dayday-practice/records", ApiServer.Auth.USER, endpoints::dailyRecords);
        return endpoints;
    }

    // ---- history ----

    private Object practiceHistory(ApiRequest request) throws ApiError {
        List<Map<String, Object>> items = new ArrayList<>();
        List<PracticeRecords.Record> records = PracticeRecords.of(server).records(request.userId());
        for (int i = records.size() - 1; i >= 0; i--) {
            PracticeRecords.Record record = records.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", record.id);
            item.put("type", record.type);
            item.put("title", record.unitTitle);
            item.put("tag_desc", record.wrongNums == 0 ? "全对" : "");
            item.put("tag_color", record.wrongNums == 0 ? "#4CAF50" : "");
            item.put("question_nums", record.questionNums);
            item.put("wrong_nums", record.wrongNums);
            item.put("time_cost", record.timeCost);
            item.put("day_at", day(record.submitAt));
            items.add(item);
        }
        return page(request, items);
    }

    private Object checkHistory(ApiRequest request) throws ApiError {
        List<Map<String, Object>> items = new ArrayList<>();
        for (CorrectionEndpoints.Record record : checks(request.userId())) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", record.id);
            item.put("type", 0);
            item.put("thumb_img", record.entity.get("img_url"));
            item.put("question_img_nums", record.entity.get("question_imgs_num"));
            item.put("question_img_correct_nums", record.entity.get("question_imgs_correct_num"));
            item.put("day_at", day(record.submitAt));
            items.add(item);
        }
        return page(request, items);
    }

    private Object deletePractices(ApiRequest request) throws ApiError {
        List<Integer> ids = new ArrayList<>();
        for (long id : ids(request)) {
            ids.add((int) id);
        }
        PracticeRecords.of(server).delete(request.userId(), ids);
        return new LinkedHashMap<String, Object>();
    }

    private Object deleteChecks(ApiRequest request) throws ApiError {
        Set<Long> wanted = new HashSet<>(ids(request));
        for (CorrectionEndpoints.Record record : checks(request.userId())) {
            if (wanted.contains(record.id)) {
                deletedChecks.add(record.id);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    /** One page (page from 1) of the items, as PageEntity reads it. */
    private static Map<String, Object> page(ApiRequest request, List<Map<String, Object>> items) throws ApiError {
        int page = (int) Math.max(1, request.longParam("page", 1));
        int size = (int) Math.max(1, request.longParam("page_size", 15));
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("page", page);
        data.put("page_size", size);
        data.put("next_page", to < items.size() ? page + 1 : 0);
        data.put("total", items.size());
        data.put("list", new ArrayList<>(items.subList(from, to)));
        return data;
    }

    // ---- wrong questions of practices ----

    /** A wrong question of a practice, with what the list and the units need of it. */
    static final class PracticeWrong {
        final int id;
        final long submitAt;
        final PracticeRecords.Record record;
        final JsonObject question;

        PracticeWrong(int id, long submitAt, PracticeRecords.Record record, JsonObject question) {
            this.id = id;
            this.submitAt = submitAt;
            this.record = record;
            this.question = question;
        }
    }

    /** The user's wrong practice questions that are not deleted, newest first. */
    List<PracticeWrong> practiceWrongs(long userId) {
        List<PracticeWrong> list = new ArrayList<>();
        List<PracticeRecords.Record> records = PracticeRecords.of(server).records(userId);
        for (int i = records.size() - 1; i >= 0; i--) {
            PracticeRecords.Record record = records.get(i);
            for (int j = 0; j < record.wrongs.size(); j++) {
                int id = record.id * 1000 + j;
                if (!deletedWrongs.contains(id)) {
                    list.add(new PracticeWrong(id, record.submitAt * 1000 - j, record, record.wrongs.get(j)));
                }
            }
        }
        return list;
    }

    private Object practiceWrongs(ApiRequest request) throws ApiError {
        long pt = request.longParam("pt", 1);
        long cursor = request.longParam("cursor", 0);
        int limit = (int) Math.max(1, request.longParam("limit", 20));
        Set<Long> unitIds = new HashSet<>();
        for (String id : request.param("unit_ids", "").split(",")) {
            if (!id.trim().isEmpty()) {
                unitIds.add(Long.parseLong(id.trim()));
            }
        }
        LocalDate since = since(request.longParam("mt", 0));
        List<PracticeWrong> matching = new ArrayList<>();
        for (PracticeWrong wrong : practiceWrongs(request.userId())) {
            boolean wanted = pt == 2 ? unitIds.contains(wrong.record.unitId)
                    : !LocalDate.parse(day(wrong.record.submitAt)).isBefore(since);
            if (wanted) {
                matching.add(wrong);
            }
        }
        List<Object> list = new ArrayList<>();
        for (PracticeWrong wrong : matching) {
            if ((cursor == 0 || wrong.submitAt < cursor) && list.size() < limit) {
                list.add(question(wrong));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("units", pt == 2 ? units(matching) : new ArrayList<>());
        data.put("count", matching.size());
        return data;
    }

    /** A wrong question as WrongPracticeQuestionEntity reads it. */
    private Map<String, Object> question(PracticeWrong wrong) {
        JsonObject q = wrong.question;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", wrong.id);
        item.put("type", wrong.record.type);
        if (wrong.record.type == CatalogueEndpoints.TYPE_VERTICAL) {
            item.put("question_context", text(q, "question", wrong.record.unitTitle));
            item.put("vertical_json", q);
        } else {
            item.put("question_context", text(q, "question", ""));
        }
        item.put("user_answer", text(q, "user_answer", ""));
        item.put("question_id", q.has("question_id") ? q.get("question_id").getAsInt() : 0);
        item.put("symbol_type", q.has("symbol_type") && !q.get("symbol_type").isJsonNull()
                ? parseInt(q.get("symbol_type").getAsString()) : 0);
        item.put("printable", 1);
        item.put("book_unit_id", wrong.record.unitId);
        item.put("submit_at", wrong.submitAt);
        item.put("day_at", day(wrong.record.submitAt));
        return item;
    }

    /** The units of those wrong questions, in the order met, as WrongPracticeUnitEntity reads them. */
    private List<Object> units(List<PracticeWrong> wrongs) {
        Map<Long, Map<String, Object>> units = new LinkedHashMap<>();
        for (PracticeWrong wrong : wrongs) {
            Map<String, Object> unit = units.get(wrong.record.unitId);
            if (unit == null) {
                String[] place = catalogue.place(wrong.record.unitId);
                unit = new LinkedHashMap<>();
                unit.put("unit_id", wrong.record.unitId);
                unit.put("unit", wrong.record.unitTitle);
                unit.put("practice_type", wrong.record.type);
                unit.put("book_id", place == null ? 0 : Long.parseLong(place[0]));
                unit.put("book", place == null ? "" : place[1]);
                unit.put("module_id", place == null ? wrong.record.unitId : Long.parseLong(place[2]));
                unit.put("module", place == null ? wrong.record.unitTitle : place[3]);
                unit.put("wrongs", 0);
                units.put(wrong.record.unitId, unit);
            }
            unit.put("wrongs", (int) unit.get("wrongs") + 1);
        }
        return new ArrayList<>(units.values());
    }

    private Object wrongUnits(ApiRequest request) throws ApiError {
        return units(practiceWrongs(request.userId()));
    }

    private Object deletePracticeWrongs(ApiRequest request) throws ApiError {
        Set<Long> ids = new HashSet<>(ids(request));
        boolean byUnit = request.longParam("pt", 2) == 1;
        for (PracticeWrong wrong : practiceWrongs(request.userId())) {
            if (ids.contains(byUnit ? wrong.record.unitId : (long) wrong.id)) {
                deletedWrongs.add(wrong.id);
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    // ---- wrong questions of checks ----

    /** The user's checks that are not deleted, newest first. */
    List<CorrectionEndpoints.Record> checks(long userId) {
        List<CorrectionEndpoints.Record> list = new ArrayList<>();
        for (CorrectionEndpoints.Record record : CorrectionEndpoints.of(server).records(userId)) {
            if (!deletedChecks.contains(record.id)) {
                list.add(record);
            }
        }
        return list;
    }

    synchronized int checkWrongId(CorrectionEndpoints.Record record, Map<String, Object> question) {
        String key = record.id + "/" + question.get("ques_id");
        Integer id = checkWrongIds.get(key);
        if (id == null) {
            id = checkWrongIds.size() + 1;
            checkWrongIds.put(key, id);
        }
        return id;
    }

    private Object checkWrongs(ApiRequest request) throws ApiError {
        long cursor = request.longParam("cursor", 0);
        int limit = (int) Math.max(1, request.longParam("limit", 20));
        LocalDate since = since(request.longParam("mt", 0));
        List<Object> list = new ArrayList<>();
        int count = 0;
        for (CorrectionEndpoints.Record record : checks(request.userId())) {
            if (LocalDate.parse(day(record.submitAt)).isBefore(since)) {
                continue;
            }
            List<Map<String, Object>> wrongs = record.wrongs();
            for (int j = 0; j < wrongs.size(); j++) {
                Map<String, Object> q = wrongs.get(j);
                int id = checkWrongId(record, q);
                if (deletedWrongs.contains(-id)) {
                    continue;
                }
                count++;
                long submitAt = record.submitAt * 1000 - j;
                if ((cursor != 0 && submitAt >= cursor) || list.size() >= limit) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                item.put("origin_img", record.entity.get("img_url"));
                item.put("origin_img_width", record.entity.get("img_width"));
                item.put("origin_img_height", record.entity.get("img_height"));
                item.put("left_x", q.get("left_x"));
                item.put("top_y", q.get("top_y"));
                item.put("question_width", q.get("question_width"));
                item.put("question_height", q.get("question_height"));
                item.put("question_context", q.get("question_context"));
                item.put("correct_txt", q.get("correct_txt"));
                item.put("position", q.get("handwritten"));
                CatalogueEndpoints.Unit unit = AnalyzeEndpoints.unitFor(catalogue, String.valueOf(q.get("question_context")));
                item.put("tag_id", unit == null ? 0 : unit.id);
                item.put("book_unit_id", unit == null ? 0 : unit.id);
                item.put("printable", 1);
                item.put("submit_at", submitAt);
                item.put("day_at", day(record.submitAt));
                list.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("count", count);
        return data;
    }

    private Object deleteCheckWrongs(ApiRequest request) throws ApiError {
        for (long id : ids(request)) {
            // check questions are kept apart from practice questions by sign
            deletedWrongs.add((int) -id);
        }
        return new LinkedHashMap<String, Object>();
    }

    // ---- daily practice ----

    private Object dailyRecords(ApiRequest request) throws ApiError {
        if (request.longParam("stu_id", 0) != request.userId()) {
            throw ApiError.result(104001, "不是长期班学员");
        }
        LocalDate upTo;
        try {
            String date = request.param("date", "");
            upTo = date.isEmpty() ? LocalDate.now(zone) : LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, 100001, "参数错误: date");
        }
        TreeMap<String, List<Object>> days = new TreeMap<>(Collections.reverseOrder());
        for (CorrectionEndpoints.Record record : checks(request.userId())) {
            String day = day(record.submitAt);
            if (!record.entity.containsKey("station_id") || LocalDate.parse(day).isAfter(upTo)) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("key", (int) record.id);
            item.put("img_url", record.entity.get("img_url"));
            item.put("small_img_url", record.entity.get("img_url"));
            Object rate = record.entity.get("question_imgs_correct_rate");
            item.put("rate", String.valueOf(Math.round(100 * ((Number) rate).floatValue())));
            item.put("right_num", String.valueOf(record.entity.get("question_imgs_correct_num")));
            item.put("answer_time", String.valueOf(record.submitAt));
            days.computeIfAbsent(day, d -> new ArrayList<>()).add(item);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> day : days.entrySet()) {
            if (list.size() == PAGE_DAYS) {
                break;
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("date", day.getKey());
            group.put("list", day.getValue());
            list.add(group);
        }
        return list;
    }

    // ---- helpers ----

    private String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(zone).toLocalDate().toString();
    }

    /** First day of the time range: 0 all, 1 this week (from Monday), 2 this month, 3 this term. */
    private LocalDate since(long range) {
        LocalDate today = Instant.ofEpochSecond(server.now()).atZone(zone).toLocalDate();
        if (range == 1) {
            return today.minusDays(today.getDayOfWeek().getValue() - 1);
        } else if (range == 2) {
            return today.withDayOfMonth(1);
        } else if (range == 3) {
            // terms start on 1 September and 1 March
            int month = today.getMonthValue();
            return month >= 9 ? LocalDate.of(today.getYear(), 9, 1)
                    : month >= 3 ? LocalDate.of(today.getYear(), 3, 1)
                    : LocalDate.of(today.getYear() - 1, 9, 1);
        }
        return LocalDate.MIN;
    }

    private static List<Long> ids(ApiRequest request) throws ApiError {
        List<Long> ids = new ArrayList<>();
        for (String id : request.param("ids", "").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(400, 100001, "参数错误: ids");
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(400, 100001, "参数错误: ids");
        }
        return ids;
    }

    private static String text(JsonObject object, String name, String otherwise) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? otherwise : value.getAsString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
