/*
 * Tests the practice history screen against the shared test server. Rounds are submitted directly
 * through the app's presenter, then the history is opened from the practice tab and its nested
 * lists are read back. The outer list holds one row per day, recognised by its date view, and each
 * day's inner list holds that day's rounds. The rounds helper therefore goes through days, which
 * lays the list out again each time it is polled. Several helpers are package-private and static
 * so other tests in the package can reuse them.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.entity.QuestionDetailEntity;
import com.garrora.module_oral.history.CorrectionHistoryFragment;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.network.OralApi;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.PracticeRecords;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The practice history, opened from the practice tab's 练习记录 by a logged-in user: the rounds the
 * user submitted, grouped under their day; deleting in edit mode; the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class OralHistoryTest {

    /** 人教版 一年级上学期, 5以内的加法 (the catalogue's unit ids: version·100000 + grade·1000 + term·100 + place). */
    static final long UNIT = 101102;
    /**
     * This counter is shared by every call to newStudentLoggedIn in the running JVM, so each call
     * gets a phone number not used before and starts with an empty history.
     */
    private static int phones = 0;

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        newStudentLoggedIn();
    }

    /** A new first-grade student's account, logged in as a returning user does. */
    static void newStudentLoggedIn() throws Exception {
        Screens.returningUserLoggedOut();
        // The counter gives a four-digit suffix: 0100 on the first call, then 0101, and so on.
        Screens.logIn("1390900" + String.format(Locale.ROOT, "%04d", 100 + phones++), 3, 1);
    }

    @Test
    public void historyListsBothRoundsUnderTheirDayAndDeletingOneLeavesTheOther() throws Exception {
        submitRound(UNIT, 5, 0);
        submitRound(UNIT, 5, 2);
        OralHistoryActivity history = openPracticeHistory();
        RecyclerView list = practiceList(history);
        // Both rounds load asynchronously; the wait ends once two round rows are laid out.
        waitFor(() -> rounds(list).size() == 2);

        // The day heading is compared with today's date in yyyy-MM-dd, since both rounds were
        // submitted during this test.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        List<View> days = days(list);
        assertEquals(1, days.size());
        assertEquals(today, ((TextView) days.get(0).findViewById(R.id.item_time)).getText().toString());
        // Rounds are listed newest first. The second round left 2 of 5 blank, so it reads 3 right
        // and sits above the all-right first round.
        assertEquals(List.of("做对3题（5题）", "做对5题（5题）"), rounds(list));

        // Edit mode, select the newer round, delete it and confirm.
        history.findViewById(R.id.ivAshcan).performClick();
        RecyclerView dayRounds = days.get(0).findViewById(R.id.item_recyclerView);
        dayRounds.getChildAt(0).performClick();
        TextView delete = practiceFragment(history).getView().findViewById(R.id.tv_his_submit_delete);
        // The delete button's text carries the number of rounds selected, one here.
        assertEquals("删除1套题", delete.getText().toString());
        delete.performClick();
        waitFor(() -> Screens.shownDialog(CustomDialog.class) != null);
        // The confirming button is found by its id and checked by its text before it is tapped.
        TextView confirm = Screens.shownDialog(CustomDialog.class).findViewById(com.garrora.lib_common.R.id.custom_dialog_cancel);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        waitFor(() -> rounds(list).size() == 1);
        assertEquals(List.of("做对5题（5题）"), rounds(list));

        // The server no longer has it either: a new visit lists the one left.
        RecyclerView again = practiceList(openPracticeHistory());
        waitFor(() -> rounds(again).size() == 1);
        assertEquals(List.of("做对5题（5题）"), rounds(again));
    }

    @Test
    public void secondPageOfTheSameDayJoinsTheDayAlreadyShown() throws Exception {
        RecyclerView list = historyOfSixteenRounds();
        // The first page holds fifteen rounds, while the total heading already counts all sixteen
        // on the server.
        assertEquals(15, rounds(list).size());
        TextView total = list.findViewById(R.id.tv_his_total);
        assertEquals("共练习16套题", total.getText().toString());

        // The next page's round joins today's group.
        scrollToTheEnd(list);
        waitFor(() -> rounds(list).size() == 16);
        assertEquals(16, rounds(list).size());
        // The sixteenth round arrives on a second page but has the same date, so it joins the
        // existing day row instead of starting a second one.
        assertEquals(1, days(list).size());
    }

    @Test
    public void anEmptyNextPageEndsTheListWithoutAnError() throws Exception {
        RecyclerView list = historyOfSixteenRounds();

        // Meanwhile the oldest round is deleted on another phone: the server's second page of 15 is empty.
        int oldest = PracticeRecords.of(TestServer.get()).records(UserUtils.getUserInfo().getId()).get(0).id;
        // Calls the delete endpoint directly and blocks until it answers, so the server holds 15
        // rounds before the list scrolls. With pages of 15, page two now starts past the end and
        // comes back empty.
        RetrofitClient.getInstance().getRetrofit().create(OralApi.class).deletePracticeRecords(String.valueOf(oldest)).blockingFirst();

        int messages = ShadowToast.shownToastCount();
        scrollToTheEnd(list);
        // Waits up to the given limit for any new toast; the assertion after it checks that none
        // appeared, so the empty page raised no message.
        waitFor(() -> ShadowToast.shownToastCount() > messages, 2_000);
        assertEquals(messages, ShadowToast.shownToastCount());
        assertEquals(15, rounds(list).size());
    }

    @Test
    public void historyWithNothingInItShowsTheEmptyState() throws Exception {
        // No rounds were submitted for this new account, so the history request returns nothing.
        View page = practiceFragment(openPracticeHistory()).getView();
        View empty = page.findViewById(com.garrora.lib_common.R.id.llErrorEmptyLayout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("还没有练习记录哦",
                ((TextView) empty.findViewById(com.garrora.lib_common.R.id.loading_text)).getText().toString());
        assertEquals("去练习",
                ((TextView) empty.findViewById(com.garrora.lib_common.R.id.loading_tv_retry)).getText().toString());
    }

    /** Sixteen one-question rounds submitted; the history open on its first page, the fifteen newest. */
    private static RecyclerView historyOfSixteenRounds() throws Exception {
        // Each round has one question answered right, making sixteen rounds, one more than a page.
        for (int i = 0; i < 16; i++) {
            submitRound(UNIT, 1, 0);
        }
        RecyclerView list = practiceList(openPracticeHistory());
        waitFor(() -> rounds(list).size() == 15);
        return list;
    }

    /** Swipes up to the end of the list, which asks for the next page. */
    static void scrollToTheEnd(RecyclerView list) {
        list.smoothScrollBy(0, 10_000);
        // Gives the smooth scroll at most 20 steps of 100 ms of main-looper time, up to 2 seconds,
        // stopping early once the scroll state is idle.
        for (int i = 0; i < 20 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the practice tab of a new main screen and taps 练习记录. */
    static OralHistoryActivity openPracticeHistory() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        PracticeFragment practice = Screens.openTab(main, 1, PracticeFragment.class);
        practice.getView().findViewById(R.id.tv_correction_history).performClick();
        // The tap only starts the activity; the activity is built here from the captured intent.
        Intent opened = started(OralHistoryActivity.class);
        assertNotNull("the history was not opened", opened);
        // getIntExtra defaults to 0, so a missing extra fails this check just as a wrong value
        // does.
        assertEquals(1, opened.getIntExtra("history_index", 0));
        return Robolectric.buildActivity(OralHistoryActivity.class, opened).setup().get();
    }

    /** Waits, running the looper, for the app to start an activity of the type. */
    static Intent started(Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the polling lambda hand back the intent it found.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = Screens.nextStarted(type)) != null);
        return opened[0];
    }

    /** Submits a round of the unit's questions through the app's own repository: right answers, then blank ones; returns the questions answered wrong. */
    static List<String> submitRound(long unit, int questions, int wrong) throws Exception {
        // The server supplies the questions for the given unit and count. The size of the returned
        // list, not the count asked for, drives the loop and the question total.
        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        List<PracticeQuestionEntity> given = api.practiceQuestions(unit, questions).blockingFirst().getData();
        List<QuestionDetailEntity> details = new ArrayList<>();
        List<String> wrongQuestions = new ArrayList<>();
        for (int i = 0; i < given.size(); i++) {
            // The first size-minus-wrong questions are answered right. For example, 5 questions
            // with 2 wrong make indices 0 to 2 right, while 3 and 4 are sent with an empty answer.
            boolean right = i < given.size() - wrong;
            QuestionDetailEntity detail = new QuestionDetailEntity();
            detail.setId(given.get(i).getId());
            detail.setQuestion_id(given.get(i).getId());
            detail.setQuestion(given.get(i).getQuestion());
            detail.setIsRight(right ? 1 : 0);
            detail.setUserAnswer(right ? given.get(i).getAnswer() : "");
            details.add(detail);
            if (!right) {
                wrongQuestions.add(given.get(i).getQuestion());
            }
        }
        PracticeQuestionEntity round = new PracticeQuestionEntity();
        round.setBookUnitId(unit);
        round.setQuestionNums(given.size());
        round.setWrongNums(wrong);
        round.setTimeCost(30);
        round.setDetails(details);
        // Set from the callback; the wait below polls it.
        boolean[] done = new boolean[1];
        new OralPresenter("test").submitPractice(round, new ResultCallback<PracticeQuestionEntity>() {
            @Override
            public void onSuccess(ResultEntity<PracticeQuestionEntity> result) {
                done[0] = true;
            }

            @Override
            public void onFailure(String message, int code, String traceId) {
                // Any failure reply turns into an assertion error carrying the server's message.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> done[0]);
        // waitFor can return without its condition holding, so this states plainly whether the
        // submission finished.
        assertTrue("round not submitted", done[0]);
        return wrongQuestions;
    }

    /** The practice tab (index 1) of the history. */
    static CorrectionHistoryFragment practiceFragment(OralHistoryActivity history) {
        for (Fragment fragment : history.getSupportFragmentManager().getFragments()) {
            // Fragments are matched by their key_type argument, not by their position in the
            // manager's list.
            if (fragment.getArguments().getInt("key_type") == 273) {
                return (CorrectionHistoryFragment) fragment;
            }
        }
        throw new AssertionError("no practice page");
    }

    private static RecyclerView practiceList(OralHistoryActivity history) {
        return practiceFragment(history).getView().findViewById(R.id.recyclerView);
    }

    /** Lays the list out on a phone-sized screen. */
    static void layOut(RecyclerView list) {
        // Exact 1080 by 2400 pixel specs make the list bind and position only the rows that fit
        // that viewport, so counts taken afterwards reflect what is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
    }

    /** The day groups on screen. */
    private static List<View> days(RecyclerView list) {
        layOut(list);
        List<View> days = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only day rows have an item_time view; any other row in the list is left out.
            if (list.getChildAt(i).findViewById(R.id.item_time) != null) {
                days.add(list.getChildAt(i));
            }
        }
        return days;
    }

    /** The rounds on screen, by their right count, day after day. */
    private static List<String> rounds(RecyclerView list) {
        List<String> rounds = new ArrayList<>();
        for (View day : days(list)) {
            RecyclerView inner = day.findViewById(R.id.item_recyclerView);
            // Each round's text comes from its tvDesc view, in the order the inner list holds its
            // children.
            for (int i = 0; i < inner.getChildCount(); i++) {
                rounds.add(((TextView) inner.getChildAt(i).findViewById(R.id.tvDesc)).getText().toString());
            }
        }
        return rounds;
    }
}
