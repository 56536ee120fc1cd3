package com.garrora.stubs.server;

import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The printable exercise books and the PDFs of the print screen:
 * <ul>
 * <li>GET /book/parameters: the book settings' options, as the catalogue gives them.</li>
 * <li>GET /book/chapters?book_version&amp;grade_id&amp;term_id: the weekly exercise sheets of that
 * book, one a chapter of the catalogue, as BookChapterEntity reads them: {no (the week), title,
 * summary (the chapter's units, one a line), start_at (the week's Monday from the term's start,
 * 1 September or 1 March), selected (the week running today), file_url}. The sheet is a PDF of
 * {@link #SHEET_QUESTIONS} questions of each oral unit, made by the units' rule when first asked for
 * and kept in object storage.</li>
 * <li>POST /pdf/practices {unit_id, unit_title, num}, /pdf/correctionEBooks {ids} and
 * /pdf/practiceEBooks {pt, ids}: start a job that writes the PDF (num questions of the unit; the
 * user's photo or practice wrong questions of those ids) and answer {request_id}.</li>
 * <li>GET pdf/result?request_id: {request_id, stat, pdf}: stat 0 while the job runs, 1 with the
 * file's address once it is written; another user's or an unknown id is refused.</li>
 * </ul>
 * PDFs are written with Apache PDFBox in Helvetica, and the Chinese that Helvetica can't write
 * (the unit names of 单位换算 questions) in Debian's Droid Sans Fallback ({@link #CHINESE_FONT},
 * installed by tools/test.sh and tools/start.sh); the titles go in the document's title, and a
 * character that neither font has is printed as '?'. Jobs are made one at a time; {@link #holdJobs} keeps them waiting (a busy server).
 */
public class BookEndpoints {

    static final int SHEET_QUESTIONS = 10;
    private static final int LINES_PER_PAGE = 34;
    static final String CHINESE_FONT = "/usr/share/fonts/truetype/droid/DroidSansFallbackFull.ttf";
    private static final Map<ApiServer, BookEndpoints> INSTANCES = new WeakHashMap<>();

    private static final class Job {
        final String id;
        final long userId;
        volatile String pdf;

        Job(String id, long userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private final ApiServer server;
    private final CatalogueEndpoints catalogue;
    private final PracticeEndpoints practice;
    private final HistoryEndpoints history;
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, String> sheets = new ConcurrentHashMap<>();
    private final AtomicLong jobIds = new AtomicLong();
    private final ExecutorService maker = Executors.newSingleThreadExecutor();
    private boolean held;

    private BookEndpoints(ApiServer server, CatalogueEndpoints catalogue, PracticeEndpoints practice,
                          HistoryEndpoints history) {
        this.server = server;
        this.catalogue = catalogue;
        this.practice = practice;
        this.history = history;
    }

    static void register(ApiServer server, CatalogueEndpoints catalogue, PracticeEndpoints practice,
                         HistoryEndpoints history) {
        BookEndpoints endpoints = new BookEndpoints(server, catalogue, practice, history);
        INSTANCES.put(server, endpoints);
        server.route("GET", "/book/parameters", ApiServer.Auth.NONE, catalogue::parameters);
        server.route("GET", "/book/chapters", ApiServer.Auth.NONE, endpoints::chapters);
        server.route("POST", "/pdf/practices", ApiServer.Auth.USER, endpoints::practicePdf);
        server.route("POST", "/pdf/correctionEBooks", ApiServer.Auth.USER, endpoints::correctionPdf);
        server.route("POST", "/pdf/practiceEBooks", ApiServer.Auth.USER, endpoints::practiceWrongPdf);
        server.route("GET", "/pdf/result", ApiServer.Auth.USER, endpoints::result);
    }

    /** The exercise books and PDF jobs of that server. */
    public static BookEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** While held, jobs wait to be made (pdf/result answers stat 0); releasing makes them. */
    public synchronized void holdJobs(boolean hold) {
        held = hold;
        notifyAll();
    }

    private Object chapters(ApiRequest request) throws ApiError {
        long version = request.longParam("book_version", -1);
        long grade = request.longParam("grade_id", -1);
        long term = request.longParam("term_id", -1);
        List<CatalogueEndpoints.Chapter> book = catalogue.chapters(version, grade, term);
        List<Object> weeks = new ArrayList<>();
        if (book == null) {
            return weeks;
        }
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        LocalDate start = term == 2 ? LocalDate.of(today.getMonthValue() >= 9 ? today.getYear() + 1 : today.getYear(), 3, 1)
                : LocalDate.of(today.getMonthValue() >= 9 ? today.getYear() : today.getYear() - 1, 9, 1);
        start = start.minusDays(start.getDayOfWeek().getValue() - 1);
        for (int i = 0; i < book.size(); i++) {
            CatalogueEndpoints.Chapter chapter = book.get(i);
            LocalDate weekStart = start.plusWeeks(i);
            StringBuilder summary = new StringBuilder();
            for (CatalogueEndpoints.Unit unit : chapter.units) {
                summary.append(summary.length() == 0 ? "" : "\n").append(unit.title);
            }
            Map<String, Object> week = new LinkedHashMap<>();
            week.put("no", i + 1);
            week.put("title", chapter.title);
            week.put("summary", summary.toString());
            week.put("start_at", weekStart.toString());
            week.put("selected", !today.isBefore(weekStart) && today.isBefore(weekStart.plusWeeks(1)));
            week.put("file_url", sheet(chapter));
            weeks.add(week);
        }
        return weeks;
    }

    /**
     * The address of a chapter's sheet, written the first time it is asked for; "" for a chapter
     * without oral units (nothing to print).
     */
    private synchronized String sheet(CatalogueEndpoints.Chapter chapter) throws ApiError {
        String key = "book/chapter-" + chapter.id + ".pdf";
        if (!sheets.containsKey(key)) {
            List<String> lines = new ArrayList<>();
            for (CatalogueEndpoints.Unit unit : chapter.units) {
                if (unit.type == CatalogueEndpoints.TYPE_ORAL && PracticeEndpoints.rule(unit) != null) {
                    if (!lines.isEmpty()) {
                        lines.add("");
                    }
                    lines.addAll(numbered(unitQuestions(unit.id, SHEET_QUESTIONS)));
                }
            }
            if (!lines.isEmpty()) {
                store(key, chapter.title, lines);
            }
            sheets.put(key, lines.isEmpty() ? "" : server.host() + "oss/" + key);
        }
        return sheets.get(key);
    }

    private Object practicePdf(ApiRequest request) throws ApiError {
        long unitId = request.longParam("unit_id", -1);
        long num = request.longParam("num", 0);
        String title = request.param("unit_title", "");
        List<String> questions = unitQuestions(unitId, (int) num);
        return start(request.userId(), title, numbered(questions));
    }

    private Object correctionPdf(ApiRequest request) throws ApiError {
        List<String> questions = correctionWrongs(request.userId(), ids(request));
        return start(request.userId(), "错题本", numbered(questions));
    }

    /** The user's wrong questions of homework checks of those ids (as the wrong book numbers them), answers left blank. */
    private List<String> correctionWrongs(long userId, List<Long> ids) {
        List<String> questions = new ArrayList<>();
        for (CorrectionEndpoints.Record record : history.checks(userId)) {
            for (Map<String, Object> question : record.wrongs()) {
                if (ids.contains((long) history.checkWrongId(record, question))) {
                    questions.add(String.valueOf(question.get("question_context")).replaceAll("=.*$", "=(        )"));
                }
            }
        }
        return questions;
    }

    private Object practiceWrongPdf(ApiRequest request) throws ApiError {
        long pt = request.longParam("pt", 0);
        List<String> questions = practiceWrongs(request.userId(), pt, ids(request));
        return start(request.userId(), "练习错题", numbered(questions));
    }

    private Object result(ApiRequest request) throws ApiError {
        Job job = jobs.get(request.param("request_id", ""));
        if (job == null || job.userId != request.userId()) {
            throw ApiError.result(105001, "没有这个任务");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", job.id);
        data.put("stat", job.pdf == null ? 0 : 1);
        data.put("pdf", job.pdf);
        return data;
    }

    private Map<String, Object> start(long userId, String title, List<String> lines) throws ApiError {
        if (lines.isEmpty()) {
            throw ApiError.result(105002, "没有可打印的题目");
        }
        Job job = new Job(userId + "-" + jobIds.incrementAndGet(), userId);
        jobs.put(job.id, job);
        maker.execute(() -> {
            try {
                synchronized (this) {
                    while (held) {
                        wait();
                    }
                }
                String key = "pdf/" + job.id + ".pdf";
                store(key, title, lines);
                job.pdf = server.host() + "oss/" + key;
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("request_id", job.id);
        return data;
    }

    private static List<Long> ids(ApiRequest request) throws ApiError {
        List<Long> ids = new ArrayList<>();
        for (String id : request.param("ids", "").split(",")) {
            try {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.parseLong(id.trim()));
                }
            } catch (NumberFormatException e) {
                throw new ApiError(400, 100001, "参数错误: ids");
            }
        }
        return ids;
    }

    private static List<String> numbered(List<String> questions) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            lines.add((i + 1) + ".   " + questions.get(i));
        }
        return lines;
    }

    private void store(String key, String title, List<String> lines) throws ApiError {
        try {
            server.objects.put(key, write(title, lines));
        } catch (IOException e) {
            throw new ApiError(500, 500, "PDF写入失败");
        }
    }

    /** A4 pages of the lines, {@link #LINES_PER_PAGE} a page, the title in the document's info. */
    static byte[] write(String title, List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            document.getDocumentInformation().setTitle(title);
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDFont chinese = PDType0Font.load(document, new File(CHINESE_FONT));
            for (int first = 0; first == 0 || first < lines.size(); first += LINES_PER_PAGE) {
                PDPage page = new PDPage(PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 14);
                    content.setLeading(22);
                    content.newLineAtOffset(56, PDRectangle.A4.getHeight() - 64);
                    for (String line : lines.subList(first, Math.min(lines.size(), first + LINES_PER_PAGE))) {
                        // runs of the line, each in the first font that has its characters
                        for (int start = 0, end; start < line.length(); start = end) {
                            PDFont run = fontOf(line.charAt(start), font, chinese);
                            for (end = start + 1; end < line.length() && fontOf(line.charAt(end), font, chinese) == run; end++) {
                            }
                            content.setFont(run, 14);
                            content.showText(printable(run, line.substring(start, end)));
                        }
                        content.newLine();
                    }
                    content.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    private static String printable(PDFont font, String line) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            text.append(writes(font, c) ? c : '?');
        }
        return text.toString();
    }

    /** Helvetica where it has the character, else the Chinese font. */
    private static PDFont fontOf(char c, PDFont font, PDFont chinese) {
        return writes(font, c) ? font : chinese;
    }

    private static boolean writes(PDFont font, char c) {
        try {
            font.encode(String.valueOf(c));
            return true;
        } catch (IllegalArgumentException | IOException e) {
            return false;
        }
    }

    /**
     * num questions of the unit by its rule, the answer left blank: an oral or unit-conversion unit's
     * as the practice endpoint makes them, a vertical unit's as the vertical endpoint does (written in a row here).
     */
    private List<String> unitQuestions(long unitId, int num) throws ApiError {
        CatalogueEndpoints.Unit unit = catalogue.unitById(unitId);
        String rule = unit == null ? null : PracticeEndpoints.rule(unit);
        boolean vertical = unit != null && unit.type == CatalogueEndpoints.TYPE_VERTICAL;
        if (rule == null && !vertical) {
            throw ApiError.result(100002, "单元不存在");
        }
        List<String> questions = new ArrayList<>();
        for (int tries = 0; questions.size() < Math.max(1, Math.min(num, 100)) && tries < 2000; tries++) {
            String[] made = vertical ? VerticalEndpoints.of(server).make(unit, new ArrayList<>()) : practice.generate(rule);
            if (made != null) {
                questions.add(blank(made[0].endsWith("=") ? made[0] + "%s" : made[0]));
            }
        }
        if (questions.isEmpty()) {
            throw ApiError.result(100002, "单元不存在");
        }
        return questions;
    }

    /**
     * The user's wrong practice questions of those ids, as the wrong book lists them; with pt 1 the
     * ids are units, and all their wrong questions are taken.
     */
    private List<String> practiceWrongs(long userId, long pt, List<Long> ids) {
        List<String> questions = new ArrayList<>();
        for (HistoryEndpoints.PracticeWrong wrong : history.practiceWrongs(userId)) {
            if (pt == 1 ? ids.contains(wrong.record.unitId) : ids.contains((long) wrong.id)) {
                JsonObject question = wrong.question;
                questions.add(blank(question.has("question") ? question.get("question").getAsString() : wrong.record.unitTitle));
            }
        }
        return questions;
    }

    private static String blank(String question) {
        return question.replace("%s", "(        )");
    }
}
