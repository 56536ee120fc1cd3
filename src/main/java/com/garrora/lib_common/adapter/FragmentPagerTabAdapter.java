/*
 * PagerAdapter that shows a fixed list of BaseFragments as ViewPager pages by adding each fragment
 * to the FragmentManager once and placing its root view straight into the pager container. The
 * constructor registers the adapter as the pager's page change listener, and currentPosition then
 * tracks the selected page. When the selection moves it calls onPause and onResume on the
 * fragments and passes scroll and selection events to an optional PageChangeListener. Pages are
 * matched to views by identity, since instantiateItem returns the fragment's view itself.
 */
package com.garrora.lib_common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.customview.CustomViewPager;

import java.util.List;

public class FragmentPagerTabAdapter extends PagerAdapter implements CustomViewPager.OnPageChangeListener {
    private PageChangeListener listener;
    private List<BaseFragment> fragments;
    private CustomViewPager viewPager;
    private FragmentManager fragmentManager;
    private int currentPosition = 0;
    private String[] titles;

    public FragmentPagerTabAdapter(FragmentManager fm, CustomViewPager viewPager, List<BaseFragment> fragments) {
        this(fm, viewPager, fragments, null);
    }

    public FragmentPagerTabAdapter(FragmentManager fm, CustomViewPager viewPager, List<BaseFragment> fragments, String[] titles) {
        this.fragments = fragments;
        this.fragmentManager = fm;
        this.viewPager = viewPager;
        // currentPosition and the pause and resume calls depend on this adapter receiving the
        // pager's page events.
        this.viewPager.setOnPageChangeListener(this);
        this.titles = titles;
    }

    /**
     * default destroyItem
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so revisiting the page reuses it
        // without a new transaction.
        container.removeView(fragments.get(position).getView());
    }

    /**
     * default instantiateItem
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            // Commits run later by default; executing them now creates the fragment's view in time
            // for the checks below.
            fragmentManager.executePendingTransactions();
        }
        // With no view yet there is nothing to place, and null is returned as the page object.
        if (fragment.getView() == null) return null;
        // A view that already has a parent is left in place, so it is never added twice.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        return fragment.getView();
    }

    /**
     * default getCount
     */
    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * when page scrolled, listener onPageScrolled
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {
        if (listener != null) {
            listener.onPageScrolled(i, v, i2);
        }
    }

    /**
     * when page selected, pause current fragment, if that fragment is added, resume its; set currentPosition as selected position; listener onPageSelected
     */
    @Override
    public void onPageSelected(int i) {
        // The old page pauses before the new one resumes: moving from page 0 to 1 calls onPause on
        // fragment 0, then onResume on fragment 1 if it is added. These are direct method calls
        // outside FragmentManager state.
        fragments.get(currentPosition).onPause();
        if (fragments.get(i).isAdded()) {
            fragments.get(i).onResume();
        }
        currentPosition = i;
        if (listener != null) {
            listener.onPageSelected(i);
        }
    }

    /**
     * when page state changed, listener onPageScrollStateChanged
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (listener != null) {
            listener.onPageScrollStateChanged(i);
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // This works because instantiateItem returns the fragment's view as the page object.
        return arg0 == arg1;
    }

    /**
     * get fragment title, if titles available, return titles[position] else call super getPageTitle(position)
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            // titles needs at least getCount() entries; a shorter array throws
            // ArrayIndexOutOfBoundsException.
            return titles[position];
        }
        return super.getPageTitle(position);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public interface PageChangeListener {
        void onPageScrolled(int i, float v, int i2);

        void onPageScrollStateChanged(int i);

        void onPageSelected(int i);
    }

}
