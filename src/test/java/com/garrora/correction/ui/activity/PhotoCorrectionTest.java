/*
 * Drives the photo-checking flow end to end under Robolectric. Each test draws sums into a PNG
 * with AWT in the album folder, opens the camera screen from the home tab, picks the picture in
 * the album picker and waits in real time for what the app starts. It then checks the marks,
 * dialogs or reward on screen, and the records kept by the server returned from TestServer.get().
 * Every test shares that server, while the user state is reset before each test. The looper
 * helpers advance the main looper's clock by the wall-clock time that passes, so the app's delays
 * and timeouts elapse while the upload and recognition run.
 */
package com.garrora.correction.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.arouter.WebRouter;
import com.garrora.correction.R;
import com.garrora.correction.customview.CorrectionResultView;
import com.garrora.correction.entity.QuestionEntity;
import com.garrora.lib_common.ui.activity.WebActivity;
import com.garrora.module_oral.ui.activity.DoodleActivity;
import com.garrora.module_oral.ui.activity.DoodlePracticeTest;
import com.garrora.module_oral.ui.activity.PracticeResultActivity;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.monkey.view.LaunchFragment;
import com.garrora.multiselectimage.MultiImageSelectorActivity;
import com.garrora.multiselectimage.bean.Image;

import com.garrora.stubs.server.CorrectionEndpoints;
import com.garrora.stubs.server.HomeEndpoints;
import com.garrora.stubs.server.PracticeRecords;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Photo checking from the home tab's button: the user picks a picture of printed sums from the
 * album, the photo is uploaded and checked by the server's recognition stand-in, and the result
 * screen marks the wrong sums.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCorrectionTest {

    /**
     * Reaches the shared server once before any test; the tests and helpers all go through
     * TestServer.get() for the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    /**
     * Runs before every test, so each one starts logged out with storage mounted and granted.
     */
    @Before
    public void storageAllowed() throws Exception {
        returningUserWithStorage();
    }

    /**
     * A returning user, logged out, whose device's storage is mounted and was allowed when the
     * app first started.
     */
    public static void returningUserWithStorage() throws Exception {
        // Public storage must report MEDIA_MOUNTED so that albumDir can create DCIM/Camera for the
        // pictures the tests write.
        Screens.returningUserLoggedOut();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granted on the shadow application, so storage permission checks pass without showing a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedSumsAreCheckedAndOnlyTheWrongOneIsMarked() throws Exception {
        // Four sums, only 7 + 8 = 14 wrong: exactly one box is expected, the question text without
        // spaces, its corrected form, and a count label reading 4 questions with 1 in doubt.
        Screens.logIn("13800000010", 3, 2);
        File picture = albumPicture("sums.png", "12 + 5 = 17", "9 - 4 = 5", "7 + 8 = 14", "6 + 3 = 9");
        RecognitionResultActivity result = checkFromAlbum(picture);

        CorrectionResultView marks = result.findViewById(R.id.result_view);
        // The marks arrive after the screen is set up, so this polls until the view has its
        // question list.
        waitFor(() -> marks.getAskList().size() > 0);
        assertEquals(1, marks.getAskRectMap().size());
        QuestionEntity wrong = marks.getAskList().get(0);
        assertEquals("7+8=14", wrong.getQuestion_context());
        assertEquals("7+8=15", wrong.getCorrect_txt());
        TextView counts = result.findViewById(R.id.tvTabErrorNum);
        assertEquals("共4题，存疑1题", counts.getText().toString());
    }

    @Test
    public void sumsWithAThinPlusReadAsPrinted() throws Exception {
        // The account id is read before logging in so the server's correction records for this
        // user can be looked up afterwards.
        long user = Screens.account("13800000013", 3, 2).id;
        Screens.logIn("13800000013", 3, 2);
        // tesseract took the thin "+" of a sans-serif face for "4+" (34+4=7), a right sum marked wrong
        RecognitionResultActivity result = checkFromAlbum(albumPicture("plus.png", new Font(Font.SANS_SERIF, Font.PLAIN, 44), "3 + 4 = 7", "15 + 17 = 32"));
        TextView counts = result.findViewById(R.id.tvTabErrorNum);
        waitFor(() -> counts.getText().length() > 0);
        assertEquals("共2题，存疑0题", counts.getText().toString());
        // The last record is the check just made; its question_imgs list holds each recognised
        // sum, in the order the lines were drawn.
        List<CorrectionEndpoints.Record> checks = CorrectionEndpoints.of(TestServer.get()).records(user);
        List<?> read = (List<?>) checks.get(checks.size() - 1).entity.get("question_imgs");
        assertEquals("3+4=7", ((Map<?, ?>) read.get(0)).get("question_context"));
        assertEquals("15+17=32", ((Map<?, ?>) read.get(1)).get("question_context"));
    }

    @Test
    public void tappingTheWrongSumOpensItsExplanation() throws Exception {
        Screens.logIn("13800000010", 3, 2);
        // Of the two sums, only the second is wrong, so exactly one mark exists and the tap lands
        // on it.
        View card = cardOfTheWrongSum("tap.png", "15 - 6 = 9", "4 + 9 = 12");
        // Waits up to 10 s of real time for the explanation, then checks the error kind, the
        // explanation and the corrected sum.
        inRealTime(() -> shows(card, "4+9 应得 13，这里写的是 12"), 10_000);
        assertTrue(shows(card, "计算错误"));
        assertTrue(shows(card, "4+9 应得 13，这里写的是 12"));
        assertTrue(shows(card, "4+9=13"));
    }

    @Test
    public void similarQuestionsOfTheWrongSumAreARoundKeptLikeAnyOther() throws Exception {
        long user = Screens.account("13800000012", 3, 1).id;
        Screens.logIn("13800000012", 3, 1);
        View card = cardOfTheWrongSum("similar.png", "13 + 6 = 19", "8 + 5 = 12");
        // The similar questions appear on the card once loaded; the wait is on one of them, the
        // assertion on another.
        inRealTime(() -> shows(card, "9+5="), 10_000);
        assertTrue(shows(card, "8+6="));

        // Five questions are answered with their solved values, with 500 ms of looper time after
        // each so the pad moves to the next question.
        card.findViewById(R.id.ll_bottom_targeted_exercises).performClick();
        DoodleActivity doodle = DoodlePracticeTest.openPad();
        assertEquals(5, DoodlePracticeTest.questionsOf(doodle).size());
        for (int i = 0; i < 5; i++) {
            String question = DoodlePracticeTest.currentQuestion(doodle);
            // sums like 8 + 5: 6, 7 or 8 and a one-digit number, past ten
            assertTrue(question, question.replace(" ", "").matches("[678]\\+[2-9]=%s"));
            DoodlePracticeTest.write(DoodlePracticeTest.pad(doodle), String.valueOf(DoodlePracticeTest.solve(question)));
            DoodlePracticeTest.idleFor(500);
        }
        // The round's result screen must count all five as right, and the server's latest practice
        // record must carry the unit title and five questions.
        PracticeResultActivity round = DoodlePracticeTest.openResult();
        assertEquals("答对：5题", ((TextView) round.findViewById(com.garrora.module_oral.R.id.tvResultCorrect)).getText().toString());
        List<PracticeRecords.Record> kept = PracticeRecords.of(TestServer.get()).records(user);
        assertEquals("8、7、6加几", kept.get(kept.size() - 1).unitTitle);
        assertEquals(5, kept.get(kept.size() - 1).questionNums);
    }

    @Test
    public void aPictureWithoutSumsIsNotRecognised() throws Exception {
        Screens.logIn("13800000010", 3, 2);
        // Two lines of words with no sums, so the flow must end in a dialog rather than a result
        // screen.
        File picture = albumPicture("words.png", "Homework", "Monday");
        ActivityController<TakePhotoActivity> camera = openCamera();
        pick(camera, picture);

        // Allows up to 60 s because the dialog comes only after the upload and recognition have
        // finished.
        inRealTime(() -> Screens.shownDialog(CustomDialog.class) != null
                && shows(Screens.shownDialog(CustomDialog.class).getWindow().getDecorView(), "重新拍照"), 60_000);
        View dialog = Screens.shownDialog(CustomDialog.class).getWindow().getDecorView();
        assertTrue(shows(dialog, "未识别到口算题"));
        assertTrue(shows(dialog, "重新拍照"));
        assertTrue(shows(dialog, "支持的题型"));
        // Null means no result screen was started at any point in the flow.
        assertNull(Screens.nextStarted(RecognitionResultActivity.class));
    }

    @Test
    public void allRightCheckOfALongCourseStudentPassesTheStationAndOpensTheTreasureBox() throws Exception {
        // The student is enrolled on the server before logging in, so the app loads the account as
        // enrolled.
        long student = Screens.account("13800000011", 3, 2).id;
        HomeEndpoints home = HomeEndpoints.of(TestServer.get());
        home.enrol(student);
        Screens.logIn("13800000011", 3, 2);

        RecognitionResultActivity result = checkFromAlbum(albumPicture("allright.png", "13 + 4 = 17", "8 - 5 = 3"));
        View screen = result.getWindow().getDecorView();
        inRealTime(() -> shows(screen, "全部正确，真棒！"), 10_000);
        assertTrue(shows(screen, "全部正确，真棒！"));
        // The server's passed count rises to 1 only after the all-right check has been reported,
        // so this is awaited in real time too.
        inRealTime(() -> home.passed(student) == 1, 10_000);
        assertEquals(1, home.passed(student));

        // Closing the reward opens the treasure box of the station.
        result.findViewById(R.id.ivRewardClose).performClick();
        // The reward close must start WebActivity with a url extra ending in the treasure box
        // path.
        Intent box = started(WebActivity.class, 10_000);
        assertNotNull("the treasure box was not opened", box);
        assertTrue(box.getStringExtra("url").endsWith(WebRouter.treasureBoxUrl));
    }

    @Test
    public void aTooSmallPictureIsNotUploaded() throws Exception {
        Screens.logIn("13800000010", 3, 2);
        // A blank 150 by 80 image, which the app rejects before any upload.
        BufferedImage small = new BufferedImage(150, 80, BufferedImage.TYPE_INT_RGB);
        File picture = new File(albumDir(), "tiny.png");
        ImageIO.write(small, "png", picture);
        // The record count taken first is compared at the end: equal counts mean nothing reached
        // the server.
        int before = CorrectionEndpoints.of(TestServer.get()).records(Screens.account("13800000010", 3, 2).id).size();

        pick(openCamera(), picture);
        inRealTime(() -> Screens.shownDialog(CustomDialog.class) != null
                && shows(Screens.shownDialog(CustomDialog.class).getWindow().getDecorView(), "知道了"), 5_000);
        assertTrue(shows(Screens.shownDialog(CustomDialog.class).getWindow().getDecorView(), "图片太小，请选择更清晰的图片"));
        // A condition that never holds just runs the looper for one more second of real time, so a
        // late upload would still be counted.
        inRealTime(() -> false, 1_000);
        assertEquals(before, CorrectionEndpoints.of(TestServer.get()).records(Screens.account("13800000010", 3, 2).id).size());
    }

    /** Checks a picture of the lines, one sum wrong, and taps that sum; returns the screen with its card. */
    static View cardOfTheWrongSum(String name, String... lines) throws Exception {
        // Waits for exactly one box, takes it from the map's keys and taps the centre_view at that
        // box's centre.
        RecognitionResultActivity result = checkFromAlbum(albumPicture(name, lines));
        CorrectionResultView marks = result.findViewById(R.id.result_view);
        waitFor(() -> marks.getAskRectMap().size() == 1);
        RectF box = marks.getAskRectMap().keySet().iterator().next();
        tap(result.findViewById(R.id.center_view), box.centerX(), box.centerY());
        return result.getWindow().getDecorView();
    }

    /** A finger down and up at that point of the view. */
    static void tap(View view, float x, float y) {
        // Both events share the same down time; the up event comes 50 ms later at the same point,
        // with no meta state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the touch posted to the main looper, such as a click handler, before the
        // caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown text view under the view reads that text. */
    static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree; the search is depth-first and needs an exact
        // match of the whole text, not part of it.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A PNG of the printed lines, black on white, where the album lists pictures (DCIM/Camera). */
    public static File albumPicture(String name, String... lines) throws Exception {
        // The default face is a 44 pt serif.
        return albumPicture(name, new Font(Font.SERIF, Font.PLAIN, 44), lines);
    }

    /** The same in that font. */
    static File albumPicture(String name, Font font, String... lines) throws Exception {
        // Headless mode lets AWT draw without a display.
        System.setProperty("java.awt.headless", "true");
        // Height grows by 90 px per line: four lines give 480 px, with baselines at 100, 190, 280
        // and 370, starting 60 px from the left.
        BufferedImage image = new BufferedImage(640, 120 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 60, 100 + 90 * i);
        }
        g.dispose();
        // A picture with the same name overwrites the earlier file.
        File file = new File(albumDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Where the camera keeps its pictures, which the album lists. */
    static File albumDir() {
        // Fails the test if the folder neither exists nor can be created.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        return dir;
    }

    /**
     * From the main screen's home tab: the photo button, the camera (allowed), the sample guide
     * closed, the album (allowed), the picture picked; returns the result screen the app opens.
     */
    public static RecognitionResultActivity checkFromAlbum(File picture) throws Exception {
        // Allows 60 s for the result screen because it opens only after the upload and
        // recognition.
        pick(openCamera(), picture);
        Intent opened = started(RecognitionResultActivity.class, 60_000);
        assertNotNull("the result screen was not opened", opened);
        // Robolectric records started activities without creating them, so the test builds each
        // screen from its captured intent.
        return Robolectric.buildActivity(RecognitionResultActivity.class, opened).setup().get();
    }

    /** On the camera screen: the album, the picture picked there, back on the camera screen. */
    static void pick(ActivityController<TakePhotoActivity> camera, File picture) throws Exception {
        TakePhotoActivity takePhoto = camera.get();
        takePhoto.findViewById(R.id.iv_album).performClick();
        Intent pickerIntent = started(MultiImageSelectorActivity.class, 10_000);
        assertNotNull("the album was not opened", pickerIntent);
        // The camera is paused and stopped as if covered by the picker, then restarted and resumed
        // once the picker finishes.
        camera.pause().stop();

        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pickerIntent)
                .setup().get();
        GridView grid = picker.findViewById(com.garrora.monkey.R.id.mis_grid);
        // Every item is scanned; if the path appears more than once the last index wins, and -1
        // means the picture is not listed.
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Image) grid.getAdapter().getItem(i)).path.equals(picture.getAbsolutePath())) {
                position = i;
            }
        }
        assertTrue("the album does not list the picture", position >= 0);
        // The click uses the adapter's own view for that item; a single pick must finish the
        // picker at once.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        assertTrue(picker.isFinishing());
        camera.restart().resume();
    }


    /**
     * Waits for the app to start an activity of the type, running the looper with its clock kept
     * in step with the real time that passes (the app's delayed steps and timeouts run as on a
     * device).
     */
    public static Intent started(Class<? extends Activity> type, long millis) throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] opened = new Intent[1];
        inRealTime(() -> (opened[0] = Screens.nextStarted(type)) != null, millis);
        return opened[0];
    }

    /** Runs the main looper, its clock following real time, until the condition holds or the time passes. */
    public static void inRealTime(BooleanSupplier condition, long millis) throws InterruptedException {
        // Idles once first so pending tasks run before the first check. Each round sleeps 20 ms,
        // then moves the looper's clock by the real time since the last round. On timeout it
        // simply returns, and the callers assert. With 1000 ms that is about 50 rounds.
        long start = System.currentTimeMillis();
        long last = start;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && last - start < millis) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** The home tab's photo button, then the camera screen it opens, with the camera allowed. */
    static ActivityController<TakePhotoActivity> openCamera() throws Exception {
        // The home tab is index 0; the button clicked there is the one that starts
        // TakePhotoActivity.
        MainActivity main = Screens.mainScreen().get();
        LaunchFragment home = Screens.openTab(main, 0, LaunchFragment.class);
        home.getView().findViewById(com.garrora.monkey.R.id.ivJoinVip).performClick();
        Intent intent = started(TakePhotoActivity.class, 10_000);
        assertNotNull("the camera screen was not opened", intent);
        ActivityController<TakePhotoActivity> camera = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Grants whatever the camera screen requested last, then idles so the app's permission
        // result runs.
        Screens.allowPermissions(camera.get(), shadowOf(camera.get()).getLastRequestedPermission());
        shadowOf(Looper.getMainLooper()).idle();
        // The first run shows the sample; the user closes it.
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.ivSampleImage).getVisibility());
        // On the first run back must close the sample image only, which the GONE visibility and
        // non-finishing activity confirm.
        camera.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, camera.get().findViewById(R.id.ivSampleImage).getVisibility());
        assertFalse(camera.get().isFinishing());
        return camera;
    }
}


