/*
 * Collects a service address: a district picked on another screen plus a typed street. It runs in
 * one of two modes, chosen by whether the activity's previous fragment is UsefulAddressFragment.
 * In that mode, the bottom button saves the address to the user's common-address list. Otherwise,
 * the bottom button opens the common-address screen, and the title bar's right button confirms the
 * address for a booking. Network calls run on plain worker threads and post their results as
 * Messages to MyHandler, which updates the UI and navigates on the thread that created the view.
 */
package com.dordenex.o2o.order.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.address.AbstractAddressFragment;
import com.dordenex.o2o.base.address.ChoiceAddressFragment;
import com.dordenex.o2o.base.address.useful.UsefulAddressActivity;
import com.dordenex.o2o.base.address.useful.UsefulAddressFragment;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomDialogFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.own.OwnActivity;
import com.dordenex.o2o.product.list.RecommendProductListFragment;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.dordenex.o2o.product.subscribe.SubscribeFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of the out-of-area dialog, so that dialog's buttons call back into
 * doPositiveClick and doNegativeClick.
 */
public class OrderAddressFragment extends AbstractAddressFragment implements CustomDialogFragment.CustomDialogListener {
    private TextView tv_select_area;
    private TextView tv_common_address;
    private TextView tv_center;
    private EditText et_input_address;
    private LinearLayout ll_select_area;
    private TitleBar titlebar;
    /**
     * Created in onCreateView on the thread building the view, so messages posted from worker
     * threads are handled on that thread's looper.
     */
    private  MyHandler mhandler;
    private String newAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        mhandler = new MyHandler();
        tv_center = (TextView) newsLayout.findViewById(R.id.tv_center);
        tv_common_address = (TextView) newsLayout.findViewById(R.id.tv_common_address);
        tv_select_area = (TextView) newsLayout.findViewById(R.id.tv_select_area);
        et_input_address = (EditText) newsLayout.findViewById(R.id.et_input_address);
        // Prefills only when both the cityarea and street arguments are present. Inside
        // SubscribeActivity it also clears the shared common-address area id, which
        // getSelectAreaIsInServiceArea reads when the previous fragment is UsefulAddressFragment.
        if(getArguments() != null && getArguments().getString("cityarea") != null && getArguments().getString("street") != null){
            tv_select_area.setText(getArguments().getString("cityarea"));
            et_input_address.setText(getArguments().getString("street"));
            if (getActivity() instanceof SubscribeActivity) {
                AppContants.SELECTED_USEFUL_CITYID=null;
            }
        }

        // 判断是拿到依据那个页面进来的
        if (((BaseActivity) getActivity()).getPreFragment() instanceof UsefulAddressFragment) {
            tv_common_address.setText("确定");
            tv_common_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debugInfo("aaaa", "添加新地址的确定");
                    // The save call runs off the UI thread; the outcome comes back to MyHandler as
                    // message 1010 (incomplete input) or 1011 (save attempted).
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg=mhandler.obtainMessage();
                            if(tv_select_area.getText().toString().equals("")||et_input_address.getText().toString().equals("")){
                                msg.what=1010;
                                msg.obj="请将地址填写完整";
                            }else {
                                // The city string is the current city, a space, the selected area
                                // and a trailing space; for example "A" and "B" give "A B ".
                                Bundle bundle=getArguments();
                                String city_ids=bundle.getString("selected_area_last_id");
                                String city="";
                                String address="";
                                // Stays "0" unless the API returns true; a JSONException also
                                // leaves it "0", so MyHandler treats both like a refused save.
                                String result="0";
                                city=AppContants.CURRENT_CITY+" "+bundle.getString("selected_area")+" ";
                                address=et_input_address.getText().toString();
                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("city", city);
                                    jsonObj.put("city_ids", city_ids);
                                    jsonObj.put("address", address);
                                    if(IApiFactory.getUserApi().addUsefulAddressList(jsonObj)){
                                        result="1";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                msg.obj=result;
                                msg.what=1011;
                            }
                            // Delivers the message to mhandler, the handler it was obtained from.
                            msg.sendToTarget();
                        }
                    }).start();
                }
            });

            // The area row is only made clickable in common-address mode.
            ll_select_area = (LinearLayout) newsLayout.findViewById(R.id.ll_select_area);
            ll_select_area.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 存一个flag预览地址选择的区域
                    Bundle bundle = new Bundle();
                    // Tags the request with value 2 for ChoiceAddressFragment, and the booking
                    // time is passed along so it survives the trip through the area picker.
                    bundle.putInt("current_fragment", 2);
                    if(getArguments() !=null){
                        // 获取预约时间
                        bundle.putString("selected_time", getArguments().getString("selected_time", ""));
                    }
                    ((BaseActivity) getActivity()).replaceFragment(new ChoiceAddressFragment(), bundle, 0, true);
                }
            });
        } else {
            // Booking mode: opens UsefulAddressActivity with request code 100. The "step1" extra
            // is kept by that activity's list, as described at message 1011.
            tv_common_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("step1", "step1");
                    Intent intent = new Intent(getActivity(), UsefulAddressActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 100);
                }
            });
        }
        // Hands the view to the base class in its add-address mode.
        initAddAddressView(newsLayout, AddressCurrentFragment.AddAddressFragment);
        // Uses the same mode check as above so the heading matches the button behaviour.
        if (((BaseActivity) getActivity()).getPreFragment() instanceof UsefulAddressFragment) {
            tv_center.setText("添加常用服务地址");
        }
        return newsLayout;
    }

    /**
     * Only booking mode gets a "确认" label on the right of the title bar; in common-address mode,
     * saving is done by the bottom button instead.
     */
    @Override
    public void initView(View view) {
        super.initView(view);

        if (((BaseActivity) getActivity()).getPreFragment() instanceof UsefulAddressFragment) {
            titlebar = TitleBar.newInstance(getActivity(), view, "", R.drawable.titlebar_back, "添加服务地址", 0, "", 0, 0);
        } else {
            titlebar = TitleBar.newInstance(getActivity(), view, "", R.drawable.titlebar_back, "添加服务地址", 0, "确认", 0, 0);
        }
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_add_address;
    }

    /**
     * Returns the title bar built in initView; until initView has run this is null.
     */
    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return titlebar;
    }

    /**
     * Requires both the area and the street to be non-empty after trimming. With a product held in
     * AppContants.ORDER_PRODUCT, the address is checked against the merchant's service area first;
     * without one, it goes straight to SubscribeFragment.
     */
    @Override
    public void onRightViewClick(View v) {
        if (tv_select_area.getText() != null && et_input_address.getText() != null &&
                !tv_select_area.getText().toString().trim().equals("") &&
                !et_input_address.getText().toString().trim().equals("")) {
            if (AppContants.ORDER_PRODUCT != null) {
                getSelectAreaIsInServiceArea();
            } else {
                Bundle bundle = new Bundle();
                if (getArguments() != null) {
                    bundle.putString("selected_city_name", getArguments().getString("selected_city_name"));
                    bundle.putString("selected_time", getArguments().getString("selected_time", ""));
                }
                // Joins area and street with one space, e.g. "Area" and "No. 5" become "Area No.
                // 5".
                bundle.putString("selected_address", tv_select_area.getText().toString() + " " + et_input_address.getText().toString());
                bundle.putString("selected_area_last_id", getArguments().getString("selected_area_last_id"));
                ((BaseActivity) getActivity()).replaceFragment(new SubscribeFragment(), bundle, 2, false);
            }

        } else {
            Toast.makeText(getActivity(), "请将地址填写完整", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 判断预约的服务城市是否满足在此服务区域内
     */
    private void getSelectAreaIsInServiceArea() {
        // Result arrives in MyHandler under AppContants.IS_IN_SERVICE_AREA.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = mhandler.obtainMessage(AppContants.IS_IN_SERVICE_AREA);
                JSONObject requestMessage = new JSONObject();
                try {
                    // The merchant uid comes from the product being ordered, which
                    // onRightViewClick checked is non-null before starting this thread.
                    requestMessage.put("uid", AppContants.ORDER_PRODUCT.getMerchant().getMerchantUid());
                    BaseFragment preFragment = ((BaseActivity) getActivity()).getPreFragment();
                    //说明是常用地址页面进来的
                    if (preFragment instanceof UsefulAddressFragment) {
                        // A district picked from the common-address list is held in the shared
                        // SELECTED_USEFUL_CITYID; otherwise the last-level area id from this
                        // fragment's arguments is used.
                        requestMessage.put("area_id", AppContants.SELECTED_USEFUL_CITYID);
                    } else {
                        requestMessage.put("area_id", getArguments().getString("selected_area_last_id"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Whatever the API returns is posted as is; MyHandler ignores a null and unboxes
                // anything else as a Boolean.
                msg.obj = IApiFactory.getOrderApi().isInServiceArea(requestMessage);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * 服务地址不在服务范围内时的对话框
     */
    private void showExitDialog() {
        // Shows the not-in-service-area message with buttons labelled "修改地址" and "同类推荐", reporting
        // clicks back to this fragment.
        CustomDialogFragment newFragment = CustomDialogFragment.newInstance("", "您预约的服务地址不在该产品的有效服务范围内。", "修改地址", "同类推荐");
        newFragment.setCustomDialogListener(this);
        newFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Opens the recommended-product list for the same area id, so the user can pick a similar
     * product that serves this address.
     */
    @Override
    public void doPositiveClick() {
        Bundle bundle = new Bundle();
        bundle.putString("selected_area_last_id", getArguments().getString("selected_area_last_id"));
        ((BaseActivity) getActivity()).replaceFragment(new RecommendProductListFragment(), bundle, 0, true);
    }

    /**
     * Takes no navigation step; the user stays on this screen.
     */
    @Override
    public void doNegativeClick() {

    }

    /**
     * Serves only GET_SAME_TYPE_PRODUCT_LIST; every other request type returns null.
     */
    @Override
    public Object doHttpRequest(int requestType) {
        Object object = null;
        switch (requestType) {
            case AppContants.GET_SAME_TYPE_PRODUCT_LIST:
                object = doGetRecommendProductRequest();
                break;
            default:
                break;
        }
        return object;
    }

    /**
     * Builds the same uid and area_id request as getSelectAreaIsInServiceArea, but always takes
     * the area id from the arguments, with no common-address branch.
     */
    private Object doIsInServiceAreaRequest() {
        JSONObject requestMessage = new JSONObject();
        try {
            requestMessage.put("uid", AppContants.ORDER_PRODUCT.getMerchant().getMerchantUid());
            requestMessage.put("area_id", getArguments().getString("selected_area_last_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IApiFactory.getOrderApi().isInServiceArea(requestMessage);
    }

    /**
     * Asks for products of the globally selected product type within the selected area.
     */
    private Object doGetRecommendProductRequest() {
        JSONObject requestMessage = new JSONObject();
        try {
            requestMessage.put("type_id", AppContants.SELECTED_PRODUCT_TYPE_ID);
            requestMessage.put("arer_id", getArguments().getString("selected_area_last_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IApiFactory.getProductApi().getRecommendProductList(requestMessage);
    }

    /**
     * Does nothing; this fragment's worker-thread results are handled in MyHandler instead.
     */
    @Override
    public void updateFragmentUI(Message msg) {
    }

    /**
     * No loading view is supplied to the base class.
     */
    @Override
    protected View getLoadingView() {
        return null;
    }
    /**
     * Inner handler that turns worker-thread results into toasts and fragment navigation.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Results may arrive after the fragment has detached; getActivity is then null and the
            // casts and toasts below would fail, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Incomplete-input case; msg.obj carries the text to toast.
                case 1010:
                    String error = (String) msg.obj;
                    Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
                    break;
               case 1011:
                   // "1" means the API accepted the new address.
                   if (((String) msg.obj).equals("1")) {
                           Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_LONG).show();
                       // In UsefulAddressActivity and OwnActivity, the list fragment is swapped back
                       // in; in UsefulAddressActivity it keeps the activity's extras ("step1"), so
                       // a pick there still returns to the booking. In any other activity only the
                       // toast appears.
                       if (getActivity() instanceof UsefulAddressActivity){
                           ((UsefulAddressActivity)getActivity()).setPreFragment(new OrderAddressFragment());
                           ((UsefulAddressActivity) getActivity()).replaceFragment(new UsefulAddressFragment(),
                                   getActivity().getIntent().getExtras(), 1, false);
                       }else if(getActivity() instanceof OwnActivity){
                           ((OwnActivity) getActivity()).replaceFragment(new UsefulAddressFragment(), null, 2, false);
                       }

                   } else {
                       // Shown for any result other than "1", which includes an API refusal and a
                       // JSON error; the text refers to a limit of 10 common addresses.
                       Toast.makeText(getActivity(), "最多添加10个常用地址", Toast.LENGTH_LONG).show();
                   }
                   break;
                case AppContants.IS_IN_SERVICE_AREA:
                    if (msg.obj != null) {
                        // Unboxes the API's result; true continues the booking and false opens the
                        // dialog.
                        boolean isIn = (boolean) msg.obj;
                        if (isIn) {
                            Bundle bundle = new Bundle();
                            ///设置定位的详细地址
                            bundle.putString("selected_address", tv_select_area.getText() + " " + et_input_address.getText());
                            bundle.putString("selected_city_name", getArguments().getString("selected_city_name"));
                            if (getArguments() != null) {
                                // 获取预约时间
                                bundle.putString("selected_time", getArguments().getString("selected_time", ""));
                            }
                            // Returns to a new instance of whichever fragment came before,
                            // SubscribeFragment or OrderPayFragment, carrying the address, city
                            // name and time. If the previous fragment is neither, no navigation
                            // happens.
                            if (((BaseActivity) getActivity()).getPreFragment() instanceof SubscribeFragment) {
                                ((BaseActivity) getActivity()).replaceFragment(new SubscribeFragment(), bundle, 2, true);
                            } else if (((BaseActivity) getActivity()).getPreFragment() instanceof OrderPayFragment) {
                                ((BaseActivity) getActivity()).replaceFragment(new OrderPayFragment(), bundle, 2, true);
                            }

                        } else {
                            // Out of area: the dialog offers editing the address or browsing
                            // similar products.
                            showExitDialog();
                        }
                    }
                    break;
            }
        }
    }
}
