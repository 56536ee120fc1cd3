/*
 * Drives the wrong-question book under Robolectric. Each test starts from a newly logged-in
 * student, then seeds wrong answers, either through OralHistoryTest's round submission or through
 * OnlineSchoolRecordsTest's photo check. It reaches the book the way a user does, through the mine
 * tab: openWrongBook captures the intent the mine menu fires and builds the activity from it, and
 * practiceTab and shootTab pull the tab fragments out of its fragment manager. The row readers lay
 * the outer list out, then walk each outer row's nested item_recyclerView, so they see only rows
 * bound on screen. Checks poll through waitFor because the lists fill from the server.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.WrongPracticeQuestionAdapter;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.history.WrongPracticeFragment;
import com.garrora.module_oral.history.WrongQuestionShootFragment;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrong-question book of a logged-in user, opened from the mine tab's header: its practice tab
 * lists the questions answered wrong in the user's rounds, by time and by knowledge point, and
 * deletes them; its photo tab opens a checked question's analysis card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WrongQuestionBookTest {

    /**
     * TestServer.get() is touched once before any test, so the server object exists before the
     * first screen asks it for data.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        // The empty-state test below depends on this student having no practice yet.
        OralHistoryTest.newStudentLoggedIn();
    }

    @Test
    public void practiceTabListsExactlyTheWrongAnswersByTimeAndByUnitAndDeletes() throws Exception {
        // The returned texts are the expected rows. The later wait for exactly three rows matches
        // the last arguments here and in the next round, 2 + 1.
        List<String> first = OralHistoryTest.submitRound(OralHistoryTest.UNIT, 5, 2);
        // The newer round's texts come first and the first round's are appended after, matching
        // the by-time order of newest first.
        List<String> wrong = new ArrayList<>(OralHistoryTest.submitRound(OralHistoryTest.UNIT + 1, 4, 1));
        wrong.addAll(first);
        WrongQuestionBookActivity book = openWrongBook();
        // Switch to the practice tab before looking up its fragment and list.
        book.findViewById(R.id.tv_practice).performClick();
        WrongPracticeFragment practice = practiceTab(book);
        // The outer list holds one row per group (a day, or a chapter in the knowledge view); the
        // questions sit in each row's nested list.
        RecyclerView list = practice.getView().findViewById(R.id.recyclerView);

        // By time: the three wrong questions, the newer round first, each round in its order.
        waitFor(() -> questions(list).size() == 3);
        // Comparing whole lists checks both that exactly the wrong answers appear and their order:
        // the second round's one, then the first round's two.
        assertEquals(wrong, questions(list));

        // By knowledge point: the two units' chapter, with 3 questions; it opens on its questions.
        practice.getView().findViewById(R.id.tv_knowledge_classify).performClick();
        // moduleRows reads only outer rows that carry tv_book, so it finds the chapter rows and
        // not day groups.
        waitFor(() -> moduleRows(list).size() == 1);
        View module = moduleRows(list).get(0);
        assertEquals("1~5的认识和加减法", ((TextView) module.findViewById(R.id.tv_knowledge_point)).getText().toString());
        // Both units fall under one chapter, so its count is 2 + 1 = 3.
        assertEquals("3", ((TextView) module.findViewById(R.id.tv_question_count)).getText().toString());
        module.performClick();
        waitFor(() -> questions(list).size() == 3);
        assertEquals(3, questions(list).size());
        // This leaves the chapter's questions; the test keeps using the same fragment and list
        // afterwards, so the book must stay open.
        book.onBackPressed();

        // Back by time: edit, select the newest question, delete and confirm.
        practice.getView().findViewById(R.id.tv_time_classify).performClick();
        waitFor(() -> questions(list).size() == 3);
        // After iv_delete, a row tap selects the row, and the sum button reads 删除(1) for one
        // selected row.
        book.findViewById(R.id.iv_delete).performClick();
        // Row 0 is the newest question, wrong.get(0).
        questionViews(list).get(0).performClick();
        TextView sum = book.findViewById(R.id.tv_question_sum);
        assertEquals("删除(1)", sum.getText().toString());
        sum.performClick();
        waitFor(() -> Screens.shownDialog(CustomDialog.class) != null);
        // The dialog's custom_dialog_cancel button is the one that carries the deletion through,
        // as the wait on the shorter list below shows.
        Screens.shownDialog(CustomDialog.class).findViewById(com.garrora.lib_common.R.id.custom_dialog_cancel).performClick();
        // subList(1, 3) drops only index 0, the selected row, so the first round's two questions
        // remain, in order.
        List<String> left = wrong.subList(1, 3);
        waitFor(() -> questions(list).equals(left));
        assertEquals(left, questions(list));
    }

    @Test
    public void nextPageOfWrongQuestionsJoinsTheDayAlreadyShown() throws Exception {
        // Both counts are 25, so every question lands in today's group; the list first shows 20,
        // so the first page holds 20.
        OralHistoryTest.submitRound(OralHistoryTest.UNIT, 25, 25);
        WrongQuestionBookActivity book = openWrongBook();
        book.findViewById(R.id.tv_practice).performClick();
        RecyclerView list = practiceTab(book).getView().findViewById(R.id.recyclerView);
        waitFor(() -> questions(list).size() == 20);

        // The next page's questions join today's group.
        OralHistoryTest.scrollToTheEnd(list);
        // The remaining 5 arrive on scrolling, making 20 + 5 = 25 rows.
        waitFor(() -> questions(list).size() == 25);
        assertEquals(25, questions(list).size());
    }

    @Test
    public void analysisCardOfAPhotoWrongQuestionShowsItsExplanation() throws Exception {
        // Three photo-checked sums, one of them wrong (7 + 8 = 14), which the card below explains.
        OnlineSchoolRecordsTest.check("12 + 5 = 17", "7 + 8 = 14", "6 + 3 = 9");
        WrongQuestionBookActivity book = openWrongBook();
        // No tab click here: the photo tab's fragment is found right after the book opens.
        RecyclerView list = shootTab(book).getView().findViewById(R.id.recyclerView);
        waitFor(() -> firstChildWith(list, R.id.iv_question_img) != null);
        firstChildWith(list, R.id.iv_question_img).findViewById(R.id.iv_question_img).performClick();

        View card = book.findViewById(com.garrora.correction.R.id.view_pager);
        TextView[] title = new TextView[1];
        // A one-element array lets the lambda hand the found title view out, since captured locals
        // must be effectively final. The wait needs the card shown and the title both present and
        // shown.
        waitFor(() -> card.isShown() && (title[0] = card.findViewById(com.garrora.correction.R.id.tvWrongTitle)) != null
                && title[0].isShown());
        assertEquals("计算错误", title[0].getText().toString());
        TextView explanation = card.findViewById(com.garrora.correction.R.id.tvWrongDesc);
        assertEquals("7+8 应得 15，这里写的是 14", explanation.getText().toString());
    }

    @Test
    public void practiceTabWithNoPracticeSendsTheUserToPractise() throws Exception {
        WrongQuestionBookActivity book = openWrongBook();
        book.findViewById(R.id.tv_practice).performClick();
        View page = practiceTab(book).getView();
        View empty = page.findViewById(com.garrora.lib_common.R.id.llErrorEmptyLayout);
        // The empty layout appears only once the empty result arrives, so wait for VISIBLE instead
        // of reading it at once.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("还没有练习错题哦，快去练习吧",
                ((TextView) empty.findViewById(com.garrora.lib_common.R.id.loading_text)).getText().toString());
        TextView retry = empty.findViewById(com.garrora.lib_common.R.id.loading_tv_retry);
        assertEquals("去练习", retry.getText().toString());

        retry.performClick();
        Intent main = OralHistoryTest.started(MainActivity.class);
        assertNotNull("the main screen was not opened", main);
        // The default of 0 in getIntExtra means a missing requestCode extra fails this check
        // against 281.
        assertEquals(281, main.getIntExtra("requestCode", 0));
    }

    /** The mine tab's 错题本 in a new main screen. */
    static WrongQuestionBookActivity openWrongBook() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        // Tab index 2 is the mine tab.
        View header = Screens.openTab(main, 2, NewMineFragment.class).getView();
        RecyclerView menu = header.findViewById(com.garrora.mine.R.id.recyclerView);
        // A RecyclerView has children only for rows it has laid out, so without this
        // mine_error_book would not be found.
        OralHistoryTest.layOut(menu);
        menu.findViewById(com.garrora.mine.R.id.mine_error_book).performClick();
        Intent opened = OralHistoryTest.started(WrongQuestionBookActivity.class);
        assertNotNull("the wrong-question book was not opened", opened);
        // The click only records the start intent; building from that intent passes its extras,
        // and setup() runs the activity through its lifecycle up to resume.
        return Robolectric.buildActivity(WrongQuestionBookActivity.class, opened).setup().get();
    }

    static WrongQuestionShootFragment shootTab(WrongQuestionBookActivity book) {
        // Scans the book's fragments for the photo tab; an AssertionError fails the test when none
        // is added.
        for (Fragment fragment : book.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WrongQuestionShootFragment) {
                return (WrongQuestionShootFragment) fragment;
            }
        }
        throw new AssertionError("no photo tab");
    }

    /** The first row on screen that holds that view. */
    private static View firstChildWith(RecyclerView list, int id) {
        // Laid out on every call, so polling sees rows bound after the data arrives. It returns
        // the outer row, not the matched view, and null when no row on screen has it, which
        // waitFor reads as not ready yet.
        OralHistoryTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static WrongPracticeFragment practiceTab(WrongQuestionBookActivity book) {
        for (Fragment fragment : book.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WrongPracticeFragment) {
                return (WrongPracticeFragment) fragment;
            }
        }
        throw new AssertionError("no practice tab");
    }

    /** The question rows on screen, in the nested lists of days or units. */
    private static List<View> questionViews(RecyclerView list) {
        OralHistoryTest.layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView inner = list.getChildAt(i).findViewById(R.id.item_recyclerView);
            // Only nested lists backed by WrongPracticeQuestionAdapter count, so header rows and
            // other nested lists are passed over.
            if (inner != null && inner.getAdapter() instanceof WrongPracticeQuestionAdapter) {
                for (int j = 0; j < inner.getChildCount(); j++) {
                    rows.add(inner.getChildAt(j));
                }
            }
        }
        return rows;
    }

    /** The questions on screen, as the server wrote them. */
    private static List<String> questions(RecyclerView list) {
        OralHistoryTest.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView inner = list.getChildAt(i).findViewById(R.id.item_recyclerView);
            if (inner != null && inner.getAdapter() instanceof WrongPracticeQuestionAdapter) {
                WrongPracticeQuestionAdapter adapter = (WrongPracticeQuestionAdapter) inner.getAdapter();
                for (int j = 0; j < inner.getChildCount(); j++) {
                    // getChildAdapterPosition maps each bound child back to its adapter item, so
                    // the texts come from the data rather than the row views, in screen order.
                    WrongPracticeQuestionEntity item = adapter.getItem(inner.getChildAdapterPosition(inner.getChildAt(j)));
                    texts.add(item.getQuestion_context());
                }
            }
        }
        return texts;
    }

    private static List<View> moduleRows(RecyclerView list) {
        OralHistoryTest.layOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView inner = list.getChildAt(i).findViewById(R.id.item_recyclerView);
            // Chapter groups are the outer rows that carry tv_book; their nested children are the
            // chapter rows, whatever adapter they use.
            if (inner != null && list.getChildAt(i).findViewById(R.id.tv_book) != null) {
                for (int j = 0; j < inner.getChildCount(); j++) {
                    rows.add(inner.getChildAt(j));
                }
            }
        }
        return rows;
    }
}
