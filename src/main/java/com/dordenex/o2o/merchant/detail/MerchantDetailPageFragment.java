/*
 * Shows a merchant's detail screen: a header that hosts a nested merchant detail fragment and two
 * tabs, above one pull-to-refresh list that shows either the merchant's products or its user
 * comments. Each page is fetched on a new background thread through IApiFactory's merchant API,
 * and the result is posted to UIHandler, which appends it to the backing ArrayList of the matching
 * adapter. The flag currentIsComment decides which fetch addData runs and whether a row click
 * opens anything. AutoListViewProxy calls back into onRefresh and onLoadData for pull-down and
 * paging. The title bar holds a collect toggle that also sends a background request, and a share
 * button built on OnekeyShare.
 */
package com.dordenex.o2o.merchant.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomProgressDialog;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.own.collect.CollectedListFragment;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.list.ProductListAdapter;
import com.dordenex.o2o.utils.KeyUtils;
import com.dordenex.o2o.utils.OneKeyShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户详情界面
 */
public class MerchantDetailPageFragment extends BaseFragment implements View.OnClickListener, AutoListViewProxy.OnAutoListViewLoadListener, AdapterView.OnItemClickListener {
    /**
     * One list view serves both tabs; switching tabs only swaps its adapter.
     */
    private PullToRefreshListView lv_data;
    /**
     * Created with the fragment, so it binds to the looper of the thread that constructs the
     * fragment; worker threads post their results here so the list changes run on that thread.
     */
    private UIHandler mHandler = new UIHandler();
    private CommentAdapter commentAdapter;
    private ProductListAdapter productListAdapter;
    /**
     * Assigned from getArguments in loadMerchantInfo; every read of "selected_merchant" depends on
     * that having run first.
     */
    private Bundle bundle;
    private List<Comment> commentList;
    private List<Product> productList;
    private AutoListViewProxy proxy;
    /**
     * false means the products tab, true the comments tab; set in onClick and read by addData and
     * onItemClick.
     */
    private boolean currentIsComment;
    private MerchantDetailFragment merchantDetailFragment;
    /**
     * Local collect state, flipped in addCollection before the server request is sent; no server
     * reply is checked against it.
     */
    private boolean isCollected;
    private TextView tv_other_product;
    private TextView tv_user_comment;
    private TextView tv_titlebar_right;
    private CustomProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
        tv_titlebar_right = (TextView)newsLayout.findViewById(R.id.tv_right);

        lv_data = (PullToRefreshListView) newsLayout.findViewById(R.id.lv_data);
        lv_data.setOnItemClickListener(this);
        // BOTH enables pull-down refresh as well as pull-up loading of further pages.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);

        // addHeadView calls loadMerchantInfo, which assigns bundle; the read of bundle two steps
        // below needs this order, or it would hit a null field.
        addHeadView();

        setListViewProxy();

        // The merchant's collect flag arrives as an int and is turned into the title bar icon.
        refreshTitleBar(((Merchant) bundle.getParcelable("selected_merchant")).isCollected());

        setProductAdapter();
        // setProductAdapter() has just emptied productList. This is a refresh, so the reply carries
        // arg1 1 and the handler clears the list again before page one is added.
        getProductsData(1, true);

        return newsLayout;
    }

    private void setListViewProxy() {
        proxy = new AutoListViewProxy(lv_data, getActivity());
        proxy.setOnAutoListViewListener(this);
    }

    /**
     * Only the value 1 counts as collected; 0, 2 or any other value shows the uncollected icon.
     */
    private void refreshTitleBar(int collection) {
        if(collection == 1) {
            isCollected = true;
        } else {
            isCollected = false;
        }

        if(isCollected) {
            TitleBar.changeViewState(getActivity(), tv_titlebar_right, R.drawable.titlebar_collected, null, R.drawable.titlebar_unshared);
        } else {
            TitleBar.changeViewState(getActivity(), tv_titlebar_right, R.drawable.titlebar_uncollected, null, R.drawable.titlebar_unshared);
        }
    }

    private void loadMerchantInfo() {
        this.bundle = getArguments();
        // The fragment's own argument Bundle is handed to the child fragment with
        // "current_fragment" added, so the child reads the same "selected_merchant".
        bundle.putString("current_fragment", getClass().getSimpleName());
        merchantDetailFragment = new MerchantDetailFragment();
        ((BaseActivity) getActivity()).addFragment(merchantDetailFragment, bundle, R.id.merchant_detail);
    }

    private void showOneKeyShare() {
        Merchant merchant = (Merchant) bundle.getParcelable("selected_merchant");
        // Without a merchant or with an empty uid, nothing is shared and no message is shown.
        if (merchant == null || TextUtils.isEmpty(merchant.getMerchantUid())) {
            return;
        }
        String merchantInfo = merchant.getMerchantInfo();
        // Long info is cut to its first 100 characters, e.g. 250 characters become 100; text of
        // 100 or fewer, or empty text, is kept as is.
        if(!TextUtils.isEmpty(merchantInfo) && merchantInfo.length() > 100) {
            merchantInfo = merchantInfo.substring(0, 100);
        }
        String title = merchant.getMerchantName();
        // The link is built from the service id, not from the merchant uid used in the data
        // requests.
        String url = OneKeyShareUtils.BASE_SHARE_SERVICE_URL + merchant.getService_id();

        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(merchant.getMerchantName());
        onekeyShare.setText("服务人员详情：" + url);
        onekeyShare.setUrl(url);
        onekeyShare.setSite("Thinko2o");
        onekeyShare.setSiteUrl("");
        onekeyShare.setSilent(false);
        // The trimmed info, title and link are passed to ShareSDK's content-customize callback,
        // which it invokes when the share content is prepared.
        onekeyShare.setShareContentCustomizeCallback(new OneKeyShareUtils.CustomShareStype(getActivity(),
                merchantInfo, title, url));
        onekeyShare.show(getActivity());
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_merchant_page_detail;
    }

    @Override
    public void onDrawableLeftClick(View view) {
        // The left drawable of the title bar acts as the collect toggle.
        addCollection(view);
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        // The title bar starts with the uncollected icon; refreshTitleBar replaces it with the
        // merchant's real state during onCreateView.
        return TitleBar.newInstance(getActivity(), newsLayout, " ", R.drawable.titlebar_back, "详情", 0, "", R.drawable.titlebar_uncollected, R.drawable.titlebar_unshared);
    }

    @Override
    public void onDrawableRightClick(View view) {
        // When the previous fragment is a product detail or collected list and tv_left was tapped,
        // only the base handling runs; tv_right opens sharing; any other case also finishes the
        // hosting activity after the base handling.
        if(view.getId() == R.id.tv_left && (((BaseActivity)getActivity()).getPreFragment() instanceof ProductDetailPageFragment
                || ((BaseActivity)getActivity()).getPreFragment() instanceof CollectedListFragment)) {
            super.onDrawableRightClick(view);
        } else if(view.getId() == R.id.tv_right){
            showOneKeyShare();
        } else{
            super.onDrawableRightClick(view);
            getActivity().finish();
        }
    }

    @Override
    public Object doHttpRequest(int msg) {
        return null;
    }

    @Override
    public void updateFragmentUI(Message msg) {

    }

    private void setProductAdapter() {
        // The same list instance is kept, so an adapter built once around it stays bound to it;
        // clearing it and setting the adapter empties the view before the first page arrives.
        if (productList == null) {
            productList = new ArrayList<Product>();
        } else {
            productList.clear();
        }
        if (productListAdapter == null) {
            productListAdapter = new ProductListAdapter(getActivity(), productList);
        }
        lv_data.setAdapter(productListAdapter);
    }

    private void setCommentAdapter() {
        if (commentList == null) {
            commentList = new ArrayList<Comment>();
        } else {
            commentList.clear();
        }
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(
                    getActivity(), commentList);
        }
        lv_data.setAdapter(commentAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both tabs are reset to black, then the tapped one is highlighted and disabled until its
        // first page arrives, which blocks repeated taps while that fetch is pending.
        tv_user_comment.setTextColor(getResources().getColor(R.color.black));
        tv_other_product.setTextColor(getResources().getColor(R.color.black));
        switch (v.getId()) {
            case R.id.tv_user_comment:
                tv_user_comment.setEnabled(false);
                tv_user_comment.setTextColor(AppContants.TitleBar_BackgroundColor);
                setCommentAdapter();
                currentIsComment = true;
                // Both lists are cleared here, and addData with the refresh flag makes the handler
                // clear the current list again before adding page one.
                cleanAllData();
                addData(1, true);
                break;
            case R.id.tv_other_product:
                tv_other_product.setEnabled(false);
                tv_other_product.setTextColor(AppContants.TitleBar_BackgroundColor);
                setProductAdapter();
                currentIsComment = false;
                cleanAllData();
                addData(1, true);
                break;
        }
    }

    /**
     * 获取用户评论的数据
     *
     * @param page
     */
    private void getCommentsData(final int page, final boolean isRefresh) {
        // Each call starts its own thread and the reply comes back tagged by what and arg1, so the
        // handler decides which list receives it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestComment = new JSONObject();
                try {
                    // If a put fails, the stack trace is printed and the request still goes out
                    // with whatever fields were set.
                    requestComment.put("uid", ((Merchant) bundle.getParcelable("selected_merchant")).getMerchantUid());
                    // The page number is sent as a string, e.g. 2 becomes "2".
                    requestComment.put("page", page + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<Comment> clist = IApiFactory.getMerchantApi().getCommentList(requestComment);
                Message msg = mHandler.obtainMessage();
                msg.obj = clist;
                // arg1 carries the refresh flag: 1 tells the handler to clear the list before
                // appending, 0 appends to what is shown.
                msg.arg1 = isRefresh ? 1 : 0;
                msg.what = AppContants.GET_MERCHANT_COMMENT_LIST;
                msg.sendToTarget();
            }
        }).start();
    }

    /**
     * 获取商家所属商品数据
     *
     * @param page
     */
    private void getProductsData(final int page, final boolean isRefresh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject requestProduct = new JSONObject();
                try {
                    // Same request shape as the comment fetch, sent to the product list call and
                    // tagged GET_MERCHANT_PRODUCT_LIST.
                    requestProduct.put("uid", ((Merchant) bundle.getParcelable("selected_merchant")).getMerchantUid());
                    requestProduct.put("page", page + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayList<Product> plist = IApiFactory.getMerchantApi().getMerchantProductList(requestProduct);
                Message msg = mHandler.obtainMessage();
                msg.obj = plist;
                msg.arg1 = isRefresh ? 1 : 0;
                msg.what = AppContants.GET_MERCHANT_PRODUCT_LIST;
                msg.sendToTarget();
            }
        }).start();
    }

    @Override
    protected View getLoadingView() {
        return null;
    }

    /**
     * 接收数据后添加在页面上显示
     *
     * @param msg
     */
    private void addClientCommentData(Message msg) {
        // The proxy is told the refresh finished before the result is examined, so this runs even
        // when the result is null or empty.
        proxy.onRefreshDataComplete();
        if(msg.arg1 == 1) {
            commentList.clear();
        }
        if (msg.obj != null) {
            List<Comment> comments = (List<Comment>) msg.obj;
            // Only a non-empty page advances the proxy's page step and updates the adapter.
            if (comments.size() > 0) {
                proxy.addPageOneStep();
                commentList.addAll(comments);
                commentAdapter.notifyDataSetChanged();
            }
            // A full page of 20 keeps both pull directions enabled; shorter pages leave the mode
            // as it was.
            if(comments.size() == 20) {
                lv_data.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        // Re-enables the tab disabled in onClick, whether or not any data came back.
        tv_user_comment.setEnabled(true);
    }

    /**
     * Mirrors addClientCommentData for the products tab and its adapter.
     */
    private void addClientProductsData(Message msg) {
        proxy.onRefreshDataComplete();
        if(msg.arg1 == 1) {
            productList.clear();
        }
        if (msg.obj != null) {
            List<Product> products = (List<Product>) msg.obj;
            if (products.size() > 0) {
                proxy.addPageOneStep();
                productList.addAll(products);
                productListAdapter.notifyDataSetChanged();
            }
            if(products.size() == 20) {
                lv_data.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
        tv_other_product.setEnabled(true);
    }

    class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what code are ignored.
            switch (msg.what) {
                case AppContants.GET_MERCHANT_PRODUCT_LIST:
                    addClientProductsData(msg);
                    break;

                case AppContants.GET_MERCHANT_COMMENT_LIST:
                    addClientCommentData(msg);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab disabled in onClick becomes tappable again on resume, even if its reply has not
        // arrived yet.
        tv_other_product.setEnabled(true);
        tv_user_comment.setEnabled(true);
    }

    public void addCollection(View view) {
        // A user who is not logged in is sent to LoginActivity and the collect state is left
        // unchanged.
        if (AppContants.IS_LOGINED) {
            // The icon and toast change before the request is sent; the same request is sent
            // whether collecting or uncollecting.
            if (isCollected) {
                isCollected = false;
                TitleBar.changeViewState(getActivity(), (TextView) view, R.drawable.titlebar_uncollected, null, R.drawable.titlebar_unshared);
                Toast.makeText(getActivity(), "取消收藏!", Toast.LENGTH_SHORT).show();
            } else {
                isCollected = true;
                TitleBar.changeViewState(getActivity(), (TextView) view, R.drawable.titlebar_collected, null, R.drawable.titlebar_unshared);
                Toast.makeText(getActivity(), "收藏成功!", Toast.LENGTH_SHORT).show();
            }
            addCollect();
        } else {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(it);
        }
    }

    /**
     * 收藏
     */
    private void addCollect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObj = new JSONObject();
                try {
                    // The request body is a fixed type "1" plus the merchant uid as fid; the
                    // call's result is discarded.
                    jsonObj.put("type", "1");
                    jsonObj.put("fid", ((Merchant) bundle.getParcelable("selected_merchant"))
                            .getMerchantUid());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                IApiFactory.getUserApi().changeCollectState(jsonObj);
            }
        }).start();
    }

    private void addHeadView() {
        View headView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.fragment_merchant_page_detail_headview, null);
        tv_user_comment = (TextView) headView.findViewById(R.id.tv_user_comment);
        tv_user_comment.setOnClickListener(this);
        tv_other_product = (TextView) headView.findViewById(R.id.tv_other_product);
        // The products tab starts highlighted, matching the default false of currentIsComment.
        tv_other_product.setTextColor(getActivity().getResources().getColor(R.color.titlebar_bg));
        tv_other_product.setOnClickListener(this);
        loadMerchantInfo();
        // The header occupies a list row, shifting item positions seen by onItemClick.
        lv_data.getRefreshableView().addHeaderView(headView);
    }

    @Override
    public void onRefresh(int startIndex) {
        // A pull-down clears both lists and reloads page 1 of whichever tab is current.
        cleanAllData();
        addData(1, true);
    }

    @Override
    public void onLoadData(Object obj, int page) {
        // Pages requested by the proxy are appended, since the refresh flag is false.
        addData(page, false);
    }

    public void addData(int page, boolean isRefresh) {
        if (currentIsComment) {
            getCommentsData(page, isRefresh);
        } else {
            getProductsData(page, isRefresh);
        }
    }

    public void cleanAllData() {
        // The null checks let this run before either tab's list or adapter exists.
        if (commentList != null) {
            commentList.clear();
        }
        if (productList != null) {
            productList.clear();
        }
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
        if (productListAdapter != null) {
            productListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks that KeyUtils reports as too fast are ignored.
        if (KeyUtils.isFastClick()) {
        } else {
            Bundle bundle = new Bundle();
            // Comment rows open nothing.
            if (currentIsComment) {
            } else {
                // the list has two header rows before the first product
                int index = position - 2;
                // Example: position 5 gives product index 3; positions 0 and 1 give negative
                // indices and rows past the list's end are ignored.
                if (index >= 0 && index < productList.size()) {
                    bundle.putParcelable("selected_product", productList.get(index));
                    ((BaseActivity) getActivity()).replaceFragment(new ProductDetailPageFragment(),
                            bundle, 0, true);
                }
            }
        }
    }

    private void showProgressDialog() {
        // The dialog is created once and reused, and show is skipped while it is already visible.
        if(progressDialog == null) {
            progressDialog = CustomProgressDialog.newInstance(getActivity());
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // Does nothing if the dialog was never created.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
