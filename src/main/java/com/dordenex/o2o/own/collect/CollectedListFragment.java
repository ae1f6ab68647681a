/*
 * Shows the user's collected products or merchants in one pull-to-refresh list, with two tabs that
 * switch between them and an edit mode for selecting and deleting entries. onCreateView wires the
 * views and asks for page one of products. doRequestLoadData then picks the product or merchant
 * request from listFlag. Each request and delete call runs on its own new thread and posts its
 * result to mHandler, which builds, extends or trims the current adapter. listFlag, isEdited,
 * isSelectedAll and the two adapters are shared between the click handlers and mHandler, which
 * reads listFlag to drop replies for the tab the user has left.
 */
package com.dordenex.o2o.own.collect;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.merchant.list.MerchantListAdapter;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.list.ProductListAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页面
 */
public class CollectedListFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, AutoListViewProxy.OnAutoListViewLoadListener {

    private TextView tv_collected_product;
    private TextView tv_collected_merchant;
    /**
     * Built from the first non-empty page-one reply for products and kept until the next page-one
     * reply replaces it; load-more pages, deletes and the select-all and edit toggles all assume
     * it already exists.
     */
    private ProductListAdapter productListAdapter;
    private MerchantListAdapter merchantListAdapter;
    private TextView myEmpty;

    /**
     * Picks the tab: 0 sends type 0 requests and uses productListAdapter, 1 sends type 1 and uses
     * merchantListAdapter; it is also checked against each list reply in mHandler.
     */
    private int listFlag = 0;// 默认是商品列表0

    private TextView tv_right;
    /**
     * Drives the select-all toggle in doSelectedAll; a tab switch sets it back to false, but the
     * button's text and icon stay as they were.
     */
    private boolean isSelectedAll = false;// 是否全选

    /**
     * The same view as ll_select looked up in onCreateView: the bottom bar with select-all and
     * delete, shown only in edit mode.
     */
    private LinearLayout ll_bottom_view;
    private TextView tv_select_all;
    /**
     * One edit flag for both tabs; a page-one reply applies it to the adapter it creates, so a
     * reload keeps the checkboxes shown or hidden.
     */
    private boolean isEdited = false;

    /**
     * Keeps the page index for the list: initIndex restarts it on a refresh and addPageOneStep
     * advances it after each non-empty page.
     */
    private AutoListViewProxy proxy;
    private PullToRefreshListView lv_list;

    /**
     * Looks up the views in the layout from the base fragment, wires the clicks and the list,
     * colours the product tab as active, and starts the first product load, which arrives later
     * through mHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        tv_collected_product = (TextView) newsLayout.findViewById(R.id.tv_collected_product);
        tv_collected_merchant = (TextView) newsLayout.findViewById(R.id.tv_collected_merchant);
        tv_right = (TextView) newsLayout.findViewById(R.id.tv_right);
        tv_select_all = (TextView) newsLayout.findViewById(R.id.tv_select_all);
        tv_collected_product.setOnClickListener(this);
        tv_collected_merchant.setOnClickListener(this);
        TextView tv_select = (TextView) newsLayout.findViewById(R.id.tv_select_all);
        tv_select.setOnClickListener(this);
        TextView tv_delete = (TextView) newsLayout.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);

        LinearLayout ll_select = (LinearLayout) newsLayout.findViewById(R.id.ll_select);
        ll_select.setBackgroundColor(AppContants.TitleBar_BackgroundColor);
        // ll_select and ll_bottom_view refer to the same bar, so tinting ll_select above also sets
        // the colour of the bar that edit mode shows and hides.
        ll_bottom_view = (LinearLayout) newsLayout.findViewById(R.id.ll_select);
        lv_list = (PullToRefreshListView) newsLayout.findViewById(R.id.lv_list);
        proxy = new AutoListViewProxy(lv_list, getActivity());
        proxy.setOnAutoListViewListener(this);

        // The loading view stays up until the first list reply for the current tab reaches
        // mHandler and calls dismissLoadingView.
        showLoadingView();

        myEmpty = (TextView) newsLayout.findViewById(R.id.emptyText);
        lv_list.setEmptyView(myEmpty);

        lv_list.setOnItemClickListener(this);
        // Mode.BOTH allows pulling from the top and from the bottom; these gestures reach this
        // fragment through the proxy listener set above, as onRefresh and onLoadData.
        lv_list.setMode(PullToRefreshBase.Mode.BOTH);

        tv_collected_merchant.setTextColor(getResources().getColor(R.color.text_light_grey));
        tv_collected_product.setTextColor(getResources().getColor(R.color.text_yellow));

        // 初始化默认请求商品数据
        doRequestLoadData(true, 1);
        return newsLayout;
    }

    /** 请求加载商品/商家收藏数据 **/
    private void doRequestLoadData(boolean isRefresh, int page) {
        // A reload from page 1 starts the page count again, as a pull-down does.
        if (isRefresh) {
            proxy.initIndex();
        }
        // The request goes to the tab selected at call time. If the user switches tabs before the
        // reply arrives, mHandler discards it.
        if (listFlag == 0) {
            doGetCollectedProductRequest(isRefresh, page);
        } else {
            doGetCollectedMerchantRequest(isRefresh, page);
        }
    }

    /**
     * 获取收藏商品列表
     **/
    public void getCollectedProductList() {
        // Reloads page one of products without resetting the proxy's page index and without
        // changing listFlag; when the merchant tab is active, mHandler discards the reply.
        doGetCollectedProductRequest(true, 1);
    }

    /**
     * 获取收藏商家列表
     **/
    public void getCollectedMerchantList() {

    }

    /**
     * 请求收藏商品列表
     * 
     * @param isRefresh
     * @param mPage
     */
    private void doGetCollectedProductRequest(final boolean isRefresh, final int mPage) {
        // The API call blocks, so it runs on a fresh thread. Only the Message goes back, and
        // mHandler applies it to the views.
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(AppContants.GET_COLLECTED_PRODUCT_LIST);
                JSONObject requestCollectedProduct = new JSONObject();
                try {
                    requestCollectedProduct.put("type", 0); // 0:商品 1:商家
                    requestCollectedProduct.put("page", mPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // arg1 tells mHandler whether to replace the adapter (1) or append to it (0). For
                // example, a pull-up for page 3 sends {"type":0,"page":3} with arg1 0.
                msg.arg1 = isRefresh ? 1 : 0;
                // The reply list, or null, travels in obj; mHandler treats null as a failed load
                // and detaches the adapter.
                msg.obj = IApiFactory.getUserApi().getCollectedProductList(requestCollectedProduct);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * 请求收藏商家列表
     * 
     * @param isRefresh
     * @param mPage
     */
    private void doGetCollectedMerchantRequest(final boolean isRefresh, final int mPage) {
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(AppContants.GET_COLLECTED_MERCHANT_LIST);
                JSONObject requestCollectedMerchant = new JSONObject();
                try {
                    requestCollectedMerchant.put("type", 1); // 0:商品 1:商家
                    requestCollectedMerchant.put("page", mPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Same message layout as the product request, with type 1 and the merchant message
                // id. For example, page 1 after a tab switch sends {"type":1,"page":1} with arg1
                // 1.
                msg.obj = IApiFactory.getUserApi().getCollectedMerchantList(requestCollectedMerchant);
                msg.arg1 = isRefresh ? 1 : 0;
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * The tab buttons set listFlag, recolour both labels and reload page one. Select-all and
     * delete act only on the adapter of the tab shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collected_product:
                // Set before the reload so the request goes out as type 0 and mHandler accepts the
                // product reply.
                listFlag = 0;
                isSelectedAll = false;
                tv_collected_merchant.setTextColor(getResources().getColor(R.color.black));
                tv_collected_product.setTextColor(getResources().getColor(R.color.text_yellow));
                doRequestLoadData(true, 1);
                break;
            case R.id.tv_collected_merchant:
                listFlag = 1;
                isSelectedAll = false;
                tv_collected_product.setTextColor(getResources().getColor(R.color.black));
                tv_collected_merchant.setTextColor(getResources().getColor(R.color.text_yellow));
                doRequestLoadData(true, 1);
                break;
            case R.id.tv_select_all:
                // 全选/取消全选
                doSelectedAll();
                break;
            case R.id.tv_delete:
                doDeleteAction(); // 删除选中项
                break;
            default:
                break;
        }
    }

    /** 删除选中目标 **/
    private void doDeleteAction() {
        // 判断当前是哪个收藏列表类别
        if (listFlag == 0) {
            // adapter内部记录选中的id
            if (productListAdapter != null && productListAdapter.getProductIds() != null && productListAdapter.getProductIds().size() > 0) {
                // Runs only with at least one selected id, from the adapter of the current tab;
                // with no adapter yet or an empty selection, the toast below is shown and nothing
                // is sent.
                doDeleteCollectedProductRequest();
            } else {
                Toast.makeText(getActivity(), "至少选中一个再删除", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (merchantListAdapter != null && merchantListAdapter.getMerchantIds() != null && merchantListAdapter.getMerchantIds().size() > 0) {
                doDeleteCollectedMerchantRequest();
            } else {
                Toast.makeText(getActivity(), "至少选中一个再删除", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 删除收藏商家
     */
    private void doDeleteCollectedMerchantRequest() {
        // Reads the selected merchant ids from the adapter while on the worker thread. The reply
        // message has no arg1, only the Boolean that mHandler casts.
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(AppContants.DELETE_COLLECTED_MERCHANT_LIST);
                JSONObject requestDeleteCollectedMerchant = new JSONObject();
                try {
                    requestDeleteCollectedMerchant.put("type", 1); // 0:商品 1:商家
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < merchantListAdapter.getMerchantIds().size(); i++) {
                        sb.append(merchantListAdapter.getMerchantIds().get(i)).append(",");
                    }
                    // The trailing comma is cut off here, so this relies on doDeleteAction having
                    // checked that at least one id is selected. For example, ids 12 and 34 build
                    // "12,34," and are sent as "12,34".
                    requestDeleteCollectedMerchant.put("fids", sb.toString().subSequence(0, sb.toString().length() - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The delete call's result goes in obj; mHandler unboxes it as a Boolean to choose
                // between trimming the list and showing a failure toast.
                msg.obj = IApiFactory.getUserApi().deleteCollectedList(requestDeleteCollectedMerchant);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * 删除收藏商品
     */
    private void doDeleteCollectedProductRequest() {
        // Mirrors the merchant delete with type 0 and the product adapter's selected ids, joined
        // into one comma-separated fids value.
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(AppContants.DELETE_COLLECTED_PRODUCT_LIST);
                JSONObject requestDeleteCollectedProduct = new JSONObject();
                try {
                    requestDeleteCollectedProduct.put("type", 0); // 0:商品 1:商家
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < productListAdapter.getProductIds().size(); i++) {
                        sb.append(productListAdapter.getProductIds().get(i)).append(",");
                    }
                    // The trailing comma is cut off here, so this relies on doDeleteAction having
                    // checked that at least one id is selected. For example, ids 12 and 34 build
                    // "12,34," and are sent as "12,34".
                    requestDeleteCollectedProduct.put("fids", sb.toString().subSequence(0, sb.toString().length() - 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = IApiFactory.getUserApi().deleteCollectedList(requestDeleteCollectedProduct);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * fragment. Worker threads post here to touch views and adapters.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A worker thread can finish after the fragment has left its activity; such replies
            // are dropped before any view or resource is touched.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case AppContants.GET_COLLECTED_PRODUCT_LIST:
                    // A reply for the tab that was left while it loaded is dropped.
                    if (listFlag != 0) {
                        break;
                    }
                    dismissLoadingView();
                    proxy.onRefreshDataComplete();
                    if (msg.obj != null) {
                        // The unchecked cast relies on getCollectedProductList returning a List of
                        // Product.
                        List<Product> productArrayList = (List<Product>) msg.obj;
                        if (productArrayList.size() > 0) {
                            // The page index moves on only for a page that has rows, so an empty
                            // page can be asked for again on the next pull-up.
                            proxy.addPageOneStep();
                            // A refresh replaces the adapter and its rows, and it also drops any
                            // selection held by the previous adapter.
                            if (msg.arg1 == 1) {
                                productListAdapter = new ProductListAdapter(getActivity(), productArrayList);
                                lv_list.setAdapter(productListAdapter);
                                productListAdapter.notifyDataSetChanged();
                                productListAdapter.setEdited(isEdited);
                                lv_list.setVisibility(View.VISIBLE);
                            } else {
                                // Appending relies on an earlier non-empty refresh having created
                                // productListAdapter. The new rows go into the adapter's own list
                                // and then notify it.
                                List<Product> productList = productListAdapter.getAllProducts();
                                if (productList != null) {
                                    productList.addAll(productArrayList);
                                    productListAdapter.notifyDataSetChanged();
                                }
                                lv_list.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty first page hides the list so the empty text can show; an
                            // empty later page leaves the rows already shown.
                            if (msg.arg1 == 1) {
                                lv_list.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A null reply detaches the adapter from the list, but the
                        // productListAdapter field still keeps the old adapter.
                        lv_list.setAdapter(null);
                    }
                    break;
                case AppContants.GET_COLLECTED_MERCHANT_LIST:
                    if (listFlag != 1) {
                        break;
                    }
                    dismissLoadingView();
                    proxy.onRefreshDataComplete();
                    if (msg.obj != null) {
                        List<Merchant> merchantArrayList = (List<Merchant>) msg.obj;
                        if (merchantArrayList.size() > 0) {
                            // The new adapter receives the display width minus 100 pixels and
                            // layout params with a 10-pixel right margin; on a 1080-pixel-wide
                            // screen it gets 980.
                            DisplayMetrics metrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            metrics.widthPixels = metrics.widthPixels - 100;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.rightMargin = 10;
                            proxy.addPageOneStep();
                            if (msg.arg1 == 1) {
                                merchantListAdapter = new MerchantListAdapter(getActivity(), merchantArrayList,
                                        metrics, params);
                                lv_list.setAdapter(merchantListAdapter);
                                merchantListAdapter.notifyDataSetChanged();
                                merchantListAdapter.setEdited(isEdited);
                                lv_list.setVisibility(View.VISIBLE);
                            } else {
                                List<Merchant> merchantList = merchantListAdapter.getAllMerchant();
                                if (merchantList != null) {
                                    merchantList.addAll(merchantArrayList);
                                    merchantListAdapter.notifyDataSetInvalidated();
                                }
                                lv_list.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (msg.arg1 == 1) {
                                lv_list.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        lv_list.setAdapter(null);
                    }
                    break;
                case AppContants.DELETE_COLLECTED_PRODUCT_LIST:
                    // After a successful delete, rows are removed locally instead of reloading the
                    // list, and then edit mode is closed on both tabs.
                    if ((Boolean) msg.obj) {
                        // 从列表中移除已删除的商品
                        for (String id : productListAdapter.getProductIds()) {
                            // For each selected id, only the first row whose product id matches,
                            // ignoring case, is removed. The break stops the scan before the index
                            // shifts past the removed row.
                            for (int i = 0; i < productListAdapter.getAllProducts().size(); i++) {
                                if (id.equalsIgnoreCase(productListAdapter.getAllProducts().get(i).getProductId())) {
                                    productListAdapter.getAllProducts().remove(i);
                                    break;
                                }
                            }
                        }
                        // Resets edit mode on both adapters, clears their selection maps, hides
                        // the bottom bar and sets the title button back to "编辑", so the next tap
                        // on that button enters edit mode again.
                        isEdited = false;
                        ll_bottom_view.setVisibility(View.GONE);
                        if (productListAdapter != null) {
                            productListAdapter.setEdited(isEdited);
                            productListAdapter.cleanMapState();
                            productListAdapter.notifyDataSetChanged();
                        }
                        if (merchantListAdapter != null) {
                            merchantListAdapter.setEdited(isEdited);
                            merchantListAdapter.cleanMapState();
                            merchantListAdapter.notifyDataSetChanged();
                        }
                        TitleBar.changeViewState(getActivity(), tv_right, 0, "编辑", 0);
                    } else {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case AppContants.DELETE_COLLECTED_MERCHANT_LIST:
                    // Same as the product case, with ids matched against each merchant's merchant
                    // uid in the merchant adapter's list.
                    if ((Boolean) msg.obj) {
                        isEdited = false;
                        // 目标选中移除
                        for (String id : merchantListAdapter.getMerchantIds()) {
                            for (int i = 0; i < merchantListAdapter.getAllMerchant().size(); i++) {
                                if (id.equalsIgnoreCase(merchantListAdapter.getAllMerchant().get(i).getMerchantUid())) {
                                    merchantListAdapter.getAllMerchant().remove(i);
                                    break;
                                }
                            }
                        }
                        ll_bottom_view.setVisibility(View.GONE);
                        if (productListAdapter != null) {
                            productListAdapter.setEdited(isEdited);
                            productListAdapter.cleanMapState();
                            productListAdapter.notifyDataSetChanged();
                        }
                        if (merchantListAdapter != null) {
                            merchantListAdapter.setEdited(isEdited);
                            merchantListAdapter.cleanMapState();
                            merchantListAdapter.notifyDataSetChanged();
                        }
                        TitleBar.changeViewState(getActivity(), tv_right, 0, "编辑", 0);
                    } else {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        };
    };

    @Override
    protected View getLoadingView() {
        // The list itself is handed to the base fragment as the view for showLoadingView and
        // dismissLoadingView.
        return lv_list;
    }

    @Override
    protected int loadLayout() {
        // Names the layout whose views onCreateView looks up by id.
        return R.layout.fragment_own_collection;
    }

    /**
     * 全选事件设置
     */
    private void doSelectedAll() {
        // Both branches force edit mode on, so the checkboxes show while selecting. This acts on
        // the adapter of the current tab, if that tab's list has loaded rows at least once.
        if (isSelectedAll == false) {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.select_all_l);
            // setCompoundDrawables draws a drawable using the bounds it already has, so they are
            // set to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_select_all.setCompoundDrawables(drawable, null, null, null);
            tv_select_all.setText("取消全选");
            isSelectedAll = true;
            if (listFlag == 0 && productListAdapter != null) {
                productListAdapter.setEdited(true);
                productListAdapter.setSelectedAll(true);
                productListAdapter.notifyDataSetChanged();
            } else if (listFlag == 1 && merchantListAdapter != null) {
                merchantListAdapter.setEdited(true);
                merchantListAdapter.setSelectedAll(true);
                merchantListAdapter.notifyDataSetChanged();
            }
        } else {
            Drawable drawable = getActivity().getResources().getDrawable(R.drawable.select_all_not_l);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_select_all.setCompoundDrawables(drawable, null, null, null);
            tv_select_all.setText("全选");
            isSelectedAll = false;
            if (listFlag == 0 && productListAdapter != null) {
                productListAdapter.setEdited(true);
                productListAdapter.setSelectedAll(false);
                productListAdapter.notifyDataSetChanged();
            } else if (listFlag == 1 && merchantListAdapter != null) {
                merchantListAdapter.setEdited(true);
                merchantListAdapter.setSelectedAll(false);
                merchantListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The position counts the pull-to-refresh header row, so the adapter index is one less:
        // tapping the first collected row gives position 1 and item 0.
        if (listFlag == 0) {
            // 跳转商品详情页
            bundle.putParcelable("selected_product", (Product) productListAdapter.getItem(position - 1));
            ((BaseActivity) getActivity()).addFragment(new ProductDetailPageFragment(), bundle, R.id.common_fragment,
                    true);
        } else {
            // 跳转商家详情页
            bundle.putParcelable("selected_merchant", (Merchant) merchantListAdapter.getItem(position - 1));
            // A merchant opens a new activity, with the Parcelable merchant in its extras; a
            // product instead opens as a fragment inside the same activity.
            Intent intent = new Intent(getActivity(), MerchantActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void onRefreshData() {

    }

    /**
     * Returns null for every id; the lists load through the worker threads above rather than
     * through this hook.
     */
    @Override
    public Object doHttpRequest(int id) {
        return null;
    }

    /**
     * On a delete message id, asks the host BaseActivity to send the list request for the same
     * kind of collection.
     */
    @Override
    public void updateFragmentUI(Message msg) {
        switch (msg.what) {
            case AppContants.DELETE_COLLECTED_PRODUCT_LIST:
                ((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_COLLECTED_PRODUCT_LIST);
                break;
            case AppContants.DELETE_COLLECTED_MERCHANT_LIST:
                ((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_COLLECTED_MERCHANT_LIST);
                break;
            default:
                break;
        }
    }

    /**
     * The right-hand title text starts as "编辑", and onRightViewClick reads that text to decide
     * which way to toggle edit mode.
     */
    @Override
    protected TitleBar loadTitleBar(View contentView) {
        return TitleBar.newInstance(getActivity(), contentView, "", R.drawable.titlebar_back, "我的收藏", 0,
                "编辑", 0, 0);
    }

    /**
     * The label decides the direction: "编辑" enters edit mode, any other text leaves it. The label
     * is then switched, so taps alternate.
     */
    @Override
    public void onRightViewClick(View view) {
        // 切换编辑状态，通知adapter刷新列表项是否显示选择框
        if ("编辑".equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            // Only the current tab's adapter is updated now; the other tab picks up isEdited when
            // its next page-one reply builds a new adapter.
            isEdited = true;
            ll_bottom_view.setVisibility(View.VISIBLE);
            if (listFlag == 0 && productListAdapter != null) {
                productListAdapter.setEdited(true);
                productListAdapter.notifyDataSetChanged();
            } else if (listFlag == 1 && merchantListAdapter != null) {
                merchantListAdapter.setEdited(true);
                merchantListAdapter.notifyDataSetChanged();
            }
            TitleBar.changeViewState(getActivity(), (TextView) view, 0, "取消", 0);
        } else {
            // Leaving edit mode also clears the adapter's selection through cleanMapState, so a
            // later delete cannot use stale ids.
            isEdited = false;
            ll_bottom_view.setVisibility(View.GONE);
            if (listFlag == 0 && productListAdapter != null) {
                productListAdapter.setEdited(false);
                productListAdapter.cleanMapState();
                productListAdapter.notifyDataSetChanged();
            } else if (listFlag == 1 && merchantListAdapter != null) {
                merchantListAdapter.setEdited(false);
                merchantListAdapter.cleanMapState();
                merchantListAdapter.notifyDataSetChanged();
            }
            TitleBar.changeViewState(getActivity(), (TextView) view, 0, "编辑", 0);
        }
    }

    /**
     * After the base class handles the click, the whole hosting activity is finished, not just
     * this fragment.
     */
    @Override
    public void onDrawableRightClick(View view) {
        super.onDrawableRightClick(view);
        // 关闭当前界面
        getActivity().finish();
    }

    /**
     * Every pull-down reloads page one of the current tab; startIndex is ignored, and
     * doRequestLoadData resets the proxy's page index.
     */
    @Override
    public void onRefresh(int startIndex) {
        doRequestLoadData(true, 1);
    }

    /**
     * A pull-up loads the page the proxy asks for, with isRefresh false, so mHandler appends the
     * rows to the current adapter.
     */
    @Override
    public void onLoadData(Object obj, int page) {
        doRequestLoadData(false, page);
    }
}
