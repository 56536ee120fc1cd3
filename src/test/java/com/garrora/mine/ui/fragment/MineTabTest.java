package com.garrora.mine.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrora.mine.R;
import com.garrora.monkey.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mine tab with nobody logged in: the logged-out header is shown instead of the user block,
 * and the menu lists its items in order.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /** Hosts the tab as the main screen does: a fragment in an AppCompat activity. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(com.garrora.monkey.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, NewMineFragment.getInstance(), "mine")
                        .commitNow();
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Test
    public void loggedOutTabShowsTheLoginHeaderAndTheMenu() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("mine").getView();
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);

        assertEquals(View.VISIBLE, list.findViewById(R.id.mine_ll_without_login).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.mine_ll_login).getVisibility());

        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(com.garrora.lib_common.R.id.tv_label))
                    .getText().toString());
        }
        assertEquals(Arrays.asList("21天打卡", "口算本", "扫一扫", "支持题型", "意见反馈", "联系我们", "设置"), titles);
    }
}
