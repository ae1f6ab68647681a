package com.dordenex.o2o.core.component.viewpage;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.PageIndicator;

/**
 * Holds the pager, its adapter and the indicator for subclasses to assign. It sets no content
 * view, so a subclass may still request window features after super.onCreate.
 */
public class ViewPageActivity extends FragmentActivity {
    public ViewPageAdapter mAdapter;
    public ViewPager mPager;
    public PageIndicator mIndicator;
}
