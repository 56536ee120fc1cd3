/*
 * Shows book chapters as ViewPager pages, one page per BookChapterEntity, with the chapter title
 * and one single-line text row for each line of the chapter's summary. setChapters swaps in a new
 * list and calls notifyDataSetChanged. Because getItemPosition always answers POSITION_NONE, every
 * page already built is then destroyed and rebuilt through instantiateItem. Each page object is
 * the inflated root view itself, which isViewFromObject compares by identity and destroyItem
 * removes from the pager.
 */
package com.garrora.module_oralbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Starts as an empty list so getCount is 0 before setChapters is called; afterwards it holds
     * the caller's list itself, not a copy.
     */
    private List<BookChapterEntity> chapters;

    public ChapterPagerAdapter(Context context) {
        this.context = context;
        chapters = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    public BookChapterEntity getChapter(int position){
        // Returns null only when the list is empty; on a non-empty list an out-of-range position
        // still throws from List.get.
        return chapters!=null&&chapters.size()>0?chapters.get(position):null;
    }

    public void setChapters(List<BookChapterEntity> bookchapters) {
        // This clears the old list object before replacing it, unless the caller passes the same
        // list it already gave.
        if (chapters != bookchapters) {
            // The list cleared here is the one the previous caller handed in, so a caller that
            // still holds that list finds it emptied.
            chapters.clear();
        }
        this.chapters = bookchapters;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches because instantiateItem returns the page's root view as its key object.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returns POSITION_NONE, so notifyDataSetChanged rebuilds pages that are already created.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with no parent; container.addView below attaches it, and destroyItem detaches
        // the same view.
        View view = View.inflate(context, R.layout.oralbook_item_chapter, null);
        BookChapterEntity bookChapterEntity = chapters.get(position);
        TextView title = view.findViewById(R.id.tv_chapter_title);
        LinearLayout textViewparent = view.findViewById(R.id.ll_chapter_parent);
        // Stays empty if the summary cannot be split, so the page then shows only the title.
        String[] summary = {};
        try {
            // Each line of the summary becomes one row; for example "Unit 1\nUnit 2" gives two
            // rows. Java's split drops trailing empty strings, so "a\n" gives one row, while an
            // empty summary gives a single empty row.
            summary = bookChapterEntity.getSummary().split("\n");
        }catch (Exception e){
            // A null summary lands here as a NullPointerException, which is logged rather than
            // rethrown.
            LogUtils.logError("OralBookChapterAdapter:"+e.getMessage());
        }
        if (summary.length>0){
            for (String s : summary) {
                TextView textView = (TextView)View.inflate(context,R.layout.oralbook_item_chapter_textview,null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin values are in dp and are passed through DensityUtils.dp2px with this
                // context; rows get 30 below and 32 on each side.
                params.bottomMargin = DensityUtils.dp2px(context,30);
                params.gravity = Gravity.START;
                params.leftMargin = DensityUtils.dp2px(context,32);
                params.rightMargin = DensityUtils.dp2px(context,32);
                textView.setLayoutParams(params);
                // One line with an end ellipsis, so a long summary line is cut with "…" instead of
                // wrapping.
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(s);
                textViewparent.addView(textView);
            }
        }
        title.setText(bookChapterEntity.getTitle());
        container.addView(view);
        return view;
    }
}
