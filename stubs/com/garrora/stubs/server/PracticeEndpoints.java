package com.garrora.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * Handwritten oral practice (practice type 0, and type 2 单位换算, answered on the same pad) and PK:
 * <ul>
 * <li>GET /practice/questions?book_unit_id&amp;nums: nums questions made by the unit's rule (the
 * operation and number range its title names, or the units and rates it converts between,
 * {@link #RULES}), as PracticeQuestionEntity reads
 * them: {id, question ("%s" where the answer goes), answer, symbol_type, book_unit_id,
 * book_unit_title}.</li>
 * <li>GET /practice/similar-questions?tag_id&amp;exq: exq questions like the tagged ones; the tag is
 * the id of the unit whose rule they follow (a wrong question's similar_req_tag).</li>
 * <li>GET /competition/getQuestions?type (with book_version, grade, term when type is 0): a PK
 * set, questions of every oral unit of that book in turn (type 0), or of grade-one addition and
 * subtraction within 20 (other types).</li>
 * <li>POST /practice/practice-results (book_unit_id, question_nums, wrong_nums, time_cost, details):
 * each detail's user_answer is checked again against the answer of the question this server gave
 * (an empty answer is no answer, wrong); the record and its wrong questions are kept for the user
 * in {@link PracticeRecords}, and wrong_nums is the server's count. Answers {id, …}.</li>
 * <li>GET /practice/practice-results/{id}: the user's record with its details as
 * PracticeQuestionEntity reads it.</li>
 * <li>POST /competition/pkResult (type, question_num, success_sum, interval): kept per user
 * ({@link #pkResults}).</li>
 * </ul>
 */
public class PracticeEndpoints {

    static final int TYPE_ORAL = CatalogueEndpoints.TYPE_ORAL;
    private static final int PK_SIZE = 60;
    private static final Map<ApiServer, PracticeEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * The rule of each oral unit, by title (title|example where one title has several rules):
     * operands and operators, then conditions. An operand is lo-hi[/step] (a decimal step gives
     * decimals), one number, fA-B (a proper fraction with denominator A..B), fS (a fraction with the
     * previous fraction's denominator), uA-B (a fraction not yet reduced) or pA-B/step (a percent);
     * ± is + or -; conditions r&lt;=, r&gt;=, r&lt;, r&gt; bound the result; "eq" asks for the first
     * number of "x op b = c", "prop" for x in x:a=b:c. Integer division is exact and a decimal
     * result has at most two places. A unit-conversion rule (type 2) is "conv", the amounts of its
     * first unit (lo-hi/step), then its units from the largest, each two with the rate between them
     * ("_" a plain number): it asks "3米=( )厘米" or "300厘米=( )米" between two of them.
     */
    static final Map<String, String> RULES = new LinkedHashMap<>();

    static {
        RULES.put("5以内的加法", "0-5 + 0-5 r<=5");
        RULES.put("5以内的减法", "0-5 - 0-5 r>=0");
        RULES.put("10以内的加法", "0-10 + 0-10 r<=10");
        RULES.put("10以内的减法", "0-10 - 0-10 r>=0");
        RULES.put("9加几", "9 + 2-9");
        RULES.put("8、7、6加几", "6-8 + 2-9 r>10");
        RULES.put("十几减9", "11-18 - 9");
        RULES.put("十几减8、7、6", "11-17 - 6-8 r<10");
        RULES.put("整十数加、减整十数", "10-90/10 ± 10-90/10 r>=0 r<=100");
        RULES.put("两位数加一位数", "10-99 + 1-9 r<=100");
        RULES.put("两位数加两位数", "10-99 + 10-99 r<=100");
        RULES.put("2~6的乘法口诀", "2-6 × 1-9");
        RULES.put("用2~6的乘法口诀求商", "2-54 ÷ 2-6 r<=9");
        RULES.put("混合运算", "20-99 - 2-9 × 2-9 r>=0");
        RULES.put("两位数加减两位数", "10-99 ± 10-99 r>=0 r<=100");
        RULES.put("口算乘法|30×4=", "10-90/10 × 2-9");
        RULES.put("口算乘法|20×30=", "10-90/10 × 10-90/10");
        RULES.put("口算乘法|150×4=", "110-990/10 × 2-9");
        RULES.put("同分母分数加减法", "f3-9 ± fS r>=0 r<=1");
        RULES.put("口算除法|600÷3=", "100-900/100 ÷ 2-9");
        RULES.put("口算除法|240÷30=", "60-900/10 ÷ 20-90/10");
        RULES.put("简单的小数加减法", "0.1-0.9/0.1 ± 0.1-0.9/0.1 r>=0 r<=1");
        RULES.put("四则混合运算", "20-99 - 10-90 ÷ 2-9 r>=0");
        RULES.put("简便计算", "2-25 × 4 × 2-9");
        RULES.put("小数加减法", "0.1-9.9/0.1 ± 0.01-9.99/0.01 r>=0");
        RULES.put("小数乘整数", "0.1-0.9/0.1 × 2-9");
        RULES.put("除数是整数的小数除法", "0.2-9.9/0.1 ÷ 2-9");
        RULES.put("解方程", "eq 0.5-9.5/0.5 + 0.5-9.5/0.5");
        RULES.put("约分", "u2-9");
        RULES.put("异分母分数加减法", "f2-6 ± f2-6 r>=0");
        RULES.put("分数乘整数", "f2-9 × 2-9");
        RULES.put("分数乘分数", "f2-9 × f2-9");
        RULES.put("分数除法", "f2-9 ÷ f2-9");
        RULES.put("求比值", "0.25-0.75/0.25 ÷ f2-5");
        RULES.put("百分数的计算", "20-100/20 × p5-95/5");
        RULES.put("解比例", "prop 2-9 2-9 2-9");
        RULES.put("元、角、分", "conv 1-9 元 10 角 10 分");
        RULES.put("厘米和米", "conv 1-9 米 100 厘米");
        RULES.put("克和千克", "conv 1-9 千克 1000 克");
        RULES.put("时、分、秒", "conv 1-9 时 60 分 60 秒");
        RULES.put("面积单位间的进率", "conv 1-9 平方米 100 平方分米 100 平方厘米");
        RULES.put("年、月、日", "conv 1-9 年 12 个月");
        RULES.put("亿以内数的改写", "conv 1-9999 万 10000 _");
        RULES.put("单位换算", "conv 0.1-9.9/0.1 米 10 分米 10 厘米");
        RULES.put("体积单位间的进率", "conv 0.1-9.9/0.1 立方米 1000 立方分米 1000 立方厘米");
        RULES.put("容积单位换算", "conv 0.1-9.9/0.1 升 1000 毫升");
    }

    /** One PK result a user submitted. */
    public static final class PkResult {
        public final int type;
        public final int questionNum;
        public final int successSum;
        public final long interval;
        public final long submitAt;

        PkResult(int type, int questionNum, int successSum, long interval, long submitAt) {
            this.type = type;
            this.questionNum = questionNum;
            this.successSum = successSum;
            this.interval = interval;
            this.submitAt = submitAt;
        }
    }

    /** A question given out. */
    static final class Question {
        final int id;
        final String question;
        final String answer;
        final long unitId;
        final String unitTitle;

        Question(int id, String question, String answer, long unitId, String unitTitle) {
            this.id = id;
            this.question = question;
            this.answer = answer;
            this.unitId = unitId;
            this.unitTitle = unitTitle;
        }
    }

    private final ApiServer server;
    private final CatalogueEndpoints catalogue;
    private final Random random = new Random();
    private final AtomicInteger questionIds = new AtomicInteger(1);
    private final Map<Integer, Question> issued = new ConcurrentHashMap<>();
    /** PK results by user id. */
    public final Map<Long, List<PkResult>> pkResults = new ConcurrentHashMap<>();

    private PracticeEndpoints(ApiServer server, CatalogueEndpoints catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    static PracticeEndpoints register(ApiServer server, CatalogueEndpoints catalogue) {
        PracticeEndpoints endpoints = new PracticeEndpoints(server, catalogue);
        INSTANCES.put(server, endpoints);
        server.route("GET", "/practice/questions", ApiServer.Auth.USER, endpoints::questions);
        server.route("GET", "/practice/similar-questions", ApiServer.Auth.USER, endpoints::similar);
        server.route("GET", "/competition/getQuestions", ApiServer.Auth.USER, endpoints::competition);
        server.route("POST", "/practice/practice-results", ApiServer.Auth.USER, endpoints::submit);
        server.route("GET", "/practice/practice-results/{id}", ApiServer.Auth.USER, endpoints::result);
        server.route("POST", "/competition/pkResult", ApiServer.Auth.USER, endpoints::pkResult);
        return endpoints;
    }

    /** The practice endpoints of that server (its PK results). */
    public static PracticeEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    private Object questions(ApiRequest request) throws ApiError {
        CatalogueEndpoints.Unit unit = oralUnit(request.longParam("book_unit_id", -1));
        return make(unit, (int) request.longParam("nums", 10));
    }

    private Object similar(ApiRequest request) throws ApiError {
        CatalogueEndpoints.Unit unit = oralUnit(request.longParam("tag_id", -1));
        return make(unit, (int) request.longParam("exq", 5));
    }

    private Object competition(ApiRequest request) throws ApiError {
        long type = request.longParam("type", 0);
        List<Object> questions = new ArrayList<>();
        if (type != 0) {
            CatalogueEndpoints.Unit unit = new CatalogueEndpoints.Unit(0, TYPE_ORAL, "20以内的加减法", "");
            for (int i = 0; i < PK_SIZE; i++) {
                questions.add(issue(unit, i % 2 == 0 ? "1-19 + 1-19 r<=20" : "1-20 - 1-20 r>=0"));
            }
            return questions;
        }
        List<CatalogueEndpoints.Unit> units = catalogue.unitsOf(request.longParam("book_version", 0),
                request.longParam("grade", 0), request.longParam("term", 0), TYPE_ORAL);
        units.removeIf(unit -> rule(unit) == null);
        if (units.isEmpty()) {
            return questions;
        }
        for (int i = 0; i < PK_SIZE; i++) {
            CatalogueEndpoints.Unit unit = units.get(i % units.size());
            questions.add(issue(unit, rule(unit)));
        }
        return questions;
    }

    private Object submit(ApiRequest request) throws ApiError {
        if (request.longParam("type", TYPE_ORAL) == CatalogueEndpoints.TYPE_VERTICAL) {
            return VerticalEndpoints.of(server).submit(request);
        }
        CatalogueEndpoints.Unit unit = oralUnit(request.longParam("book_unit_id", -1));
        JsonArray details;
        try {
            details = JsonParser.parseString(request.param("details", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(400, 100001, "参数错误: details");
        }
        if (details.size() == 0) {
            throw new ApiError(400, 100001, "参数错误: details");
        }
        List<JsonObject> wrongs = new ArrayList<>();
        for (JsonElement element : details) {
            JsonObject detail = element.getAsJsonObject();
            int id = detail.has("question_id") ? detail.get("question_id").getAsInt() : -1;
            Question question = issued.get(id);
            if (question == null) {
                throw ApiError.result(100003, "题目不存在");
            }
            String given = detail.has("user_answer") && !detail.get("user_answer").isJsonNull()
                    ? detail.get("user_answer").getAsString() : "";
            boolean right = !given.isEmpty() && normalize(given).equals(question.answer);
            detail.addProperty("is_right", right ? 1 : 0);
            detail.addProperty("question", question.question);
            detail.addProperty("answer", question.answer);
            detail.addProperty("book_unit_id", unit.id);
            if (!right) {
                wrongs.add(detail);
            }
        }
        int timeCost = (int) request.longParam("time_cost", 0);
        PracticeRecords.Record record = PracticeRecords.of(server).add(request.userId(), TYPE_ORAL, unit.id,
                unit.title, details.size(), timeCost, server.now(), details, wrongs);
        catalogue.recordPractice(unit.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record.id);
        data.put("book_unit_id", unit.id);
        data.put("question_nums", record.questionNums);
        data.put("wrong_nums", record.wrongNums);
        data.put("time_cost", timeCost);
        data.put("type", TYPE_ORAL);
        return data;
    }

    private Object result(ApiRequest request) throws ApiError {
        int id;
        try {
            id = Integer.parseInt(request.pathParam("id"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, 100001, "参数错误: id");
        }
        PracticeRecords.Record record = PracticeRecords.of(server).get(request.userId(), id);
        if (record == null) {
            throw ApiError.result(100004, "记录不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", record.id);
        data.put("user_id", record.userId);
        data.put("type", record.type);
        data.put("book_unit_id", record.unitId);
        data.put("book_unit_title", record.unitTitle);
        data.put("question_nums", record.questionNums);
        data.put("wrong_nums", record.wrongNums);
        data.put("time_cost", record.timeCost);
        data.put("details", record.details);
        return data;
    }

    private Object pkResult(ApiRequest request) throws ApiError {
        PkResult result = new PkResult((int) request.longParam("type", 0), (int) request.longParam("question_num", 0),
                (int) request.longParam("success_sum", 0), request.longParam("interval", 0), server.now());
        if (result.questionNum <= 0 || result.successSum < 0 || result.successSum > result.questionNum) {
            throw new ApiError(400, 100001, "参数错误: question_num, success_sum");
        }
        pkResults.computeIfAbsent(request.userId(), id -> new ArrayList<>()).add(result);
        return new LinkedHashMap<>();
    }

    private CatalogueEndpoints.Unit oralUnit(long id) throws ApiError {
        CatalogueEndpoints.Unit unit = catalogue.unitById(id);
        if (unit == null || (unit.type != TYPE_ORAL && unit.type != CatalogueEndpoints.TYPE_UNIT) || rule(unit) == null) {
            throw ApiError.result(100002, "单元不存在");
        }
        return unit;
    }

    static String rule(CatalogueEndpoints.Unit unit) {
        String rule = RULES.get(unit.title + "|" + unit.example);
        return rule != null ? rule : RULES.get(unit.title);
    }

    private List<Object> make(CatalogueEndpoints.Unit unit, int nums) {
        List<Object> questions = new ArrayList<>();
        for (int i = 0; i < Math.max(1, Math.min(nums, 100)); i++) {
            questions.add(issue(unit, rule(unit)));
        }
        return questions;
    }

    private Map<String, Object> issue(CatalogueEndpoints.Unit unit, String rule) {
        String[] made = generate(rule);
        Question question = new Question(questionIds.getAndIncrement(), made[0], made[1], unit.id, unit.title);
        issued.put(question.id, question);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", question.id);
        entry.put("question", question.question);
        entry.put("answer", question.answer);
        entry.put("type", TYPE_ORAL);
        entry.put("symbol_type", "2");
        entry.put("book_unit_id", unit.id);
        entry.put("book_unit_title", unit.title);
        return entry;
    }

    /** The same answer written with the app's division and multiplication signs, or with ASCII ones. */
    private static String normalize(String answer) {
        return answer.trim().replace("÷", "/").replace("×", "*");
    }

    // ---- question making ----

    /** {question, answer} by the rule; tries again until the conditions hold. */
    String[] generate(String rule) {
        String[] tokens = rule.trim().split("\\s+");
        for (int tries = 0; tries < 5000; tries++) {
            String[] made = attempt(tokens);
            if (made != null) {
                return made;
            }
        }
        throw new IllegalStateException("no question for rule " + rule);
    }

    private String[] attempt(String[] tokens) {
        if (tokens[0].equals("conv")) {
            return convert(tokens);
        }
        int start = 0;
        String mode = "";
        if (tokens[0].equals("eq") || tokens[0].equals("prop")) {
            mode = tokens[0];
            start = 1;
        }
        if (mode.equals("prop")) {
            Number a = pick(tokens[1], null), b = pick(tokens[2], null), c = pick(tokens[3], null);
            Rational x = a.value.multiply(b.value).divide(c.value);
            if (!x.isInteger()) {
                return null;
            }
            return new String[]{"x:" + a.text + "=" + b.text + ":" + c.text + "，x=%s", x.answer(false)};
        }
        List<Number> numbers = new ArrayList<>();
        List<String> ops = new ArrayList<>();
        List<String> conditions = new ArrayList<>();
        Number lastFraction = null;
        for (int i = start; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.startsWith("r")) {
                conditions.add(t);
            } else if (t.equals("+") || t.equals("-") || t.equals("×") || t.equals("÷")) {
                ops.add(t);
            } else if (t.equals("±")) {
                ops.add(random.nextBoolean() ? "+" : "-");
            } else {
                Number n = pick(t, lastFraction);
                if (n.fraction) {
                    lastFraction = n;
                }
                numbers.add(n);
            }
        }
        boolean fractions = false;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            fractions |= numbers.get(i).fraction;
            if (i > 0) {
                text.append(ops.get(i - 1));
            }
            text.append(mode.equals("eq") && i == 0 ? "x" : numbers.get(i).text);
        }
        Rational result = evaluate(numbers, ops, fractions);
        if (result == null) {
            return null;
        }
        for (String c : conditions) {
            int cmp;
            String bound = c.replaceAll("^r[<>=]+", "");
            cmp = result.compareTo(Rational.parse(bound));
            String op = c.substring(1, c.length() - bound.length());
            boolean ok = op.equals("<=") ? cmp <= 0 : op.equals(">=") ? cmp >= 0 : op.equals("<") ? cmp < 0 : cmp > 0;
            if (!ok) {
                return null;
            }
        }
        if (!fractions && !result.hasDecimals(2)) {
            return null;
        }
        if (mode.equals("eq")) {
            return new String[]{text + "=" + result.answer(false) + "，x=%s", numbers.get(0).value.answer(false)};
        }
        return new String[]{text + "=%s", result.answer(fractions)};
    }

    /** An amount in one unit of the conversion rule and the same amount in a smaller one; one of them is asked for. */
    private String[] convert(String[] tokens) {
        int units = (tokens.length - 1) / 2;
        int from = random.nextInt(units - 1);
        int to = between(from + 1, units - 1);
        Rational rate = Rational.of(1, 1);
        for (int i = from; i < to; i++) {
            rate = rate.multiply(Rational.parse(tokens[3 + 2 * i]));
        }
        Number large = pick(tokens[1], null);
        String small = large.value.multiply(rate).answer(false);
        String largeUnit = tokens[2 + 2 * from].replace("_", "");
        String smallUnit = tokens[2 + 2 * to].replace("_", "");
        return random.nextBoolean() ? new String[]{large.text + largeUnit + "=%s" + smallUnit, small}
                : new String[]{small + smallUnit + "=%s" + largeUnit, large.text};
    }

    /** Multiplication and division first, then addition and subtraction, left to right. */
    private static Rational evaluate(List<Number> numbers, List<String> ops, boolean fractions) {
        List<Rational> terms = new ArrayList<>();
        List<String> signs = new ArrayList<>();
        Rational term = numbers.get(0).value;
        for (int i = 0; i < ops.size(); i++) {
            String op = ops.get(i);
            Rational next = numbers.get(i + 1).value;
            if (op.equals("×")) {
                term = term.multiply(next);
            } else if (op.equals("÷")) {
                if (next.isZero()) {
                    return null;
                }
                boolean whole = term.isInteger() && next.isInteger();
                term = term.divide(next);
                if (whole && !fractions && !term.isInteger()) {
                    return null;
                }
            } else {
                terms.add(term);
                signs.add(op);
                term = next;
            }
        }
        terms.add(term);
        Rational result = terms.get(0);
        for (int i = 0; i < signs.size(); i++) {
            result = signs.get(i).equals("+") ? result.add(terms.get(i + 1)) : result.subtract(terms.get(i + 1));
        }
        return result;
    }

    private static final class Number {
        final Rational value;
        final String text;
        final boolean fraction;

        Number(Rational value, String text, boolean fraction) {
            this.value = value;
            this.text = text;
            this.fraction = fraction;
        }
    }

    private Number pick(String spec, Number lastFraction) {
        if (spec.equals("fS")) {
            long den = Long.parseLong(lastFraction.text.replaceAll("^.*\\|(\\d+)}$", "$1"));
            long num = 1 + random.nextInt((int) den - 1);
            return new Number(Rational.of(num, den), "{" + num + "|" + den + "}", true);
        }
        if (spec.startsWith("f") || spec.startsWith("u")) {
            String[] range = spec.substring(1).split("-");
            int den = between(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
            int num = 1 + random.nextInt(den - 1);
            if (spec.startsWith("u")) {
                int k = between(2, 5);
                return new Number(Rational.of(num, den), "{" + num * k + "|" + den * k + "}", true);
            }
            return new Number(Rational.of(num, den), "{" + num + "|" + den + "}", true);
        }
        boolean percent = spec.startsWith("p");
        String body = percent ? spec.substring(1) : spec;
        String step = body.contains("/") ? body.substring(body.indexOf('/') + 1) : "1";
        String range = body.contains("/") ? body.substring(0, body.indexOf('/')) : body;
        String[] ends = range.split("-");
        Rational lo = Rational.parse(ends[0]);
        Rational hi = ends.length > 1 ? Rational.parse(ends[1]) : lo;
        Rational s = Rational.parse(step);
        int count = hi.subtract(lo).divide(s).num.intValue() + 1;
        Rational value = lo.add(s.multiply(Rational.of(random.nextInt(count), 1)));
        if (percent) {
            return new Number(value.divide(Rational.of(100, 1)), value.answer(false) + "%", false);
        }
        return new Number(value, value.answer(false), false);
    }

    private int between(int lo, int hi) {
        return lo + random.nextInt(hi - lo + 1);
    }

    /** An exact fraction num/den, den &gt; 0, reduced. */
    static final class Rational implements Comparable<Rational> {
        final BigInteger num;
        final BigInteger den;

        private Rational(BigInteger num, BigInteger den) {
            if (den.signum() < 0) {
                num = num.negate();
                den = den.negate();
            }
            BigInteger g = num.gcd(den);
            if (g.signum() == 0) {
                g = BigInteger.ONE;
            }
            this.num = num.divide(g);
            this.den = den.divide(g);
        }

        static Rational of(long num, long den) {
            return new Rational(BigInteger.valueOf(num), BigInteger.valueOf(den));
        }

        /** "12", "0.25" */
        static Rational parse(String text) {
            java.math.BigDecimal d = new java.math.BigDecimal(text);
            return d.scale() > 0 ? new Rational(d.unscaledValue(), BigInteger.TEN.pow(d.scale()))
                    : new Rational(d.toBigIntegerExact(), BigInteger.ONE);
        }

        Rational add(Rational o) {
            return new Rational(num.multiply(o.den).add(o.num.multiply(den)), den.multiply(o.den));
        }

        Rational subtract(Rational o) {
            return new Rational(num.multiply(o.den).subtract(o.num.multiply(den)), den.multiply(o.den));
        }

        Rational multiply(Rational o) {
            return new Rational(num.multiply(o.num), den.multiply(o.den));
        }

        Rational divide(Rational o) {
            return new Rational(num.multiply(o.den), den.multiply(o.num));
        }

        boolean isZero() {
            return num.signum() == 0;
        }

        boolean isInteger() {
            return den.equals(BigInteger.ONE);
        }

        /** Written as a decimal with at most that many places. */
        boolean hasDecimals(int places) {
            return BigInteger.TEN.pow(places).multiply(num).mod(den).signum() == 0;
        }

        /** The answer as written: an integer, a fraction a/b, or a decimal without trailing zeros. */
        String answer(boolean asFraction) {
            if (isInteger()) {
                return num.toString();
            }
            if (asFraction || !hasDecimals(6)) {
                return num + "/" + den;
            }
            return new java.math.BigDecimal(num).divide(new java.math.BigDecimal(den)).stripTrailingZeros().toPlainString();
        }

        @Override
        public int compareTo(Rational o) {
            return num.multiply(o.den).compareTo(o.num.multiply(den));
        }
    }
}
