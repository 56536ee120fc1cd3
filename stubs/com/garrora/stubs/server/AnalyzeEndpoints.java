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
 * neighbouring numbers), and book_unit_id and similar_req_tag, both the id of the oral unit whose
 * rule makes sums like it ({@link #unitFor}; the practice endpoints make the similar questions and
 * keep their results by that unit; 0 when there is none), with similar_req (how many similar
 * questions to practise). A question that is not such a sum gets no entry.
 */
public class AnalyzeEndpoints {

    private static final Pattern SUM = Pattern.compile("(\\d+)([+\\-×÷])(\\d+)=(\\d+)");
    private static final Pattern WHOLE = Pattern.compile("\\d+(-\\d+)?(/\\d+)?");
    static final int SIMILAR_NUM = 5;

    static void register(ApiServer server, CatalogueEndpoints catalogue) {
        server.route("POST", "/v2/homework/analyze", ApiServer.Auth.USER, request -> analyze(request, catalogue));
    }

    private static Object analyze(ApiRequest request, CatalogueEndpoints catalogue) throws ApiError {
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
            CatalogueEndpoints.Unit unit = unitFor(catalogue, m.group());
            entity.put("similar_req_tag", unit == null ? 0 : unit.id);
            entity.put("similar_req", SIMILAR_NUM);
            entity.put("book_unit_id", unit == null ? 0 : unit.id);
            result.put(wrong.getKey(), entity);
        }
        return result;
    }

    /**
     * The oral unit whose rule makes sums like the question "a∘b=c": of the units whose rule is two
     * whole numbers with that operation (± for + and -), the first, in the catalogue's order (人教版,
     * from 学前 up), whose numbers and bounds of the result take a, b and a∘b; else the first of
     * them; null when the question is no such sum or no unit has that operation.
     */
    static CatalogueEndpoints.Unit unitFor(CatalogueEndpoints catalogue, String question) {
        Matcher m = SUM.matcher(question);
        if (!m.matches()) {
            return null;
        }
        long a = Long.parseLong(m.group(1));
        String op = m.group(2);
        long b = Long.parseLong(m.group(3));
        Long result = SumRecognizer.compute(a, op.charAt(0), b);
        CatalogueEndpoints.Unit first = null;
        for (String[] grade : CatalogueEndpoints.GRADES) {
            for (int term = 1; term <= 2; term++) {
                for (CatalogueEndpoints.Unit unit : catalogue.unitsOf(1, Long.parseLong(grade[0]), term, CatalogueEndpoints.TYPE_ORAL)) {
                    String rule = PracticeEndpoints.rule(unit);
                    String[] t = rule == null ? new String[0] : rule.split(" ");
                    if (t.length < 3 || !WHOLE.matcher(t[0]).matches() || !WHOLE.matcher(t[2]).matches()
                            || !(t[1].equals(op) || t[1].equals("±") && "+-".contains(op))
                            || t.length > 3 && !t[3].startsWith("r")) {
                        continue;
                    }
                    first = first == null ? unit : first;
                    boolean takes = result != null && takes(t[0], a) && takes(t[2], b);
                    for (int i = 3; i < t.length && takes; i++) {
                        String bound = t[i].replaceAll("^r[<>=]+", "");
                        String cmp = t[i].substring(1, t[i].length() - bound.length());
                        long limit = Long.parseLong(bound);
                        takes = cmp.equals("<=") ? result <= limit : cmp.equals(">=") ? result >= limit
                                : cmp.equals("<") ? result < limit : result > limit;
                    }
                    if (takes) {
                        return unit;
                    }
                }
            }
        }
        return first;
    }

    /** Whether the rule's whole-number operand lo-hi[/step] (or one number) takes n. */
    private static boolean takes(String operand, long n) {
        String[] range = operand.split("/");
        String[] ends = range[0].split("-");
        long lo = Long.parseLong(ends[0]);
        long hi = Long.parseLong(ends[ends.length - 1]);
        long step = range.length > 1 ? Long.parseLong(range[1]) : 1;
        return n >= lo && n <= hi && (n - lo) % step == 0;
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
