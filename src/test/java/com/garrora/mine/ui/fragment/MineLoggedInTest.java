/*
 * Tests the mine tab for a logged-in user against the in-process test server. Each test resets the
 * app to a logged-out returning user and then logs in through `Screens` with a phone and two ids,
 * the role and the grade, which later tests read back as `role` and `gradeId`. Each test opens the
 * tab on a fresh main screen and lays out its list at a fixed size, so `RecyclerView` creates row
 * views that can be found and tapped. Taps are checked through the intents the app starts. Grade
 * prompts are found as showing dialog fragments.
 */
package com.garrora.mine.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.mine.R;
import com.garrora.mine.ui.activity.SetActivity;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.module_oral.ui.activity.OnlineSchoolRecordsActivity;
import com.garrora.module_oral.ui.activity.OralHistoryActivity;
import com.garrora.module_oral.ui.activity.WrongQuestionBookActivity;
import com.garrora.module_oralbook.ui.activity.OralBookActivity;
import com.garrora.scanner.android.CaptureActivity;
import com.garrora.stubs.server.HomeEndpoints;
import com.garrora.stubs.server.SessionEndpoints;
import com.garrora.utils.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The mine tab of a logged-in user: the header shows who the server says the user is, every
 * shortcut and menu item opens its screen or page, and the new school year's grade prompt comes
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class MineLoggedInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the shared server once for the class; each test's accounts live on it.
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        // Runs before every test so no login, prompt record or started intent carries over from
        // the previous one.
        Screens.returningUserLoggedOut();
    }

    /** The mine tab of a new main screen, its list laid out. */
    public static RecyclerView mineTab(MainActivity main) {
        // Tab index 2 is the mine tab; `openTab` also takes the fragment class it expects to find
        // there.
        View root = Screens.openTab(main, 2, NewMineFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the list has no children, so `getChildCount` and
        // `getChildAt` would see nothing.
        layOut(list);
        return list;
    }

    public static void layOut(RecyclerView list) {
        // A fixed 1080 by 2400 size keeps the number of bound rows the same from run to run, so
        // the header and every menu row are children at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
    }

    /** The menu row with that title, the list laid out again as it may have changed since. */
    public static View row(RecyclerView list, String title) {
        // Laid out again because rows can be added after the first layout, such as the online
        // school records row once the enrolment is known.
        layOut(list);
        // Starts at 1 because child 0 is the header block, which has no `tv_label`.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(com.garrora.lib_common.R.id.tv_label);
            if (title.contentEquals(label.getText())) {
                View view = label;
                // The label is nested inside the row; the walk climbs parents to the enclosing
                // `QZOneLineView`, the view that takes the tap.
                while (!(view instanceof QZOneLineView)) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the view and returns the screen the app opens for it. */
    public static Intent opens(View view) throws InterruptedException {
        // Drains intents started earlier, so the one returned below is the one this tap started.
        while (Screens.nextStarted() != null) {
            // what was started before
        }
        view.performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it polled, since a lambda may
        // only capture effectively final locals.
        Screens.waitFor(() -> (next[0] = Screens.nextStarted()) != null);
        assertNotNull("nothing opened", next[0]);
        return next[0];
    }

    static void assertWebPage(String path, Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The page is opened by `WebActivity` with the full URL that `AppUtils.buildUrl` builds
        // from the path in its `url` extra.
        assertEquals(AppUtils.buildUrl(path), intent.getStringExtra("url"));
    }

    @Test
    public void headerShowsTheServersNicknameRoleAndGrade() throws Exception {
        Screens.logIn("13800001201", 3, 2);
        RecyclerView list = mineTab(Screens.mainScreen().get());
        assertEquals(View.GONE, list.findViewById(R.id.mine_ll_without_login).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.mine_ll_login).getVisibility());
        // The expected name is the phone with its first three and last four digits kept and the
        // middle four starred.
        assertEquals("138****1201", ((TextView) list.findViewById(R.id.mine_tv_name)).getText().toString());
        assertEquals("学生|二年级", ((TextView) list.findViewById(R.id.mine_tv_grade)).getText().toString());
        // Not a long-course student: no daily records in the menu.
        assertEquals(8, list.getChildCount());
    }

    @Test
    public void everyShortcutAndMenuItemOpensItsScreen() throws Exception {
        SessionEndpoints.Account account = Screens.account("13800001202", 1, 3);
        // Enrolling the account on the server is what makes the tab add the online school records
        // row.
        HomeEndpoints.of(TestServer.get()).enrol(account.id);
        Screens.logIn("13800001202", 1, 3);
        MainActivity main = Screens.mainScreen().get();
        RecyclerView list = mineTab(main);
        // A long-course student (history_state) has the daily records fourth in the menu.
        Screens.waitFor(() -> {
            layOut(list);
            return list.getChildCount() == 9;
        });
        // Child 4 is the fourth menu row, because child 0 is the header.
        assertEquals("网校练习记录", ((TextView) list.getChildAt(4).findViewById(com.garrora.lib_common.R.id.tv_label)).getText().toString());

        Intent history = opens(list.findViewById(R.id.mine_rl_correct));
        assertEquals(OralHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen opens at its first page, index 0; the default -1 fails the check if
        // the extra is missing.
        assertEquals(0, history.getIntExtra("history_index", -1));
        // The header's shortcuts take one tap in 800 ms.
        Thread.sleep(850);
        assertWebPage("/v1.5.0/weekly/weekly.html#/", opens(list.findViewById(R.id.mine_oral_week)));
        Thread.sleep(850);
        assertEquals(WrongQuestionBookActivity.class.getName(),
                opens(list.findViewById(R.id.mine_error_book)).getComponent().getClassName());
        // Menu rows are found by their label text, so a reordered menu still finds the right row.
        assertWebPage("/activePage/21day/index.html?source=705", opens(row(list, "21天打卡")));
        assertEquals(OralBookActivity.class.getName(), opens(row(list, "口算本")).getComponent().getClassName());
        assertEquals(CaptureActivity.class.getName(), opens(row(list, "扫一扫")).getComponent().getClassName());
        assertWebPage("/v1.0.0/correcting-question-type/correcting-question-type.html", opens(row(list, "支持题型")));
        assertWebPage("/v1.2.0/feedback/feedback.html", opens(row(list, "意见反馈")));
        assertWebPage("/v1.7.2/contactUs/contact.html", opens(row(list, "联系我们")));
        assertEquals(SetActivity.class.getName(), opens(row(list, "设置")).getComponent().getClassName());
        Intent records = opens(row(list, "网校练习记录"));
        assertEquals(OnlineSchoolRecordsActivity.class.getName(), records.getComponent().getClassName());
        // The records screen gets the student's server id; the default 0 fails the check if the
        // extra is missing.
        assertEquals(account.id, records.getLongExtra("stu_id", 0));
    }

    @Test
    public void newSchoolYearPromptComesOnceAndSetsTheNextGrade() throws Exception {
        SessionEndpoints accounts = SessionEndpoints.of(TestServer.get());
        Screens.logIn("13800001203", 3, 2);
        // The grade was set last school year.
        accounts.gradeSetAt(accounts.accountFor("13800001203").id, LocalDate.now().minusYears(1).withMonth(6)
                .atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond());

        // The first visit of the tab asks; the user declines.
        MainActivity main = Screens.mainScreen().get();
        mineTab(main);
        // The prompt may come after the tab is shown, so the test polls for it.
        Screens.waitFor(() -> prompt(main) != null);
        Dialog prompt = prompt(main);
        assertNotNull("no prompt", prompt);
        // The message offers the grade after the current one; the account was created with grade
        // id 2.
        assertEquals("新学期开始啦!\n是否修改年级为三年级", text(prompt, com.garrora.lib_common.R.id.custom_dialog_message));
        prompt.findViewById(com.garrora.lib_common.R.id.custom_dialog_cancel).performClick();
        // Declining must close the dialog before the next main screen is built.
        Screens.waitFor(() -> prompt(main) == null);

        // Not again for this user, grade and year.
        MainActivity again = Screens.mainScreen().get();
        mineTab(again);
        // The 2 s wait is meant to run out; if a second prompt appeared within it, the check below
        // would catch it.
        Screens.waitFor(() -> prompt(again) != null, 2_000);
        assertEquals(null, prompt(again));
        // Declining leaves the server's grade untouched.
        assertEquals(2, accounts.accountFor("13800001203").gradeId);
    }

    @Test
    public void acceptingTheNewSchoolYearPromptSavesTheNextGrade() throws Exception {
        SessionEndpoints accounts = SessionEndpoints.of(TestServer.get());
        Screens.logIn("13800001204", 3, 2);
        // The grade was set last school year.
        accounts.gradeSetAt(accounts.accountFor("13800001204").id, LocalDate.now().minusYears(1).withMonth(6)
                .atStartOfDay(ZoneId.of("Asia/Shanghai")).toEpochSecond());
        MainActivity main = Screens.mainScreen().get();
        RecyclerView list = mineTab(main);
        Screens.waitFor(() -> prompt(main) != null);
        Dialog prompt = prompt(main);
        // Tapping OK starts the grade update on the server.
        prompt.findViewById(com.garrora.lib_common.R.id.custom_dialog_ok).performClick();

        // The update is asynchronous, so the test polls the server's account until the grade id is
        // 3.
        Screens.waitFor(() -> accounts.accountFor("13800001204").gradeId == 3);
        assertEquals(3, accounts.accountFor("13800001204").gradeId);
        // The role is sent back unchanged along with the new grade.
        assertEquals(3, accounts.accountFor("13800001204").role);
        TextView grade = list.findViewById(R.id.mine_tv_grade);
        // The header text changes after the server answers, so it is polled as well.
        Screens.waitFor(() -> "学生|三年级".contentEquals(grade.getText()));
        assertEquals("学生|三年级", grade.getText().toString());
        MainActivity again = Screens.mainScreen().get();
        mineTab(again);
        // After accepting, the new grade was set this school year, so the next visit shows no
        // prompt.
        Screens.waitFor(() -> prompt(again) != null, 2_000);
        assertEquals(null, prompt(again));
    }

    /** The grade prompt (a dialog fragment) showing over the main screen, or null. */
    private static Dialog prompt(MainActivity main) {
        // Scans the fragments on the main screen's manager and returns the first dialog fragment
        // whose dialog exists and is showing. A dismissed fragment that is still attached is
        // therefore not counted.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return ((DialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // Throws if the view is missing or is not a `TextView`.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
