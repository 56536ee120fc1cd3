package com.garrora.lib_share.ui;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrora.correction.share.CorrectionShareProvider;
import com.garrora.eventbus.events.ShareResultEvent;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.ui.activity.WebActivityTest;
import com.garrora.lib_share.R;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.launcher.ShareManager;
import com.garrora.lib_share.model.BaseShareProvider;
import com.garrora.module_oral.customview.practice.SelectNumView;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.share.PracticeShareImage;
import com.garrora.module_oral.ui.activity.DoodleActivity;
import com.garrora.module_oral.ui.activity.DoodlePracticeTest;
import com.garrora.module_oral.ui.activity.PracticeResultActivity;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The share screen as the result screens open it (ShareManager with the app's own card
 * providers): the card is drawn from the provider, the uploaded photo of a correction is checked
 * by the server before sharing, and WeChat and QQ are not installed here. The buttons of the
 * missing apps are hidden; a tap that reaches the sheet's WeChat button still makes the card and
 * says WeChat is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final List<ActivityController<ShareActivity>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Fetched once before any test so the shared test server is up for the logins, uploads and
        // photo checks below.
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void practiceResultShareShowsItsCardAndWechatIsMissing() throws Exception {
        // A logged-in user skips through a short practice round to its result screen.
        Screens.logIn("13800000731", 1, 1);
        PracticeFragment tab = Screens.openTab(Screens.mainScreen().get(), 1, PracticeFragment.class);
        View practice = DoodlePracticeTest.firstCard(tab);
        SelectNumView count = practice.findViewById(com.garrora.module_oral.R.id.selectView);
        DoodlePracticeTest.tap(count, count.dpToPx(32), count.getHeight() / 2f);
        practice.findViewById(com.garrora.module_oral.R.id.tvGoPractice).performClick();
        DoodleActivity doodle = DoodlePracticeTest.openPad();
        // Taps the title's right control until the pad finishes, half a second apart; the cap of
        // 20 keeps a pad that never finishes from hanging the test.
        for (int i = 0; i < 20 && !doodle.isFinishing(); i++) {
            doodle.findViewById(com.garrora.module_oral.R.id.tvTitleRight).performClick();
            DoodlePracticeTest.idleFor(500);
        }
        PracticeResultActivity result = DoodlePracticeTest.openResult();

        // WeChat and QQ are missing, so the share control is hidden; its tap opens the share screen.
        View shareControl = result.findViewById(com.garrora.module_oral.R.id.tvResultShare);
        // Hidden because neither WeChat nor QQ is installed, yet performClick still runs its
        // listener, which is how the test reaches the share screen.
        assertEquals(View.GONE, shareControl.getVisibility());
        shareControl.performClick();
        // The result screen hands its card over as a sticky ShareResultEvent; waiting for it first
        // keeps the cast below from meeting null.
        waitFor(() -> EventBus.getDefault().getStickyEvent(ShareResultEvent.class) != null);
        PracticeShareImage card = (PracticeShareImage) EventBus.getDefault()
                .getStickyEvent(ShareResultEvent.class).mShareModel;
        ShareActivity share = openShareScreen();

        // The card shows the result screen as it was drawn.
        RelativeLayout content = share.findViewById(R.id.rlShareContent);
        ImageView shown = content.findViewById(com.garrora.module_oral.R.id.ivPracticeShare);
        Bitmap score = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Compared pixel for pixel with a fresh capture of the result background, so the card must
        // be drawn from that view at the same size.
        assertTrue(score.sameAs(ShareCheckUtils.captureView(result.findViewById(com.garrora.module_oral.R.id.rlBackground))));
        assertEquals(View.GONE, share.findViewById(R.id.tvShareWX).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.tvShareQQ).getVisibility());

        // The button is hidden but still clickable; the card image is made and saved before the
        // missing app is reported, so a path and a non-empty file exist though nothing is shared.
        share.findViewById(R.id.tvShareWX).performClick();
        waitFor(() -> card.getImagePath() != null);
        assertEquals(score.getWidth(), card.getImage().getWidth());
        assertTrue(new File(card.getImagePath()).length() > 0);
        // The toast comes later than the click; it is asserted again so a timeout fails with the
        // text actually shown.
        waitFor(() -> share.getString(R.string.share_not_wx).equals(WebActivityTest.toastText()));
        assertEquals(share.getString(R.string.share_not_wx), WebActivityTest.toastText());
    }

    @Test
    public void correctionPhotoIsCheckedBeforeSharing() throws Exception {
        MainActivity result = Screens.mainScreen().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real, decodable 64 by 48 JPEG, so the server's check finds a picture.
        picture(64, 48).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // A photo the server keeps, which is a picture: the check passes and the share goes on.
        ShareManager.getInstance().launchWithImage(result, correctionCard(), upload("photos/1/ok.jpg", jpeg.toByteArray()));
        ShareActivity share = openShareScreen();
        // The card says how many sums were right (8), not a rate.
        assertEquals("本次批改答对8题", ((TextView) share.findViewById(com.garrora.correction.R.id.tvShareTopDesc)).getText().toString());
        share.findViewById(R.id.tvShareWX).performClick();
        waitFor(() -> share.getString(R.string.share_not_wx).equals(WebActivityTest.toastText()));
        assertEquals(share.getString(R.string.share_not_wx), WebActivityTest.toastText());
        // Closed before the second launch so the next openShareScreen gets the new screen; the
        // @After still destroys its controller.
        share.finish();

        // A stored file that is no picture is refused: the screen says the image can't be shared.
        String broken = upload("photos/1/broken.jpg", "not a picture".getBytes(StandardCharsets.UTF_8));
        ShareManager.getInstance().launchWithImage(result, correctionCard(), broken);
        ShareActivity refused = openShareScreen();
        refused.findViewById(R.id.tvShareWX).performClick();
        // Waiting on both the type and isShowing skips any earlier dialog still recorded as the
        // latest.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(refused.getString(R.string.share_img_fail), ((TextView) dialog
                .findViewById(com.garrora.lib_common.R.id.custom_dialog_title)).getText().toString());
    }

    /** The share screen ShareManager opened, with the provider it handed on. */
    private static ShareActivity openShareScreen() throws Exception {
        // One-slot array so the lambda can hand out the intent it found; a lambda may only capture
        // effectively final locals.
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = Screens.nextStarted(ShareActivity.class)) != null);
        assertNotNull("the share screen was not opened", opened[0]);
        // Built from the intent ShareManager started, so the provider it carried reaches the
        // screen; setup() runs it through create, start and resume.
        screens.add(Robolectric.buildActivity(ShareActivity.class, opened[0]).setup());
        return screens.get(screens.size() - 1).get();
    }

    /** Each share screen goes when its test ends: one left open would take the next card. */
    @After
    public void closeShareScreens() {
        // Each screen leaves in lifecycle order, pause, stop, then destroy.
        screens.forEach(screen -> screen.pause().stop().destroy());
        // The list is static, so it is emptied or the next test would close these again.
        screens.clear();
    }

    /** The correction result's card: its correct count over the marked photo. */
    private static BaseShareProvider correctionCard() {
        // 8 is the count the first test reads back as "答对8题"; the 320 by 480 bitmap is the marked
        // photo.
        return new CorrectionShareProvider(8, false, picture(320, 480));
    }

    private static Bitmap picture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF44AA66);
        return bitmap;
    }

    /** Puts the bytes into the server's object storage (a folder open to uploads); its address. */
    private static String upload(String key, byte[] bytes) throws Exception {
        String url = TestServer.get().host() + "oss/" + key;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
        // Anything but 200 fails here, so a later refusal comes from the photo check and not from
        // the upload.
        assertEquals(200, connection.getResponseCode());
        // This address is what launchWithImage gets as the photo to check.
        return url;
    }
}
