package com.dordenex.o2o.own.about;

import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.UsInformation;
import com.dordenex.o2o.utils.AppInfo;
import com.dordenex.o2o.utils.SharepreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutFragment extends BaseFragment {
    private TextView fragment_about_content;
    private TextView fragment_about_copyright;
    private TextView fragment_about_title;
    /**
     * Preference file name used by both the write path and the read path in updateFragmentUI; both
     * must use the same name for the fallback to find the cached reply.
     */
    private final String sharepreferenceName = "user";
    private static final String PROTOCOL = "protocol";
    @Override
    public void initView(View view) {
        super.initView(view);
        fragment_about_content = (TextView) view.findViewById(R.id.fragment_about_content);
        fragment_about_title = (TextView) view.findViewById(R.id.fragment_about_title);
        fragment_about_copyright = (TextView) view.findViewById(R.id.fragment_about_copyright);
        ((BaseActivity) getActivity()).sendHttpRequest(AppContants.ABOUT_US);

    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    public void updateFragmentUI(Message msg) {
        switch (msg.what) {
            case AppContants.ABOUT_US:
                UsInformation us = null;
                if (msg.obj != null) {
                    us = (UsInformation) msg.obj;
                    // 将信息保存到本地
                    SharepreferenceUtils.putString(getActivity(), sharepreferenceName, PROTOCOL, us.getJsonString());

                } else {
                    // Reached when the request produced no object. A missing or empty cache leaves
                    // us null, and unparseable JSON is only logged, which also leaves us null.
                    String data = SharepreferenceUtils.getString(getActivity(), sharepreferenceName, PROTOCOL);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject json = new JSONObject(data);
                            us = new UsInformation(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Nothing is shown unless the content is non-empty, so a cached entry without
                // content leaves the views as they are. The title joins app name and version with
                // no separator: a name "Shop" and a version string "1.2" give "Shop1.2".
                if (us != null && !TextUtils.isEmpty(us.getContent())) {
                    fragment_about_content.setText(Html.fromHtml(us.getContent()));
                    fragment_about_title.setText(us.getApp_name() + AppInfo.getVersion(getActivity()));
                    fragment_about_copyright.setText(us.getCopyright());
                }
                break;
            default:
                break;

        }

    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_about;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "关于我们", 0, "", 0, 0);
    }

    @Override
    public Object doHttpRequest(int id) {
        // The id is ignored, so every call asks for the about-us data with a null argument.
        return IApiFactory.getOauthApi().getAboutUs(null);
    }

    @Override
    public void onDrawableRightClick(View v) {
        super.onDrawableRightClick(v);
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

}
