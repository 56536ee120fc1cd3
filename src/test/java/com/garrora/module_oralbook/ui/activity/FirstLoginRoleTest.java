/*
 * Plays out the first login of an account with no role or grade. With the server's account layer
 * turned off, logging in from the main screen must open the role dialog. The test builds
 * ChooseRoleDialogActivity from the login page's started-for-result intent, picks the student
 * option and 三年级, and checks that commit stays disabled until a grade is picked. It then reads the
 * account stored on the server, hands RESULT_OK back to the login page, which must finish, and
 * waits for the practice tab to show third-grade cards.
 */
package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_login.ui.activity.LoginActivity;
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

/**
 * The first login of a new phone: the account has no role or grade, so the login page asks for
 * them in the role dialog; what the user picks is saved on the server, and the practice tab then
 * shows that grade's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginRoleTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void firstLoginAsksForRoleAndGradeAndThePracticeTabFollowsIt() throws Exception {
        // Set before the main screen is built, so the login below runs under this server setting.
        TestServer.get().useAccountLayer(false);
        MainActivity main = Screens.mainScreen().get();
        LoginActivity login = Screens.logIn(main, "13800000002");
        assertTrue(Screens.roleDialogOpened(login));

        // The login page started the dialog for a result, so its intent is read from the login
        // page's shadow.
        Intent asked = shadowOf(login).getNextStartedActivityForResult().intent;
        ChooseRoleDialogActivity dialog = Robolectric.buildActivity(ChooseRoleDialogActivity.class, asked).setup().get();
        View commit = dialog.findViewById(R.id.oralbook_dialog_commit);
        View grades = dialog.findViewById(R.id.oralbook_dialog_grade);
        waitFor(() -> Screens.withText(grades, "三年级") != null);
        dialog.findViewById(R.id.oralbook_dialog_sudents).performClick();
        // The role alone is not enough; commit is enabled only once a grade is picked too.
        assertFalse(commit.isEnabled());
        Screens.withText(grades, "三年级").performClick();
        assertTrue(commit.isEnabled());
        commit.performClick();
        waitFor(dialog::isFinishing);

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        SessionEndpoints.Account account = SessionEndpoints.of(TestServer.get()).accountFor("13800000002");
        assertEquals(3, account.role);
        // Role and grade id are both 3 here; the grade id follows the pick of 三年级.
        assertEquals(3, account.gradeId);
        // The login page gets RESULT_OK with no data, and that alone must make it finish.
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        PracticeFragment practice = Screens.openTab(main, 1, PracticeFragment.class);
        TextView version = practice.getView().findViewById(com.garrora.module_oral.R.id.tvPracticeVersion);
        RecyclerView cards = practice.getView().findViewById(com.garrora.module_oral.R.id.rvPractice);
        // Both conditions are awaited, so the cards checked are those of the new grade.
        waitFor(() -> version.getText().toString().startsWith("三年级") && cards.getAdapter().getItemCount() > 0);
        assertTrue(version.getText().toString(), version.getText().toString().matches("三年级[上下] · 人教版"));
        assertTrue(cards.getAdapter().getItemCount() > 0);
    }
}
