/*
 * setViewPager must be called first: it makes this indicator the pager's page-change listener,
 * replacing any other set on the pager, and builds the icons from the pager's adapter, which must
 * be an IconPagerAdapter. Outside code that wants page events registers through this class's
 * setOnPageChangeListener instead of on the pager.
 */
package com.dordenex.o2o.core.component.viewpage.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 图标指示器：每个页面显示 IconPagerAdapter 给出的图标，当前页的图标处于选中状态。
 * 选中的页面变化先更新图标，再交给 setOnPageChangeListener 设置的监听。
 */
public class IconPageIndicator extends LinearLayout implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Goes through the pager; the icons change only when the pager then reports
        // onPageSelected.
        mViewPager.setCurrentItem(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        // 循环的适配器 getCount 很大，图标按 getRealCount 个显示
        for (int i = 0; i < adapter.getRealCount(); i++) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(adapter.getIconResId(i));
            addView(view);
        }
        selectIcon(mViewPager.getCurrentItem());
    }

    private void selectIcon(int item) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // The modulo maps a looping pager's position back to an icon: with 3 icons, position 7
            // selects icon 1. With no icons the loop never runs, so there is no division by zero.
            getChildAt(i).setSelected(i == item % count);
        }
    }

    // 只有选中的页面要交给监听
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectIcon(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

}
