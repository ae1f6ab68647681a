/*
 * Shows one pager page as an image: a string in icons is loaded through ImageLoaderUtils,
 * otherwise icon is used as a background resource. When isClickable is set, tapping the page opens
 * AdvertWebViewActivity with mContent passed as "ad_url". The factory methods set fields directly,
 * and onSaveInstanceState and onCreate carry all four through recreation.
 */
package com.dordenex.o2o.core.component.viewpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldavio.o2o.R;
import com.dordenex.o2o.home.advert.AdvertWebViewActivity;
import com.dordenex.o2o.utils.ImageLoaderUtils;

public final class ViewPageFragment extends Fragment {

    private static final String KEY_CONTENT = "ViewPageFragment:Content";

    private boolean isClickable;

    /**
     * Fields are set directly rather than through arguments; all four go into the saved state, so
     * a recreated fragment shows the same page.
     */
    public static ViewPageFragment newInstance(String content, int icon, boolean clickable) {
        ViewPageFragment fragment = new ViewPageFragment();
        fragment.mContent = content;
        fragment.icon = icon;
        fragment.isClickable = clickable;

        return fragment;
    }

    /**
     * The string form leaves icon at 0, and the non-null icons value selects the image loader in
     * onCreateView.
     */
    public static ViewPageFragment newInstance(String content, String icons, boolean clickable) {
        ViewPageFragment fragment = new ViewPageFragment();
        fragment.mContent = content;
        fragment.icons = icons;
        fragment.isClickable = clickable;

        return fragment;
    }

    private int icon;
    /**
     * Stays "???" unless a factory method or saved state sets it.
     */
    private String mContent = "???";
    private String icons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values saved in onSaveInstanceState.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
            icon = savedInstanceState.getInt("ViewPageFragment:Icon");
            icons = savedInstanceState.getString("ViewPageFragment:Icons");
            isClickable = savedInstanceState.getBoolean("ViewPageFragment:Clickable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.viewpage, container, false);
        final ImageView imageView = ((ImageView) layout.findViewById(R.id.iv));
        // icons takes precedence, so a page with both values shows only the loaded image.
        if (icons != null) {
            ImageLoaderUtils.getInstance().DisplayImage(icons, imageView);
        } else {
            imageView.setBackgroundResource(icon);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is always attached, and the flag is checked only at tap time.
                if (isClickable) {
                    Intent intent = new Intent(getActivity(), AdvertWebViewActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("ad_url", mContent);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }
        });
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
        outState.putInt("ViewPageFragment:Icon", icon);
        // icons may be null here; getString then restores null, so the page uses the resource
        // branch again.
        outState.putString("ViewPageFragment:Icons", icons);
        outState.putBoolean("ViewPageFragment:Clickable", isClickable);
    }
}
