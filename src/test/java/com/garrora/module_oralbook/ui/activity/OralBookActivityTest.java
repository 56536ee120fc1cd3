package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_printer.pdfviewer.PDFView;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.module_oralbook.remote.BookApi;
import com.garrora.monkey.Screens;
import com.garrora.monkey.TestServer;
import com.garrora.monkey.ui.activity.MainActivity;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The exercise books, opened from the Mine menu's 口算本 by a logged-in user: the weekly sheets of
 * the chosen book, and a week's print, which shows that sheet's PDF page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class OralBookActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.get();
    }

    @Before
    public void loggedIn() throws Exception {
        Screens.returningUserLoggedOut();
        Screens.logIn("13700000011", 1, 1);
    }

    @Test
    public void mineMenuOpensTheBooksAndAWeeksPrintShowsItsPdf() throws Exception {
        MainActivity main = Screens.mainScreen().get();
        RecyclerView menu = Screens.openTab(main, 2, NewMineFragment.class).getView()
                .findViewById(com.garrora.mine.R.id.recyclerView);
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 1080, 2400);
        // The 口算本 row (menu id 278).
        View row = menu.findViewById(278);
        assertEquals("口算本", ((TextView) row.findViewById(com.garrora.lib_common.R.id.tv_label)).getText().toString());
        row.performClick();
        Intent opened = PrinterActivityTest.started(OralBookActivity.class);
        OralBookActivity books = Robolectric.buildActivity(OralBookActivity.class, opened).setup().visible().get();

        // The server's book settings, as chosen there, and that book's weeks, in order.
        BookApi api = RetrofitClient.getInstance().getRetrofit().create(BookApi.class);
        BookParamEntity param = api.getBookParameters().blockingFirst().getData();
        List<BookChapterEntity> weeks = api.getChapters(selected(param.getBook_version()).getId(),
                selected(param.getGrade_id()).getId(), selected(param.getTerm()).getId()).blockingFirst().getData();
        ViewPager pager = books.findViewById(R.id.vp_chapter);
        waitFor(() -> pager.getAdapter().getCount() == weeks.size());
        assertEquals(weeks.size(), pager.getAdapter().getCount());
        String grade = ((TextView) books.findViewById(R.id.tv_choose_grade)).getText().toString();
        assertTrue(grade, grade.startsWith(selected(param.getGrade_id()).getName()));
        assertTrue(grade, grade.endsWith(selected(param.getBook_version()).getName()));
        BookChapterEntity week = weeks.get(pager.getCurrentItem());
        assertEquals(week.getTitle(), ((TextView) pager.getChildAt(pager.getCurrentItem())
                .findViewById(R.id.tv_chapter_title)).getText().toString());
        assertEquals(String.valueOf(week.getNo()), ((TextView) books.findViewById(R.id.tv_oral_week)).getText().toString());

        // Print asks for storage; once allowed the print screen opens with the week's sheet.
        books.findViewById(R.id.tv_print).performClick();
        Screens.allowPermissions(books, shadowOf(books).getLastRequestedPermission());
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class,
                PrinterActivityTest.started(PrinterActivity.class)).setup().visible().get();
        PDFView pdfView = printer.findViewById(R.id.pdfView);
        int pages;
        try (InputStream in = new URL(week.getFileUrl()).openStream();
             PDDocument sheet = Loader.loadPDF(in.readAllBytes())) {
            pages = sheet.getNumberOfPages();
        }
        waitFor(() -> PrinterActivityTest.pagesShown(pdfView) == pages);
        assertEquals(pages, PrinterActivityTest.pagesShown(pdfView));
    }

    private static BookVersionEntity selected(List<BookVersionEntity> options) {
        for (BookVersionEntity option : options) {
            if (option.isSelected()) {
                return option;
            }
        }
        assertNotNull("nothing selected", null);
        return null;
    }
}
