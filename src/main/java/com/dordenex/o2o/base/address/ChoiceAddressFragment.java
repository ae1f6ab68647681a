/*
 * Lists the areas of AppContants.CURRENT_CITY and, after the user picks one, opens the caller's
 * address screen with the choice. onCreateView fetches the areas on a worker thread and posts them
 * as message 1 to MyHandler, which fills the list on the main thread or shows an empty-state text.
 * Tapping a first-level area appends its name to sb. If that area has children, the same ListView
 * switches to them, and a second tap appends the child's name and finishes. If it has none, the
 * first-level area is the final choice. onItemClickEvent chooses the target fragment from the
 * "current_fragment" argument and passes on the built text and ids.
 */
package com.dordenex.o2o.base.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Area;
import com.dordenex.o2o.order.address.OrderAddressFragment;
import com.dordenex.o2o.own.address.OwnAddressFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域
 * 
 */
public class ChoiceAddressFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    
    private ListView listView;
    
    private List<Area> areaListData;
    private List<Area> childAreaListData;
    private MyHandler mhandler;
    /**
     * Collects the chosen path text: tapping first-level "A" and then child "B" gives "A B". It is
     * only appended to, and it is created anew on each onCreateView.
     */
    private StringBuffer sb;
    private TextView myEmpty;

    @Override
    protected int loadLayout() {
        return R.layout.fragment_listview;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "我的地址", 0, "", 0, 0);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        sb= new StringBuffer();
        listView = (ListView)newsLayout.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        showLoadingView();
        myEmpty = (TextView)newsLayout.findViewById(R.id.emptyText);
        myEmpty.setText("Loading...");
        listView.setEmptyView(myEmpty);
        
        //请求网络数据-----------------------------------------------------
        mhandler = new MyHandler();
        new Thread(new Runnable() {

            @Override
            public void run() {
                
                JSONObject jsonObj = new JSONObject();
                try {
                    // Records the city this request is made for in USER_CURRENT_CITY before it is
                    // sent.
                    AppContants.USER_CURRENT_CITY = AppContants.CURRENT_CITY;
                    jsonObj.put("area_title", AppContants.CURRENT_CITY);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Runs on the worker thread; the list reaches the views only through the handler
                // message, so views are touched on the main thread.
                ArrayList<Area> alist= IApiFactory.getOrderApi().getAreaLists(jsonObj);
                
                Message msg = mhandler.obtainMessage();
                msg.obj = alist;
                msg.what = 1;
                
                msg.sendToTarget();
            }
        }).start();
        //-----------------------------------------------------------------------------------------
        
        return newsLayout;
    }

    @Override
    public void updateFragmentUI(Message msg) {

    }

    @Override
    public Object doHttpRequest(int msg) {
        return null;
    }

    @Override
    protected View getLoadingView() {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // The trailing space separates the first-level name from a child name appended later.
        sb.append(areaListData.get(position).getAreaName());
        sb.append(" ");
        
        // With no child list, the first-level area itself is the choice.
        childAreaListData = areaListData.get(position).getChildAreaList();
        if(childAreaListData == null){
            listView.setEmptyView(myEmpty);
            onItemClickEvent(areaListData.get(position));
        } else {
            // Swapping both the adapter and the listener turns the same ListView into the second
            // level, so this outer onItemClick no longer receives taps.
            listView.setAdapter(new AreaAdapter(getActivity(), childAreaListData));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    sb.append(childAreaListData.get(position).getAreaName());
                    
                    onItemClickEvent(childAreaListData.get(position));
                }
            });
        }
    }

    private void onItemClickEvent(Area area) {
        AbstractAddressFragment fragment = null;
        // Falls back to -1 when the key is absent. 0 and 1 come from AbstractAddressFragment's
        // enum ordinals.
        int flag = getArguments().getInt("current_fragment", -1);
        switch (flag) {
            case 0: fragment = new OrderAddressFragment(); break;
            case 1: fragment = new OwnAddressFragment(); break;
            case 2: ((BaseActivity)getActivity()).replaceFragment(new OrderAddressFragment(), null, 1, false);break;
            default: break;
        }
        
        Bundle bundle = new Bundle();
        // With a child tapped, selected_area is sb's text, for example "A B".
        // selected_area_last_id is the picked area's own id, and selected_area_id is its parent
        // id.
        bundle.putString("selected_area", sb.toString());
        bundle.putString("selected_area_last_id", area.getAreaId());
        bundle.putString("selected_area_id", area.getAreaPid());
        bundle.putString("selected_city_name", AppContants.CURRENT_CITY);
        if(getArguments() != null){
            bundle.putString("selected_time", getArguments().getString("selected_time", ""));
        }
        
        fragment.setArguments(bundle);
        ((BaseActivity)getActivity()).replaceFragment(fragment, bundle, 2, true);
    }
    
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // The reply may come after the user has left the screen.
            if (getActivity() == null) {
                return;
            }
            super.handleMessage(msg);
            switch(msg.what){
                case 1://请求
                    dismissLoadingView();
                    // A null or empty list leaves the adapter unset and shows the "no data" text
                    // in the empty view.
                    areaListData = (List<Area>) msg.obj;
                    
                    if(areaListData != null && areaListData.size()>0){
                        listView.setAdapter(new AreaAdapter(getActivity(), areaListData));
                    } else {
                        myEmpty.setText("很抱歉，没有加载到数据");
                        listView.setEmptyView(myEmpty);
                    }
                    
                    break;
            }
        }
    }
}
