/*
 * Feeds a ViewPager with ViewPageFragment pages built from a text array plus either drawable ids
 * or image strings. The chosen constructor decides which array is set, and getItem picks the
 * fragment variant from that. getCount and getRealCount return the same value, the larger of
 * mCount and the drawable array length. Positions wrap modulo that count, and setCount changes it
 * within a fixed range.
 */
package com.dordenex.o2o.core.component.viewpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.IconPagerAdapter;

public class ViewPageAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private String[] CONTENT;
    private int[] ICON;
    private String[] ICONS;
    private int mCount;
    private boolean isClickable;

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public ViewPageAdapter(FragmentManager fm, String[] content, String[] icons, boolean clickable) {
        super(fm);
        CONTENT = content;
        ICONS = icons;
        mCount = content.length;
        isClickable = clickable;
    }

    /**
     * This form leaves isClickable false, so its pages ignore clicks.
     */
    public ViewPageAdapter(FragmentManager fragmentManager, String[] content, int[] drawable) {
        super(fragmentManager);
        CONTENT = content;
        ICON = drawable;
        mCount = content.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A null ICONS array selects the drawable-id form; with a count of 3, position 5 uses
        // index 2.
        return ICONS == null ? ViewPageFragment.newInstance(CONTENT[position % getRealCount()],
                ICON[position % getRealCount()], isClickable) : ViewPageFragment.newInstance
                (CONTENT[position % getRealCount()], ICONS[position % getRealCount()], isClickable);
    }

    @Override
    public int getCount() {
        return Math.max(mCount, ICON == null ? 0 : ICON.length);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getIconResId(int index) {
        // Every index gets the same indicator icon.
        return R.drawable.viewpager_indicator_icon;
    }

    public void setCount(int count) {
        // Counts outside 1 to 10 are ignored and the pager is not refreshed.
        if (count > 0 && count <= 10) {
            mCount = count;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getRealCount() {
        return Math.max(mCount, ICON == null ? 0 : ICON.length);
    }

}
