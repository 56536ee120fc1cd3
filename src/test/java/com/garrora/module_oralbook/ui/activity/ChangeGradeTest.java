/*
 * Checks a grade change end to end under Robolectric. A returning user is logged in, and the
 * practice tab must first load cards whose version line does not say 四年级; the grade text on the
 * mine tab then starts the role screen for a result. The test drains the main screen's
 * started-for-result intents to find that start, builds ChooseRoleActivity from it, picks 四年级,
 * commits, and checks the account the test server stored. Only after handing the role screen's
 * result back to the main screen by hand does it expect the header and the practice tab to change.
 */
package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oralbook.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.SessionEndpoints;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A logged-in user changes the grade from the mine tab: the role screen saves it on the server,
 * the header shows it, and the practice tab reloads its cards for that grade.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeGradeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void aNewGradeFromTheRoleScreenReloadsThePracticeTab() throws Exception {
        Screens.logIn("13800001205", 3, 2);
        MainActivity main = Screens.mainScreen().get();
        PracticeFragment practice = Screens.openTab(main, 1, PracticeFragment.class);
        TextView version = practice.getView().findViewById(com.garrora.module_oral.R.id.tvPracticeVersion);
        RecyclerView cards = practice.getView().findViewById(com.garrora.module_oral.R.id.rvPractice);
        // Waiting for both the version line and the cards means the grade is checked against a
        // loaded tab, not its empty start.
        waitFor(() -> version.getText().length() > 0 && cards.getAdapter().getItemCount() > 0);
        assertTrue(cards.getAdapter().getItemCount() > 0);
        // The later wait on 四年级 proves a change only if the tab did not already show that grade.
        assertFalse(version.getText().toString().startsWith("四年级"));

        // Mine tab → the grade under the name opens the role screen (request 274).
        View mine = Screens.openTab(main, 2, NewMineFragment.class).getView();
        TextView grade = mine.findViewById(com.garrora.mine.R.id.mine_tv_grade);
        grade.performClick();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Each poll drains every pending started-for-result intent and keeps the last one aimed at
        // ChooseRoleActivity; other starts queued on the main screen are consumed and ignored. The
        // array carries the match out of the lambda.
        waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null
                        && ChooseRoleActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    asked[0] = next;
                }
            }
            return asked[0] != null;
        });
        assertNotNull(asked[0]);
        assertEquals(274, asked[0].requestCode);
        assertEquals(ChooseRoleActivity.class.getName(), asked[0].intent.getComponent().getClassName());

        ChooseRoleActivity role = Robolectric.buildActivity(ChooseRoleActivity.class, asked[0].intent).setup().get();
        View grades = role.findViewById(R.id.siv_grade);
        waitFor(() -> Screens.withText(grades, "四年级") != null);
        Screens.withText(grades, "四年级").performClick();
        View commit = role.findViewById(R.id.tv_commit);
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The account checks below run only once the role screen is finishing after the commit.
        waitFor(role::isFinishing);
        assertTrue(role.isFinishing());
        SessionEndpoints.Account account = SessionEndpoints.of(TestServer.get()).accountFor("13800001205");
        assertEquals(3, account.role);
        // The role stays 3, and picking 四年级 stores grade id 4.
        assertEquals(4, account.gradeId);

        // Back on the main screen with the role screen's answer.
        shadowOf(main).receiveResult(asked[0].intent, shadowOf(role).getResultCode(), shadowOf(role).getResultIntent());
        // The header is read without waiting, so it must change synchronously when the result is
        // received.
        assertEquals("学生 | 四年级", grade.getText().toString());
        waitFor(() -> version.getText().toString().startsWith("四年级") && cards.getAdapter().getItemCount() > 0);
        // The term may be 上 or 下, so the pattern accepts either, with the version staying 人教版.
        assertTrue(version.getText().toString(), version.getText().toString().matches("四年级[上下] · 人教版"));
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }
}
