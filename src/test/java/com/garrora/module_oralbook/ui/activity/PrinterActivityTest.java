/*
 * Drives the print screen under Robolectric against the shared test server. Each test reaches
 * PrinterActivity the way the app does, either by a practice card tap or an OralBookRouter call,
 * then takes the started intent with started(), builds the activity from it, and pumps the main
 * looper with advance(). It stops when the PDF viewer shows pages or the retry view appears. The
 * downloaded PDF is read back with PDFBox through shownPdf() and questionsIn(), which collect the
 * numbered question lines of its text. RecordingPrintManager stands in for the platform print
 * manager so the print tap can be inspected.
 */
package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.arouter.OralBookRouter;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_printer.pdfviewer.PDFView;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongShootQuestionEntity;
import com.garrora.correction.ui.activity.PhotoCorrectionTest;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.network.OralApi;
import com.garrora.module_oralbook.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.BookEndpoints;
import com.garrora.utils.FileUtils;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The print screen of a logged-in user: a practice unit's PDF, made by the server while the
 * screen polls; the practice wrong questions the wrong-question book prints; printing through
 * Android's print framework; and a PDF that is not ready in time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrinterActivityTest.RecordingPrintManager.class)
public class PrinterActivityTest {

    /**
     * Captures the rest of any line that starts with digits, a dot and whitespace; with (?m), ^
     * and $ anchor at every line of the extracted text, so a line "3.  2+1=( )" yields "2+1=( )".
     */
    private static final Pattern QUESTION = Pattern.compile("(?m)^\\d+\\.\\s+(.+)$");

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once before any test, so the server exists before the first screen sends a
        // request.
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        // Every test starts as a returning, logged-out user, then logs in with role 1 and grade 1
        // (家长, 一年级 in Screens' numbering), so the print requests are made by a logged-in account.
        Screens.returningUserLoggedOut();
        Screens.logIn("13700000012", 1, 1);
    }

    @After
    public void jobsRun() throws Exception {
        // Runs after every test, including one that failed while holding jobs, so the next test's
        // PDFs are made again.
        BookEndpoints.of(TestServer.get()).holdJobs(false);
    }

    @Test
    public void practiceCardsPrintPollsUntilReadyAndShowsTheUnitsQuestions() throws Exception {
        // Holding jobs keeps the PDF unfinished, so the polling phase can be seen before the file
        // arrives.
        BookEndpoints.of(TestServer.get()).holdJobs(true);
        MainActivity main = Screens.mainScreen().get();
        // Position 1 of the bottom bar is the practice tab; openTab asserts that the pager moved
        // there.
        PracticeFragment practice = Screens.openTab(main, 1, PracticeFragment.class);
        RecyclerView cards = practice.getView().findViewById(com.garrora.module_oral.R.id.rvPractice);
        waitFor(() -> cards.getAdapter().getItemCount() > 0);
        // The book-settings page returns 人教版, 一年级, 上学期: the first card's unit is 5以内的加法.
        BookParamEntity param = oralApi().bookParameters(2).blockingFirst().getData();
        choose(param.getBook_version(), "人教版");
        choose(param.getGrade_id(), "一年级");
        choose(param.getTerm(), "上学期");
        // Hands the chosen parameters back as the book-settings page would answer, under request
        // code 273 and the key_book_param extra.
        practice.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("key_book_param", param));
        // firstCardUnit lays the list out itself, because otherwise no view holder exists to read.
        waitFor(() -> "5以内的加法".equals(firstCardUnit(cards)));
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        card.findViewById(com.garrora.module_oral.R.id.tvGoPrint).performClick();
        // The print tap asks for permissions first; granting them lets the card go on and start
        // the printer screen.
        Screens.allowPermissions(main, shadowOf(main).getLastRequestedPermission());
        Intent opened = started(PrinterActivity.class);
        // The question count the card asked for; the finished PDF must hold exactly this many
        // questions.
        int num = opened.getBundleExtra("key_bundle").getInt("key_num");
        // visible() attaches the window, so layout happens and isShown() answers as it would on a
        // device.
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, opened).setup().visible().get();

        // While the server is still making it, the screen asks again each second, its progress up.
        ProgressBar progress = printer.findViewById(R.id.pb_download);
        // The server still holds the job, so reaching 48 shows that the bar keeps moving while no
        // PDF exists yet.
        advance(() -> progress.getProgress() >= 48);
        // The bar's container, not the bar itself, is what the screen shows and hides.
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());
        assertEquals(0, pagesShown(printer.findViewById(R.id.pdfView)));

        // Released, the job finishes, and a later poll receives the PDF.
        BookEndpoints.of(TestServer.get()).holdJobs(false);
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        List<String> questions = questionsIn(shownPdf());
        assertEquals(num, questions.size());
        for (String question : questions) {
            // Each line must read like "3+2=(  )", and its two terms must add up to at most 5,
            // matching the unit 5以内的加法.
            Matcher sum = Pattern.compile("(\\d+)\\+(\\d+)=\\(\\s*\\)").matcher(question);
            assertTrue(question, sum.matches());
            assertTrue(question, Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2)) <= 5);
        }
    }

    @Test
    public void unitConversionCardPrintsItsQuestionsWithTheirUnits() throws Exception {
        // 人教版 二年级上: the 单位换算 card's unit is 厘米和米.
        PracticeListEntity card = null;
        // Keeps the last card whose type is 2; with none, card stays null and the next line
        // throws.
        for (PracticeListEntity each : oralApi().practices(1, 2, 1).blockingFirst().getData()) {
            card = each.getType() == 2 ? each : card;
        }
        OralBookRouter.openPrintUnit(card.getDefaultUnit().getId(), card.getDefaultUnit().getTitle(), 10, false);
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, started(PrinterActivity.class))
                .setup().visible().get();
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        List<String> questions = questionsIn(shownPdf());
        assertEquals(10, questions.size());
        for (String question : questions) {
            // Accepts, for example, "1.5米=(  )厘米" or "200厘米=(  )米": one optional decimal digit,
            // and a unit on both sides.
            assertTrue(question, question.matches("\\d+(\\.\\d)?(米|厘米)=\\(\\s*\\)(米|厘米)"));
        }
    }

    @Test
    public void printingPracticeWrongQuestionsPutsExactlyThoseInThePdf() throws Exception {
        // A practice of 4 questions with the last three answered wrong.
        long unit = oralApi().practices(1, 1, 1).blockingFirst().getData().get(0).getDefaultUnit().getId();
        List<PracticeQuestionEntity> given = oralApi().practiceQuestions(unit, 4).blockingFirst().getData();
        StringBuilder details = new StringBuilder("[");
        // Builds the details JSON array: the first question is answered with its own answer, the
        // other three with "99", so three are wrong as wrong_nums says.
        for (int i = 0; i < given.size(); i++) {
            details.append(i == 0 ? "" : ",").append("{\"question_id\":").append(given.get(i).getId())
                    .append(",\"user_answer\":\"").append(i == 0 ? given.get(i).getAnswer() : "99").append("\"}");
        }
        Map<String, String> form = new HashMap<>();
        form.put("book_unit_id", String.valueOf(unit));
        form.put("question_nums", "4");
        form.put("wrong_nums", "3");
        form.put("time_cost", "30");
        form.put("details", details.append("]").toString());
        // The server's id for the submitted practice record; the wrong-question ids below are
        // built from it.
        int record = oralApi().submitPracticeResult(form).blockingFirst().getData().getId();

        // The wrong-question book prints the first and the third of them (ids as it lists them).
        OralBookRouter.openPrintIdsWithPt(record * 1000 + "," + (record * 1000 + 2), 2, false);
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, started(PrinterActivity.class))
                .setup().visible().get();
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        List<String> expected = new ArrayList<>();
        // The %s blank in a stored question is printed as a bracket holding eight spaces.
        expected.add(given.get(1).getQuestion().replace("%s", "(        )"));
        expected.add(given.get(3).getQuestion().replace("%s", "(        )"));
        assertEquals(expected, questionsIn(shownPdf()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void printingPhotoWrongQuestionsPutsExactlyThoseInThePdf() throws Exception {
        // A checked homework photo with two wrong sums, picked from the album (storage allowed).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Three sums, of which "7 + 8 = 14" and "4 + 9 = 12" are wrong, so the correction should
        // list two.
        PhotoCorrectionTest.checkFromAlbum(PhotoCorrectionTest.albumPicture("wrongs.png",
                "12 + 5 = 17", "7 + 8 = 14", "4 + 9 = 12"));
        List<WrongShootQuestionEntity> wrongs = oralApi().correctionWrongs(0, 0, 20).blockingFirst().getData().getList();
        assertEquals(2, wrongs.size());

        // The wrong-question book prints the second one (its id as listed there).
        OralBookRouter.openPrintIds(String.valueOf(wrongs.get(1).getId()));
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, started(PrinterActivity.class))
                .setup().visible().get();
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        List<String> expected = new ArrayList<>();
        // Cuts everything from the equals sign on and adds the blank, so a context "4 + 9 = 12"
        // would become "4 + 9 =(        )".
        expected.add(wrongs.get(1).getQuestion_context().replaceAll("=.*$", "=(        )"));
        assertEquals(expected, questionsIn(shownPdf()));
    }

    @Test
    public void printHandsTheShownPdfToThePrintFramework() throws Exception {
        PrinterActivity printer = unitPrint();
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        // Tapping print should reach the print manager, where RecordingPrintManager stores the job
        // name and the adapter.
        printer.findViewById(R.id.tvPrint).performClick();

        assertEquals("monkey", RecordingPrintManager.jobName);
        PrintDocumentAdapter adapter = RecordingPrintManager.adapter;
        // Any valid A4 attributes are enough; the check is only that layout reports a document.
        PrintAttributes attributes = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintDocumentInfo[] laidOut = new PrintDocumentInfo[1];
        // Called directly, with no old attributes and no extras; the assertion below relies on the
        // adapter answering before onLayout returns.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                laidOut[0] = info;
            }
        }, null);
        assertEquals(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, laidOut[0].getContentType());
        // Writes every page into a temporary file, then compares it byte for byte with the
        // downloaded PDF, so printing must pass the file through unchanged.
        File printed = File.createTempFile("printed", ".pdf");
        boolean[] written = new boolean[1];
        // The descriptor closes after onWrite returns, so the write must be complete by then;
        // written[0] checks that the callback ran.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            written[0] = true;
                        }
                    });
        }
        assertTrue(written[0]);
        assertArrayEquals(Files.readAllBytes(shownPdf().toPath()), Files.readAllBytes(printed.toPath()));
    }

    @Test
    public void pdfNotReadyKeepsTheProgressUntilTheScreenGivesUpThenRetryShowsIt() throws Exception {
        // With jobs held, the PDF is never ready, so the screen has to reach its limit.
        BookEndpoints.of(TestServer.get()).holdJobs(true);
        PrinterActivity printer = unitPrint();
        ProgressBar progress = printer.findViewById(R.id.pb_download);
        // The bar climbs to 60 while nothing has arrived.
        advance(() -> progress.getProgress() >= 60);
        assertEquals(View.VISIBLE, ((View) progress.getParent()).getVisibility());
        assertEquals(0, pagesShown(printer.findViewById(R.id.pdfView)));

        // After its tenth unanswered poll the screen stops and offers to try again.
        advance(() -> printer.findViewById(com.garrora.lib_common.R.id.loading_tv_retry) != null
                && printer.findViewById(com.garrora.lib_common.R.id.loading_tv_retry).isShown());
        View retry = printer.findViewById(com.garrora.lib_common.R.id.loading_tv_retry);
        // Once the retry shows, the progress container is hidden.
        assertEquals(View.GONE, ((View) progress.getParent()).getVisibility());

        BookEndpoints.of(TestServer.get()).holdJobs(false);
        // Retry starts the request again; with jobs released, it now ends with shown pages.
        retry.performClick();
        advance(() -> pagesShown(printer.findViewById(R.id.pdfView)) > 0);
        assertTrue(pagesShown(printer.findViewById(R.id.pdfView)) > 0);
    }

    @Test
    public void unitTheServerMakesNoQuestionsForShowsItsRefusal() throws Exception {
        // The thinking card's unit (type 1) has no arithmetic rule: the server refuses its PDF.
        long unit = 0;
        // Keeps the last type-1 card's unit; with no such card, unit stays 0.
        for (PracticeListEntity card : oralApi().practices(1, 1, 1).blockingFirst().getData()) {
            if (card.getType() == 1) {
                unit = card.getDefaultUnit().getId();
            }
        }
        OralBookRouter.openPrintUnit(unit, "思维训练", 10, false);
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, started(PrinterActivity.class))
                .setup().visible().get();
        advance(() -> printer.findViewById(com.garrora.lib_common.R.id.loading_tv_retry) != null
                && printer.findViewById(com.garrora.lib_common.R.id.loading_tv_retry).isShown());
        // The server's refusal text appears in the loading view, and no progress is shown.
        assertEquals("单元不存在", ((TextView) printer.findViewById(com.garrora.lib_common.R.id.loading_text)).getText().toString());
        assertEquals(View.GONE, ((View) printer.findViewById(R.id.pb_download).getParent()).getVisibility());
    }

    /** The print screen of 10 questions of the first oral unit of 人教版 一年级 上学期, as a practice card opens it. */
    private static PrinterActivity unitPrint() throws Exception {
        // The first card's default unit for 人教版 一年级 上学期; the title passed along is only the label
        // the router gets.
        long unit = oralApi().practices(1, 1, 1).blockingFirst().getData().get(0).getDefaultUnit().getId();
        OralBookRouter.openPrintUnit(unit, "5以内的加法", 10, false);
        return Robolectric.buildActivity(PrinterActivity.class, started(PrinterActivity.class)).setup().visible().get();
    }

    /** Waits until the app starts an activity of that class, and returns its intent. */
    static Intent started(Class<? extends Activity> type) throws InterruptedException {
        // The one-element array lets the lambda hand the intent out. nextStarted(type) passes over
        // intents of other classes, and waitFor returns quietly on timeout, so the assertion gives
        // the failure its message.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = Screens.nextStarted(type)) != null);
        assertNotNull(type.getSimpleName() + " was not opened", opened[0]);
        return opened[0];
    }

    /** The pages the viewer shows. */
    static int pagesShown(PDFView view) {
        // Before the viewer adds any children there is nothing to count.
        if (view.getChildCount() == 0) {
            return 0;
        }
        // Counts the children two levels below the viewer's first child, which the tests treat as
        // the shown pages.
        return ((ViewGroup) ((ViewGroup) view.getChildAt(0)).getChildAt(0)).getChildCount();
    }

    /** Runs the main looper with its clock going on (the screen polls once a second). */
    private static void advance(BooleanSupplier condition) throws InterruptedException {
        // Unlike Screens.waitFor, each round moves the looper clock 200 ms, so a once-a-second
        // poll fires every five rounds. The 20 ms sleep gives the server's threads time to answer.
        // The 20 s real-time limit allows at most about 1000 rounds, or 200 s of looper time.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Fails the test once time runs out with the condition still false.
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    /** The PDF the print screen downloaded. */
    private static File shownPdf() {
        // Exactly one .pdf must be in the app's PDF directory; a file left from an earlier
        // download would fail this. listFiles returns null when the directory is missing.
        File[] files = new File(FileUtils.getPdfDir()).listFiles((dir, name) -> name.endsWith(".pdf"));
        assertNotNull(files);
        assertEquals(1, files.length);
        return files[0];
    }

    private static List<String> questionsIn(File pdf) throws Exception {
        // PDFBox extracts the document's text. Each numbered line gives one question, trimmed, in
        // page order; try-with-resources closes the document.
        try (PDDocument document = Loader.loadPDF(pdf)) {
            Matcher line = QUESTION.matcher(new PDFTextStripper().getText(document));
            List<String> questions = new ArrayList<>();
            while (line.find()) {
                questions.add(line.group(1).trim());
            }
            return questions;
        }
    }

    private static OralApi oralApi() {
        // A fresh OralApi proxy over the app's own Retrofit, so the tests query the same server
        // the screens use.
        return RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
    }

    private static void choose(List<BookVersionEntity> options, String name) {
        for (BookVersionEntity option : options) {
            // Exact name match only: the named option becomes selected and all others are cleared.
            option.setSelected(option.getName().equals(name));
        }
    }

    private static String firstCardUnit(RecyclerView cards) {
        // A 1080×2400 measure and layout make the list bind its first rows; it returns null while
        // no holder exists for position 0.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        return first == null ? null
                : ((TextView) first.itemView.findViewById(com.garrora.module_oral.R.id.tvUnitName)).getText().toString();
    }

    /** Android's print service, which this machine lacks: records the job handed to it. */
    @Implements(android.print.PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static fields keep the last job across tests; they are written only when print is
         * called.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected android.print.PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
                                               PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // Returns no PrintJob, since the tests read only the recorded name and adapter.
            return null;
        }
    }
}
