package com.garrora.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * Vertical (column) arithmetic, practice type 3:
 * <ul>
 * <li>GET vertical/getQuestions?unit_id&amp;num: num column sums made from the unit's rule (its
 * example, e.g. "35+27": the operation and how many digits each number has), as
 * VerticalMathEntity reads them. Each question is a grid of {@code column} cells a line; a line
 * is printed (type 1: the numbers and the sign), a rule (type 3, its cells left for the app to
 * fill) or written by the student (type 2: the answer, the carries of an addition or
 * multiplication, the digits left after lending in a subtraction, the quotient, products and
 * remainders of a division). A cell's content is what belongs there, "#" an empty cell. All
 * questions of a unit have the same lines and columns (the app lays out the first one only).
 * Decimal multiplication and division are not made (an empty list), and the catalogue has no
 * such vertical units: the app's grid gives every character a column of its own and reads each
 * written cell as one digit, while in their written forms the point stands between columns
 * (the factors lined up on their last digits, the product's point placed by counting; the
 * divisor's point moved away). Decimal addition and subtraction line up on the point, which
 * takes a column of its own.</li>
 * <li>POST /practice/practice-results with type=3 (PracticeEndpoints hands it here): the details
 * (the questions as the app filled them, each written cell's recognition) are checked again, cell
 * by cell, against the questions this server gave; the record, with the server's verdict per
 * question, and its wrong questions go to {@link PracticeRecords} (GET
 * /practice/practice-results/{id} answers it with its details as an object, as
 * VMPracticeResultEntity reads it). Answers {id, …} as VMCommitAnswerEntity reads them.</li>
 * </ul>
 */
public class VerticalEndpoints {

    static final int TYPE_VERTICAL = CatalogueEndpoints.TYPE_VERTICAL;
    private static final Pattern RULE = Pattern.compile("([0-9.]+)([+\\-×÷])([0-9.]+)");
    private static final Map<ApiServer, VerticalEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    private final CatalogueEndpoints catalogue;
    private final Random random = new Random();
    private final AtomicInteger questionIds = new AtomicInteger(1);
    /** The cells of every question given out, line by line, by question id. */
    private final Map<Integer, List<List<String>>> issued = new ConcurrentHashMap<>();

    private VerticalEndpoints(ApiServer server, CatalogueEndpoints catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    static void register(ApiServer server, CatalogueEndpoints catalogue) {
        VerticalEndpoints endpoints = new VerticalEndpoints(server, catalogue);
        INSTANCES.put(server, endpoints);
        server.route("GET", "/vertical/getQuestions", ApiServer.Auth.NONE, endpoints::questions);
    }

    /** The vertical endpoints of that server (PracticeEndpoints hands them the vertical results). */
    public static VerticalEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    private Object questions(ApiRequest request) throws ApiError {
        long unitId = request.longParam("unit_id", -1);
        long num = request.longParam("num", 10);
        CatalogueEndpoints.Unit unit = catalogue.unitById(unitId);
        if (unit == null || unit.type != TYPE_VERTICAL) {
            throw ApiError.result(100002, "单元不存在");
        }
        List<Object> questions = new ArrayList<>();
        String shape = null;
        for (int tries = 0; questions.size() < num && tries < 2000; tries++) {
            List<Line> lines = new ArrayList<>();
            String[] text = make(unit, lines);
            if (text == null) {
                continue;
            }
            String signature = signature(lines);
            if (shape != null && !shape.equals(signature)) {
                continue;
            }
            shape = signature;
            questions.add(question(unit, text, lines));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("unitId", unit.id);
        data.put("unitIdTitle", unit.title);
        data.put("ruleType", TYPE_VERTICAL);
        data.put("questionCnt", questions.size());
        data.put("questions", questions);
        return data;
    }

    /** One line of a question: its type and cells. */
    static final class Line {
        final int type;
        final String[] cells;
        final int[] positions;

        Line(int type, int columns) {
            this.type = type;
            this.cells = new String[columns];
            this.positions = new int[columns];
            java.util.Arrays.fill(cells, "#");
        }

        /** Writes text so that its last character is in column end. */
        Line put(String text, int end) {
            for (int i = 0; i < text.length(); i++) {
                cells[end - text.length() + 1 + i] = String.valueOf(text.charAt(i));
            }
            return this;
        }
    }

    private static String signature(List<Line> lines) {
        StringBuilder sb = new StringBuilder();
        for (Line line : lines) {
            sb.append(line.type).append(':').append(line.cells.length).append(' ');
        }
        return sb.toString();
    }

    private Map<String, Object> question(CatalogueEndpoints.Unit unit, String[] text, List<Line> lines) {
        int id = questionIds.getAndIncrement();
        List<List<String>> cells = new ArrayList<>();
        List<Object> jsonLines = new ArrayList<>();
        for (Line line : lines) {
            List<String> row = new ArrayList<>();
            List<Object> grids = new ArrayList<>();
            for (int i = 0; i < line.cells.length; i++) {
                row.add(line.cells[i]);
                if (line.type == 3) {
                    continue;
                }
                Map<String, Object> grid = new LinkedHashMap<>();
                grid.put("content", line.cells[i]);
                grid.put("status", 0);
                grid.put("trail", "");
                grid.put("recognition", "");
                grid.put("position", line.positions[i]);
                grids.add(grid);
            }
            cells.add(row);
            Map<String, Object> jsonLine = new LinkedHashMap<>();
            jsonLine.put("type", line.type);
            jsonLine.put("grids", grids);
            jsonLines.add(jsonLine);
        }
        issued.put(id, cells);
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", id);
        question.put("tag_id", unit.id);
        question.put("question", text[0]);
        question.put("answer", text[1]);
        question.put("column", lines.get(0).cells.length);
        question.put("lines", jsonLines);
        return question;
    }

    /**
     * Makes one question of the unit's rule into lines; returns {question, answer}, or null when
     * this draw doesn't fit (then another is drawn) or the rule is not one this server makes.
     */
    String[] make(CatalogueEndpoints.Unit unit, List<Line> lines) {
        Matcher m = RULE.matcher(unit.example);
        if (!m.find()) {
            return null;
        }
        String op = m.group(2);
        int[] a = shape(m.group(1));
        int[] b = shape(m.group(3));
        boolean decimal = a[1] > 0 || b[1] > 0;
        switch (op) {
            case "+":
            case "-":
                return addOrSubtract(op.equals("+"), number(a), number(b), lines);
            case "×":
                return decimal ? null : multiply(random(a[0]), random(b[0]), lines);
            default:
                if (decimal) {
                    return null;
                }
                long divisor = random(b[0]);
                if (divisor < 2) {
                    divisor = 2 + random.nextInt(8);
                }
                long dividend = random(a[0]);
                long remainder = unit.title.contains("余数") ? 1 + random.nextInt((int) divisor - 1) : 0;
                long quotient = (dividend - remainder) / divisor;
                dividend = quotient * divisor + remainder;
                // the dividend keeps the example's digits (rounding down can take one away)
                if (quotient <= 0 || String.valueOf(quotient).contains("0")
                        || String.valueOf(dividend).length() != a[0]) {
                    return null;
                }
                return divide(dividend, divisor, lines);
        }
    }

    /** {digits before the point, digits after it} of a number as the rule writes it. */
    private static int[] shape(String number) {
        int point = number.indexOf('.');
        return point < 0 ? new int[]{number.length(), 0} : new int[]{point, number.length() - point - 1};
    }

    /** A random whole number of that many digits (no leading 0). */
    private long random(int digits) {
        long value = 1 + random.nextInt(9);
        for (int i = 1; i < digits; i++) {
            value = value * 10 + random.nextInt(10);
        }
        return value;
    }

    /** A random number of that shape as text, the last decimal digit not 0. */
    private String number(int[] shape) {
        StringBuilder sb = new StringBuilder(String.valueOf(random(shape[0])));
        if (shape[1] > 0) {
            sb.append('.');
            for (int i = 1; i < shape[1]; i++) {
                sb.append(random.nextInt(10));
            }
            sb.append(1 + random.nextInt(9));
        }
        return sb.toString();
    }

    private static int decimals(String number) {
        int point = number.indexOf('.');
        return point < 0 ? 0 : number.length() - point - 1;
    }

    /** The number with f decimal places (trailing 0s added) without its point. */
    private static long scaled(String number, int f) {
        StringBuilder sb = new StringBuilder(number.replace(".", ""));
        for (int i = decimals(number); i < f; i++) {
            sb.append('0');
        }
        return Long.parseLong(sb.toString());
    }

    /** Writes a scaled number with f decimals as it is written down ("1250", 2 → "12.50"). */
    private static String written(long scaled, int f) {
        StringBuilder sb = new StringBuilder(String.valueOf(scaled));
        while (sb.length() <= f) {
            sb.insert(0, '0');
        }
        if (f > 0) {
            sb.insert(sb.length() - f, '.');
        }
        return sb.toString();
    }

    /**
     * a ± b aligned on the point. Addition: the numbers, a line of carries (each carry in the
     * column it goes to), the rule, the sum. Subtraction (a larger than b): a line of the digits
     * left after lending (above the digits that lent), the numbers, the rule, the difference.
     */
    String[] addOrSubtract(boolean add, String a, String b, List<Line> lines) {
        int f = Math.max(decimals(a), decimals(b));
        long x = scaled(a, f);
        long y = scaled(b, f);
        if (!add && x == y) {
            return null;
        }
        if (!add && x < y) {
            return addOrSubtract(false, b, a, lines);
        }
        long r = add ? x + y : x - y;
        int digits = Math.max(String.valueOf(x).length(), String.valueOf(y).length());
        int columns = 1 + digits + (f > 0 ? 1 : 0);
        int end = columns - 1;
        Line first = new Line(1, columns).put(a, end - (f - decimals(a)));
        Line second = new Line(1, columns).put(b, end - (f - decimals(b)));
        second.cells[0] = add ? "+" : "-";
        Line marks = new Line(2, columns);
        long[] xd = digitsOf(x, digits + 1);
        long[] yd = digitsOf(y, digits + 1);
        long carry = 0;
        for (int i = 0; i < digits; i++) {
            if (add) {
                carry = (xd[i] + yd[i] + carry) / 10;
                if (carry > 0) {
                    marks.cells[column(i + 1, end, f)] = String.valueOf(carry);
                }
            } else {
                long top = xd[i] - carry;
                carry = top < yd[i] ? 1 : 0;
                if (carry > 0) {
                    marks.cells[column(i + 1, end, f)] = String.valueOf((xd[i + 1] + 9) % 10);
                }
            }
        }
        Line result = new Line(2, columns).put(written(r, f), end);
        if (add) {
            Collections.addAll(lines, first, second, marks, new Line(3, columns), result);
        } else {
            Collections.addAll(lines, marks, first, second, new Line(3, columns), result);
        }
        String answer = written(r, f);
        return new String[]{a + (add ? "+" : "-") + b + "=", answer};
    }

    /** Column of the i-th digit from the right, the point taking a column of its own. */
    private static int column(int i, int end, int f) {
        return end - i - (f > 0 && i >= f ? 1 : 0);
    }

    private static long[] digitsOf(long value, int count) {
        long[] digits = new long[count];
        for (int i = 0; i < count; i++) {
            digits[i] = value % 10;
            value /= 10;
        }
        return digits;
    }

    /**
     * a × b. A one-digit b: the numbers, a line of carries, the rule, the product. A longer b: the
     * numbers, the rule, one product line per digit of b (each moved one column left), the rule,
     * the product.
     */
    String[] multiply(long a, long b, List<Line> lines) {
        String as = String.valueOf(a);
        String bs = String.valueOf(b);
        if (bs.contains("0")) {
            return multiply(a, b + 1, lines);
        }
        int columns = Math.max(as.length() + bs.length(), bs.length() + 1);
        int end = columns - 1;
        Line first = new Line(1, columns).put(as, end);
        Line second = new Line(1, columns).put(bs, end);
        second.cells[end - bs.length()] = "×";
        lines.add(first);
        lines.add(second);
        if (bs.length() == 1) {
            Line carries = new Line(2, columns);
            long carry = 0;
            long[] ad = digitsOf(a, as.length());
            for (int i = 0; i < as.length(); i++) {
                carry = (ad[i] * b + carry) / 10;
                if (carry > 0) {
                    carries.cells[end - i - 1] = String.valueOf(carry);
                }
            }
            lines.add(carries);
        } else {
            lines.add(new Line(3, columns));
            long[] bd = digitsOf(b, bs.length());
            for (int i = 0; i < bs.length(); i++) {
                lines.add(new Line(2, columns).put(String.valueOf(a * bd[i]), end - i));
            }
        }
        lines.add(new Line(3, columns));
        lines.add(new Line(2, columns).put(String.valueOf(a * b), end));
        return new String[]{as + "×" + bs + "=", String.valueOf(a * b)};
    }

    /**
     * Long division a ÷ b written the Chinese way: the quotient above, b and a under the bracket,
     * then per quotient digit the product, the rule and what is left with the next digit brought
     * down (the remainder at the end).
     */
    String[] divide(long a, long b, List<Line> lines) {
        String as = String.valueOf(a);
        String bs = String.valueOf(b);
        int columns = bs.length() + as.length();
        int start = bs.length();
        int m = Long.parseLong(as.substring(0, Math.min(bs.length(), as.length()))) >= b
                ? bs.length() : bs.length() + 1;
        if (m > as.length()) {
            return null;
        }
        Line quotient = new Line(2, columns);
        Line numbers = new Line(1, columns).put(bs, start - 1).put(as, columns - 1);
        numbers.positions[start - 1] = 3;
        for (int i = start; i < columns; i++) {
            numbers.positions[i] = 1;
        }
        lines.add(quotient);
        lines.add(numbers);
        long current = Long.parseLong(as.substring(0, m));
        StringBuilder q = new StringBuilder();
        for (int e = m - 1; e < as.length(); e++) {
            long digit = current / b;
            q.append(digit);
            long product = digit * b;
            long left = current - product;
            lines.add(new Line(2, columns).put(String.valueOf(product), start + e));
            lines.add(new Line(3, columns));
            if (e + 1 < as.length()) {
                current = left * 10 + (as.charAt(e + 1) - '0');
                lines.add(new Line(2, columns).put(String.valueOf(current), start + e + 1));
            } else {
                lines.add(new Line(2, columns).put(String.valueOf(left), start + e));
                current = left;
            }
        }
        quotient.put(q.toString(), columns - 1);
        String answer = current == 0 ? q.toString() : q + "……" + current;
        return new String[]{as + "÷" + bs + "=", answer};
    }

    /** The vertical form of POST /practice/practice-results (PracticeEndpoints hands it on). */
    Object submit(ApiRequest request) throws ApiError {
        long unitId = request.longParam("book_unit_id", -1);
        CatalogueEndpoints.Unit unit = catalogue.unitById(unitId);
        if (unit == null) {
            throw ApiError.result(100002, "单元不存在");
        }
        JsonObject details;
        try {
            details = JsonParser.parseString(request.param("details", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, 100001, "参数错误: details");
        }
        JsonArray questions = details.has("questions") && details.get("questions").isJsonArray()
                ? details.getAsJsonArray("questions") : new JsonArray();
        if (questions.size() == 0) {
            throw new ApiError(400, 100001, "参数错误: details");
        }
        int wrong = 0;
        List<JsonObject> wrongs = new ArrayList<>();
        for (JsonElement element : questions) {
            JsonObject question = element.getAsJsonObject();
            boolean right = check(question);
            question.addProperty("is_right", right ? 1 : 0);
            if (!right) {
                wrong++;
                wrongs.add(question);
            }
        }
        details.addProperty("unitId", unit.id);
        details.addProperty("unitIdTitle", unit.title);
        details.addProperty("questionCnt", questions.size());
        int timeCost = (int) request.longParam("time_cost", 0);
        details.addProperty("costTime", timeCost);
        details.addProperty("updatedTime", server.now());
        PracticeRecords.Record record = PracticeRecords.of(server).add(request.userId(), TYPE_VERTICAL, unit.id,
                unit.title, questions.size(), timeCost, server.now(), details, wrongs);
        catalogue.recordPractice(unit.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record.id);
        data.put("book_unit_id", String.valueOf(unit.id));
        data.put("question_nums", String.valueOf(record.questionNums));
        data.put("wrong_nums", String.valueOf(wrong));
        data.put("time_cost", String.valueOf(timeCost));
        data.put("type", TYPE_VERTICAL);
        return data;
    }

    /** Every cell the student writes in holds what this server put there. */
    private boolean check(JsonObject question) throws ApiError {
        List<List<String>> expected = issued.get(question.has("id") ? question.get("id").getAsInt() : -1);
        if (expected == null) {
            throw ApiError.result(100003, "题目不存在");
        }
        JsonArray lines = question.has("lines") ? question.getAsJsonArray("lines") : new JsonArray();
        if (lines.size() != expected.size()) {
            return false;
        }
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            if (line.get("type").getAsInt() != 2) {
                continue;
            }
            JsonArray grids = line.getAsJsonArray("grids");
            List<String> cells = expected.get(i);
            if (grids == null || grids.size() != cells.size()) {
                return false;
            }
            for (int j = 0; j < cells.size(); j++) {
                if ("#".equals(cells.get(j))) {
                    continue;
                }
                JsonElement recognition = grids.get(j).getAsJsonObject().get("recognition");
                if (recognition == null || recognition.isJsonNull()
                        || !cells.get(j).equals(recognition.getAsString())) {
                    return false;
                }
            }
        }
        return true;
    }
}
