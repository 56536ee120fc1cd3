/*
 * Tests that the textbook picker's answer drives the practice tab. The tab's version line starts
 * ChooseTeachGradeActivity; the test picks 五年级 and 苏教版 there and passes the picker's result back
 * to the main screen by hand. The expected cards come from calling the same OralApi through the
 * app's RetrofitClient, with the term taken from the picker's own result, so the test does not fix
 * which term is chosen. Titles are compared in order on the laid-out list.
 */
package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.nextStarted;
import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.history.PracticeFragment;
import com.garrora.module_oral.network.OralApi;
import com.garrora.module_oralbook.R;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The textbook picker, opened from the practice tab's textbook line: the grade chosen there
 * comes back to the tab, which loads that grade's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTeachGradeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUser() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void chosenGradeReloadsTheCardsOfThatGrade() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        PracticeFragment tab = Screens.openTab(main, 1, PracticeFragment.class);
        RecyclerView list = tab.getView().findViewById(com.garrora.module_oral.R.id.rvPractice);
        TextView version = tab.getView().findViewById(com.garrora.module_oral.R.id.tvPracticeVersion);
        // Cards must be loaded before the tap, so the later reload is a change from a filled list.
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        version.performClick();
        Intent[] opened = new Intent[1];
        // nextStarted is polled inside waitFor, and the array holder carries the found intent out
        // of the lambda.
        waitFor(() -> (opened[0] = nextStarted(ChooseTeachGradeActivity.class)) != null);
        assertNotNull("the picker was not opened", opened[0]);
        ChooseTeachGradeActivity picker = Robolectric.buildActivity(ChooseTeachGradeActivity.class, opened[0]).setup().get();
        pick(picker.findViewById(R.id.siv_grade), "五年级");
        pick(picker.findViewById(R.id.siv_teaching), "苏教版");
        picker.findViewById(R.id.tv_commit).performClick();
        // The picker answers with result code 273 rather than RESULT_OK, and that code is passed
        // on unchanged.
        assertEquals(273, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(opened[0], 273, shadowOf(picker).getResultIntent());

        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        BookParamEntity chosen = shadowOf(picker).getResultIntent().getParcelableExtra("key_book_param");
        int termId = UserUtils.getSelectedBook(chosen.getTerm()).getId();
        // The term comes from the result's key_book_param parcel. Its selected entry is chosen,
        // and id 1 is written 上 while any other id is written 下.
        String term = termId == 1 ? "上" : "下";
        List<String> expected = new ArrayList<>();
        // blockingFirst waits for the first response, and expected keeps the card titles in server
        // order.
        for (PracticeListEntity card : api.practices(3, 5, termId).blockingFirst().getData()) {
            expected.add(card.getTitle());
        }
        // An exact ordered match also rules out cards of the old grade still being on screen.
        waitFor(() -> titles(list).equals(expected));
        assertEquals(expected, titles(list));
        // For example, with term id 1 the line must read 五年级上 · 苏教版.
        assertEquals("五年级" + term + " · 苏教版", version.getText().toString());
    }

    /** Taps the option of that name in a row of the picker. */
    private static void pick(View group, String name) {
        // Options are the children of vg_parent, each with a tv_choose_item; the first exact text
        // match is clicked, and no match fails the test.
        ViewGroup options = group.findViewById(R.id.vg_parent);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView option = options.getChildAt(i).findViewById(R.id.tv_choose_item);
            if (option.getText().toString().equals(name)) {
                option.performClick();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    private static List<String> titles(RecyclerView list) {
        // A fixed 1080×2400 measure and layout makes the RecyclerView bind the rows that fit, and
        // only those rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(com.garrora.module_oral.R.id.tvItemHead)).getText().toString());
        }
        return titles;
    }
}
