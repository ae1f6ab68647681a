/*
 * Shows an order-payment screen: the booked user, product, coupon and total price, plus a choice
 * between Alipay (payment 1) and WeChat (payment 2). On confirm, CreateOrderThread submits the
 * order off the main thread and posts the reply to mHandler, whose CREATE_ORDER branch stores
 * order_sn and starts the chosen payment. Alipay goes through pay(), which signs an order string
 * and runs PayTask on a thread that posts SDK_PAY_FLAG. WeChat goes through WeixinConfigThread,
 * WEIXIN_CONFIG and sendPayReq, and its result returns via the registered WeiXinPayReceiver to
 * onReceiverResult. Success is reported with PayResultBackTask, and every exit ends in
 * toBackIntent. State is shared through order_sn, payment, the text of tv_totle_price and static
 * AppContants fields, so AppContants.ORDER_PRODUCT must be set before the view is created.
 */
package com.dordenex.o2o.order.pay;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.PayResult;
import com.dordenex.o2o.core.utils.SignUtils;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.ConfigPay;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.WeixinConfig;
import com.dordenex.o2o.order.OrderActivity;
import com.dordenex.o2o.utils.ToastUtils;
import com.dordenex.o2o.wxapi.WXPayEntryActivity;
import com.dordenex.o2o.wxapi.simcpux.ReceiverBack;
import com.dordenex.o2o.wxapi.simcpux.WeiXinPayReceiver;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 0 未支付 1支付宝 2微信
 * 
 * @ClassName: OrderPayFragment
 */
public class OrderPayFragment extends BaseFragment implements IBundler, View.OnClickListener, ReceiverBack {

    /**
     * Message codes that mHandler dispatches on: 1 carries the Alipay result string, 2 the
     * account-check Boolean, 3 only navigates back, 4 the WeChat config with a status in arg1, and
     * 5 the order-creation reply map.
     */
    private static final int                              SDK_PAY_FLAG      = 1;

    private static final int                              SDK_CHECK_FLAG    = 2;

    private static final int                              ZHIFUBAO_BACK     = 3;

    private static final int                              WEIXIN_CONFIG     = 4;

    private static final int                              CREATE_ORDER      = 5;

    /**
     * Form fields are bound in loadSubscribeUser and loadCouponInfo; their text is what gets
     * submitted, exposed in getBundle and saved in onDestroyView.
     */
    private TextView                                      tv_user_name;

    private TextView                                      tv_user_phone;

    private TextView                                      tv_product_name;

    private TextView                                      tv_subscribe_time;

    private TextView                                      tv_subscribe_address;

    private TextView                                      tv_coupon;

    /**
     * Holds the total as "<number>元". CREATE_ORDER, CreateOrderThread and doHttpRequest all
     * recover the amount by cutting off the trailing 元, so this text format must be kept.
     */
    private TextView                                      tv_totle_price;

    private ImageView                                     iv_ali_pay;

    private ImageView                                     iv_weixin_pay;

    /**
     * Disabled when an order is submitted; re-enabled only on order failure, on the
     * zero-length-total branch, and in onReceiverResult.
     */
    private TextView                                      tv_confirm_pay;

    // 订单号
    private String                                        order_sn;

    // 0 未支付 1支付宝 2微信
    private int                                           payment           = 0;

    /**
     * WeChat API handle, created and registered in onCreateView and used only by sendPayReq.
     */
    private IWXAPI                                        api;

    /**
     * Built in createProgressDialog, shown on confirm, and dismissed on Alipay order replies,
     * order failures and WeChat results.
     */
    private ProgressDialog                                progressDialog;

    /**
     * Registered in registerPayBroadcast and unregistered in onDestroyView; this fragment
     * implements ReceiverBack, whose onReceiverResult handles the WeChat outcome.
     */
    private WeiXinPayReceiver                             receiver;

    /**
     * Read once from the activity intent in initEnterType; the value "order" makes
     * loadSubscribeUser fill only the name and phone.
     */
    private String                                        enterFrom;

    /**
     * Set only when loadCouponInfo applies a coupon; CreateOrderThread sends it only when
     * non-empty.
     */
    private String                                        coupon_id;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment,
     * normally the main thread. That lets every worker thread below post results here for UI work.
     */
    private Handler                                       mHandler          = new Handler() {
                                                                                @Override
                                                                                public void handleMessage(Message msg) {
                                                                                    switch (msg.what) {
                                                                                        case SDK_PAY_FLAG:
                                                                                            // PayResult parses the raw string returned by
                                                                                            // PayTask.pay; the value of getResult() is discarded
                                                                                            // and only the status is checked.
                                                                                            PayResult payResult = new PayResult((String) msg.obj);
                                                                                            // 同步返回需要验证的信息
                                                                                            payResult.getResult();
                                                                                            String resultStatus = payResult.getResultStatus();
                                                                                            // 判断resultStatus
                                                                                            // 为“9000”则代表支付成功
                                                                                            if (TextUtils.equals(resultStatus, "9000")) {
                                                                                                if (getActivity() != null) {
                                                                                                    Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                                getPayResultToClient(order_sn, resultStatus);
                                                                                            } else {
                                                                                                // 判断resultStatus
                                                                                                // 为非“9000”则代表可能支付失败
                                                                                                // “8000”代表还在等待支付结果确认
                                                                                                if (TextUtils.equals(resultStatus, "8000")) {
                                                                                                    if (getActivity() != null) {
                                                                                                        Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
                                                                                                    }
                                                                                                }
                                                                                                if (getActivity() != null) {
                                                                                                    Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                                                                                                }
                                                                                                toBackIntent();
                                                                                            }
                                                                                            break;
                                                                                        case SDK_CHECK_FLAG:
                                                                                            // Posted by check(); msg.obj is the Boolean from
                                                                                            // checkAccountIfExist.
                                                                                            Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                                                                                            break;
                                                                                        case ZHIFUBAO_BACK:
                                                                                            toBackIntent();
                                                                                            break;
                                                                                        case WEIXIN_CONFIG:
                                                                                            // WeixinConfigThread sets arg1 to 1 with a config, 0
                                                                                            // when the API returned null, and 2 on a JSON error;
                                                                                            // both 0 and 2 end in failure and navigation.
                                                                                            if (msg.arg1 == 1) {
                                                                                                sendPayReq((WeixinConfig) msg.obj);
                                                                                            } else {
                                                                                                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                                                                                                toBackIntent();
                                                                                            }
                                                                                            break;
                                                                                        case CREATE_ORDER:
                                                                                            // For Alipay the dialog closes before the SDK opens
                                                                                            // its own UI. For WeChat it stays up, is relabelled
                                                                                            // in sendPayReq, and is dismissed in
                                                                                            // onReceiverResult.
                                                                                            if (payment == 1) {
                                                                                                dismissDialog();
                                                                                            }
                                                                                            Map<String, String> map = (Map<String, String>) msg.obj;
                                                                                            // An order counts as created only with status "1"
                                                                                            // and an order_sn present; anything else takes the
                                                                                            // branch that keeps the user on this page.
                                                                                            if (map.containsKey("status") && "1".equals(map.get("status")) && map.containsKey("order_sn")) {
                                                                                                order_sn = map.get("order_sn");
                                                                                                String totalPrice = tv_totle_price.getText().toString().trim();
                                                                                                // Example: "110.0元" has 元 at index 5, so totalPrice
                                                                                                // becomes "110.0". If no 元 is found, neither payment
                                                                                                // is started.
                                                                                                if (!TextUtils.isEmpty(totalPrice) && totalPrice.length() > 1) {
                                                                                                    int index = totalPrice.lastIndexOf("元");
                                                                                                    if (index != -1) {
                                                                                                        totalPrice = totalPrice.substring(0, index);
                                                                                                        if (payment == 1) // 支付
                                                                                                            // 1支付宝
                                                                                                        {
                                                                                                            // pay() throws RuntimeException when signing returns
                                                                                                            // an empty string; it is caught here so the user
                                                                                                            // sees a failure and is sent back.
                                                                                                            try {
                                                                                                                pay(tv_user_name.getText().toString().trim(), tv_product_name.getText().toString().trim(), totalPrice);
                                                                                                            } catch (RuntimeException e) {
                                                                                                                ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
                                                                                                                toBackIntent();
                                                                                                                e.printStackTrace();
                                                                                                            }
                                                                                                        } else if (payment == 2) // 支付
                                                                                                            // 2微信
                                                                                                        {
                                                                                                            // The order number is published in a static field
                                                                                                            // for code outside this class before the WeChat
                                                                                                            // request starts.
                                                                                                            AppContants.SELECTED_ORDER_SN_PAY = order_sn;
                                                                                                            try {
                                                                                                                // 微信支付单位为分
                                                                                                                Integer total = Math.round(Float.parseFloat(totalPrice) * 100);
                                                                                                                new WeixinConfigThread(tv_product_name.getText().toString().trim(), total + "", order_sn).start();
                                                                                                            } catch (NumberFormatException e) {
                                                                                                                ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
                                                                                                                toBackIntent();
                                                                                                                e.printStackTrace();
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                } else {
                                                                                                    // Reached when the order was created but the total
                                                                                                    // text is empty or one character long; the user is
                                                                                                    // sent back with a failure toast.
                                                                                                    tv_confirm_pay.setEnabled(true);
                                                                                                    dismissDialog();
                                                                                                    ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
                                                                                                    toBackIntent();
                                                                                                }
                                                                                            } else {
                                                                                                // Order creation failed: the button is re-enabled
                                                                                                // and the user stays on the page to retry.
                                                                                                tv_confirm_pay.setEnabled(true);
                                                                                                dismissDialog();
                                                                                                ToastUtils.show(getActivity(), "下单失败", Toast.LENGTH_SHORT);
                                                                                            }
                                                                                            break;
                                                                                        default:
                                                                                            break;
                                                                                    }
                                                                                }
                                                                            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the inflated layout; this method then binds the views and wires
        // the clicks.
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        ((BaseActivity) getActivity()).setBaseInterface(this);
        ((RelativeLayout) newsLayout.findViewById(R.id.ll_ali_pay)).setOnClickListener(this);
        ((RelativeLayout) newsLayout.findViewById(R.id.ll_weixin_pay)).setOnClickListener(this);
        ((TextView) newsLayout.findViewById(R.id.tv_confirm_pay)).setOnClickListener(this);
        iv_ali_pay = (ImageView) newsLayout.findViewById(R.id.iv_ali_pay);
        iv_weixin_pay = (ImageView) newsLayout.findViewById(R.id.iv_weixin_pay);
        tv_confirm_pay = (TextView) newsLayout.findViewById(R.id.tv_confirm_pay);

        // The WeChat API is created and registered with the app id here, before sendPayReq can
        // send any PayReq.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Order matters: initEnterType sets enterFrom, which loadSubscribeUser reads.
        // loadSubscribeProduct and loadCouponInfo dereference AppContants.ORDER_PRODUCT, and the
        // dialog must exist before a confirm click shows it.
        initEnterType();
        loadSubscribeUser(newsLayout);
        loadSubscribeProduct(newsLayout);
        loadCouponInfo(newsLayout);
        // Starts a background fetch of the Alipay credentials if any are missing, so they are
        // likely ready by the time an order is placed.
        isGetAlipayInformation();
        createProgressDialog();
        registerPayBroadcast();
        return newsLayout;
    }

    private void initEnterType() {
        // Reads enterFrom, then overwrites the extra with "". A later fragment created from the
        // same intent therefore sees an empty value and takes the full initSubscribeUser path.
        if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("enterFrom")) {
            enterFrom = getActivity().getIntent().getStringExtra("enterFrom");
            getActivity().getIntent().putExtra("enterFrom", "");
        }
    }

    /**
     * Refreshes the shared product in the background; the result replaces
     * AppContants.ORDER_PRODUCT, but views already filled are not redrawn.
     */
    private void doHttpRequestProductDetail(final String produce_id) {
        new AsyncTask<String, Void, Object>() {
            @Override
            protected Object doInBackground(String... params) {
                JSONObject requestMessage = new JSONObject();
                try {
                    // A JSONException is only logged, so the request is still sent, possibly
                    // without produce_id.
                    requestMessage.put("produce_id", params[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return IApiFactory.getProductApi().getProductDetail(requestMessage);
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result != null) {
                    // A null result leaves the previous product in place.
                    AppContants.ORDER_PRODUCT = (Product) result;
                }
            }
        }.execute(produce_id);
    }

    private void loadSubscribeUser(View newsLayout) {
        tv_user_name = (TextView) newsLayout.findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) newsLayout.findViewById(R.id.tv_user_phone);
        tv_product_name = (TextView) newsLayout.findViewById(R.id.tv_product_name);
        tv_subscribe_time = (TextView) newsLayout.findViewById(R.id.tv_subscribe_time);
        tv_subscribe_address = (TextView) newsLayout.findViewById(R.id.tv_subscribe_address);
        // The "order" path fills only name and phone; time and address keep their layout values.
        if ("order".equals(enterFrom)) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Each argument falls back to the value saved in AppContants by onDestroyView when
                // the key is absent.
                tv_user_name.setText(bundle.getString("subscribe_user_name", AppContants.ORDER_SUBSCRIBE_USER_NAME));
                tv_user_phone.setText(bundle.getString("subscribe_user_mobile", AppContants.ORDER_SUBSCRIBE_USER_PHONE));
            }
        } else {
            initSubscribeUser();
        }

    }

    private void initSubscribeUser() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tv_user_name.setText(bundle.getString("subscribe_user_name", AppContants.ORDER_SUBSCRIBE_USER_NAME));
            tv_user_phone.setText(bundle.getString("subscribe_user_mobile", AppContants.ORDER_SUBSCRIBE_USER_PHONE));
            // Time and address are also filled here, and onClick requires both to be non-empty
            // before an order can be submitted.
            tv_subscribe_time.setText(bundle.getString("selected_time", AppContants.ORDER_SUBSCRIBE_TIME));
            tv_subscribe_address.setText(bundle.getString("selected_address", AppContants.ORDER_SUBSCRIBE_ADDRESS));
        }
    }

    private void loadSubscribeProduct(View newsLayout) {
        ImageView iv_product_img = (ImageView) newsLayout.findViewById(R.id.iv_product_img);
        // Assumes ORDER_PRODUCT and its merchant are non-null, since the null check below runs
        // only after these calls.
        ImageLoader.getInstance().displayImage(AppContants.ORDER_PRODUCT.getProductPic(), iv_product_img);
        ((TextView) newsLayout.findViewById(R.id.tv_product_name)).setText(AppContants.ORDER_PRODUCT.getProductName());
        ((TextView) newsLayout.findViewById(R.id.tv_product_price)).setText("¥" + AppContants.ORDER_PRODUCT.getProductPrice());
        ((TextView) newsLayout.findViewById(R.id.tv_merchant_name)).setText(AppContants.ORDER_PRODUCT.getMerchant().getMerchantName());
        ((TextView) newsLayout.findViewById(R.id.tv_merchant_phone)).setText(AppContants.ORDER_PRODUCT.getMerchant().getMerchantMobile());
        ((TextView) newsLayout.findViewById(R.id.tv_other_price)).setText(AppContants.ORDER_PRODUCT.getProductSurcharge() + "元");
        // A product whose tag ids are null is treated as incomplete and refetched.
        if (AppContants.ORDER_PRODUCT != null && AppContants.ORDER_PRODUCT.getProductTagIds() == null) {
            // 发送网络请求更新商品信息
            doHttpRequestProductDetail(AppContants.ORDER_PRODUCT.getProductId());
        }
    }

    private void registerPayBroadcast() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one used by the sender of the WeChat pay-result
        // broadcast, or onReceiverResult is never reached.
        filter.addAction("weixin.intent.pay.action");
        receiver = new WeiXinPayReceiver(getActivity());
        getActivity().registerReceiver(receiver, filter);
    }

    private void loadCouponInfo(View newsLayout) {
        tv_coupon = (TextView) newsLayout.findViewById(R.id.tv_coupon);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the arguments lack this key, the coupon text saved by onDestroyView is shown
            // instead.
            tv_coupon.setText(bundle.getString(AppContants.ORDER_SUBSCRIBE_COUPON, AppContants.ORDER_SUBSCRIBE_COUPON));
        }
        tv_totle_price = (TextView) newsLayout.findViewById(R.id.tv_totle_price);

        // The coupon amount is read back from the view text just set.
        String couponPrice = tv_coupon.getText().toString();
        String productPrice = AppContants.ORDER_PRODUCT.getProductPrice();
        String productOtherPrice = AppContants.ORDER_PRODUCT.getProductSurcharge();
        // 商品价格 + 附加费用(其他费用)
        BigDecimal totalPrice = BigDecimal.ZERO;
        // Price and surcharge are each added only when non-empty; BigDecimal keeps decimal sums
        // exact, and non-numeric text throws NumberFormatException.
        if (productPrice != null && !"".equalsIgnoreCase(productPrice)) {
            totalPrice = new BigDecimal(productPrice);
        }
        if (productOtherPrice != null && !"".equalsIgnoreCase(productOtherPrice)) {
            totalPrice = totalPrice.add(new BigDecimal(productOtherPrice));
        }

        if (couponPrice != null && !"".equalsIgnoreCase(couponPrice)) {
            // The coupon applies only if quota_value is present, is an integer no larger than the
            // total, and coupon_id exists. Example: price "100", surcharge "20", coupon "10",
            // quota "50": 50 ≤ 120 gives a total of 110 and keeps coupon_id. With quota "150", the
            // coupon text is cleared and the total stays 120.
            if (bundle.getString("quota_value") != null && Integer.valueOf(bundle.getString("quota_value")) <= totalPrice.doubleValue()
                    && bundle.getString("coupon_id") != null) {
                // 优惠券抵用
                totalPrice = totalPrice.subtract(new BigDecimal(couponPrice));
                coupon_id = bundle.getString("coupon_id");
            } else {
                tv_coupon.setText("");
            }
        }

        // Example: BigDecimal 110 becomes 110.0, shown as "110.0元"; the downstream parsers rely on
        // this trailing 元.
        tv_totle_price.setText(totalPrice.doubleValue() + "元");
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_order_pay;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        // Title bar with a back icon and the title "订单支付".
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "订单支付", 0, "", 0, 0);
    }

    @Override
    protected View getLoadingView() {
        // No loading view is used on this screen.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the form values into shared statics so the next instance's fallbacks in
        // loadSubscribeUser, initSubscribeUser and loadCouponInfo restore them.
        AppContants.ORDER_SUBSCRIBE_USER_NAME = tv_user_name.getText().toString();
        AppContants.ORDER_SUBSCRIBE_USER_PHONE = tv_user_phone.getText().toString();
        AppContants.ORDER_SUBSCRIBE_TIME = tv_subscribe_time.getText().toString();
        AppContants.ORDER_SUBSCRIBE_ADDRESS = tv_subscribe_address.getText().toString();
        AppContants.ORDER_SUBSCRIBE_COUPON = tv_coupon.getText().toString();
        // Pairs with registerPayBroadcast in onCreateView.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public Object doHttpRequest(int msg) {

        // Builds an order request like CreateOrderThread's, but with a fixed reservation_time and
        // an empty coupon_id, and returns the commitOrder result.
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("produce_id", AppContants.ORDER_PRODUCT.getProductId());
            requestObj.put("consignee", tv_user_name.getText().toString().trim());
            requestObj.put("mobile", tv_user_phone.getText().toString().trim());
            requestObj.put("address", tv_subscribe_address.getText().toString().trim());
            requestObj.put("reservation_time", "2015-9-9 07:00");
            String totalPrice = tv_totle_price.getText().toString().trim();
            // Drops the last character, the 元: "110.0元" becomes "110.0".
            requestObj.put("total", totalPrice.substring(0, totalPrice.length() - 1).trim());
            requestObj.put("coupon_id", "");
            requestObj.put("payment", payment);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IApiFactory.getOrderApi().commitOrder(requestObj);
    }

    @Override
    public void updateFragmentUI(Message msg) {
        // Handles a reply map shaped like CREATE_ORDER's, but starts payment with fixed amounts:
        // "0.01" yuan for Alipay and "1" fen for WeChat.
        dismissDialog();
        Map<String, String> map = (Map<String, String>) msg.obj;
        if (map.containsKey("status") && "1".equals(map.get("status")) && map.containsKey("order_sn")) {
            order_sn = map.get("order_sn");
            if (payment == 1) // 支付 1支付宝
            {
                pay(tv_user_name.getText().toString().trim(), tv_product_name.getText().toString().trim(), "0.01");
            } else if (payment == 2) // 支付 2微信
            {
                new WeixinConfigThread(tv_product_name.getText().toString().trim(), "1", order_sn).start();
            }
        } else {
            Toast.makeText(getActivity(), "下单失败！", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public Bundle getBundle() {
        // Uses the same keys initSubscribeUser reads, so these values can seed another instance's
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putString("subscribe_user_name", tv_user_name.getText() + "");
        bundle.putString("subscribe_user_mobile", tv_user_phone.getText() + "");
        bundle.putString("selected_address", tv_subscribe_address.getText().toString());
        bundle.putString("selected_time", tv_subscribe_time.getText().toString());
        return bundle;
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Choosing a method sets payment and swaps the selected icon. Confirm checks phone, time,
        // address and payment in that order, and the first empty one shows a toast and aborts.
        switch (v.getId()) {
            case R.id.ll_ali_pay:
                payment = 1;
                iv_ali_pay.setBackground(getResources().getDrawable(R.drawable.selected));
                iv_weixin_pay.setBackground(getResources().getDrawable(R.drawable.unselected));
                break;
            case R.id.ll_weixin_pay:
                payment = 2;
                iv_ali_pay.setBackground(getResources().getDrawable(R.drawable.unselected));
                iv_weixin_pay.setBackground(getResources().getDrawable(R.drawable.selected));
                break;
            case R.id.tv_confirm_pay:
                if (TextUtils.isEmpty(tv_user_phone.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请填写用户名称", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(tv_subscribe_time.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请选择预约时间", Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(tv_subscribe_address.getText().toString().trim())) {
                    Toast.makeText(getActivity(), "请选择预约地址", Toast.LENGTH_SHORT).show();
                    return;
                } else if (payment == 0) {
                    Toast.makeText(getActivity(), "请选择支付类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled and the modal dialog shown before the thread starts, so a
                // second tap cannot submit a second order while the first is pending.
                tv_confirm_pay.setEnabled(false);
                progressDialog.show();
                new CreateOrderThread().start();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the current form values, calls commitOrder on this worker thread, and posts the
     * returned map to mHandler as CREATE_ORDER.
     */
    class CreateOrderThread extends Thread {
        @Override
        public void run() {
            super.run();
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("produce_id", AppContants.ORDER_PRODUCT.getProductId());
                requestObj.put("consignee", tv_user_name.getText().toString().trim());
                requestObj.put("mobile", tv_user_phone.getText().toString().trim());
                requestObj.put("address", tv_subscribe_address.getText().toString().trim());
                requestObj.put("reservation_time", tv_subscribe_time.getText().toString().trim());
                String totalPrice = tv_totle_price.getText().toString().trim();
                // "110.0元" is sent as total "110.0".
                requestObj.put("total", totalPrice.substring(0, totalPrice.length() - 1).trim());
                if (!TextUtils.isEmpty(coupon_id)) {
                    requestObj.put("coupon_id", coupon_id);
                }
                requestObj.put("payment", payment);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // obtainMessage targets mHandler, so sendToTarget hands the reply to the main thread.
            Message msg = mHandler.obtainMessage(CREATE_ORDER);
            msg.obj = IApiFactory.getOrderApi().commitOrder(requestObj);
            msg.sendToTarget();
        }
    }

    /**
     * 获取相关参数
     */
    private void isGetAlipayInformation() {
        // Fetches only when any of the three credentials is empty; they are static, so once filled
        // they persist for the process.
        if (TextUtils.isEmpty(AppContants.PARTNER) || TextUtils.isEmpty(AppContants.RSA_PRIVATE) || TextUtils.isEmpty(AppContants.SELLER)) {
            new GetConfigPayThread().start();
        }
    }

    class GetConfigPayThread extends Thread {
        @Override
        public void run() {
            super.run();
            // A null config leaves the credentials empty, and pay() then fails early and sends the
            // user back.
            ConfigPay configPay = IApiFactory.getOrderApi().getZhiFubao(new JSONObject());
            if (configPay != null) {
                AppContants.PARTNER = configPay.getPid();
                AppContants.SELLER = configPay.getAppaccount();
                AppContants.RSA_PRIVATE = configPay.getAppkey();
            }
        }
    }

    /**************************** 支付宝相关 **********************************/
    /**
     * call alipay sdk pay. 调用SDK支付
     * 
     * @param goodsName
     * @param goodsDescribe
     * @param price
     */
    public void pay(String goodsName, String goodsDescribe, String price) {
        // Alipay needs all three credentials and an order number; without them the user gets a
        // failure toast and is sent back.
        if (TextUtils.isEmpty(AppContants.PARTNER) || TextUtils.isEmpty(AppContants.RSA_PRIVATE) || TextUtils.isEmpty(AppContants.SELLER) || TextUtils.isEmpty(order_sn)) {
            ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
            toBackIntent();
            return;
        }
        // Steps: build the key="value" order string, RSA-sign it with RSA_PRIVATE, URL-encode only
        // the signature, then append sign and sign_type.
        String orderInfo = getOrderInfo(goodsName, goodsDescribe, price);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);

        // The empty-sign exception is caught by the CREATE_ORDER branch of mHandler.
        if (TextUtils.isEmpty(sign)) {
            throw new RuntimeException("sign is null");
        }

        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // PayTask.pay blocks until the user finishes in the Alipay UI, so it runs on a new thread;
        // its result string returns to mHandler as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     * 
     * @param v
     */
    public void check(View v) {
        // Account lookup also runs off the main thread and posts a Boolean as SDK_CHECK_FLAG.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(getActivity());
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }

    /**
     * get the sdk version. 获取SDK版本号
     * 
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version in a toast.
        PayTask payTask = new PayTask(getActivity());
        String version = payTask.getVersion();
        Toast.makeText(getActivity(), version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     * 
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + AppContants.PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + AppContants.SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + order_sn + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + AppContants.BASE_URL + "/notify_url.php" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // The result is the exact string that gets signed, so any change here also changes the
        // signature; notify_url is built from AppContants.BASE_URL.
        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 获取外部订单号
     * 
     */
    public String getOutTradeNo() {
        // Ten date digits plus the text of a random int, cut to 15 characters. Example:
        // "0131235959" + "1234567890" gives "013123595912345", and a negative int contributes its
        // minus sign.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     * 
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Signs with the private key fetched by GetConfigPayThread.
        return SignUtils.sign(content, AppContants.RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     * 
     */
    public String getSignType() {
        // Appended after the sign parameter by pay().
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the order number when the fragment is destroyed.
        order_sn = null;
    }

    /**************************** 支付宝相关 **********************************/

    /**
     * 回调接口
     */
    public void getPayResultToClient(String order_sn, String trade_status) {
        // Reports the order and its status in the background: Alipay passes "9000", WeChat passes
        // "0".
        new PayResultBackTask().execute(order_sn, trade_status);
    }

    private void toBackIntent() {
        // Opens MainActivity with selected_tab "3" and finishes this activity; every success and
        // failure exit ends here.
        Intent it = new Intent(getActivity(), MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("selected_tab", "3");
        it.putExtras(bundle);
        getActivity().startActivity(it);
        getActivity().finish();
    }

    /**
     * Requests WeChat prepay parameters for an order; price is the amount in fen as text.
     */
    class WeixinConfigThread extends Thread {
        private String title;

        private String price;

        private String orderNo;

        public WeixinConfigThread(String title, String price, String orderNo) {
            super();
            this.title = title;
            this.price = price;
            this.orderNo = orderNo;
        }

        @Override
        public void run() {
            super.run();
            JSONObject requestMessage = new JSONObject();
            // The message is obtained before the try block so it is posted whatever happens, with
            // arg1 telling mHandler the outcome.
            Message msg = mHandler.obtainMessage(WEIXIN_CONFIG);
            try {
                requestMessage.put("body", title);
                requestMessage.put("total_fee", price);
                requestMessage.put("out_trade_no", orderNo);
                WeixinConfig config = IApiFactory.getOrderApi().getWeixinConfig(requestMessage);
                if (config != null) {
                    msg.arg1 = 1;
                    msg.obj = config;
                } else {
                    msg.arg1 = 0;
                }
            } catch (JSONException e) {
                msg.arg1 = 2;
                e.printStackTrace();
            }
            msg.sendToTarget();
        }
    }

    /**
     * Sends the payment status to the server; the response, even if null, does not affect what the
     * user sees.
     */
    class PayResultBackTask extends AsyncTask<String, Void, BaseResultStatus> {
        @Override
        protected BaseResultStatus doInBackground(String... params) {
            JSONObject requestMessage = new JSONObject();
            BaseResultStatus notifyUrl = null;
            try {
                requestMessage.put("order_sn", params[0]);
                requestMessage.put("trade_status", params[1]);
                notifyUrl = IApiFactory.getOrderApi().getNotifyUrl(requestMessage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return notifyUrl;
        }

        @Override
        protected void onPostExecute(BaseResultStatus result) {
            super.onPostExecute(result);
            // Always reports success and leaves the screen, because this task runs only after a
            // successful payment.
            Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
            toBackIntent();
        }
    }

    /**
     * 微信支付相关↓↓↓↓
     */

    private void sendPayReq(WeixinConfig config) {
        // The app id, partner id, prepay id, nonce and timestamp must be non-empty; the package
        // and sign are passed on without checks.
        if (TextUtils.isEmpty(config.getAppid()) || TextUtils.isEmpty(config.getPartnerid()) || TextUtils.isEmpty(config.getPrepayid()) || TextUtils.isEmpty(config.getNoncestr()) || TextUtils.isEmpty(config.getTimestamp())) {
            ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
            toBackIntent();
            return;
        }
        showProgressMessage("正在处理");
        // Sets a static flag on WXPayEntryActivity before the request is sent.
        WXPayEntryActivity.isProductDetail = true;
        PayReq req = new PayReq();
        req.appId = config.getAppid();
        req.partnerId = config.getPartnerid();
        req.prepayId = config.getPrepayid();
        req.nonceStr = config.getNoncestr();
        req.timeStamp = config.getTimestamp();
        req.packageValue = config.getmPackage();
        req.sign = config.getSign();
        // Hands the request to WeChat; the result arrives later through the broadcast handled in
        // onReceiverResult.
        api.sendReq(req);
    }

    public void createProgressDialog() {
        // Not cancellable by back or an outside touch, so the user waits until code dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在提交订单");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void showProgressMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    @Override
    public void onReceiverResult(Intent intent, String arg1) {
        // The button and dialog are reset before resultCode is read. A missing extra does nothing
        // more, and a non-zero code, including the -1 default, means failure.
        tv_confirm_pay.setEnabled(true);
        dismissDialog();
        if (intent.hasExtra("resultCode")) {
            int resultCode = intent.getIntExtra("resultCode", -1);

            // resultCode 为 0 表示支付成功
            if (resultCode != 0) {
                Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                toBackIntent();
            } else {
                getPayResultToClient(order_sn, resultCode + "");
            }
        }
    }

    private void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDrawableRightClick(View view) {
        // Inside OrderActivity the right icon just finishes the activity; elsewhere the base class
        // handles it.
        if (getActivity() instanceof OrderActivity) { // 在 OrderActivity 中直接 finish
            getActivity().finish();
        } else {
            super.onDrawableRightClick(view);
        }
    }
}
