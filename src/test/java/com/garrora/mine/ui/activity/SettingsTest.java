/*
 * Checks the settings screen of a logged-in user through the app's real screens against the test
 * server. One test flips the sound-effect switch with a simulated touch, checks the flags stored
 * in UserDataStore, then opens the practice pad from a practice card and reads the same switches
 * in its sound overlay. The other confirms logout in the dialog, then checks that the open main
 * screen is brought back and its mine list shows the logged-out part. Rows are found by their
 * visible titles.
 */
package com.garrora.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.mine.R;
import com.garrora.mine.ui.fragment.MineLoggedInTest;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.ui.activity.DoodleActivity;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.utils.UserDataStore;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Settings, reached from the mine tab of a logged-in user: the sound-effect switch, which the
 * practice pad obeys, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    /**
     * Each test logs itself in with its own phone number, starting from a returning, logged-out
     * user.
     */
    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    /** Logs the phone in, opens the mine tab's 设置 and returns the settings screen. */
    private static SetActivity settings(MainActivity main) throws Exception {
        RecyclerView list = MineLoggedInTest.mineTab(main);
        // opens returns the intent the 设置 row starts; setup() then takes the built SetActivity
        // through create, start and resume.
        Intent open = MineLoggedInTest.opens(MineLoggedInTest.row(list, "设置"));
        return Robolectric.buildActivity(SetActivity.class, open).setup().get();
    }

    /** The switch of the settings row with that title. */
    private static SwitchButton switchOf(View root, String title) {
        View label = Screens.withText(root, title);
        assertNotNull("no row " + title, label);
        View row = label;
        // Used both on settings and on the pad's overlay, whose rows are of the same kind; the
        // title must lie inside such a row.
        while (!(row instanceof QZOneLineView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(com.garrora.lib_common.R.id.switchButton);
    }

    @Test
    public void soundEffectsTurnedOffInSettingsAreOffOnThePracticePad() throws Exception {
        Screens.logIn("13800001206", 3, 2);
        MainActivity main = Screens.mainScreen().get();
        SetActivity settings = settings(main);
        SwitchButton sound = switchOf(settings.getWindow().getDecorView(), "音效");
        // Sound effects start on; after one tap the switch is off and the flag is already stored,
        // while background music stays on.
        assertTrue(sound.isChecked());
        // A touch down and up is sent instead of a click, and tap then idles the looper so the
        // switch finishes moving.
        tap(sound);
        assertFalse(sound.isChecked());
        assertFalse(UserDataStore.getInstance().isMusicSwitchOn());
        assertTrue(UserDataStore.getInstance().isBgMusicOn());

        // The practice pad, as a card of the practice tab opens it, shows its sound settings in the same state.
        settings.finish();
        PracticeFragment practice = Screens.openTab(main, 1, PracticeFragment.class);
        RecyclerView cards = practice.getView().findViewById(com.garrora.module_oral.R.id.rvPractice);
        // Cards load asynchronously, so the wait ends once the adapter holds at least one; layOut
        // then gives the list children to search.
        Screens.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        MineLoggedInTest.layOut(cards);
        Intent pad = null;
        // Clicks each laid-out card's button until one starts DoodleActivity; cards starting other
        // screens are skipped, and pad stays null if none does.
        for (int i = 0; i < cards.getChildCount() && pad == null; i++) {
            Intent opened = MineLoggedInTest.opens(cards.getChildAt(i).findViewById(com.garrora.module_oral.R.id.tvGoPractice));
            if (DoodleActivity.class.getName().equals(opened.getComponent().getClassName())) {
                pad = opened;
            }
        }
        assertNotNull("no card opens the pad", pad);
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, pad).setup().get();
        doodle.findViewById(com.garrora.module_oral.R.id.tvMusicSet).performClick();
        View overlay = doodle.getWindow().getDecorView();
        // The overlay opens in the pad's own window; seeing its 背景音乐 text shows it is drawn before
        // its switches are read.
        Screens.waitFor(() -> Screens.withText(overlay, "背景音乐") != null);
        // Must match the flags stored in settings above: effects off, background music on.
        assertFalse(switchOf(overlay, "音效").isChecked());
        assertTrue(switchOf(overlay, "背景音乐").isChecked());
    }

    @Test
    public void logoutAfterConfirmingReturnsToMainLoggedOut() throws Exception {
        Screens.logIn("13800001207", 3, 2);
        MainActivity main = Screens.mainScreen().get();
        SetActivity settings = settings(main);
        View logout = settings.findViewById(R.id.tvLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        Dialog confirm = Screens.shownDialog(CustomDialog.class);
        TextView quit = confirm.findViewById(com.garrora.lib_common.R.id.custom_dialog_cancel);
        assertEquals("退出登录", quit.getText().toString());
        // Drains every start recorded so far, so the first start read after the tap comes from
        // logging out.
        while (Screens.nextStarted() != null) {
            // what was started before
        }
        quit.performClick();

        // Checked right after the tap with no wait: the login flag is already cleared by the time
        // the click returns.
        assertFalse(UserDataStore.getInstance().isLoggedIn());
        Intent[] started = new Intent[1];
        Screens.waitFor(() -> (started[0] = Screens.nextStarted()) != null);
        Intent back = started[0];
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The code travels as an int extra; 0 is what a missing extra reads as here.
        assertEquals(275, back.getIntExtra("requestCode", 0));
        // the main screen that is open is brought back, not opened a second time
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking requires both flags while ignoring any other flags the intent carries.
        assertEquals(reuse, back.getFlags() & reuse);
        // The already open main activity is the one reused, so its own mine list must now show the
        // logged-out block after a layout pass.
        RecyclerView list = main.findViewById(R.id.recyclerView);
        MineLoggedInTest.layOut(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.mine_ll_without_login).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.mine_ll_login).getVisibility());
    }

    /** A finger's short tap on the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events hit the same point, 5 by 5 from the view's corner, with the up event 50 ms
        // later in event time so the pair reads as a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // the switch slides over
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
