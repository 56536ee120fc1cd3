/*
 * Launches the app as a launcher would and follows it to the screen it settles on. start()
 * resolves the launcher activity, builds it, and then repeatedly runs the main looper while
 * actAsUser grants permission requests and taps the first-run guide away. It launches each newly
 * started activity in turn, stopping after ten hops or when none starts within 40 rounds. The
 * final screen's visible texts are printed, and its decor view is saved as a PNG under target/.
 */
package com.garrora.monkey;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrora.monkey.ui.customview.SkipAdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (tools/start.sh), not a test of jobs: starts the replacement server, lets
 * Robolectric create the application from the manifest, launches the launcher activity and follows
 * the app to the screen it settles on; prints that activity's name and visible texts and saves a
 * picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // Reached before the application's first screen sends any request.
        TestServer.get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Takes the first activity that answers the launcher intent; if none does, get(0) throws.
        launcher.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        Activity activity = launch(launcher);
        // At most ten screens. Each wait is up to 40 rounds of 100 ms looper time, about 4 s of
        // app time, before the current screen is taken as final.
        for (int step = 0; step < 10; step++) {
            Intent next = null;
            for (int wait = 0; wait < 40 && next == null; wait++) {
                actAsUser(activity);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
                next = Screens.nextStarted();
            }
            if (next == null) {
                break;
            }
            activity = launch(next);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A never-laid-out decor view has zero size, which createBitmap rejects, so each side is
        // at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * What a user does on the way: allows the permissions the system asks for, and taps the
     * first-run guide away.
     */
    private static ShadowActivity.PermissionsRequest answered;

    /**
     * getLastRequestedPermission keeps returning the same request, so comparing it with answered
     * grants each request only once. The guide is dismissed by clicking the first child of the
     * dialog's content view, and only while it is still showing.
     */
    private static void actAsUser(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            System.out.println("allowing: " + Arrays.toString(request.requestedPermissions));
            Screens.allowPermissions(activity, request);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof SkipAdView && dialog.isShowing()) {
            System.out.println("tapping the first-run guide");
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component; asSubclass throws if it is not an activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("starting: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
