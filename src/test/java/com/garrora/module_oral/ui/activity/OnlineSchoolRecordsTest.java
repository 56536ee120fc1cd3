package com.garrora.module_oral.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.alioss.OssUploader;
import com.garrora.alioss.callback.StringResultCallback;
import com.garrora.correction.api.CorrectionApi;
import com.garrora.correction.ui.activity.PhotoCorrectionTest;
import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_oral.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.stubs.server.HomeEndpoints;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;


/**
 * The daily-practice records of a long-course student (history_state set): the mine tab's 网校练习记录
 * lists the student's station checks by day, and a record opens its picture.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSchoolRecordsTest {

    private static final String PHONE = "13909002001";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void enrolledStudentLoggedIn() throws Exception {
        Screens.returningUserLoggedOut();
        HomeEndpoints.of(TestServer.get()).enrol(Screens.account(PHONE, 3, 2).id);
        Screens.logIn(PHONE, 3, 2);
    }

    @Test
    public void recordsShowForAStudentWhoseHistoryStateIsSet() throws Exception {
        check("12 + 5 = 17", "9 - 4 = 5", "7 + 8 = 14", "6 + 3 = 9");

        MainActivity main = Screens.mainScreen().get();
        RecyclerView menu = Screens.openTab(main, 2, NewMineFragment.class).getView()
                .findViewById(com.garrora.mine.R.id.recyclerView);
        String label = main.getString(com.garrora.mine.R.string.mine_online_school_records);
        View[] item = new View[1];
        waitFor(() -> (item[0] = menuItem(menu, label)) != null);
        assertNotNull("no 网校练习记录 in the menu", item[0]);
        item[0].performClick();
        Intent opened = OralHistoryTest.started(OnlineSchoolRecordsActivity.class);
        assertNotNull("the records were not opened", opened);
        OnlineSchoolRecordsActivity records = Robolectric.buildActivity(OnlineSchoolRecordsActivity.class, opened)
                .setup().get();

        RecyclerView list = records.findViewById(R.id.recyclerView);
        waitFor(() -> picture(list) != null);
        View day = picture(list);
        assertNotNull("no record listed", day);
        assertEquals("今", ((TextView) day.findViewById(R.id.tv_his_day)).getText().toString());
        RecyclerView pictures = day.findViewById(R.id.item_recyclerView);
        assertEquals(1, pictures.getChildCount());
        assertEquals("3题", ((TextView) pictures.getChildAt(0).findViewById(R.id.tv_rate)).getText().toString());
        assertEquals("共1条记录", ((TextView) records.findViewById(R.id.tv_his_total)).getText().toString());

        // The record opens its picture with the right count.
        pictures.getChildAt(0).performClick();
        Intent detail = OralHistoryTest.started(OnlineSchoolRecordsDetailActivity.class);
        assertNotNull("the record was not opened", detail);
        OnlineSchoolRecordsDetailActivity shown = Robolectric.buildActivity(OnlineSchoolRecordsDetailActivity.class, detail)
                .setup().get();
        assertEquals("3", ((TextView) shown.findViewById(R.id.tv_rate)).getText().toString());
        assertEquals("题", ((TextView) shown.findViewById(R.id.tv_rate_desc)).getText().toString());
    }

    /** A picture of the printed lines is uploaded and checked through the app's own uploader and API. */
    static void check(String... lines) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = PhotoCorrectionTest.albumPicture("homework.png", lines);
        waitFor(() -> OssUploader.getInstance().isInitialized());
        String[] url = new String[1];
        OssUploader.getInstance().upload("homework", "homework.png", file.getPath(), new StringResultCallback() {
            @Override
            public void onSuccess(String result) {
                url[0] = result;
            }

            @Override
            public void onError(int error, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> url[0] != null);
        assertNotNull("not uploaded", url[0]);
        CorrectionApi api = RetrofitClient.getInstance().getRetrofit().create(CorrectionApi.class);
        assertEquals(0, api.correct(Collections.singletonMap("image_path", url[0])).blockingFirst().getErrorCode());
    }

    /** The menu row of that label (the row takes the tap). */
    private static View menuItem(RecyclerView menu, String label) {
        OralHistoryTest.layOut(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(com.garrora.lib_common.R.id.tv_label);
            if (text != null && label.contentEquals(text.getText())) {
                View row = text;
                while (!(row instanceof QZOneLineView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /** The first day on screen that lists a record. */
    private static View picture(RecyclerView list) {
        OralHistoryTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView pictures = list.getChildAt(i).findViewById(R.id.item_recyclerView);
            if (pictures != null && pictures.getChildCount() > 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
