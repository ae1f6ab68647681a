/*
 * Shows the signed-in user's name, phone and avatar, and labels the merchant-application entry by
 * its review status. onCreateView starts a worker thread that fetches the status and posts it to
 * MyHandler as message 1, which updates tv_apply on the handler's thread. It then fills the
 * profile through initData. initData prefers the cached ThinkO2O.my and falls back to a database
 * lookup by LOGIN_USER_UID; onResume refreshes name and phone again through getViews.
 */
package com.dordenex.o2o.own;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import org.json.JSONObject;

/**
 * "我的"主界面
 */
public class OwnFragment extends BaseFragment {
    private TextView tv_name, tv_phone;
    private ImageView iv_img;
    /**
     * Created with the fragment; the no-argument Handler constructor binds it to the looper of the
     * creating thread, so messages from the worker thread are handled there.
     */
    private MyHandler mhandler = new MyHandler();
    private TextView tv_apply;

    /**
     * 初始化布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        iv_img = (ImageView) view.findViewById(R.id.iv_img);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int results = IApiFactory.getMerchantApi().getApplyMerchantStatus(new JSONObject());
                Message message = mhandler.obtainMessage();
                // The int is autoboxed into obj and unboxed again in handleMessage.
                message.obj = results;
                message.what = 1;
                message.sendToTarget();
            }
        }).start();
        initData();
        return view;
    }


    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The status can arrive after the fragment has left its activity; without one the
            // Toast has no context, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //0 申请中 1 加入 -1 错误
                    // A status outside 0, 1 and -1 leaves the label unchanged; -1 also makes
                    // tv_apply unclickable.
                    int status = (int) msg.obj;
                    if (status == 0) {
                        tv_apply.setText("申请成为服务人员(待审核)");
                    } else if (status == 1) {
                        tv_apply.setText("管理我的服务");
                    } else if (status == -1) {
                        tv_apply.setClickable(false);
                        Toast.makeText(getActivity(), "加载数据有误", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    public void initData() {
        UserInfo info;
        if (ThinkO2O.my != null) {
            info = ThinkO2O.my;
        } else {
            DataHelper dataHelper = new DataHelper(getActivity());
            info = dataHelper.getUserInfoById(AppContants.LOGIN_USER_UID);
        }
        // With no cached or stored user the views keep their layout text. An empty name clears
        // tv_name, while an empty phone leaves tv_phone as it was.
        if (info != null) {
            if (!TextUtils.isEmpty(info.getUserName())) {
                tv_name.setText(info.getUserName());
            } else {
                tv_name.setText("");
            }
            if (!TextUtils.isEmpty(info.getUserPhone())) {
                tv_phone.setText(info.getUserPhone());
            }
            ImageLoaderUtils.getInstance().DisplayImage2(info.getUserPic(), iv_img);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getViews();
    }

    /**
     * 获取大的父布局
     */
    @Override
    protected int loadLayout() {
        return R.layout.fragment_own;
    }

    /**
     * 初始化TitleBar
     */
    @Override
    protected TitleBar loadTitleBar(View view) {
        return TitleBar.newInstance(getActivity(), view, "", 0,
                "我的", 0, "", 0, 0);
    }

    @Override
    public Object doHttpRequest(int id) {
        return null;
    }

    @Override
    public void updateFragmentUI(Message msg) {
    }

    private void getViews() {
        // Reads only ThinkO2O.my, with no database fallback and no avatar reload; on first display
        // it runs right after initData, since onResume follows onCreateView.
        UserInfo info = ThinkO2O.my;
        if (info != null) {
            if (!TextUtils.isEmpty(info.getUserName())) {
                tv_name.setText(info.getUserName());
            } else {
                tv_name.setText("");
            }
            if (!TextUtils.isEmpty(info.getUserPhone())) {
                tv_phone.setText(info.getUserPhone());
            }
        }


    }

    @Override
    protected View getLoadingView() {
        return null;
    }
}
