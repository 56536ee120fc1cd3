package com.garrora.module_oral.ui.activity;

import static com.garrora.module_oral.ui.activity.DoodlePracticeTest.idleFor;
import static com.garrora.monkey.Screens.nextStarted;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.VerticalMathPracticeResultAdapter;
import com.garrora.module_oral.customview.verticalmath.VMManagerLayout;
import com.garrora.module_oral.customview.verticalmath.VerticalEditItem;
import com.garrora.module_oral.entity.VMQLGridsEntity;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.network.OralApi;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.PracticeRecords;
import com.garrora.utils.executor.TaskExecutor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Vertical (column) practice as a logged-in user reaches it from the practice tab's 竖式计算
 * card: every cell of a column sum is written by hand and read by the handwriting stand-in, and
 * the result page shows the server's verdict per question. The pen's 600 ms between strokes is
 * timed on the looper's clock (the package is instrumented), not on how busy the machine is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.garrora.module_oral.verticalmath")
public class VerticalMathPracticeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUser() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void writtenColumnSumsEndOnTheServersVerdictPerQuestion() throws Exception {
        long userId = Screens.account("13800000801", 1, 2).id;
        Screens.logIn("13800000801", 1, 2);
        VerticalMathActivity practice = startFromTheCard("二年级", "上学期");
        VMManagerLayout sums = practice.findViewById(R.id.vmManagerLayout);
        TextView done = practice.findViewById(R.id.tvComplete);
        assertEquals("1/10", ((TextView) practice.findViewById(R.id.tvTitleTitle)).getText().toString());

        // The first sum written right: checked, and the next one comes up by itself.
        writeEveryCell(sums, -1);
        assertTrue(done.isEnabled());
        done.performClick();
        idleFor(1100);
        assertEquals("2/10", ((TextView) practice.findViewById(R.id.tvTitleTitle)).getText().toString());

        // The second with its last cell wrong: the right digit is shown there, then "next".
        writeEveryCell(sums, 0);
        done.performClick();
        assertEquals("下一题", done.getText().toString());
        done.performClick();

        // The rest skipped; skipping the last one commits the round.
        for (int i = 3; i <= 10; i++) {
            assertEquals(i + "/10", ((TextView) practice.findViewById(R.id.tvTitleTitle)).getText().toString());
            practice.findViewById(R.id.tvTitleRight).performClick();
        }
        VerticalMathPracticeResultActivity result = Robolectric.buildActivity(
                VerticalMathPracticeResultActivity.class, started(VerticalMathPracticeResultActivity.class)).setup().get();
        RecyclerView grids = result.findViewById(R.id.recyclerView);
        waitFor(() -> grids.getAdapter() != null && grids.getAdapter().getItemCount() == 10);

        List<PracticeRecords.Record> records = PracticeRecords.of(TestServer.get()).records(userId);
        assertEquals(1, records.size());
        assertEquals(9, records.get(0).wrongNums);
        assertEquals("答对：1题", ((TextView) result.findViewById(R.id.tvResultCorrect)).getText().toString());
        for (int i = 0; i < 10; i++) {
            View item = grids.findViewHolderForAdapterPosition(i).itemView;
            ImageView mark = item.findViewById(R.id.ivCheckRight);
            int expected = i == 0 ? R.drawable.oral_verticalmath_icon_edit_right : R.mipmap.oral_pratice_error;
            assertEquals("question " + (i + 1), expected, shadowOf(mark.getDrawable()).getCreatedFromResId());
        }
        // The grids show the sums' digits and the cells as they were written, each inside its item.
        View first = grids.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(visibleDoodles(first.findViewById(R.id.itemContent)) > 0);
        VerticalMathPracticeResultAdapter questions = (VerticalMathPracticeResultAdapter) grids.getAdapter();
        for (int i = 0; i < 10; i++) {
            ViewGroup item = (ViewGroup) grids.findViewHolderForAdapterPosition(i).itemView;
            VMQuestionsEntity question = questions.getItem(i);
            String[] numbers = question.question.replace("=", "").split("\\+");
            ViewGroup grid = item.findViewById(R.id.itemContent);
            assertEquals(numbers[0], VerticalMathResultScreenTest.row(grid, 0, question.column));
            assertEquals("+" + numbers[1], VerticalMathResultScreenTest.row(grid, 1, question.column));
            assertTrue("question " + (i + 1), shownInside(item, grid) >= numbers[0].length() + numbers[1].length() + 1);
        }
        // There were wrong answers: the wrong question book is offered, on its practice tab.
        assertEquals(View.VISIBLE, result.findViewById(R.id.tvTitleRight).getVisibility());
        result.findViewById(R.id.tvTitleRight).performClick();
        assertEquals(1, started(WrongQuestionBookActivity.class).getIntExtra("key_wrong_book_index", 0));

        // Again: the same unit and count once more.
        result.findViewById(R.id.tvResultAgain).performClick();
        Intent again = started(VerticalMathActivity.class);
        assertEquals(records.get(0).unitId, again.getIntExtra("book_unit_id", 0));
        assertEquals(10, again.getIntExtra("nums", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aCellWrittenAgainAfterAWrongCheckNoLongerShowsTheRightDigit() throws Exception {
        Screens.logIn("13800000805", 1, 2);
        VerticalMathActivity practice = startFromTheCard("二年级", "上学期");
        VMManagerLayout sums = practice.findViewById(R.id.vmManagerLayout);
        writeEveryCell(sums, 0);
        practice.findViewById(R.id.tvComplete).performClick();
        List<View> cells = sums.getEditGrids();
        VerticalEditItem last = (VerticalEditItem) cells.get(cells.size() - 1);
        assertEquals(View.VISIBLE, last.answerView.getVisibility());

        // after the pen's pause the child writes the right digit in that cell
        idleFor(700);
        VMQLGridsEntity cell = (VMQLGridsEntity) last.getTag();
        writeCell(sums, cell, cell.content.charAt(0));
        assertEquals(cell.content, cell.recognition);
        assertEquals(View.GONE, last.answerView.getVisibility());
        assertEquals(View.GONE, last.checkRightIcon.getVisibility());
    }

    @Test
    public void aDecimalUnitFromItsCardToTheResult() throws Exception {
        long userId = Screens.account("13800000803", 1, 4).id;
        Screens.logIn("13800000803", 1, 4);
        // 四年级下: 小数加减法的笔算 (12.5-3.78), the point in a column of its own
        VerticalMathActivity practice = startFromTheCard("四年级", "下学期");
        writeEveryCell(practice.findViewById(R.id.vmManagerLayout), -1);
        practice.findViewById(R.id.tvComplete).performClick();
        idleFor(1100);
        RecyclerView grids = skipToTheResult(practice, 2);

        PracticeRecords.Record record = PracticeRecords.of(TestServer.get()).records(userId).get(0);
        assertEquals("小数加减法的笔算", record.unitTitle);
        assertEquals(9, record.wrongNums);
        View item = grids.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(R.drawable.oral_verticalmath_icon_edit_right,
                shadowOf(((ImageView) item.findViewById(R.id.ivCheckRight)).getDrawable()).getCreatedFromResId());
        VMQuestionsEntity question = ((VerticalMathPracticeResultAdapter) grids.getAdapter()).getItem(0);
        String[] numbers = question.question.replace("=", "").split("-");
        ViewGroup grid = item.findViewById(R.id.itemContent);
        assertEquals(numbers[0], VerticalMathResultScreenTest.row(grid, 1, question.column));
        assertEquals("-" + numbers[1], VerticalMathResultScreenTest.row(grid, 2, question.column));
        // the answer, its point too, in the child's hand; the sum of six columns whole in its item
        assertTrue(visibleDoodles(grid) >= question.answer.length());
        assertTrue(shownInside((ViewGroup) item, grid) > question.answer.length());
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDivisionHasItsBracketAfterTheDivisorOnThePadAndTheResult() throws Exception {
        Screens.logIn("13800000804", 1, 3);
        // 三年级下: 笔算除法 (432÷4), eight rows or more: the printed row is shorter than its 60sp digits
        VerticalMathActivity practice = startFromTheCard("三年级", "下学期");
        ViewGroup sums = practice.findViewById(R.id.vmManagerLayout);
        ViewGroup pad = practice.findViewById(R.id.verticalMathLayout);
        int columns = 0;
        while (((VMQLGridsEntity) pad.getChildAt(columns).getTag()).type == 2) {
            columns++;
        }
        String onThePad = drawn(pad, columns);
        // The divisor's last digit, alone in its column but for the bracket, is drawn whole.
        Bitmap screen = Bitmap.createBitmap(sums.getWidth(), sums.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        sums.draw(canvas);
        View bracket = null;
        for (int j = 0; j < columns; j++) {
            if (((VMQLGridsEntity) pad.getChildAt(columns + j).getTag()).position == 3) {
                bracket = pad.getChildAt(columns + j);
            }
        }
        TextView digit = bracket.findViewById(R.id.tvContent);
        Rect glyph = new Rect();
        digit.getPaint().getTextBounds(digit.getText().toString(), 0, 1, glyph);
        Rect cell = new Rect(0, 0, bracket.getWidth(), bracket.getHeight());
        sums.offsetDescendantRectToMyCoords(bracket, cell);
        int top = -1;
        int bottom = -1;
        for (int y = cell.top - glyph.height(); y < cell.bottom + glyph.height(); y++) {
            for (int x = cell.left; x < cell.left + cell.width() * 2 / 3; x++) {
                if (Color.red(screen.getPixel(x, y)) < 0x80) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        assertEquals(glyph.height(), bottom - top + 1, 2);

        RecyclerView grids = skipToTheResult(practice, 1);
        VMQuestionsEntity question = ((VerticalMathPracticeResultAdapter) grids.getAdapter()).getItem(0);
        String[] numbers = question.question.replace("=", "").split("÷");
        String expected = numbers[1] + ")" + numbers[0].replaceAll("(.)", "‾$1");
        assertEquals(expected, onThePad);
        ViewGroup item = (ViewGroup) grids.findViewHolderForAdapterPosition(0).itemView;
        ViewGroup grid = item.findViewById(R.id.itemContent);
        assertEquals(expected, drawn(grid, question.column));
        assertEquals(question.column, shownInside(item, grid));
    }

    // ---- the user's side ----

    /** Questions from that one to the 10th skipped; the result screen's grids once all ten are there. */
    private static RecyclerView skipToTheResult(VerticalMathActivity practice, int from) throws Exception {
        for (int i = from; i <= 10; i++) {
            practice.findViewById(R.id.tvTitleRight).performClick();
        }
        VerticalMathPracticeResultActivity result = Robolectric.buildActivity(
                VerticalMathPracticeResultActivity.class, started(VerticalMathPracticeResultActivity.class)).setup().get();
        RecyclerView grids = result.findViewById(R.id.recyclerView);
        waitFor(() -> grids.getAdapter() != null && grids.getAdapter().getItemCount() == 10);
        return grids;
    }

    /** 人教版 of that grade and term on the practice tab; its 竖式计算 card started with ten questions. */
    private static VerticalMathActivity startFromTheCard(String grade, String term) throws Exception {
        View[] card = {openCard(grade, term, "竖式计算")};
        View count = card[0].findViewById(R.id.selectView);
        touch(count, MotionEvent.ACTION_DOWN, count.getPaddingLeft() + dp(count, 32), count.getHeight() / 2f);
        touch(count, MotionEvent.ACTION_UP, count.getPaddingLeft() + dp(count, 32), count.getHeight() / 2f);
        idleFor(300);
        card[0].findViewById(R.id.tvGoPractice).performClick();

        VerticalMathActivity practice = Robolectric.buildActivity(VerticalMathActivity.class,
                started(VerticalMathActivity.class)).setup().get();
        ViewGroup screen = practice.findViewById(R.id.verticalMathView);
        waitFor(() -> screen.getChildCount() > 1);
        // first run: the guide over the sums, tapped away; then the ready-go
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        idleFor(2500);
        return practice;
    }

    /** 人教版 of that grade and term on the practice tab, and its card of that title, chosen (open). */
    static View openCard(String grade, String term, String title) throws Exception {
        MainActivity main = Screens.mainScreen().get();
        PracticeFragment tab = Screens.openTab(main, 1, PracticeFragment.class);
        RecyclerView cards = tab.getView().findViewById(R.id.rvPractice);
        // The tab's own first load lands before the user picks another book.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        BookParamEntity param = api.bookParameters(2).blockingFirst().getData();
        select(param.getBook_version(), "人教版");
        select(param.getGrade_id(), grade);
        select(param.getTerm(), term);
        tab.onActivityResult(273, Activity.RESULT_OK, new Intent().putExtra("key_book_param", param));
        View[] card = new View[1];
        waitFor(() -> (card[0] = card(cards, title)) != null);
        assertNotNull("no " + title + " card", card[0]);
        card[0].findViewById(R.id.llItemHead).performClick();
        idleFor(300);
        return card(cards, title);
    }

    private static View card(RecyclerView cards, String title) {
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 2400);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (title.contentEquals(((TextView) card.findViewById(R.id.tvItemHead)).getText())) {
                return card;
            }
        }
        return null;
    }

    private static void select(List<BookVersionEntity> options, String name) {
        for (BookVersionEntity option : options) {
            option.setSelected(option.getName().equals(name));
        }
    }

    private static Intent started(Class<? extends Activity> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = nextStarted(type)) != null);
        assertNotNull(type.getSimpleName() + " was not opened", intent[0]);
        return intent[0];
    }

    /**
     * Writes what belongs in each answer cell of the sum on screen; the cell numbered wrong (from
     * the last, 0 = the last) gets the digit 5 apart, so that a first stroke of a 4 or a 5 (written
     * for a 9 or a 0) never reads as the cell's own digit and is taken at once. Waits until the
     * pen's reading of each is shown.
     */
    private static void writeEveryCell(VMManagerLayout sums, int wrong) throws InterruptedException {
        idleFor(100);
        List<View> cells = sums.getEditGrids();
        for (int k = 0; k < cells.size(); k++) {
            VMQLGridsEntity cell = (VMQLGridsEntity) cells.get(k).getTag();
            boolean miswrite = k == cells.size() - 1 - wrong;
            char digit = miswrite ? (char) ('0' + (cell.content.charAt(0) - '0' + 5) % 10) : cell.content.charAt(0);
            writeCell(sums, cell, digit);
            assertEquals("cell " + k + " of " + cells.size(), String.valueOf(digit), cell.recognition);
        }
    }

    /** Writes the digit in that cell; waits until the pen's reading of it is shown. */
    private static void writeCell(VMManagerLayout sums, VMQLGridsEntity cell, char digit) throws InterruptedException {
        float[][] strokes = digit == '.' ? POINT : PEN[digit - '0'];
        for (float[] stroke : strokes) {
            // a digit as tall as most of the cell, about two thirds as wide as tall
            float h = cell.rect.height() * 0.7f;
            float w = h * 0.65f;
            float left = cell.rect.exactCenterX() - w / 2;
            float top = cell.rect.exactCenterY() - h / 2;
            for (int i = 0; i + 1 < stroke.length; i += 2) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                touch(sums, action, left + stroke[i] * w, top + stroke[i + 1] * h);
            }
            touch(sums, MotionEvent.ACTION_UP, left + stroke[stroke.length - 2] * w, top + stroke[stroke.length - 1] * h);
            recognized();
        }
        if (!String.valueOf(digit).equals(cell.recognition)) {
            // no match on the lift: read again after the pen's pause
            idleFor(650);
            recognized();
        }
    }

    /** Until the readings the strokes asked for have come back to the screen. */
    private static void recognized() throws InterruptedException {
        ThreadPoolExecutor readers = (ThreadPoolExecutor) TaskExecutor.getInstance().getExecutor();
        for (int i = 0; i < 5000 && readers.getCompletedTaskCount() < readers.getTaskCount(); i++) {
            Thread.sleep(4);
        }
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static float dp(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }

    /**
     * How many of the grid's cells show a digit or handwriting; fails unless each of them lies
     * inside the item, clear of its right/wrong mark.
     */
    static int shownInside(ViewGroup item, ViewGroup grid) {
        View mark = item.findViewById(R.id.ivCheckRight);
        Rect marked = new Rect();
        if (mark != null) {
            marked.set(0, 0, mark.getWidth(), mark.getHeight());
            item.offsetDescendantRectToMyCoords(mark, marked);
        }
        int shown = 0;
        for (int k = 0; k < grid.getChildCount(); k++) {
            TextView digit = grid.getChildAt(k).findViewById(R.id.tvContent);
            View pen = grid.getChildAt(k).findViewById(R.id.doodlePointView);
            View view = digit != null && digit.isShown() && digit.length() > 0 ? digit : pen != null && pen.isShown() ? pen : null;
            if (view != null) {
                Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
                item.offsetDescendantRectToMyCoords(view, bounds);
                assertTrue("cell " + k + " at " + bounds, !bounds.isEmpty()
                        && new Rect(0, 0, item.getWidth(), item.getHeight()).contains(bounds)
                        && !Rect.intersects(marked, bounds));
                shown++;
            }
        }
        return shown;
    }

    /**
     * A division's printed line (the grid's second) as drawn: "‾" before a digit under the bar,
     * ")" after the digit the bracket stands beside.
     */
    private static String drawn(ViewGroup grid, int columns) {
        StringBuilder text = new StringBuilder();
        for (int k = columns; k < 2 * columns; k++) {
            View cell = grid.getChildAt(k);
            text.append(cell.findViewById(R.id.topLine).getVisibility() == View.VISIBLE ? "‾" : "")
                    .append(((TextView) cell.findViewById(R.id.tvContent)).getText())
                    .append(cell.findViewById(R.id.asideLineView).getVisibility() == View.VISIBLE ? ")" : "");
        }
        return text.toString();
    }

    private static int visibleDoodles(View view) {
        if (view.getId() == R.id.doodlePointView) {
            return view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += visibleDoodles(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /**
     * How the digits 0–9 are written: strokes of x,y points in a box 1 wide and 1 high, the
     * first stroke of 4 and 5 one that alone is no digit of theirs.
     */
    private static final float[][] POINT = {{0.45f, 0.85f, 0.55f, 0.9f}};

    private static final float[][][] PEN = {
            {{0.5f, 0.05f, 0.15f, 0.3f, 0.15f, 0.7f, 0.5f, 0.95f, 0.85f, 0.7f, 0.85f, 0.3f, 0.5f, 0.05f}},
            {{0.5f, 0.05f, 0.5f, 0.5f, 0.5f, 0.95f}},
            {{0.15f, 0.25f, 0.35f, 0.05f, 0.7f, 0.05f, 0.85f, 0.25f, 0.8f, 0.45f, 0.15f, 0.95f, 0.9f, 0.95f}},
            {{0.15f, 0.1f, 0.5f, 0.02f, 0.8f, 0.1f, 0.8f, 0.3f, 0.45f, 0.5f, 0.85f, 0.65f, 0.85f, 0.85f, 0.5f, 0.98f, 0.15f, 0.9f}},
            {{0.7f, 0.35f, 0.7f, 0.98f}, {0.6f, 0.05f, 0.1f, 0.7f, 0.9f, 0.7f}},
            {{0.2f, 0.05f, 0.85f, 0.05f}, {0.2f, 0.05f, 0.18f, 0.45f, 0.6f, 0.4f, 0.85f, 0.62f, 0.8f, 0.88f, 0.5f, 0.98f, 0.15f, 0.88f}},
            {{0.8f, 0.05f, 0.4f, 0.2f, 0.18f, 0.6f, 0.25f, 0.9f, 0.5f, 0.98f, 0.8f, 0.85f, 0.78f, 0.6f, 0.5f, 0.5f, 0.2f, 0.65f}},
            {{0.1f, 0.05f, 0.9f, 0.05f, 0.4f, 0.95f}},
            {{0.8f, 0.2f, 0.5f, 0.03f, 0.2f, 0.2f, 0.8f, 0.75f, 0.5f, 0.97f, 0.2f, 0.75f, 0.8f, 0.2f}},
            {{0.85f, 0.3f, 0.5f, 0.45f, 0.15f, 0.3f, 0.3f, 0.05f, 0.7f, 0.03f, 0.85f, 0.3f, 0.8f, 0.97f}},
    };
}
