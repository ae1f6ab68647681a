/*
 * Lets the user pick a years-of-work entry from the working_seniorty string array and returns to
 * the application form with it. The choice travels through the static
 * AppContants.WORKING_SENIORITY, which the new MerchantApplyFragment reads back in setValue.
 */
package com.dordenex.o2o.own.apply;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

public class WorkingSeniortyFragment extends BaseFragment {
    private String[] work_seniorty;
    private ListView work_list;
    private WorkingSeniortyAdapter workingSeniortyAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        work_list = (ListView) newsLayout.findViewById(R.id.working_seniorty);
        // Row texts come from resources, so the stored value is the displayed text itself.
        // confirmMerchantApply rejects only null and the placeholder "选择工作年限".
        work_seniorty = getActivity().getResources().getStringArray(R.array.working_seniorty);
        workingSeniortyAdapter = new WorkingSeniortyAdapter(getActivity(), work_seniorty);
        work_list.setAdapter(workingSeniortyAdapter);
        work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Set before the form is rebuilt. Recording a WorkingSeniortyFragment as the
                // previous fragment makes the new form restore its saved values rather than clear
                // them, since only OwnFragment triggers the reset.
                AppContants.WORKING_SENIORITY = work_seniorty[position];
                ((BaseActivity) getActivity()).setPreFragment(new WorkingSeniortyFragment());
                ((BaseActivity) getActivity()).replaceFragment(new MerchantApplyFragment(),
                        null, 1, false);
            }
        });
        return newsLayout;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back,
                "选择工作年限", 0, "", 0, 0);
    }


    /**
     * No request is made for this screen; the list comes from local resources.
     */
    @Override
    public Object doHttpRequest(int id) {
        return null;
    }


    @Override
    protected int loadLayout() {
        return R.layout.fragment_working_seniorty;
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    @Override
    public void updateFragmentUI(Message msg) {

    }


}
