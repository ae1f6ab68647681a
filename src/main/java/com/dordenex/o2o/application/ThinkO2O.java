/*
 * Sets up process-wide state when the app starts. It takes the server base address from the first
 * entry of the base_url string array, configures the global image loader and stores the title bar
 * color in shared constants. Activities register through addActivity, which BaseActivity calls in
 * its onCreate. onTerminate finishes each registered activity and then exits the process. The
 * static user field is reachable from anywhere in the app.
 */
package com.dordenex.o2o.application;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.daldavio.o2o.R;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.db.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ThinkO2O extends Application {
    /**
     * Kept in registration order, with duplicates allowed; getActivitys hands out this same list
     * object rather than a copy.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    public static UserInfo my;

    @Override
    public void onCreate() {
        super.onCreate();
        // Only index 0 of the array is read, so an empty array throws
        // ArrayIndexOutOfBoundsException here.
        AppContants.BASE_URL=getApplicationContext().getResources().getStringArray(R.array
                .base_url)[0];
        // Application.onCreate runs before any activity's onCreate, so the title bar color set
        // inside initImageLoader is ready when BaseActivity.setSystemBar reads it.
        initImageLoader();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public List<Activity> getActivitys() {
        return activities;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : activities) {
            activity.finish();
        }
        // Exits the process right after the finish calls.
        System.exit(0);

    }

    private void initImageLoader() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        File cacheDir = StorageUtils.getCacheDirectory(this);
        // Memory cache entries are capped at the screen's pixel size, with 3 loader threads one
        // step below normal priority in FIFO order. The later memoryCacheSizePercentage(13) call
        // replaces the 2 MB value with 13% of the maximum heap.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCacheExtraOptions(metrics.widthPixels, metrics.heightPixels).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(this)).imageDecoder(new BaseImageDecoder(false)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
        ImageLoader.getInstance().init(config);
        // BaseActivity treats -1 as "no color stored" and falls back to the titlebar_bg resource.
        AppContants.TitleBar_BackgroundColor=getApplicationContext().getResources().getColor(R.color.titlebar_bg);
    }


}
