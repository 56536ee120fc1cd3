/*
 * Tests the mine tab with nobody logged in, opened through the same helper `MineLoggedInTest`
 * uses, so that it is laid out at the same fixed size.
 */
package com.garrora.mine.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.mine.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mine tab, tapped in the main screen's bottom bar, with nobody logged in: the logged-out
 * header is shown instead of the user block, and the menu lists its items in order.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        // Leaves the app logged out, which is the state this test checks.
        Screens.returningUserLoggedOut();
    }

    @Test
    public void loggedOutTabShowsTheLoginHeaderAndTheMenu() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        // The logged-in test's helper opens tab 2 and lays out the list, so the header and every
        // menu row are present.
        RecyclerView list = MineLoggedInTest.mineTab(main);

        assertEquals(View.VISIBLE, list.findViewById(R.id.mine_ll_without_login).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.mine_ll_login).getVisibility());

        List<String> titles = new ArrayList<>();
        // Index 0 is the header; every later child is a menu row whose label is read in list
        // order.
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(com.garrora.lib_common.R.id.tv_label))
                    .getText().toString());
        }
        // Seven rows and no online school records row, which only an enrolled, logged-in student
        // gets.
        assertEquals(Arrays.asList("21天打卡", "口算本", "扫一扫", "支持题型", "意见反馈", "联系我们", "设置"), titles);
    }
}
