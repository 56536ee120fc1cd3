package com.garrora.scanner.android;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.lib_common.ui.activity.WebActivityTest;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.utils.AppUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * Scanning a QR code as a logged-in user, from the mine tab's 扫一扫: once the camera permission is
 * given, the camera's preview frames go to zxing; the app's own recommendation page opens in the
 * web screen, any other code is "not supported", and a frame without a code lets the scan go on.
 * A dark picture shows the light switch, which turns the torch on and off.
 * The camera is Robolectric's shadow camera, fed frames made from QR images.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        Screens.returningUserLoggedOut();
        // Every test starts from a logged-out returning user, so each logs in again here.
        Screens.logIn("13900001401", 1, 2);
    }

    @Test
    public void recommendationCodeOpensItsPageInTheWebScreen() throws Exception {
        CaptureActivity scanner = openScanner();
        // On the app's host and of type recommend: the only kind of code these tests see open in
        // the web screen.
        String page = AppUtils.getAppHost() + "h5/recommend.html?type=recommend&id=7";
        show(scanner, page);

        Intent[] web = new Intent[1];
        // Array holder because the lambda can only capture an effectively final local; the intent
        // found is kept from inside the wait.
        waitFor(() -> (web[0] = Screens.nextStarted(WebActivity.class)) != null);
        assertNotNull("the web screen was not opened", web[0]);
        assertEquals(page, web[0].getStringExtra("url"));
        assertEquals(272, web[0].getIntExtra("key_web_type", 0));
        // The scan beeps and vibrates.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
    }

    @Test
    public void otherCodeIsNotSupportedAndTheScanStartsAgain() throws Exception {
        CaptureActivity scanner = openScanner();
        // Another site's page, and a page of the app's host that is no recommendation.
        Camera used = show(scanner, "https://other.example/h5/recommend.html?type=recommend");
        Dialog dialog = notSupportedDialog(scanner);
        // The user reads it (the scan has let the camera go) and taps 知道了.
        waitFor(() -> shadowOf(used).isReleased());
        dialog.findViewById(com.garrora.lib_common.R.id.custom_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        // show waits until the camera previews again, so this also proves the scan restarted once
        // the dialog was closed.
        show(scanner, AppUtils.getAppHost() + "h5/recommend.html?type=notice");
        notSupportedDialog(scanner);
        assertNull(Screens.nextStarted(WebActivity.class));
    }

    @Test
    public void frameWithoutACodeDecodesNothingAndTheScanGoesOn() throws Exception {
        CaptureActivity scanner = openScanner();
        Camera camera = camera(scanner);
        // The shadow holds the app's one-shot preview callback; a new reference there means the
        // app has asked for another frame.
        Object asked = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        Dialog before = Screens.shownDialog(CustomDialog.class);
        // Y bytes all 255 and chroma all 128: a plain white frame with no code.
        byte[] blank = qrFrame(scanner, null);
        shadowOf(camera).invokePreviewCallback(blank);
        // The app asks the camera for the next frame, and nothing else happens.
        waitFor(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != asked);
        assertTrue(ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != asked);
        // Compared with the dialog from before the frame, possibly null, so that any new dialog
        // fails.
        assertEquals(before, Screens.shownDialog(CustomDialog.class));
        assertNull(Screens.nextStarted(WebActivity.class));

        String page = AppUtils.getAppHost() + "h5/recommend.html?type=recommend";
        show(scanner, page);
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = Screens.nextStarted(WebActivity.class)) != null);
        assertEquals(page, web[0].getStringExtra("url"));
    }

    @Test
    public void darkPictureShowsTheLightSwitchWhoseTapTurnsTheTorchOn() throws Exception {
        CaptureActivity scanner = openScanner();
        View lightSwitch = scanner.findViewById(com.garrora.scanner.R.id.ll_light_switch);
        TextView lightText = scanner.findViewById(com.garrora.scanner.R.id.tv_scan_light);
        assertFalse(lightSwitch.isShown());
        // The brightness is checked at most once a second: the user holds the phone up a while.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Y bytes all 0: a completely black frame.
        nextFrame(scanner, new byte[qrFrame(scanner, null).length]);
        assertTrue(lightSwitch.isShown());
        assertEquals("轻触照亮", lightText.getText().toString());

        lightSwitch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(scanner).getParameters().getFlashMode());
        assertEquals("轻触关闭", lightText.getText().toString());
        // A bright frame within the second is not checked; the user turns the torch off.
        nextFrame(scanner, qrFrame(scanner, null));
        lightSwitch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(scanner).getParameters().getFlashMode());
        // No frame has been checked since the torch went on, so the switch stays.
        assertTrue(lightSwitch.isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        nextFrame(scanner, qrFrame(scanner, null));
        // Two seconds on, the bright frame is checked and the switch goes.
        assertFalse(lightSwitch.isShown());
    }

    /** The camera shows the frame (a frame without a code), once the app has asked for one. */
    private static void nextFrame(CaptureActivity scanner, byte[] frame) throws Exception {
        // The frame is fed only once the app has set a callback to receive it.
        waitFor(() -> ReflectionHelpers.getField(shadowOf(camera(scanner)), "previewCallback") != null);
        Object asked = ReflectionHelpers.getField(shadowOf(camera(scanner)), "previewCallback");
        shadowOf(camera(scanner)).invokePreviewCallback(frame);
        // Returns once the app has asked again, that is, after it has finished with this frame, so
        // the asserts that follow see its effect.
        waitFor(() -> ReflectionHelpers.getField(shadowOf(camera(scanner)), "previewCallback") != asked);
    }

    /**
     * A new main screen, its mine tab's 扫一扫 tapped: the scanner it opens, with the camera
     * permission given and its preview surface made, once the camera is previewing.
     */
    private static CaptureActivity openScanner() throws Exception {
        WebActivityTest.tapMineItem(Screens.mainScreen().get(), 276);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = Screens.nextStarted(CaptureActivity.class)) != null);
        assertNotNull("the scanner was not opened", opened[0]);
        // Robolectric only records started intents, so the scanner is built by hand from the one
        // the main screen started.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, opened[0]).setup().get();

        waitFor(() -> shadowOf(scanner).getLastRequestedPermission() != null);
        // The permission request comes after setup; exactly the permission that was asked for is
        // granted.
        Screens.allowPermissions(scanner, shadowOf(scanner).getLastRequestedPermission());
        ViewGroup root = scanner.findViewById(com.garrora.scanner.R.id.surfaceViewRoot);
        SurfaceView surface = (SurfaceView) root.getChildAt(0);
        // The fake holder calls no callbacks by itself; the camera is waited for only after they
        // have been called here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        waitFor(() -> camera(scanner) != null && shadowOf(camera(scanner)).isPreviewing());
        assertTrue(shadowOf(camera(scanner)).isPreviewing());
        return scanner;
    }

    /** The scanner's camera (returned) shows the text's QR code, once it is previewing again. */
    private static Camera show(CaptureActivity scanner, String text) throws Exception {
        // Reads the camera afresh on every poll, because after a scan the app can release the
        // camera and open a new one.
        waitFor(() -> camera(scanner) != null && shadowOf(camera(scanner)).isPreviewing());
        Camera camera = camera(scanner);
        shadowOf(camera).invokePreviewCallback(qrFrame(scanner, text));
        return camera;
    }

    private static Camera camera(CaptureActivity scanner) {
        // Reads private fields by name; renaming cameraManager or camera breaks these tests. Null
        // until the manager exists.
        Object manager = ReflectionHelpers.getField(scanner, "cameraManager");
        return manager == null ? null : ReflectionHelpers.getField(manager, "camera");
    }

    /** The "not supported" dialog the scan ends in. */
    private static Dialog notSupportedDialog(CaptureActivity scanner) throws Exception {
        waitFor(() -> Screens.shownDialog(CustomDialog.class) != null);
        Dialog dialog = Screens.shownDialog(CustomDialog.class);
        assertEquals(scanner.getString(com.garrora.scanner.R.string.qrcode_not_support),
                ((TextView) dialog.findViewById(com.garrora.lib_common.R.id.custom_dialog_title)).getText().toString());
        return dialog;
    }

    /** An NV21 preview frame of the camera's size showing the text's QR code (none for null). */
    private static byte[] qrFrame(CaptureActivity scanner, String text) throws Exception {
        Camera.Size size = camera(scanner).getParameters().getPreviewSize();
        // NV21 layout: width×height Y bytes followed by half as many interleaved VU bytes; for
        // example 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The code covers three quarters of the shorter side and is centred: at 640×480 the
            // side is 360, left 140 and top 60.
            int side = Math.min(size.width, size.height) * 3 / 4;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Only Y is set to 0 for dark modules; chroma stays neutral, so the code
                        // is plain black on white.
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }
}
