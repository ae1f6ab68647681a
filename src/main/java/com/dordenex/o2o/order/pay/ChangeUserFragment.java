/*
 * Lets the user edit the name and mobile number of the person an order is booked for. onCreateView
 * fills both fields from the fragment arguments and registers the fragment with its host through
 * setBaseInterface, so the host can later call getBundle, which hands back the current text under
 * the same two keys. The host activity must be a BaseActivity, or the cast in onCreateView fails.
 */
package com.dordenex.o2o.order.pay;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

/**
 * 订单更换收货人
 */
public class ChangeUserFragment extends BaseFragment implements IBundler {

    private EditText tv_friend_name, tv_friend_phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        tv_friend_name = (EditText) newsLayout.findViewById(R.id.tv_friend_name);
        tv_friend_phone = (EditText) newsLayout.findViewById(R.id.tv_friend_phone);
        // Must run after both findViewById calls, since it writes into the two fields.
        initSubscribeUser();
		((BaseActivity) getActivity()).setBaseInterface(this);
        return newsLayout;
    }

    private void initSubscribeUser() {
        Bundle bundle = getArguments();
        // Without arguments both fields keep their layout text; a missing key gives null, which
        // setText shows as empty.
        if (bundle != null) {
            tv_friend_name.setText(bundle.getString("subscribe_user_name"));
            tv_friend_phone.setText(bundle.getString("subscribe_user_mobile"));
        }
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_changeuser;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "给朋友预约", 0, "", 0, 0);
    }

    @Override
    public Object doHttpRequest(int id) {
        return null;
    }

    @Override
    public void updateFragmentUI(Message msg) {
    }

	@Override
	public Bundle getBundle() {
        Bundle bundle = new Bundle();
		// Prefixing "" turns the Editable into a String, so an empty field yields "" rather than
		// null.
		bundle.putString("subscribe_user_name", "" + tv_friend_name.getText());
        bundle.putString("subscribe_user_mobile", "" + tv_friend_phone.getText());
        return bundle;
	}

    @Override
    protected View getLoadingView() {
        return null;
    }
}
