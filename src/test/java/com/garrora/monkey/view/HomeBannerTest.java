package com.garrora.monkey.view;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrora.eventbus.events.BannerEvent;
import com.garrora.lib_common.dialog.AdBannerDialog;
import com.garrora.lib_common.entity.LaunchEntity;
import com.garrora.monkey.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of the main screen against the replacement server's banners: the running pop-up
 * is shown once, the top banner sits in the tab, and when the user comes back to the app the
 * banners fetched again bring no second pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    /** Sees the banners the main screen fetches, as the home tab receives them. */
    public static class Banners {
        /**
         * Filled on the main thread only, one entry per BannerEvent in arrival order; the cast
         * fails for event data of any other type.
         */
        final List<LaunchEntity> received = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(BannerEvent event) {
            received.add((LaunchEntity) event.data);
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void homeTabShowsTheServersPopupOncePerId() throws Exception {
        Banners banners = new Banners();
        // Registered before the activity is built, since the first BannerEvent is posted while the
        // activity is set up and would otherwise be missed.
        EventBus.getDefault().register(banners);
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            waitFor(() -> banners.received.size() == 1);
            LaunchEntity first = banners.received.get(0);
            // The server runs one top banner and one pop-up; the one that ended is not sent.
            assertEquals(2, first.getAds().size());
            // The test relies on the server's order: top banner first, pop-up second.
            LaunchEntity.AdsBean top = first.getAds().get(0);
            LaunchEntity.AdsBean popup = first.getAds().get(1);
            assertEquals(1, top.getModuleId());
            assertEquals(2, popup.getModuleId());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AdBannerDialog);
            assertTrue(dialog.isShowing());
            // The shown mark is kept under the pop-up's id as a string; it is what must keep the
            // second fetch from showing the pop-up again.
            assertTrue(UserDataStore.getInstance().isAdsShown(String.valueOf(popup.getId())));
            // The pop-up shows the picture the server keeps for it.
            ImageView image = dialog.findViewById(com.garrora.lib_common.R.id.ivBannerImg);
            // The picture loads after the dialog shows, so it is waited for before the assert.
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            assertTrue(image.getDrawable() instanceof BitmapDrawable);
            // The top banner is in the home tab.
            RelativeLayout container = Screens.tab(main, LaunchFragment.class).getView().findViewById(R.id.container);
            waitFor(() -> container.getTag() instanceof LaunchEntity.AdsBean);
            assertEquals(top.getId(), ((LaunchEntity.AdsBean) container.getTag()).getId());

            dialog.findViewById(com.garrora.lib_common.R.id.ivBannerClose).performClick();
            assertFalse(dialog.isShowing());

            // The user leaves and comes back: the main screen fetches the banners again, and the
            // pop-up, shown once already, stays away.
            int shown = ShadowDialog.getShownDialogs().size();
            controller.pause().stop().restart().start().resume();
            waitFor(() -> banners.received.size() == 2);
            // The second fetch still carries the same pop-up, so a missing dialog below comes from
            // the shown mark and not from the server.
            assertEquals(popup.getId(), banners.received.get(1).getAds().get(1).getId());
            // Runs what the main screen posted, so a pop-up it would show is shown before the
            // dialogs are counted.
            shadowOf(Looper.getMainLooper()).idle();
            // Counted rather than read from getLatestDialog, which would still return the closed
            // dialog.
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            assertFalse(dialog.isShowing());
        } finally {
            // In finally so that a failing test leaves no subscriber on the default bus for the
            // next one.
            EventBus.getDefault().unregister(banners);
        }
    }
}
