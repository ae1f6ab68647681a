/*
 * Abstract fragment base that gives subclasses a public pager adapter and indicator field to
 * share.
 */
package com.dordenex.o2o.core.component.viewpage;

import android.support.v4.app.Fragment;

import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.PageIndicator;

import java.util.Random;

public abstract class BaseFragment extends Fragment {
    public ViewPageAdapter mAdapter;
    public PageIndicator mIndicator;
    private static final Random RANDOM = new Random();
}
