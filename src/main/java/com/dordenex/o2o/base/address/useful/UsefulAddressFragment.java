/*
 * Shows the user's saved addresses in a swipe list and handles picking, setting the default and
 * deleting. Each network call runs on a new thread and posts its result to MyHandler, whose
 * message codes drive the UI. GET_USEFUL_ADDRESS loads the list; DEL_USEFULADDRESS and
 * USEFUL_SET_DEFAULT_ADDRESS reload it on success. A tap either returns the address to the caller
 * or sets it as the default; the "step1" argument and the previous fragment decide which.
 * addressList and addressAdapter are set only once the first load arrives, and the tap and swipe
 * handlers read them.
 */
package com.dordenex.o2o.base.address.useful;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.swipelistview.SwipeMenu;
import com.dordenex.o2o.core.component.swipelistview.SwipeMenuCreator;
import com.dordenex.o2o.core.component.swipelistview.SwipeMenuItem;
import com.dordenex.o2o.core.component.swipelistview.SwipeMenuListView;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.UsefulAddress;
import com.dordenex.o2o.order.address.OrderAddressFragment;
import com.dordenex.o2o.own.OwnFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用服务地址列表
 * 
 */
public class UsefulAddressFragment extends BaseFragment implements AdapterView.OnItemClickListener, IBundler
{

    private SwipeMenuListView listView;
    private List<UsefulAddress> addressList;
    private UsefulAddressAdapter addressAdapter;
    /**
     * Id of the last tapped address; the set-default thread reads it.
     */
    private String selectedAddressId;
    private MyHandler mhandler = new MyHandler();
    /**
     * Written on the main thread before the delete thread starts, and read by that thread.
     */
    private String delAddressId;
    /**
     * Allows only one delete request at a time; it is cleared when the DEL_USEFULADDRESS reply
     * arrives.
     */
    private boolean isDeleting;
    private int delIndex;
    /**
     * cityAndArea and street hold the last tapped row's values; message 10042 also reads them.
     */
    private String cityAndArea;
    private String street;

    private String selectCityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        
        ((BaseActivity) getActivity()).setBaseInterface(this);

        listView = (SwipeMenuListView) newsLayout.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        
        
        listView.setSwipeDirection(1);
        
        listView.setMenuCreator(new UsefulSwipeMenuCreator());
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                // A second delete while one is in flight is refused with a toast.
                if (isDeleting)
                {
                    Toast.makeText(getActivity(), "正在删除请稍后再试", Toast.LENGTH_SHORT).show();
                    return false;
                }

                isDeleting = true;
                // The row position indexes addressList; the menu index is not used, since each
                // menu holds only the delete item.
                delAddressId = addressList.get(position).getId();

                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        JSONObject jsonObj = new JSONObject();
                        try
                        {
                            jsonObj.put("addr_id", delAddressId);

                            // The handler treats a null status as failure and any non-null status
                            // as success.
                            String status = IApiFactory.getUserApi().deleteUsefulAddress(jsonObj);
                            Message msg = mhandler.obtainMessage();
                            msg.obj = status;
                            msg.what = AppContants.DEL_USEFULADDRESS;

                            msg.sendToTarget();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();

                return false;
            }
        });

        // 请求网络数据----------------------------------------------------------
        showLoadingView();
        // Sends an empty JSON object; the result, possibly null, goes to the handler.
        getUsefulAddress();
        // ------------------------------------------------------------------------------

        return newsLayout;
    }
    
    
    public void getUsefulAddress()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                JSONObject jsonObj = new JSONObject();

                List<UsefulAddress> usefulAddressList = IApiFactory.getUserApi().getUsefulAddressList(jsonObj);

                Message msg = mhandler.obtainMessage();
                msg.what = AppContants.GET_USEFUL_ADDRESS;
                msg.obj = usefulAddressList;

                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected View getLoadingView()
    {
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The icon updates at once on tap, before any network reply.
        addressAdapter.setSelection(position);
        addressAdapter.notifyDataSetChanged();
        selectedAddressId = addressList.get(position).getId();//地址id	
        cityAndArea = addressList.get(position).getCityAndArea();//服务区域
        street = addressList.get(position).getStreet();//街道
        selectCityId = addressList.get(position).getCityId();//城市id

        // Opened with "step1", or from any screen but OwnFragment and this fragment, a tap picks an
        // address for the caller. Otherwise it sets the default address.
        if ((getArguments() != null && "step1".equals(getArguments().getString("step1")))
                || !(((BaseActivity) getActivity()).getPreFragment() instanceof OwnFragment)
                && !(((BaseActivity) getActivity()).getPreFragment() instanceof UsefulAddressFragment)) {
            
            LogUtils.debugInfo("dddd", ((BaseActivity) getActivity()).getPreFragment() +"2");
            
            // cityAndArea comes from the tapped row's getCityAndArea.
            if (cityAndArea == null)
            {
                Toast.makeText(getActivity(), "请选择地址", Toast.LENGTH_LONG).show();
            }
            else
            {
                // Kept in static AppContants fields, so the choice outlives this fragment.
                AppContants.SELECTED_USEFUL_CITYANDAREA = cityAndArea;
                AppContants.SELECTED_USEFUL_STREET = street;
                AppContants.SELECTED_USEFUL_CITYID = selectCityId;

                // With "step1" in the arguments, the activity ends with result code 1002 and the
                // city id as data.
                if (getArguments() != null && "step1".equals(getArguments().getString("step1"))) {
                    
                    Intent it = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("cityId", selectCityId);
                    it.putExtras(bundle);
                    getActivity().setResult(AppContants.SELECTED_USEFULADDRESS, it);
                    getActivity().finish();
                    
                } else {
                    
                    // Without "step1", the choice goes to OrderAddressFragment under the keys
                    // "cityarea" and "street".
                    Bundle bundle = new Bundle();
                    bundle.putString("cityarea", cityAndArea);
                    bundle.putString("street", street);
                    ((BaseActivity) getActivity()).replaceFragment(new OrderAddressFragment(), bundle, 3, false);
                    
                }
            }
        }
        else
        {
                
            LogUtils.debugInfo("dddd", ((BaseActivity) getActivity()).getPreFragment() +"1");
            
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    
                    JSONObject object = new JSONObject();
                    try
                    {
                        // If put throws, the request is still sent, without addr_id.
                        object.put("addr_id", selectedAddressId);
                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    
                    // The boolean is boxed into msg.obj, and the handler unboxes it.
                    boolean flag = IApiFactory.getUserApi().setDefaultAddress(object);
                    Message msg = mhandler.obtainMessage();
                    msg.obj = flag;
                    msg.what = AppContants.USEFUL_SET_DEFAULT_ADDRESS;    
                    msg.sendToTarget();
                
                }
            }).start();
        }
            
    }

    @Override
    protected int loadLayout()
    {
        return R.layout.fragment_useful_address;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout)
    {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "常用服务地址", 0, "", 0, 0);

    }

    @Override
    public void onLeftViewClick(View view) {      //返回键
        
        // When reached from OwnFragment, MainActivity is also started with selected_tab "4" before
        // the base back handling runs.
        if (((BaseActivity) getActivity()).getPreFragment() instanceof OwnFragment)
        {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("selected_tab", "4");
            startActivity(intent);
        }
        
        super.onLeftViewClick(view);
    }
    
    @Override
    public void updateFragmentUI(Message msg)
    {

    }

    @Override
    public Object doHttpRequest(int msg)
    {
        return null;
    }

    public class MyHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The reply may come after the user has left the screen.
            if (getActivity() == null)
            {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what)
            {
                case AppContants.GET_USEFUL_ADDRESS:
                    // Dismissed before the result is checked, so the loading view goes away on
                    // failure too.
                    dismissLoadingView();
                    if (msg.obj != null) {
                    addressList = (List<UsefulAddress>) msg.obj;
                    // A new adapter is built on each load, so clickTemp starts again at -1 and
                    // rows show only the default flag.
                    addressAdapter = new UsefulAddressAdapter(getActivity(), addressList);
                    listView.setAdapter(addressAdapter);
                    } else {
                        // A null reply clears the list rather than keeping stale rows.
                        listView.setAdapter(null);
                    }
                    break;
                case AppContants.DEL_USEFULADDRESS:
                    isDeleting = false;
                    String status = (String) msg.obj;
                    if (status != null)
                    {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
                        // After a delete succeeds, the list is reloaded on a fresh thread and
                        // comes back through the GET_USEFUL_ADDRESS case.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JSONObject jsonObj = new JSONObject();

                                List<UsefulAddress> usefulAddressList = IApiFactory.getUserApi().getUsefulAddressList(jsonObj);

                                Message new_msg = mhandler.obtainMessage();
                                new_msg.obj = usefulAddressList;
                                new_msg.what = AppContants.GET_USEFUL_ADDRESS;

                                new_msg.sendToTarget();
                            }
                        }).start();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                // Returns the last tapped cityAndArea and street to the calling activity as extras
                // with result code SELECT_USEFULADDRESS, then ends it.
                case 10042:
                {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("cityarea", cityAndArea);
                    bundle.putString("street", street);
                    intent.putExtras(bundle);
                    getActivity().setResult(AppContants.SELECT_USEFULADDRESS, intent);
                    getActivity().finish();
                    break;
                }
                case AppContants.USEFUL_SET_DEFAULT_ADDRESS:
                    LogUtils.debugInfo("aaaa", "提示");
                    // msg.obj is the boolean from setDefaultAddress, boxed when posted.
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_LONG).show();
                        // On success the list is reloaded so the default flags are drawn again.
                        getUsefulAddress();
                    } else {
                        Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_LONG).show();
                    }
                    
                    break;
            }
        }
    }

    class UsefulSwipeMenuCreator implements SwipeMenuCreator
    {

        @Override
        public void create(SwipeMenu menu)
        {

            // Each row's menu gets one red delete item, 90dp wide after dp2px.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(dp2px(90));
            // set item title
            deleteItem.setTitle(R.string.delete);
            // set item title fontsize
            deleteItem.setTitleSize((int) getActivity().getResources().getDimension(R.dimen.swipemenu_layout_textsize));
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    }

    private int dp2px(int dp)
    {
        // Example: at a display density of 2.0, dp2px(90) returns 180 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    @Override
    public Bundle getBundle()
    {
        Bundle bundle = new Bundle();
        // Supplies a bundle whose "newAddress" key holds a label text.
        bundle.putString("newAddress", "确定");
        return bundle;
    }

    @Override
    public void onDrawableRightClick(View v)
    {
        // Tapping the title bar's right drawable ends the host activity.
        getActivity().finish();
    }
}
