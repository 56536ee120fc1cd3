package com.garrora.stubs.server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The textbook catalogue of the practice tab, kept in this server:
 * <ul>
 * <li>GET v2/book/parameters?scene: the options of the book settings (role, book_version,
 * grade_id, term) as BookParamEntity reads them, each a list of {id, name, selected,
 * is_pre_school}; selected are the role and grade of the account whose token comes with the
 * request, and 人教版 and the term of today's date (February to July: 下学期, else 上学期); without
 * an account, or where it has chosen none, 家长 and 一年级.</li>
 * <li>GET /v2/practices?book_version&amp;grade_id&amp;term: the practice cards of that book, one per
 * kind of practice its units hold (type 0 口算, 3 竖式, 2 单位换算, 1 思维), each with the first unit
 * of that kind as defaultUnit, as PracticeListEntity reads them. A preschool grade has one book,
 * asked for with book_version and term 0.</li>
 * <li>GET v2/practice/units?book_version&amp;grade_id&amp;term&amp;type: the chapters of that book
 * holding units of that kind, each {section_id, title, units: [{id, title, practice_counts,
 * example}]}, as SelectUnitEntity reads them. practice_counts is how many practices of the unit
 * this server has recorded ({@link #recordPractice}).</li>
 * </ul>
 * A book that is not in the catalogue answers an empty list. The three versions follow one
 * curriculum here: their books hold the same chapters, each book's units with their own ids.
 */
class CatalogueEndpoints {

    static final int TYPE_ORAL = 0;
    static final int TYPE_CHOICE = 1;
    static final int TYPE_UNIT = 2;
    static final int TYPE_VERTICAL = 3;
    /** Order of the cards on the tab, and their titles. */
    private static final int[] CARD_ORDER = {TYPE_ORAL, TYPE_VERTICAL, TYPE_UNIT, TYPE_CHOICE};
    private static final String[] CARD_TITLES = {"口算练习", "思维训练", "单位换算", "竖式计算"};

    static final int PRESCHOOL = 10;
    private static final String[][] VERSIONS = {{"1", "人教版"}, {"2", "北师大版"}, {"3", "苏教版"}};
    static final String[][] GRADES = {{"10", "学前"}, {"1", "一年级"}, {"2", "二年级"},
            {"3", "三年级"}, {"4", "四年级"}, {"5", "五年级"}, {"6", "六年级"}};
    private static final String[][] TERMS = {{"1", "上学期"}, {"2", "下学期"}};
    static final String[][] ROLES = {{"1", "家长"}, {"2", "老师"}, {"3", "学生"}};

    /** One unit of a chapter: its kind of practice, title and an example question. */
    static final class Unit {
        final long id;
        final int type;
        final String title;
        final String example;

        Unit(long id, int type, String title, String example) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.example = example;
        }
    }

    static final class Chapter {
        final long id;
        final String title;
        final List<Unit> units = new ArrayList<>();

        Chapter(long id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** Books by "version-grade-term". */
    private final Map<String, List<Chapter>> books = new LinkedHashMap<>();
    /** Units outside the books, by id: the one the app's vertical test screen loads. */
    private final Map<Long, Unit> looseUnits = new LinkedHashMap<>();
    /** Practices recorded per unit id. */
    private final Map<Long, AtomicInteger> practiceCounts = new ConcurrentHashMap<>();
    private final ApiServer server;

    private CatalogueEndpoints(ApiServer server) {
        this.server = server;
        for (String[] version : VERSIONS) {
            int v = Integer.parseInt(version[0]);
            for (int grade = 1; grade <= 6; grade++) {
                for (int term = 1; term <= 2; term++) {
                    books.put(key(v, grade, term), book(v, grade, term, curriculum(grade, term)));
                }
            }
        }
        books.put(key(0, PRESCHOOL, 0), book(0, PRESCHOOL, 0, new String[][]{
                {"认识10以内的数"},
                {"0", "5以内的加法", "2+3="},
                {"0", "5以内的减法", "5-1="},
                {"10以内的加减法"},
                {"0", "10以内的加法", "4+5="},
                {"0", "10以内的减法", "9-6="},
                {"1", "学前思维训练", ""}}));
        looseUnits.put(1583L, new Unit(1583L, TYPE_VERTICAL, "两位数加两位数的笔算", "35+27"));
    }

    static CatalogueEndpoints register(ApiServer server) {
        CatalogueEndpoints endpoints = new CatalogueEndpoints(server);
        server.route("GET", "/v2/book/parameters", ApiServer.Auth.NONE, endpoints::bookParameters);
        server.route("GET", "/v2/practices", ApiServer.Auth.NONE, endpoints::practices);
        server.route("GET", "/v2/practice/units", ApiServer.Auth.NONE, endpoints::units);
        return endpoints;
    }

    /** Counts one practice of a unit (for the endpoints that receive practice results). */
    void recordPractice(long unitId) {
        practiceCounts.computeIfAbsent(unitId, id -> new AtomicInteger()).incrementAndGet();
    }

    private Object bookParameters(ApiRequest request) throws ApiError {
        if (request.param("scene") == null) {
            throw new ApiError(400, 100001, "参数错误: scene");
        }
        return parameters(request);
    }

    /** The book settings' options (also the exercise books' GET /book/parameters). */
    Map<String, Object> parameters(ApiRequest request) {
        int month = LocalDate.now(ZoneId.of("Asia/Shanghai")).getMonthValue();
        String term = month >= 2 && month <= 7 ? "2" : "1";
        SessionEndpoints.Account account = null;
        try {
            account = SessionEndpoints.of(server).account(server.tokens.verify(request.header("Authorization")).get("sub").getAsLong());
        } catch (ApiError e) {
            // no account: the defaults
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("role", options(ROLES, account == null || account.role == 0 ? "1" : String.valueOf(account.role)));
        data.put("book_version", options(VERSIONS, "1"));
        data.put("grade_id", options(GRADES, account == null || account.gradeId == 0 ? "1" : String.valueOf(account.gradeId)));
        data.put("term", options(TERMS, term));
        return data;
    }

    /** The chapters of a book, or null when the catalogue has no such book. */
    List<Chapter> chapters(long version, long grade, long term) {
        return books.get(key(version, grade, term));
    }

    private Object practices(ApiRequest request) throws ApiError {
        List<Chapter> book = books.get(key(request));
        List<Object> cards = new ArrayList<>();
        if (book == null) {
            return cards;
        }
        for (int type : CARD_ORDER) {
            Unit first = null;
            for (Chapter chapter : book) {
                for (Unit unit : chapter.units) {
                    if (first == null && unit.type == type) {
                        first = unit;
                    }
                }
            }
            if (first != null) {
                Map<String, Object> defaultUnit = new LinkedHashMap<>();
                defaultUnit.put("id", first.id);
                defaultUnit.put("title", first.title);
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("type", type);
                card.put("title", CARD_TITLES[type]);
                card.put("defaultUnit", defaultUnit);
                cards.add(card);
            }
        }
        return cards;
    }

    private Object units(ApiRequest request) throws ApiError {
        List<Chapter> book = books.get(key(request));
        long type = request.longParam("type", TYPE_ORAL);
        List<Object> sections = new ArrayList<>();
        if (book == null) {
            return sections;
        }
        for (Chapter chapter : book) {
            List<Object> units = new ArrayList<>();
            for (Unit unit : chapter.units) {
                if (unit.type == type) {
                    AtomicInteger count = practiceCounts.get(unit.id);
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("id", unit.id);
                    entry.put("title", unit.title);
                    entry.put("practice_counts", String.valueOf(count == null ? 0 : count.get()));
                    entry.put("example", unit.example);
                    units.add(entry);
                }
            }
            if (!units.isEmpty()) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("section_id", chapter.id);
                section.put("title", chapter.title);
                section.put("units", units);
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * Where a unit stands: {book id, book name, chapter id, chapter title}, or null when no book
     * has it. A book's id is its units' ids without the position (version·1000 + grade·10 + term).
     */
    String[] place(long unitId) {
        for (Map.Entry<String, List<Chapter>> book : books.entrySet()) {
            for (Chapter chapter : book.getValue()) {
                for (Unit unit : chapter.units) {
                    if (unit.id == unitId) {
                        String[] k = book.getKey().split("-");
                        String name = name(VERSIONS, k[0]) + name(GRADES, k[1]) + name(TERMS, k[2]);
                        return new String[]{String.valueOf(unitId / 100), name, String.valueOf(chapter.id), chapter.title};
                    }
                }
            }
        }
        return null;
    }

    private static String name(String[][] table, String id) {
        for (String[] row : table) {
            if (row[0].equals(id)) {
                return row[1];
            }
        }
        return "";
    }

    private static String key(long version, long grade, long term) {
        return version + "-" + grade + "-" + term;
    }

    private static String key(ApiRequest request) throws ApiError {
        return key(request.longParam("book_version", -1), request.longParam("grade_id", -1),
                request.longParam("term", -1));
    }

    static List<Object> options(String[][] table, String selectedId) {
        List<Object> list = new ArrayList<>();
        for (String[] row : table) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("id", Integer.parseInt(row[0]));
            option.put("name", row[1]);
            option.put("selected", row[0].equals(selectedId));
            option.put("is_pre_school", Integer.parseInt(row[0]) == PRESCHOOL);
            list.add(option);
        }
        return list;
    }

    /**
     * Builds a book from rows: a row of one cell opens a chapter, a row {type, title, example} is a
     * unit of the open chapter. Ids: version·100000 + grade·1000 + term·100 + position.
     */
    private static List<Chapter> book(int version, int grade, int term, String[][] rows) {
        long base = version * 100000L + grade * 1000L + term * 100L;
        List<Chapter> chapters = new ArrayList<>();
        int position = 0;
        for (String[] row : rows) {
            position++;
            if (row.length == 1) {
                chapters.add(new Chapter(base + position, row[0]));
            } else {
                chapters.get(chapters.size() - 1).units.add(
                        new Unit(base + position, Integer.parseInt(row[0]), row[1], row[2]));
            }
        }
        return chapters;
    }

    /** The chapters and units of grade and term (1 上学期, 2 下学期); fractions written {a|b}. */
    private static String[][] curriculum(int grade, int term) {
        String thinking = GRADES[grade][1] + TERMS[term - 1][1] + "思维训练";
        switch (grade * 10 + term) {
            case 11:
                return new String[][]{
                        {"1~5的认识和加减法"}, {"0", "5以内的加法", "2+3="}, {"0", "5以内的减法", "5-2="},
                        {"6~10的认识和加减法"}, {"0", "10以内的加法", "6+3="}, {"0", "10以内的减法", "9-4="},
                        {"20以内的进位加法"}, {"0", "9加几", "9+5="}, {"0", "8、7、6加几", "7+6="},
                        {"数学乐园"}, {"1", thinking, ""}};
            case 12:
                return new String[][]{
                        {"20以内的退位减法"}, {"0", "十几减9", "15-9="}, {"0", "十几减8、7、6", "13-7="},
                        {"认识人民币"}, {"2", "元、角、分", "1元=( )角"},
                        {"100以内的加法和减法(一)"}, {"0", "整十数加、减整十数", "30+20="},
                        {"0", "两位数加一位数", "34+5="},
                        {"找规律"}, {"1", thinking, ""}};
            case 21:
                return new String[][]{
                        {"长度单位"}, {"2", "厘米和米", "1米=( )厘米"},
                        {"100以内的加法和减法(二)"}, {"0", "两位数加两位数", "35+27="},
                        {"3", "两位数加两位数的笔算", "35+27"}, {"3", "两位数减两位数的笔算", "62-28"},
                        {"表内乘法(一)"}, {"0", "2~6的乘法口诀", "4×6="},
                        {"数学广角"}, {"1", thinking, ""}};
            case 22:
                return new String[][]{
                        {"表内除法(一)"}, {"0", "用2~6的乘法口诀求商", "24÷6="},
                        {"混合运算"}, {"0", "混合运算", "36-4×5="},
                        {"有余数的除法"}, {"3", "有余数除法的笔算", "23÷5"},
                        {"克和千克"}, {"2", "克和千克", "1千克=( )克"},
                        {"数学广角"}, {"1", thinking, ""}};
            case 31:
                return new String[][]{
                        {"时、分、秒"}, {"2", "时、分、秒", "1分=( )秒"},
                        {"万以内的加法和减法"}, {"0", "两位数加减两位数", "57+38="},
                        {"3", "三位数加三位数", "358+267"}, {"3", "三位数减三位数", "503-278"},
                        {"多位数乘一位数"}, {"0", "口算乘法", "30×4="}, {"3", "笔算乘法", "124×3"},
                        {"分数的初步认识"}, {"0", "同分母分数加减法", "{1|5}+{2|5}="},
                        {"数学广角"}, {"1", thinking, ""}};
            case 32:
                return new String[][]{
                        {"除数是一位数的除法"}, {"0", "口算除法", "600÷3="}, {"3", "笔算除法", "432÷4"},
                        {"两位数乘两位数"}, {"0", "口算乘法", "20×30="}, {"3", "笔算乘法", "24×13"},
                        {"面积"}, {"2", "面积单位间的进率", "1平方米=( )平方分米"},
                        {"年、月、日"}, {"2", "年、月、日", "1年=( )个月"},
                        {"小数的初步认识"}, {"0", "简单的小数加减法", "0.5+0.3="},
                        {"数学广角"}, {"1", thinking, ""}};
            case 41:
                return new String[][]{
                        {"大数的认识"}, {"2", "亿以内数的改写", "120000=( )万"},
                        {"三位数乘两位数"}, {"0", "口算乘法", "150×4="}, {"3", "笔算乘法", "145×12"},
                        {"除数是两位数的除法"}, {"0", "口算除法", "240÷30="}, {"3", "笔算除法", "384÷16"},
                        {"数学广角"}, {"1", thinking, ""}};
            case 42:
                return new String[][]{
                        {"四则运算"}, {"0", "四则混合运算", "48-18÷3="},
                        {"运算定律"}, {"0", "简便计算", "25×4×7="},
                        {"小数的意义和性质"}, {"2", "单位换算", "3.5米=( )厘米"},
                        {"小数的加法和减法"}, {"0", "小数加减法", "3.6+1.25="}, {"3", "小数加减法的笔算", "12.5-3.78"},
                        {"数学广角"}, {"1", thinking, ""}};
            case 51:
                return new String[][]{
                        // no vertical units of decimal × and ÷ (see VerticalEndpoints)
                        {"小数乘法"}, {"0", "小数乘整数", "0.3×4="},
                        {"小数除法"}, {"0", "除数是整数的小数除法", "4.8÷4="},
                        {"简易方程"}, {"0", "解方程", "x+3.5=8"},
                        {"数学广角"}, {"1", thinking, ""}};
            case 52:
                return new String[][]{
                        {"长方体和正方体"}, {"2", "体积单位间的进率", "1立方分米=( )立方厘米"},
                        {"分数的意义和性质"}, {"0", "约分", "{6|8}="},
                        {"分数的加法和减法"}, {"0", "异分母分数加减法", "{1|2}+{1|3}="},
                        {"数学广角"}, {"1", thinking, ""}};
            case 61:
                return new String[][]{
                        {"分数乘法"}, {"0", "分数乘整数", "{2|7}×3="}, {"0", "分数乘分数", "{3|4}×{2|5}="},
                        {"分数除法"}, {"0", "分数除法", "{4|9}÷{2|3}="},
                        {"比"}, {"0", "求比值", "0.75:{1|4}="},
                        {"数学广角"}, {"1", thinking, ""}};
            default:
                return new String[][]{
                        {"百分数(二)"}, {"0", "百分数的计算", "80×25%="},
                        {"圆柱与圆锥"}, {"2", "容积单位换算", "2.5升=( )毫升"},
                        {"比例"}, {"0", "解比例", "x:4=3:6"},
                        {"数学广角"}, {"1", thinking, ""}};
        }
    }

    /**
     * The unit of that id in any book or outside them, or null (for the endpoints that make
     * questions by unit).
     */
    Unit unitById(long id) {
        for (List<Chapter> book : books.values()) {
            for (Chapter chapter : book) {
                for (Unit unit : chapter.units) {
                    if (unit.id == id) {
                        return unit;
                    }
                }
            }
        }
        return looseUnits.get(id);
    }

    /** The units of one kind in a book, in order (a preschool book is asked for with version and term 0). */
    List<Unit> unitsOf(long version, long grade, long term, int type) {
        List<Unit> found = new ArrayList<>();
        List<Chapter> book = books.get(grade == PRESCHOOL ? key(0, PRESCHOOL, 0) : key(version, grade, term));
        if (book != null) {
            for (Chapter chapter : book) {
                for (Unit unit : chapter.units) {
                    if (unit.type == type) {
                        found.add(unit);
                    }
                }
            }
        }
        return found;
    }
}
