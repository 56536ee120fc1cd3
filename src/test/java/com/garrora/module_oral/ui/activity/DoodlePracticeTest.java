/*
 * Drives handwritten practice end to end through the UI: the practice tab's first card, the pad in
 * DoodleActivity, and the result page, all checked against the replacement server's records. The
 * main looper is advanced by hand with idleFor. settle also waits for the TaskExecutor pool that
 * runs recognition, so each step idles or settles before it reads the screen. Questions are read
 * back from the equation view and worked out by solve. Answers are drawn from the HAND stroke
 * table as synthetic touch events. openPad, write, currentQuestion, questionsOf, pad, idleFor and
 * openResult are shared with AnswerFormsTest.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.monkey.Screens.nextStarted;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_oral.dialog.BottomSheetDialog;
import com.garrora.arouter.WebRouter;
import com.garrora.lib_common.app.EnvConfig;
import com.garrora.module_oral.R;
import com.garrora.module_oral.customview.doodle.DoodleView;
import com.garrora.module_oral.customview.practice.HorizonResultView;
import com.garrora.module_oral.customview.practice.MTextView;
import com.garrora.module_oral.customview.practice.SelectNumView;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.PracticeEndpoints;
import com.garrora.utils.executor.TaskExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handwritten practice as a logged-in user reaches it from the practice tab: the answers are
 * written on the pad as strokes (the user works each question out from what the pad shows), the
 * handwriting stand-in reads them, and the server scores the round again.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodlePracticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUser() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void writtenRoundEndsOnTheServersScoreWithTheWrongOneMarked() throws Exception {
        // Each test logs in with its own account, so the per-user records on the server differ
        // from test to test.
        Screens.logIn("13800000701", 1, 1);
        PracticeFragment tab = practiceTab();
        View card = firstCard(tab);
        // The user picks the second unit of the card's unit sheet (not the default one) and ten
        // questions.
        card.findViewById(R.id.llSelectUnit).performClick();
        // The unit sheet is a dialog that appears asynchronously, so the lookup waits until one is
        // shown.
        waitFor(() -> Screens.shownDialog(BottomSheetDialog.class) != null);
        List<View> units = new java.util.ArrayList<>();
        // findAll walks the dialog's view tree depth first, so the rows come back in layout order
        // and index 1 is the second unit listed.
        findAll(Screens.shownDialog(BottomSheetDialog.class).getWindow().getDecorView(), R.id.llUnitItem, units);
        String title = ((TextView) units.get(1).findViewById(R.id.tvUnitTitle)).getText().toString();
        units.get(1).performClick();
        idleFor(200);
        // The card is fetched again, so the assertion reads the view now bound at position 0 after
        // the pick.
        card = firstCard(tab);
        assertEquals(title, ((TextView) card.findViewById(R.id.tvUnitName)).getText().toString());
        SelectNumView count = card.findViewById(R.id.selectView);
        // This taps the count selector at 32 dp from its left edge, halfway down; the pad below
        // expects ten questions from that choice.
        tap(count, count.dpToPx(32), count.getHeight() / 2f);
        card.findViewById(R.id.tvGoPractice).performClick();

        DoodleActivity doodle = openPad();
        assertEquals(10, questionsOf(doodle).size());
        for (int i = 0; i < 10; i++) {
            assertEquals((i + 1) + "/10", ((TextView) doodle.findViewById(R.id.tvTitleTitle)).getText().toString());
            int answer = solve(currentQuestion(doodle));
            if (i == 3) {
                // Written wrong: after a pause the pad shows what it read, in the error colour,
                // then clears; the user skips the question.
                write(pad(doodle), String.valueOf(answer + 1));
                // 650 on the looper clock takes the pad past its pause before reading, and settle
                // lets the recognition finish so the read value is on screen.
                idleFor(650);
                settle();
                assertEquals(String.valueOf(answer + 1), shownAnswer(doodle));
                // A further 600 lets the wrong answer clear before the skip button is pressed.
                idleFor(600);
                doodle.findViewById(R.id.tvTitleRight).performClick();
            } else {
                write(pad(doodle), String.valueOf(answer));
            }
            idleFor(500);
        }

        PracticeResultActivity result = openResult();
        assertEquals("答对：9题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
        assertEquals("答对9题，继续加油！", ((TextView) result.findViewById(R.id.tvResultLabel)).getText().toString());
        assertEquals(title, ((TextView) result.findViewById(R.id.tvResultTitle)).getText().toString());
        LinearLayout rows = result.findViewById(R.id.llResultContent);
        assertEquals(10, rows.getChildCount());
        for (int i = 0; i < 10; i++) {
            ImageView flag = rows.getChildAt(i).findViewById(R.id.ivFlag);
            int expected = i == 3 ? R.mipmap.oral_pratice_error : R.mipmap.correction_correct_icon;
            // getCreatedFromResId gives the resource the flag's drawable was loaded from, so each
            // row is matched to the wrong or right icon. Only row 3 should be wrong.
            assertEquals("row " + i, expected, shadowOf(flag.getDrawable()).getCreatedFromResId());
        }
        // The wrong question book is offered, as the round had a wrong answer.
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvTitleRight).getVisibility());
    }

    @Test
    public void emptyPadCountsAsNoAnswer() throws Exception {
        Screens.logIn("13800000702", 1, 1);
        PracticeFragment tab = practiceTab();
        View card = firstCard(tab);
        SelectNumView count = card.findViewById(R.id.selectView);
        tap(count, count.dpToPx(32), count.getHeight() / 2f);
        card.findViewById(R.id.tvGoPractice).performClick();
        DoodleActivity doodle = openPad();
        int size = questionsOf(doodle).size();
        // Nothing written: the pad reads nothing, which is no answer.
        for (int i = 0; i < size; i++) {
            // With no strokes written, the only way forward is the skip button, once for each
            // question.
            doodle.findViewById(R.id.tvTitleRight).performClick();
            idleFor(500);
        }
        PracticeResultActivity result = openResult();
        assertEquals("答对：0题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
    }

    @Test
    public void similarQuestionsStartARoundOfLikeQuestions() throws Exception {
        Screens.logIn("13800000703", 1, 1);
        MainActivity main = Screens.mainScreen().get();
        // The wrong book and the error card start similar questions with the question's unit and tag.
        long unit = unitId("9加几");
        // The unit id is passed both as the unit and, cast to int, as the tag. The later check on
        // similar_req_tag relies on that.
        com.garrora.arouter.OralPracticeRouter.openSimilarDoodle(main, unit, (int) unit, 5);
        DoodleActivity doodle = openPad();
        List<?> questions = questionsOf(doodle);
        assertEquals(5, questions.size());
        for (int i = 0; i < 5; i++) {
            String question = currentQuestion(doodle);
            // Every similar question of this unit should begin with 9 plus something.
            assertTrue(question, question.replace(" ", "").startsWith("9+"));
            write(pad(doodle), String.valueOf(solve(question)));
            idleFor(500);
        }
        PracticeResultActivity result = openResult();
        assertEquals("答对：5题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
        // Again, from a similar round, starts another similar round of the same kind.
        result.findViewById(R.id.tvResultAgain).performClick();
        Intent again = waitForStarted(DoodleActivity.class);
        // The restarted pad keeps the similar flag and the same tag, so it repeats the kind of
        // round rather than a plain unit round.
        assertTrue(again.getBooleanExtra("key_is_similar", false));
        assertEquals((int) unit, again.getIntExtra("similar_req_tag", 0));
    }

    @Test
    public void pkRoundEndsAtTheTimeoutAndSubmits() throws Exception {
        long userId = Screens.account("13800000704", 1, 1).id;
        Screens.logIn("13800000704", 1, 1);
        // timeoutMillis is a static shared by every test in the process. It is set to 15000 for
        // this round and restored in finally, even when the round fails.
        int timeout = EnvConfig.timeoutMillis;
        // The debug menu's shortest round.
        EnvConfig.timeoutMillis = 15000;
        try {
            pkRound(userId);
        } finally {
            EnvConfig.timeoutMillis = timeout;
        }
    }

    private static void pkRound(long userId) throws Exception {
        PracticeFragment tab = practiceTab();
        // The PK icon is clicked only after the card list has loaded.
        waitFor(() -> ((RecyclerView) tab.getView().findViewById(R.id.rvPractice)).getAdapter().getItemCount() > 0);
        tab.getView().findViewById(R.id.ivPkIcon).performClick();
        Intent info = waitForStarted(PKInfoActivity.class);
        PKInfoActivity pkInfo = Robolectric.buildActivity(PKInfoActivity.class, info).setup().get();
        pkInfo.findViewById(R.id.tvStartPk).performClick();
        DoodleActivity doodle = openPad();
        assertEquals(View.VISIBLE, doodle.findViewById(R.id.tvPkTime).getVisibility());
        // Only two questions are answered, so the server's result must show two correct out of the
        // full question count.
        for (int i = 0; i < 2; i++) {
            write(pad(doodle), String.valueOf(solve(currentQuestion(doodle))));
            idleFor(500);
        }
        // The round runs out: the result is submitted and the PK result page opens.
        idleFor(16000);
        settle();
        waitFor(() -> doodle.isFinishing());
        assertTrue(doodle.isFinishing());
        // The server keeps PK results per user id, so the first result under this account is the
        // one this round submitted.
        PracticeEndpoints.PkResult pk = PracticeEndpoints.of(TestServer.get()).pkResults.get(userId).get(0);
        assertEquals(2, pk.successSum);
        assertEquals(questionsOf(doodle).size(), pk.questionNum);
        Intent web = waitForStarted(com.garrora.lib_common.ui.activity.WebActivity.class);
        // Ending the round opens the web page of the competition result, found by the end of its
        // url.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith(WebRouter.normalCompetitionResultUrl));
    }

    // ---- the user's side ----

    private static PracticeFragment practiceTab() {
        MainActivity main = Screens.mainScreen().get();
        return Screens.openTab(main, 1, PracticeFragment.class);
    }

    /** The first card (口算练习), open as the tab shows it. */
    public static View firstCard(PracticeFragment tab) throws InterruptedException {
        // Laying the list out at a fixed phone size makes it create the view holder for position
        // 0; without a layout pass, findViewHolderForAdapterPosition gives null.
        RecyclerView list = tab.getView().findViewById(R.id.rvPractice);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        // The card's default unit name arrives after the list is filled, so the card is returned
        // only once that text is set.
        waitFor(() -> ((TextView) card.findViewById(R.id.tvUnitName)).getText().length() > 0);
        return card;
    }

    /** The pad the practice opened, past its first-run guide and the ready-go. */
    public static DoodleActivity openPad() throws InterruptedException {
        return openPad(waitForStarted(DoodleActivity.class));
    }

    static DoodleActivity openPad(Intent started) throws InterruptedException {
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, started).setup().get();
        // The questions list is filled asynchronously, and the pad is usable only once it has
        // entries.
        waitFor(() -> !questionsOf(doodle).isEmpty());
        ViewGroup content = doodle.findViewById(R.id.llDoodleContent);
        // The guide, when shown, is the last child of the content and holds the animation view;
        // clicking it dismisses it. idleFor(2500) then runs the looper past the ready-go.
        View last = content.getChildAt(content.getChildCount() - 1);
        if (last.findViewById(R.id.animationView) != null) {
            last.performClick();
        }
        idleFor(2500);
        return doodle;
    }

    public static PracticeResultActivity openResult() throws InterruptedException {
        // settle comes first, so recognition or submission still running from the last stroke
        // finishes before the result screen is looked for.
        settle();
        Intent started = waitForStarted(PracticeResultActivity.class);
        PracticeResultActivity result = Robolectric.buildActivity(PracticeResultActivity.class, started).setup().get();
        LinearLayout rows = result.findViewById(R.id.llResultContent);
        waitFor(() -> rows.getChildCount() > 0);
        return result;
    }

    private static Intent waitForStarted(Class<? extends android.app.Activity> type) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found, because a local
        // captured by a lambda must be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(type)) != null);
        assertNotNull(type.getSimpleName() + " was not opened", found[0]);
        return found[0];
    }

    public static DoodleView pad(DoodleActivity doodle) {
        return doodle.findViewById(R.id.doodleView);
    }

    /** The question the pad shows, as its text reads ("9 + 7 = %s"); the screen is drawn first. */
    public static String currentQuestion(DoodleActivity doodle) throws Exception {
        View equation = doodle.findViewById(R.id.horizonEquationView);
        // The equation view is drawn into a throwaway 400×200 bitmap before its text is read. The
        // question text is then taken from tvCurrent's declared field "text" by reflection.
        equation.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        MTextView text = doodle.findViewById(R.id.horizonEquationView).findViewById(R.id.tvCurrent);
        Field field = MTextView.class.getDeclaredField("text");
        field.setAccessible(true);
        return field.get(text).toString();
    }

    /** What the answer box of the current question shows. */
    private static String shownAnswer(DoodleActivity doodle) {
        View equation = doodle.findViewById(R.id.horizonEquationView);
        equation.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        ViewGroup parent = equation.findViewById(R.id.rlCurrentParent);
        // The answer box is the last child of the current equation's parent. null comes back when
        // that box has no text_prefix view.
        View box = parent.getChildAt(parent.getChildCount() - 1);
        TextView prefix = box.findViewById(R.id.text_prefix);
        return prefix == null ? null : prefix.getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static List<Object> questionsOf(DoodleActivity doodle) {
        try {
            Field field = DoodleActivity.class.getDeclaredField("questions");
            field.setAccessible(true);
            // field.get returns the activity's own list object, so callers see it change as the
            // pad loads.
            return (List<Object>) field.get(doodle);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so callers need no checked exception for
            // them.
            throw new AssertionError(e);
        }
    }

    /** Works out "a op b = %s" (whole numbers, × and ÷ before + and -). */
    public static int solve(String question) {
        String expression = question.replace(" ", "");
        // Everything from '=' on is dropped. The rest splits before each + or -, so each sign
        // stays with its term.
        expression = expression.substring(0, expression.indexOf('='));
        String[] terms = expression.split("(?=[+-])");
        int sum = 0;
        for (String term : terms) {
            int sign = term.startsWith("-") ? -1 : 1;
            String[] factors = term.replaceAll("^[+-]", "").split("(?=[×÷])");
            int value = Integer.parseInt(factors[0]);
            for (int i = 1; i < factors.length; i++) {
                int n = Integer.parseInt(factors[i].substring(1));
                // Within a term, × and ÷ apply left to right with integer division. For "12-3×2",
                // the terms are "12" and "-3×2"; the second gives -6, so the result is 6.
                value = factors[i].charAt(0) == '×' ? value * n : value / n;
            }
            sum += sign * value;
        }
        return sum;
    }

    private static long unitId(String title) throws Exception {
        com.garrora.module_oral.network.OralApi api = com.garrora.lib_common.net.RetrofitClient.getInstance()
                .getRetrofit().create(com.garrora.module_oral.network.OralApi.class);
        com.garrora.lib_common.entity.BookParamEntity param = api.bookParameters(2).blockingFirst().getData();
        int term = 0;
        for (com.garrora.lib_common.entity.BookVersionEntity t : param.getTerm()) {
            if (t.isSelected()) {
                // The term the server marks as selected for book parameter 2 is the first term
                // tried.
                term = t.getId();
            }
        }
        for (int tries = 0; tries < 2; tries++) {
            for (com.garrora.module_oral.entity.SelectUnitEntity section : api.practiceUnits(1, 1, term, 0).blockingFirst().getData()) {
                for (com.garrora.module_oral.entity.SelectUnitEntity.UnitsBean unit : section.getUnits()) {
                    if (unit.getTitle().equals(title)) {
                        return unit.getId();
                    }
                }
            }
            // 3 - term swaps term 1 and term 2, so the second try searches the other term of grade
            // 1 before giving up.
            term = 3 - term;
        }
        throw new AssertionError("no unit " + title);
    }

    private static void findAll(View root, int id, List<View> found) {
        // Pre-order, depth-first: a matching view is added before its own children are searched.
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), id, found);
            }
        }
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 apart in event time, make a tap. idleFor(300) then
        // lets the click handlers on the main looper run.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(300);
    }

    public static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Until the recognitions the strokes started have come back and been handled. */
    private static void settle() throws InterruptedException {
        // The cast assumes TaskExecutor hands out a ThreadPoolExecutor, whose task counts show
        // when the recognitions have finished.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.getInstance().getExecutor();
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (pool.getCompletedTaskCount() < pool.getTaskCount() && System.currentTimeMillis() < end);
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the pen ----

    /** How a child writes each character: strokes as x,y pairs in a cell 1 wide and 1 high. */
    private static final Map<Character, float[][]> HAND = new HashMap<>();

    static {
        HAND.put('0', new float[][]{{0.5f, 0.05f, 0.2f, 0.2f, 0.1f, 0.5f, 0.2f, 0.85f, 0.5f, 0.95f, 0.8f, 0.85f, 0.9f, 0.5f, 0.8f, 0.15f, 0.5f, 0.05f}});
        HAND.put('1', new float[][]{{0.4f, 0.1f, 0.55f, 0, 0.55f, 1}});
        HAND.put('2', new float[][]{{0.15f, 0.2f, 0.5f, 0, 0.85f, 0.2f, 0.8f, 0.45f, 0.15f, 0.95f, 0.9f, 0.95f}});
        HAND.put('3', new float[][]{{0.15f, 0.05f, 0.8f, 0.1f, 0.45f, 0.45f, 0.9f, 0.7f, 0.5f, 0.98f, 0.12f, 0.85f}});
        HAND.put('4', new float[][]{{0.6f, 0.05f, 0.1f, 0.65f, 0.9f, 0.65f}, {0.65f, 0.35f, 0.65f, 1}});
        HAND.put('5', new float[][]{{0.25f, 0.05f, 0.2f, 0.45f, 0.75f, 0.45f, 0.85f, 0.75f, 0.5f, 0.98f, 0.15f, 0.85f}, {0.25f, 0.05f, 0.85f, 0.05f}});
        HAND.put('6', new float[][]{{0.75f, 0.05f, 0.3f, 0.3f, 0.15f, 0.7f, 0.45f, 0.98f, 0.8f, 0.75f, 0.5f, 0.5f, 0.2f, 0.65f}});
        HAND.put('7', new float[][]{{0.1f, 0.05f, 0.9f, 0.05f, 0.5f, 0.55f, 0.35f, 1}});
        HAND.put('8', new float[][]{{0.8f, 0.2f, 0.5f, 0.02f, 0.2f, 0.2f, 0.8f, 0.75f, 0.5f, 0.98f, 0.2f, 0.75f, 0.8f, 0.2f}});
        HAND.put('9', new float[][]{{0.8f, 0.25f, 0.5f, 0.02f, 0.2f, 0.25f, 0.5f, 0.45f, 0.8f, 0.25f, 0.75f, 0.98f}});
        HAND.put('.', new float[][]{{0.5f, 0.92f}});
        HAND.put('/', new float[][]{{0.8f, 0.05f, 0.2f, 0.95f}});
    }

    /**
     * Writes the number on the pad, character after character left to right, each stroke a press,
     * moves and a lift, and waits for the recognition each stroke starts.
     */
    public static void write(DoodleView pad, String number) throws InterruptedException {
        // Each character is 35% of the pad's height wide, or narrower when the whole number would
        // not fit in 80% of the width. With the 0.35 gap, n characters take at most n·1.35 widths.
        // Example: a 1000×500 pad and "12" give a width of min(175, 800/2.7) = 175, a height of
        // 250, a gap of 61.25, and a left edge at 100.
        float width = Math.min(pad.getHeight() * 0.35f, pad.getWidth() * 0.8f / (number.length() * 1.35f));
        float height = width / 0.7f;
        float gap = width * 0.35f;
        float left = pad.getWidth() * 0.1f;
        float top = (pad.getHeight() - height) / 2;
        for (int c = 0; c < number.length(); c++) {
            float x0 = left + c * (width + gap);
            for (float[] stroke : HAND.get(number.charAt(c))) {
                long down = SystemClock.uptimeMillis();
                long time = down;
                pad.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN,
                        x0 + stroke[0] * width, top + stroke[1] * height, 0));
                // Each segment between two consecutive points becomes six interpolated moves, 8
                // apart in event time. The lift comes 8 after the last move, at the stroke's final
                // point.
                for (int i = 2; i + 1 < stroke.length; i += 2) {
                    for (int step = 1; step <= 6; step++) {
                        float t = step / 6f;
                        float x = stroke[i - 2] + t * (stroke[i] - stroke[i - 2]);
                        float y = stroke[i - 1] + t * (stroke[i + 1] - stroke[i - 1]);
                        time += 8;
                        pad.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE,
                                x0 + x * width, top + y * height, 0));
                    }
                }
                pad.dispatchTouchEvent(MotionEvent.obtain(down, time + 8, MotionEvent.ACTION_UP,
                        x0 + stroke[stroke.length - 2] * width, top + stroke[stroke.length - 1] * height, 0));
                // settle after each stroke waits for the recognition that stroke started, before
                // the next stroke is drawn.
                settle();
            }
        }
    }
}
