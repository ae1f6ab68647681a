/*
 * Base class for address-entry screens: it lets the user pick an area and shows the area already
 * chosen. Subclasses call initAddAddressView with their layout and screen kind. This wires the
 * area row's click to onClick and, when the arguments carry "selected_area", fills tv_select_area
 * with the city name and area. Clicking the row opens ChoiceAddressFragment. That screen gets the
 * screen kind's ordinal, so it knows which screen to return to, plus any "selected_time" carried
 * through. onClick reads currentFragment, so initAddAddressView must run before any click.
 */
package com.dordenex.o2o.base.address;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;

/**
 * 
 * 子类抽象类
 * 
 */
public abstract class AbstractAddressFragment extends BaseFragment implements View.OnClickListener {

    protected TextView tv_select_area;
    private AddressCurrentFragment currentFragment;
    protected String shortcut;
    protected String town_id;
    
    protected void initAddAddressView(View newsLayout, AddressCurrentFragment currentFragment) {
        // 选择地区
        LinearLayout ll_select_area = (LinearLayout) newsLayout.findViewById(R.id.ll_select_area);
        ll_select_area.setOnClickListener(this);
        
        // 显示选中的地区
        tv_select_area = (TextView) newsLayout.findViewById(R.id.tv_select_area);
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("selected_area")) {
            tv_select_area.setText(bundle.getString("selected_city_name") + " " + bundle.getString("selected_area"));
        }
        
        this.currentFragment = currentFragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_select_area: {
                // 跳入选择区域
                Bundle bundle = new Bundle();
                // Ordinals follow the enum order: AddAddressFragment gives 0 and
                // OwnAddressFragment gives 1. ChoiceAddressFragment maps 0 to OrderAddressFragment
                // and 1 to OwnAddressFragment.
                bundle.putInt("current_fragment", this.currentFragment.ordinal());
                if(getArguments() != null){
                    bundle.putString("selected_time",getArguments().getString("selected_time", ""));
                }
                
                ((BaseActivity)getActivity()).replaceFragment(new ChoiceAddressFragment(), bundle, 0, true);
            } break;
            default:
                break;
        }
    }
    
    public enum AddressCurrentFragment{
        AddAddressFragment,
        OwnAddressFragment
    }
}
