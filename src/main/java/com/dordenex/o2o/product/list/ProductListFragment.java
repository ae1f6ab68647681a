/*
 * Shows the products of one type with sort tabs, a tag grid and pull-to-refresh paging, and opens
 * a detail page when an item is clicked. A shortCutTypeid argument picks shortcut mode, which
 * fetches one unpaged list for the chosen area and time; otherwise type, tag, order and page go to
 * the product API. Tags come from a "tag" SharedPreferences cache, or from the network when
 * tagid_0 is missing, and a network result refills the cache. Each request runs on a new thread
 * and posts to mhandler, which changes productList, the list the adapter shows.
 */
package com.dordenex.o2o.product.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.listview.AbstractListFragment;
import com.dordenex.o2o.base.listview.AbstractTagsAdapter;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomProgressDialog;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.search.ActivitySearch;
import com.dordenex.o2o.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends AbstractListFragment implements AutoListViewProxy.OnAutoListViewLoadListener {

    /**
     * This list is shared with ProductListAdapter: the handler adds and clears items here and then
     * notifies the adapter.
     */
    private ArrayList<Product> productList;
    private ProductListAdapter adapter;
    private CustomProgressDialog progressDialog;//对话框
    private AutoListViewProxy proxy;
    /**
     * priceOrder starts at 3, so the first click on the third sort tab switches it to 4.
     */
    private int priceOrder=3;
    /**
     * Order code sent as "order": 1 and 2 come from the first two tabs, 3 or 4 from the third. It
     * stays 0 until a tab is clicked, so refreshes before then send "0".
     */
    private int sortOrder;
    /**
     * The request thread reads this tag filter when it builds the JSON; a null or empty value
     * leaves tag_id out of the request.
     */
    private String currentTagId;
    private List<Tag> productTagList;
    private String type_id;
    /**
     * Id of the tag last picked in the grid, or "-1" when none is picked. It is compared with the
     * clicked tag to tell a repeat click, which deselects, from a new choice.
     */
    private String selected_tag_id="-1";
    /**
     * True when shortCutTypeid is non-empty. It routes requests to the shortcut API and turns off
     * load-more.
     */
    private boolean isShortOrder;

    @Override
    public void updateFragmentUI(Message message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        // List positions here run one ahead of productList indexes, so one is subtracted before
        // the product is passed on as a Parcelable.
        bundle.putParcelable("selected_product", productList.get(position - 1));

        // In shortcut mode the shortcut type id, and the address and time arguments when present,
        // are forwarded along with the product.
        if (getArguments().getString("shortCutTypeid") != null) {
            String shortCutTypeid = getArguments().getString("shortCutTypeid");
            bundle.putString("shortCutTypeid", shortCutTypeid);
            if (getArguments() != null && getArguments().getString("selected_address") != null) {
                bundle.putString("selected_address", getArguments().getString("selected_address"));
            }
            if (getArguments() != null && getArguments().getString("selected_time") != null) {
                bundle.putString("selected_time", getArguments().getString("selected_time"));
            }
        }
        ((BaseActivity) getActivity()).replaceFragment(new ProductDetailPageFragment(), bundle, 0, true);
    }

    @Override
    protected void initListView() {
        if (TextUtils.isEmpty(getArguments().getString("shortCutTypeid"))) {
            isShortOrder = false;
        } else {
            isShortOrder = true;
        }

        // The global SELECTED_PRODUCT_TYPE_ID takes typeid_temp before type_id is replaced by the
        // shortcut type id, so in shortcut mode the two values differ.
        type_id = getArguments().getString("typeid_temp");
        AppContants.SELECTED_PRODUCT_TYPE_ID = type_id;
        if (null != this.getArguments() && getArguments().getString("shortCutTypeid") != null) {
            type_id = getArguments().getString("shortCutTypeid");
        }
        // setAdapter must run first because setTags uses productList, productTagList and
        // tagsAdapter, which setAdapter creates.
        setAdapter();
        setTags();
    }

    @Override
    protected void initGridView() {

    }

    @Override
    protected void onSortTagItemClicked(View v) {
        // The order is set before the reload so that sortOrder already holds the new order code.
        setTagOrder(v);
        // Clearing before the fetch empties the rows and resets the proxy's index, and the reload
        // then asks for page 1 with the new code as text, for example "4" after the first click on
        // the third tab.
        cleanAllData();
        getClientProductData(type_id, sortOrder + "", "1", true);
    }

    /*设置选项排序状态*/
    private void setTagOrder(View v) {
        switch (v.getId()) {
            case R.id.tv_sort_one:
                Drawable upActiveDrawable = getResources().getDrawable(R.drawable.down_active);
                // setCompoundDrawables draws with the drawable's own bounds, which start empty, so
                // they are first set to its minimum size.
                upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, null, upActiveDrawable, null);
                ((TextView) v).setCompoundDrawablePadding(2);
                sortOrder = 1;
                break;

            case R.id.tv_sort_two:
                Drawable downActiveDrawable = getResources().getDrawable(R.drawable.down_active);
                downActiveDrawable.setBounds(0, 0, downActiveDrawable.getMinimumWidth(), downActiveDrawable.getMinimumHeight());
                ((TextView) v).setCompoundDrawables(null, null, downActiveDrawable, null);
                ((TextView) v).setCompoundDrawablePadding(2);
                sortOrder = 2;
                break;

            // Each click flips between 4 (down arrow) and 3 (up arrow). sortOrder follows priceOrder.
            case R.id.tv_sort_three: //在3和4之间切换排序方向
                if (priceOrder == 4) {
                    Drawable downupActiveDrawable = getResources().getDrawable(R.drawable.up_active);
                    downupActiveDrawable.setBounds(0, 0, downupActiveDrawable.getMinimumWidth(), downupActiveDrawable.getMinimumHeight());
                    ((TextView) v).setCompoundDrawables(null, null, downupActiveDrawable, null);
                    ((TextView) v).setCompoundDrawablePadding(2);
                    priceOrder = 3;
                } else if (priceOrder == 3) {
                    Drawable updownActiveDrawable = getResources().getDrawable(R.drawable.down_active);
                    updownActiveDrawable.setBounds(0, 0, updownActiveDrawable.getMinimumWidth(), updownActiveDrawable.getMinimumHeight());
                    ((TextView) v).setCompoundDrawables(null, null, updownActiveDrawable, null);
                    ((TextView) v).setCompoundDrawablePadding(2);
                    priceOrder = 4;
                }
                sortOrder = priceOrder;
                break;
        }
    }

    @Override
    public void onDrawableRightClick(View view) {
        // tv_left and tv_right are the title bar's two ends: back finishes the activity, and
        // search opens ActivitySearch with any shortcut arguments as extras.
        switch (view.getId()) {
            case R.id.tv_left:
                getActivity().finish();
                break;
            case R.id.tv_right:
                LogUtils.debugInfo("aaaa", "List搜索");
                Bundle bundle = new Bundle();
                if (getArguments().getString("shortCutTypeid") != null) {
                    LogUtils.debugInfo("aaaa", "list快捷搜索");
                    String shortCutTypeid = getArguments().getString("shortCutTypeid");
                    bundle.putString("shortCutTypeid", shortCutTypeid);
                    if (getArguments() != null && getArguments().getString("selected_address") != null) {
                        bundle.putString("selected_address", getArguments().getString("selected_address"));
                    }
                    if (getArguments() != null && getArguments().getString("selected_time") != null) {
                        bundle.putString("selected_time", getArguments().getString("selected_time"));
                    }
                }
                Intent intent = new Intent(getActivity(), ActivitySearch.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        // Builds a title bar with a back icon on the left, the Chinese "product list" title in the
        // middle and a search icon on the right.
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "产品列表", 0, "", 0, R.drawable.titlebar_search);
    }

    @Override
    public Object doHttpRequest(int requestCode) {
        return null;
    }

    private void setAdapter() {

        // The same list object goes to the adapter, so the clear and addAll calls made on it later
        // are what the adapter shows.
        productList = new ArrayList<Product>();
        adapter = new ProductListAdapter(getActivity(), productList);
        lv.setAdapter(adapter);
        // BOTH lets the list be pulled down from the top and up from the bottom; the proxy reports
        // these gestures through onRefresh and onLoadData.
        lv.setMode(PullToRefreshBase.Mode.BOTH);

        productTagList = new ArrayList<Tag>();
        tagsAdapter = new AbstractTagsAdapter(getActivity(), productTagList);
        proxy = new AutoListViewProxy(lv, getActivity());
        proxy.setOnAutoListViewListener(this);
        //设置gridview
        gv_tags.setAdapter(tagsAdapter);
        gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Grid clicks are ignored while the loading view shows, so a new request does not
                // start over one still in flight.
                if (!getLoadingViewIsShowing()) {
                    // A click on the tag that is already selected clears the filter and reloads
                    // without a tag; a click on any other tag selects it and reloads filtered by
                    // it.
                    if (productTagList.get(position).getTagId().equals(selected_tag_id)) {
                        LogUtils.debugInfo("aaaa", "取消选择" + selected_tag_id);
                        tagsAdapter.setSelection(-1);
                        tagsAdapter.notifyDataSetChanged();
                        currentTagId = "";
                        cleanAllData();
                        getClientProductData(type_id, sortOrder + "", "1", true);
                        selected_tag_id = "-1";

                    } else {
                        //分类item点击
                        tagsAdapter.setSelection(position);
                        tagsAdapter.notifyDataSetChanged();

                        tag_location = position;//记录点击的位置
                        currentTagId = productTagList.get(position).getTagId();
                        cleanAllData();
                        getClientProductData(type_id, sortOrder + "", "1", true);
                        selected_tag_id = productTagList.get(position).getTagId();
                        LogUtils.debugInfo("aaaa", "重新选择" + selected_tag_id);
                    }
                }
            }
        });
    }

    /*获得分页请求数据*/
    private void getClientProductData(final String typeId, final String order, final String page, final boolean isRefresh) {
        // The loading view is shown in both modes, and the handler hides it when a product result
        // arrives.
        showLoadingView();
        if (!isShortOrder) {
            new Thread() {
                public void run() {
                    super.run();
                    Message msg = mhandler.obtainMessage(AppContants.GET_PRODUCT_LIST);
                    // arg1 tells the handler whether to replace the current items (1) or append to
                    // them (0).
                    msg.arg1 = isRefresh ? 1 : 0;

                    JSONObject requestMessage;
                    try {
                        // Only non-empty values are put, so a null order, as on the first load,
                        // leaves the "order" key out entirely.
                        requestMessage = new JSONObject();
                        if (!TextUtils.isEmpty(typeId)) {
                            requestMessage.put("type_id", typeId);
                        }

                        if (!TextUtils.isEmpty(currentTagId)) {
                            requestMessage.put("tag_id", currentTagId);
                        }
                        if (!TextUtils.isEmpty(order)) {
                            requestMessage.put("order", order);
                        }
                        if (!TextUtils.isEmpty(page)) {
                            requestMessage.put("page", page);
                        }

                        // If building the JSON throws, msg.obj stays null but the message is still
                        // sent, so the handler reports a network error.
                        msg.obj = IApiFactory.getProductApi().getProductList(requestMessage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    msg.sendToTarget();

                }
            }.start();
        } else {
            LogUtils.debugInfo("aaaa", "快捷");
            // Shortcut mode ignores the typeId, order and page parameters. It always uses the
            // type_id field plus the area and time arguments, and it marks its result as a
            // refresh.
            new Thread(new Runnable() {

                @Override
                public void run() {//获得服务项目列表
                    String service_area = getArguments().getString("selected_area_last_id");
                    String service_time = getArguments().getString("selected_time");
                    ArrayList<Product> shortCutList = IApiFactory.getProductApi().getShortCutProductList(new JSONObject(), type_id, service_area, service_time);
                    Message msg = mhandler.obtainMessage();
                    msg.obj = shortCutList;
                    msg.arg1 = 1;
                    msg.what = AppContants.GET_SHORTCUT_PRODUCT_LIST;
                    msg.sendToTarget();
                }

            }).start();
        }

    }

    /*获取标签对应的数据*/
    private void setTags() {
        /*首先判断本地是否有标签对应的缓存*/
        SharedPreferences preferences = getActivity().getSharedPreferences("tag", Context.MODE_PRIVATE);
        // The cache counts as present when tagid_0 holds a non-empty value. count then says how
        // many tagid_ and tagname_ pairs to read, and any missing entry reads as "".
        String tagid_0 = preferences.getString("tagid_0", null);
        if (!TextUtils.isEmpty(tagid_0)) {//如果从本地获得标签
            List<Tag> productTagList = new ArrayList<Tag>();//保存服务项目
            int count = preferences.getInt("count", 0);
            for (int index = 0; index < count; index++) {
                Tag tag = new Tag(preferences.getString("tagid_" + index, ""), preferences.getString("tagname_" + index, ""));
                productTagList.add(tag);
            }
            // With a non-empty cache the tag list is replaced and page 1 is loaded with no order
            // and no tag filter, since currentTagId is still unset. With a count of 0, no products
            // are loaded.
            if (productTagList.size() > 0) {
                this.productTagList.clear();
                this.productTagList.addAll(productTagList);
                tagsAdapter.notifyDataSetChanged();
                getClientProductData(type_id, null, "1", true);
            } else {
                return;
            }
        } else {//如果本地没有缓存,则访问网络，获得服务标签

            productList.clear();
            new Thread(new Runnable() {

                @Override
                public void run() {//获得服务项目列表
                    // This runs on a worker thread. A non-null result is cached before posting,
                    // and null is posted as is so that the handler shows the network error.
                    List<Tag> productTagList = IApiFactory.getProductApi().getProductTagList(new JSONObject());
                    if (productTagList != null) {
                        saveSharepreference(productTagList);
                    }
                    Message msg = mhandler.obtainMessage(AppContants.GET_PRODUCT_TAG);
                    msg.obj = productTagList;
                    msg.sendToTarget();
                }
            }).start();
        }
    }

    //将标签保存到本地
    private void saveSharepreference(List<Tag> list) {

        // This runs on the worker thread, by which time the fragment may be detached; in that case
        // nothing is cached.
        if (getActivity()!=null) {
            getActivity().getSharedPreferences("tag", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("tag", Context.MODE_PRIVATE).edit();
            int count = 0;
            // For three tags this writes tagid_0 to tagid_2, tagname_0 to tagname_2 and a count of
            // 3. commit then writes to disk before returning, still on the worker thread.
            for (int index = 0; index < list.size(); index++) {
                editor.putString("tagid_" + index, list.get(index).getTagId());
                editor.putString("tagname_" + index, list.get(index).getTagName());
                count = index + 1;
            }
            editor.putInt("count", count);
            editor.commit();
        }

    }

    /**
     * Receives every worker result. A Handler made with no arguments binds to the looper of the
     * thread that creates it, and mhandler is created with the fragment, so the list and adapter
     * updates run there rather than on the worker threads.
     */
    public class MyHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /*获得服务标签的结果*/
                case AppContants.GET_PRODUCT_TAG:
                    if (msg.obj != null) {
                        List<Tag> productTagList = (List<Tag>) msg.obj;
                        // The tags are appended to productTagList, and the first one is
                        // highlighted and used as the filter for the first product load. An empty
                        // result returns without hiding the loading view.
                        if (productTagList.size() > 0) {//获得服务标签
                            ProductListFragment.this.productTagList.addAll(productTagList);
                            tagsAdapter.notifyDataSetChanged();
                            tagsAdapter.setSelection(0);
                            currentTagId = ProductListFragment.this.productTagList.get(0).getTagId();
                            getClientProductData(type_id, null, "1", true);
                        } else {
                            return;
                        }
                    } else {
                        dismissLoadingView();
                        ToastUtils.show(getActivity(), "网络出现异常", Toast.LENGTH_LONG);
                    }
                    break;

                /*获得服务产品的结果*/
                case AppContants.GET_PRODUCT_LIST:
                    lv.onRefreshComplete();
                    dismissLoadingView();
                    if (msg.arg1 == 1) {//如果是刷新，则清除原有数据
                        productList.clear();
                    }
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<Product> moreProductlist = (List<Product>) msg.obj;
                        if (moreProductlist.size() > 0) {//如果从服务器上获得的数据大于0
                            productList.addAll(moreProductlist);
                            adapter.notifyDataSetChanged();
                            // Each non-empty page moves the proxy's page counter on so the next
                            // onLoadData asks for the page after it; an empty page leaves the
                            // counter as it was.
                            proxy.addPageOneStep();
                        } else {
                            // arg1 picks the message: "no products yet" after a refresh, or "no
                            // more products" after a load-more.
                            if (msg.arg1 == 1) {
                                ToastUtils.show(getActivity(), "暂时未有服务产品", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(getActivity(), "暂时无更多服务产品", Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        // getActivity() is null once the fragment is detached, and the toast is
                        // then skipped.
                        if (getActivity()!=null) {
                            ToastUtils.show(getActivity(), "网络出现异常", Toast.LENGTH_LONG);
                        }
                    }
                    break;

                case AppContants.GET_SHORTCUT_PRODUCT_LIST:
                    dismissLoadingView();
                    lv.onRefreshComplete();
                    // Shortcut results always replace the list, whatever arg1 says, because
                    // onLoadData sends no request in this mode.
                    if (productList != null) {
                        productList.clear();
                    }
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<Product> shortCutlist = (List<Product>) msg.obj;
                        if (shortCutlist.size() > 0) {
                            productList.addAll(shortCutlist);
                            adapter.notifyDataSetChanged();
                            proxy.addPageOneStep();
                        } else {
                            if (msg.arg1 == 1) {
                                ToastUtils.show(getActivity(), "暂时未有服务产品", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.show(getActivity(), "暂时无更多服务产品", Toast.LENGTH_LONG);
                            }
                        }
                    } else {
                        ToastUtils.show(getActivity(), "网络出现异常", Toast.LENGTH_LONG);
                    }
                    break;
            }
        }
    }

    //清除数据
    public void cleanAllData() {
        // The rows are emptied and the adapter notified before the page-1 request goes out, so no
        // old items stay visible during the reload.
        productList.clear();
        adapter.notifyDataSetChanged();
        proxy.initIndex();
    }

    /**
     * startIndex is not used: a pull-down always reloads page 1 with the current sort order and
     * tag, in either mode.
     */
    @Override
    public void onRefresh(int startIndex) {
        cleanAllData();
        getClientProductData(type_id, sortOrder + "", "1", true);
    }

    /**
     * Load-more works only in normal mode, with the page number supplied by the proxy; in shortcut
     * mode pulling up sends no request.
     */
    @Override
    public void onLoadData(Object obj, int page) {
        if (!isShortOrder) {
            getClientProductData(type_id, sortOrder + "", page + "", false);
        }
    }

    private MyHandler mhandler = new MyHandler();

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // The dialog is created on first use and then reused, and show is skipped while it is
        // already showing.
        if (null == progressDialog) {
            progressDialog = CustomProgressDialog.newInstance(getActivity());
        }

        if (null != progressDialog && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 中断进度对话框
     */
    private void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * The list itself serves as the loading view given to the base class.
     */
    @Override
    protected View getLoadingView() {
        return lv;
    }

}
