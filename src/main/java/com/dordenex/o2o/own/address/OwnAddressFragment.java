/*
 * Form for adding a frequently used service address. The inherited area selector supplies the city
 * and the text field supplies the street address. doHttpRequest posts both to the user API, and
 * updateFragmentUI reports the Boolean outcome with a toast.
 */
package com.dordenex.o2o.own.address;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.address.AbstractAddressFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加常用地址
 */
public class OwnAddressFragment extends AbstractAddressFragment {
    private EditText et_input_address;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_own_address;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "添加常用服务地址", 0, "", 0, 0);
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        et_input_address = (EditText) newsLayout.findViewById(R.id.et_input_address);
        // Hands the inflated layout and this screen's marker to the base class's shared address
        // setup.
        initAddAddressView(newsLayout, AddressCurrentFragment.OwnAddressFragment);
        return newsLayout;
    }


    @Override
    public Object doHttpRequest(int id) {
        // Stays null if building the JSON fails, and the API is then not called. The id is not
        // consulted.
        Boolean result = null;
        JSONObject params = new JSONObject();
        try {
            params.put("city", tv_select_area.getText().toString());
            params.put("address", et_input_address.getText().toString());
            result = IApiFactory.getUserApi().addUsefulAddressList(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void updateFragmentUI(Message msg) {
        // msg.what is not checked, so any message is treated as the add reply. Only a non-null
        // true counts as success. Both null, as after a JSON error, and false show the failure
        // toast.
        if (msg.obj != null) {
            boolean result = (Boolean) msg.obj;
            if (result) {
                Toast.makeText(getActivity(), "添加成功！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "添加失败！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "添加失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
