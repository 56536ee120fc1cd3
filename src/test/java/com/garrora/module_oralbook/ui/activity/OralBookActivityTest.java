/*
 * Walks the exercise-book flow for a logged-in user. The mine menu's row opens OralBookActivity,
 * whose pager of weeks is compared with what BookApi returns for the server's selected version,
 * grade and term. Picking 二年级 上学期 in ChooseTeachGradeActivity and handing the result to
 * onActivityResult must reload the weeks. Print on the first week only shows a toast, while print
 * on the second opens PrinterActivity, whose PDFView must show as many pages as PDFBox counts in
 * the week's file. PrinterActivityTest.started supplies each captured intent, and every screen is
 * built from it.
 */
package com.garrora.module_oralbook.ui.activity;

import static com.garrora.monkey.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_printer.pdfviewer.PDFView;
import com.garrora.mine.ui.fragment.NewMineFragment;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.adapter.ChapterPagerAdapter;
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
import org.robolectric.shadows.ShadowToast;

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
        // Logging out first makes each test log in afresh.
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
        // The menu must be laid out before findViewById can reach the row, since only laid-out
        // rows exist as children.
        menu.layout(0, 0, 1080, 2400);
        // The 口算本 row (menu id 278).
        View row = menu.findViewById(278);
        assertEquals("口算本", ((TextView) row.findViewById(com.garrora.lib_common.R.id.tv_label)).getText().toString());
        row.performClick();
        Intent opened = PrinterActivityTest.started(OralBookActivity.class);
        // visible() attaches the window, so the pager's pages are laid out for shownTitle to find.
        OralBookActivity books = Robolectric.buildActivity(OralBookActivity.class, opened).setup().visible().get();

        // The server's book settings, as chosen there, and that book's weeks, in order.
        BookApi api = RetrofitClient.getInstance().getRetrofit().create(BookApi.class);
        BookParamEntity param = api.getBookParameters().blockingFirst().getData();
        // selected() picks the flagged option of each list, and their ids go to getChapters in
        // version, grade, term order.
        List<BookChapterEntity> weeks = api.getChapters(selected(param.getBook_version()).getId(),
                selected(param.getGrade_id()).getId(), selected(param.getTerm()).getId()).blockingFirst().getData();
        ViewPager pager = books.findViewById(R.id.vp_chapter);
        // The pager fills after the load, and the matching count ties it to this book.
        waitFor(() -> pager.getAdapter().getCount() == weeks.size());
        assertEquals(weeks.size(), pager.getAdapter().getCount());
        String grade = ((TextView) books.findViewById(R.id.tv_choose_grade)).getText().toString();
        assertTrue(grade, grade.startsWith(selected(param.getGrade_id()).getName()));
        // The label starts with the grade's name and ends with the version's name, with the term
        // between them.
        assertTrue(grade, grade.endsWith(selected(param.getBook_version()).getName()));
        // The current week is whichever one the pager opened on; its title and number must both be
        // on screen.
        BookChapterEntity week = weeks.get(pager.getCurrentItem());
        assertEquals(week.getTitle(), shownTitle(pager));
        assertEquals(String.valueOf(week.getNo()), ((TextView) books.findViewById(R.id.tv_oral_week)).getText().toString());

        // The grade picker: 二年级 上学期 chosen there brings that book's weeks.
        books.findViewById(R.id.tv_choose_grade).performClick();
        ChooseTeachGradeActivity picker = Robolectric.buildActivity(ChooseTeachGradeActivity.class,
                PrinterActivityTest.started(ChooseTeachGradeActivity.class)).setup().get();
        tap(picker.findViewById(R.id.siv_grade), "二年级");
        tap(picker.findViewById(R.id.siv_term), "上学期");
        picker.findViewById(R.id.tv_commit).performClick();
        // onActivityResult is called directly, with 273 as the request code, because no result is
        // delivered between separately built activities.
        books.onActivityResult(273, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Grade 2 and term 1 are passed to match the choices made, while the version stays the
        // server's selected one.
        List<BookChapterEntity> secondGrade = api.getChapters(selected(param.getBook_version()).getId(), 2, 1)
                .blockingFirst().getData();
        assertTrue(((TextView) books.findViewById(R.id.tv_choose_grade)).getText().toString().startsWith("二年级上"));
        waitFor(() -> secondGrade.get(0).getTitle().equals(shownTitle(pager)));
        assertEquals(secondGrade.get(0).getTitle(), shownTitle(pager));

        // Its first week (长度单位) has no oral units, so no sheet: print says so and opens nothing.
        books.findViewById(R.id.tv_print).performClick();
        // Print asks for a permission first, and granting the last requested one lets it go on.
        Screens.allowPermissions(books, shadowOf(books).getLastRequestedPermission());
        assertEquals(books.getString(R.string.oralbook_no_oral_book),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        // The second week's print opens the print screen with its sheet.
        pager.setCurrentItem(1);
        // Page index 1 shows week number 2.
        assertEquals("2", ((TextView) books.findViewById(R.id.tv_oral_week)).getText().toString());
        week = secondGrade.get(1);
        books.findViewById(R.id.tv_print).performClick();
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class,
                PrinterActivityTest.started(PrinterActivity.class)).setup().visible().get();
        PDFView pdfView = printer.findViewById(R.id.pdfView);
        int pages;
        // The expected page count comes from downloading the week's file and counting its pages
        // with PDFBox, independent of the app.
        try (InputStream in = new URL(week.getFileUrl()).openStream();
             PDDocument sheet = Loader.loadPDF(in.readAllBytes())) {
            pages = sheet.getNumberOfPages();
        }
        // Pages render after loading, so the count is polled.
        waitFor(() -> PrinterActivityTest.pagesShown(pdfView) == pages);
        assertEquals(pages, PrinterActivityTest.pagesShown(pdfView));
    }

    /** The title of the week the pager is on, when a page on screen shows it. */
    private static String shownTitle(ViewPager pager) {
        // The expected title is taken from the adapter's chapter at the current item and returned
        // only if some child page shows it. It is null until the pages are laid out, so waitFor
        // keeps polling.
        String title = ((ChapterPagerAdapter) pager.getAdapter()).getChapter(pager.getCurrentItem()).getTitle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.contentEquals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_chapter_title)).getText())) {
                return title;
            }
        }
        return null;
    }

    /** Taps the option of that name in one of the picker's rows. */
    private static void tap(ViewGroup row, String name) {
        // getTouchables lists the row's clickable views. Every TextView whose text equals name is
        // clicked, and an absent name clicks nothing without failing.
        for (View item : row.getTouchables()) {
            if (item instanceof TextView && name.contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
    }

    private static BookVersionEntity selected(List<BookVersionEntity> options) {
        for (BookVersionEntity option : options) {
            if (option.isSelected()) {
                return option;
            }
        }
        // With no option flagged, this assertion on null fails the test, and the return below only
        // satisfies the compiler.
        assertNotNull("nothing selected", null);
        return null;
    }
}
