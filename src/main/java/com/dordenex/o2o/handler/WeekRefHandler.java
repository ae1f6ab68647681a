/*
 * Handler that holds its BaseActivity only through a WeakReference, so pending messages do not
 * keep the activity reachable. handleMessage looks the activity up, and gets null once it has been
 * collected.
 */
package com.dordenex.o2o.handler;

import android.os.Handler;
import android.os.Message;

import com.dordenex.o2o.base.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 功能描述：弱引用处理句柄
 * </p>
 */
public class WeekRefHandler extends Handler
{
    protected WeakReference<BaseActivity> mActivityReference;

    public WeekRefHandler(BaseActivity activity)
    {
        mActivityReference = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg)
    {
        BaseActivity activity = mActivityReference.get();
    }
}
