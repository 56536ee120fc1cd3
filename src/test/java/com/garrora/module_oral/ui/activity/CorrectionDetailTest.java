/*
 * Checks a homework photo through the album flow, then follows it from the home tab into the check
 * history and on to the record's detail. It asserts that the detail repeats the check's marks and
 * counts. Robolectric does not launch started activities on its own, so each screen is reached by
 * waiting for the intent the previous screen starts and building the activity from that intent.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.correction.ui.activity.PhotoCorrectionTest.albumPicture;
import static com.garrora.correction.ui.activity.PhotoCorrectionTest.checkFromAlbum;
import static com.garrora.correction.ui.activity.PhotoCorrectionTest.inRealTime;
import static com.garrora.correction.ui.activity.PhotoCorrectionTest.returningUserWithStorage;
import static com.garrora.correction.ui.activity.PhotoCorrectionTest.started;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.correction.customview.CorrectionResultView;
import com.garrora.module_oral.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.monkey.view.LaunchFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A checked homework photo is kept: the home tab's check history lists it, and tapping it opens
 * the record's detail with the same marks and counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorrectionDetailTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedInStudent() throws Exception {
        returningUserWithStorage();
        Screens.logIn("13800000012", 3, 2);
    }

    @Test
    public void theCheckOpensFromHistoryWithItsMarks() throws Exception {
        // The picture holds three equations, and only 18 - 9 = 8 is wrong. The detail later
        // expects three questions and exactly one mark.
        checkFromAlbum(albumPicture("history.png", "25 + 5 = 30", "18 - 9 = 8", "17 + 7 = 24")).finish();

        MainActivity main = Screens.mainScreen().get();
        LaunchFragment home = Screens.openTab(main, 0, LaunchFragment.class);
        home.getView().findViewById(com.garrora.monkey.R.id.tvCorrectionBatch).performClick();
        // started waits, with a limit of 10_000, for the intent that the click requests. A null
        // result means the history screen was never requested.
        Intent historyIntent = started(OralHistoryActivity.class, 10_000);
        assertNotNull("the history was not opened", historyIntent);
        OralHistoryActivity history = Robolectric.buildActivity(OralHistoryActivity.class, historyIntent).setup().get();

        RecyclerView days = history.findViewById(R.id.recyclerView);
        // The days and their records load from the server, so firstRecord is retried until a
        // record row has been laid out.
        waitFor(() -> firstRecord(days) != null);
        View record = firstRecord(days);
        assertNotNull("the history does not list the check", record);
        record.performClick();

        Intent detailIntent = started(CorrectionDetailActivity.class, 10_000);
        assertNotNull("the detail was not opened", detailIntent);
        CorrectionDetailActivity detail = Robolectric.buildActivity(CorrectionDetailActivity.class, detailIntent)
                .setup().get();
        CorrectionResultView marks = detail.findViewById(R.id.result_view);
        // The marks fill in after the detail has loaded, so the counting waits until the rect map
        // holds an entry.
        inRealTime(() -> marks.getAskRectMap().size() > 0, 10_000);
        assertEquals(1, marks.getAskRectMap().size());
        // The one mark belongs to the wrong equation, and its question text is kept without
        // spaces.
        assertEquals("18-9=8", marks.getAskList().get(0).getQuestion_context());
        TextView counts = detail.findViewById(com.garrora.correction.R.id.tvTabErrorNum);
        assertEquals("共3题，存疑1题", counts.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llRoot).getVisibility());
    }

    /** The first record of the first day the history lists (laid out as on a phone's screen). */
    private static View firstRecord(RecyclerView days) {
        // A RecyclerView creates no child rows until it is measured and laid out, so a fixed
        // phone-sized layout pass runs before its children are read.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 2400);
        for (int i = 0; i < days.getChildCount(); i++) {
            // Each day row holds a nested list of that day's records. Days with no laid-out record
            // are skipped, and null comes back if no day has one.
            RecyclerView records = days.getChildAt(i).findViewById(R.id.item_recyclerView);
            if (records != null && records.getChildCount() > 0) {
                return records.getChildAt(0);
            }
        }
        return null;
    }
}
