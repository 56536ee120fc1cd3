/*
 * Builds the result activity with no intent, waits for it to load its unit's questions from the
 * replacement server, and checks each laid-out item's grid against its question text. The first
 * two rows must read as the two addends, and every cell that shows something must sit inside its
 * item, clear of the mark. The server is started once for the class, and each test starts from a
 * returning user who is logged out.
 */
package com.garrora.module_oral.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.VerticalMathResultAdapter;
import com.garrora.module_oral.entity.VMQuestionsEntity;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The vertical-maths test screen (nothing in the app opens it): it loads its unit's questions from
 * the replacement server and draws each one's column sum.
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalMathResultScreenTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void returningUserLoggedOut() throws Exception {
        Screens.returningUserLoggedOut();
    }

    @Test
    public void showsItsUnitsQuestionsAsColumnSums() throws Exception {
        // setup() takes the activity through create, start and resume; the questions arrive later,
        // hence the wait below.
        VerticalMathResultAcitivity screen = Robolectric.buildActivity(VerticalMathResultAcitivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(10, list.getAdapter().getItemCount());

        // A RecyclerView binds children only once it is measured and laid out, so a fixed
        // 1080×2400 px area is given for several items to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        VerticalMathResultAdapter adapter = (VerticalMathResultAdapter) list.getAdapter();
        assertTrue(list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Only the items that fit on screen are children, so each child's adapter position is
            // looked up rather than assumed to equal i.
            VMQuestionsEntity question = adapter.getItem(list.getChildAdapterPosition(item));
            // unit 1583 adds two two-digit numbers: "35+27=" is drawn as "35" over "+27"
            String[] numbers = question.question.replace("=", "").split("\\+");
            ViewGroup grid = item.findViewById(R.id.itemContent);
            // The grid holds column × lines cells, row after row, which is the order row() relies
            // on to find line l, column j at index l*column+j.
            assertEquals(question.column * question.lines.size(), grid.getChildCount());
            assertEquals(numbers[0], row(grid, 0, question.column));
            assertEquals("+" + numbers[1], row(grid, 1, question.column));
            // For "35+27=" this gives 6 - 1 = 5 shown cells: 3 and 5 on the first row, then +, 2
            // and 7. No other cell may show a digit or a pen view.
            assertEquals(question.question.length() - 1, VerticalMathPracticeTest.shownInside((ViewGroup) item, grid));
        }
    }

    /** The texts of a line of a drawn column sum. */
    static String row(ViewGroup grid, int line, int columns) {
        StringBuilder text = new StringBuilder();
        for (int j = 0; j < columns; j++) {
            text.append(((TextView) grid.getChildAt(line * columns + j).findViewById(R.id.tvContent)).getText());
        }
        return text.toString();
    }
}
