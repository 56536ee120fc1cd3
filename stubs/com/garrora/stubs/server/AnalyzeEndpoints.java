package com.garrora.stubs.server;

import com.garrora.stubs.recognition.SumRecognizer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * POST v2/homework/analyze {wrongs}: wrongs is a JSON object of wrong questions by ques_id, each
 * {question: "a∘b=c" as written, position}. Answers, by the same ques_id, what AnalyzeEntity
 * reads: wrong_title, wrong_detail [{wrong_desc}] (what the result should be and what was
 * written), the position handed in, two similar questions (similar_q: the same operation on the
 * neighbouring numbers) and similar_req_tag (the operation: 1 +, 2 -, 3 ×, 4 ÷) with similar_req
 * (how many similar questions to practise). A question that is not such a sum gets no entry.
 */
public class AnalyzeEndpoints {

    private static final Pattern SUM = Pattern.compile("(\\d+)([+\\-×÷])(\\d+)=(\\d+)");
    private static final String OPS = "+-×÷";
    static final int SIMILAR_NUM = 5;

    static void register(ApiServer server) {
        server.route("POST", "/v2/homework/analyze", ApiServer.Auth.USER, AnalyzeEndpoints::analyze);
    }

    private static Object analyze(ApiRequest request) throws ApiError {
        JsonObject wrongs;
        try {
            wrongs = JsonParser.parseString(request.param("wrongs", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, 100001, "参数错误: wrongs");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> wrong : wrongs.entrySet()) {
            JsonObject item = wrong.getValue().getAsJsonObject();
            Matcher m = SUM.matcher(item.has("question") ? item.get("question").getAsString() : "");
            if (!m.matches()) {
                continue;
            }
            long a = Long.parseLong(m.group(1));
            char op = m.group(2).charAt(0);
            long b = Long.parseLong(m.group(3));
            Long right = SumRecognizer.compute(a, op, b);
            List<Integer> position = new ArrayList<>();
            if (item.has("position") && item.get("position").isJsonArray()) {
                for (JsonElement p : item.getAsJsonArray("position")) {
                    position.add(p.getAsInt());
                }
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("wrong_desc", a + String.valueOf(op) + b + (right == null ? " 没有整数结果" : " 应得 " + right)
                    + "，这里写的是 " + m.group(4));
            detail.put("wrong_example", "");
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("wrong_title", "计算错误");
            entity.put("wrong_detail", Collections.singletonList(detail));
            entity.put("position", position);
            entity.put("explain_url", "");
            entity.put("similar_q", similar(a, op, b));
            entity.put("similar_req_tag", OPS.indexOf(op) + 1);
            entity.put("similar_req", SIMILAR_NUM);
            entity.put("book_unit_id", 0);
            result.put(wrong.getKey(), entity);
        }
        return result;
    }

    /** Two questions of the same operation on the neighbouring numbers that have a whole result. */
    private static List<String> similar(long a, char op, long b) {
        List<String> out = new ArrayList<>();
        for (long d = 1; out.size() < 2 && d < 20; d++) {
            long[][] pairs = {{a + d, b}, {a, b + d}};
            for (long[] p : pairs) {
                if (out.size() < 2 && SumRecognizer.compute(p[0], op, p[1]) != null && (op != '-' || p[0] >= p[1])) {
                    out.add(p[0] + String.valueOf(op) + p[1] + "=");
                }
            }
        }
        return out;
    }
}
