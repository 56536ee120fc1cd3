package com.garrora.module_oral.history;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.module_oral.R;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.network.OralApi;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;
import com.garrora.utils.UserDataStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The practice tab, tapped in the main screen's bottom bar, against the replacement server's
 * catalogue: it shows the server's default
 * textbook, and after a textbook is chosen (the result the book-settings page returns) it lists
 * that book's practice cards.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeTabTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Getting the server before any test brings it up before the first screen opens, so the
        // tab's first requests already reach it.
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void tabListsTheServersCardsForTheChosenTextbook() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        PracticeFragment fragment = Screens.openTab(main, 1, PracticeFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rvPractice);
        TextView version = fragment.getView().findViewById(R.id.tvPracticeVersion);

        // First visit: the server's default textbook (人教版, 一年级, this term).
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The condition is asserted again after waiting, so the test fails at this line, whatever
        // waitFor does when its time runs out.
        assertTrue(list.getAdapter().getItemCount() > 0);
        // The term is the server's current default, so either half is accepted; only the grade and
        // the version are pinned.
        assertTrue(version.getText().toString(), version.getText().toString().matches("一年级[上下] · 人教版"));

        // The book-settings page returns the chosen textbook: 北师大版, 三年级, 下学期.
        OralApi api = RetrofitClient.getInstance().getRetrofit().create(OralApi.class);
        // The selections are made on the same parameter object the settings page works with, so
        // the fragment gets an extra of the real shape.
        BookParamEntity param = api.bookParameters(2).blockingFirst().getData();
        choose(param.getBook_version(), "北师大版");
        choose(param.getGrade_id(), "三年级");
        choose(param.getTerm(), "下学期");
        Intent data = new Intent().putExtra("key_book_param", param);
        // The result goes straight to the fragment with request code 273 and RESULT_OK. The checks
        // below hold only if the fragment acts on that code.
        fragment.onActivityResult(273, Activity.RESULT_OK, data);

        // The cards on screen become the server's cards of that book, in its order.
        List<String> expected = new ArrayList<>();
        // Expected titles are taken from the server in its order, so the test follows the
        // catalogue and pins only the count.
        for (PracticeListEntity card : api.practices(2, 3, 2).blockingFirst().getData()) {
            expected.add(card.getTitle());
        }
        assertEquals(4, expected.size());
        // titlesOnScreen lays the list out again on every poll, so cards that arrive late are
        // picked up.
        waitFor(() -> titlesOnScreen(list).equals(expected));
        assertEquals(expected, titlesOnScreen(list));
        assertEquals("三年级下 · 北师大版", version.getText().toString());
        // The first card is open on its default unit, the book's first oral-arithmetic unit.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.llItemBody).getVisibility());
        assertEquals("口算除法", ((TextView) first.findViewById(R.id.tvUnitName)).getText().toString());
    }

    @Test
    public void loggedInUsersTabOpensOnTheAccountsGrade() throws Exception {
        Screens.logIn("13800000021", 3, 3);
        // The first start offers the login page: no textbook was kept on this device before it.
        UserDataStore.getInstance().setOralBookPractice(null);
        PracticeFragment fragment = Screens.openTab(Screens.mainScreen().get(), 1, PracticeFragment.class);
        TextView version = fragment.getView().findViewById(R.id.tvPracticeVersion);
        waitFor(() -> version.getText().length() > 0);
        assertTrue(version.getText().toString(), version.getText().toString().matches("三年级[上下] · 人教版"));
    }

    /**
     * Marks only the option whose name equals name and clears every other one. If no name matches,
     * nothing in the list is left selected.
     */
    private static void choose(List<BookVersionEntity> options, String name) {
        for (BookVersionEntity option : options) {
            option.setSelected(option.getName().equals(name));
        }
    }

    private static List<String> titlesOnScreen(RecyclerView list) {
        // The list gets no child views until it is measured and laid out. At 1080 × 2400 px only
        // the cards that fit are read, so a longer list would compare short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvItemHead)).getText().toString());
        }
        return titles;
    }
}
