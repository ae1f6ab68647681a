/*
 * Builds a merchant header view from a Merchant passed as the "selected_merchant" parcelable in
 * the fragment arguments: picture, name, grade stars, prices, counts, tags and service areas. The
 * "current_fragment" argument chooses the product-page variant (arrow and clickable comment row)
 * or the merchant-page variant (introduction text). Tapping the comment row replaces this fragment
 * with CustomCommentFragment, reusing the same arguments, when the comment count is positive. The
 * fragment passes itself to the hosting activity through setBaseInterface, so the host must be a
 * BaseActivity. Its onShareClick callback opens a one-key share of the merchant's name, a service
 * URL and a shortened introduction.
 */
package com.dordenex.o2o.merchant.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.core.component.view.MyView;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.product.detail.CustomCommentFragment;
import com.dordenex.o2o.utils.OneKeyShareUtils;

public class MerchantDetailFragment extends Fragment implements View.OnClickListener, IBundler,
        OneKeyShareUtils.OneShareListener {

    /**
     * Both tags are compared case-insensitively against the "current_fragment" argument to pick
     * the header variant.
     */
    private static final String PRODUCT_PAGE_DETAIL = "ProductDetailPageFragment";
    private static final String MERCHANT_PAGE_DETAIL = "MerchantDetailPageFragment";

    /**
     * Set in onCreateView; the click and share handlers read it later.
     */
    private Merchant merchant;

    private TextView tv_scope;
    /**
     * Any non-null "NO_show_tags" argument, whatever its value, suppresses the tag row.
     */
    private String no_show_tags = null;
    /**
     * Toggle state for the service-area text: true means the next click expands it, false means
     * the next click collapses it to two lines.
     */
    private boolean show_all_scope = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Passing false leaves attaching the view to the fragment manager.
        View newsLayout = inflater.inflate(R.layout.merchant_detail, container, false);

        // 传递过来的商户对象
        merchant = (Merchant) getArguments().getParcelable("selected_merchant");

        // 商户头像
        ImageView iv_merchant_img = (ImageView) newsLayout.findViewById(R.id.iv_merchant_img);
        ImageLoader.getInstance().displayImage(merchant.getMerchantPic(), iv_merchant_img);
        // 商户名称
        TextView tv_merchant_name = (TextView) newsLayout.findViewById(R.id.tv_merchant_name);
        tv_merchant_name.setText(merchant.getMerchantName());
        // 商户级别
        if (merchant.getMerchantGrade().equals("0")) {
            ((RatingBar) newsLayout.findViewById(R.id.rb_merchant_star)).setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) newsLayout.findViewById(R.id.rb_merchant_star)).setNumStars(Integer.valueOf(merchant
                    .getMerchantGrade()));
        }
        // 商户均价
        ((TextView) newsLayout.findViewById(R.id.tv_average_price)).setText(merchant.getAveragePrice());
        // 服务次数
        ((TextView) newsLayout.findViewById(R.id.tv_service_count)).setText(merchant.getServiceCount());
        // 用户评论
        TextView tv_user_comment = (TextView) newsLayout.findViewById(R.id.tv_user_comment);
        // The count is wrapped in parentheses, e.g. "5" is shown as "(5)".
        tv_user_comment.setText("(" + merchant.getCommentCount() + ")");

        // 加载商户标签
        loadMerchantTags(newsLayout);

        // 其他部件
        initDifferentUI(newsLayout);

        ((BaseActivity) getActivity()).setBaseInterface(this);

        return newsLayout;
    }

    /**
     * 加载商户标签
     * 
     * @param newsLayout
     */
    private void loadMerchantTags(View newsLayout) {
        LinearLayout dll_merchant_tag = (LinearLayout) newsLayout.findViewById(R.id.dll_merchant_tag);
        if (getArguments() != null && getArguments().getString("NO_show_tags") != null) {
            no_show_tags = getArguments().getString("NO_show_tags");
        }
        // Tags are shown only when the merchant has at least one tag and no suppression argument
        // was given.
        if (merchant.getMerchantTags() != null && merchant.getMerchantTags().size() > 0 && no_show_tags == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The width handed to MyView is the screen width minus 100 pixels.
            metrics.widthPixels = metrics.widthPixels - 100;
            // 设置标签之间的间隔
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = 10;
            dll_merchant_tag.addView(new MyView(getActivity(), merchant.getMerchantTags(), metrics), layoutParams);

            dll_merchant_tag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag row's space in the layout.
            dll_merchant_tag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据传递进来的参数，不同的界面显示不同的元素
     * 
     * @param newsLayout
     */
    private void initDifferentUI(View newsLayout) {
        ImageView iv_arrow_right = (ImageView) newsLayout.findViewById(R.id.iv_arrow_right);
        TextView tv_merchant_info = (TextView) newsLayout.findViewById(R.id.tv_merchant_info);
        RelativeLayout ll_user_comment = (RelativeLayout) newsLayout.findViewById(R.id.ll_user_comment);
        ll_user_comment.setOnClickListener(this);
        // If the value matches neither tag, including when it is missing, all three views keep
        // their layout-defined visibility.
        String curFragment = getArguments().getString("current_fragment");
        if (PRODUCT_PAGE_DETAIL.equalsIgnoreCase(curFragment)) {// 产品头部UI
            iv_arrow_right.setVisibility(View.VISIBLE);
            ll_user_comment.setVisibility(View.VISIBLE);
            tv_merchant_info.setVisibility(View.GONE);
        } else if (MERCHANT_PAGE_DETAIL.equalsIgnoreCase(curFragment)) {// 商家头部UI
            iv_arrow_right.setVisibility(View.GONE);
            ll_user_comment.setVisibility(View.GONE);
            tv_merchant_info.setVisibility(View.VISIBLE);
            tv_merchant_info.setText("个人简介：" + merchant.getMerchantInfo());
        }

        // 服务商圈
        if (merchant.getServiceArea() != null) {
            // Joins area names with a trailing space each, e.g. areas "A" and "B" give "服务商圈：A B
            // ".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < merchant.getServiceArea().length; i++) {
                sb.append(merchant.getServiceArea()[i].getAreaName()).append(" ");
            }
            tv_scope = (TextView) newsLayout.findViewById(R.id.tv_service_scope);
            tv_scope.setText("服务商圈：" + sb.toString());
            tv_scope.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The first click switches to multi-line so the full list shows; the next
                    // click restores two lines with an ellipsis at the end.
                    if (show_all_scope) {
                        tv_scope.setSingleLine(false);
                        show_all_scope = false;
                    } else {
                        tv_scope.setLines(2);
                        // valueOf("END") resolves to TruncateAt.END.
                        tv_scope.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        show_all_scope = true;
                    }
                }
            });
            
        } else {
            ((TextView) newsLayout.findViewById(R.id.tv_service_scope)).setText("服务商圈：无");
        }

    }

    // 点击评论进入商户的评论列表
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ll_user_comment:
            // The comment count must parse as an integer, or valueOf throws NumberFormatException.
            if (Integer.valueOf(merchant.getCommentCount()) > 0) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("selected_merchant", merchant);
                ((BaseActivity) getActivity()).replaceFragment(new CustomCommentFragment(), getArguments(), 0, true);
            } else {
                // Reached when the count is zero or negative.
                Toast.makeText(getActivity(), "还没有任何顾客评论！", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public Bundle getBundle() {
        // Hands the fragment's own arguments, including the merchant, to whoever asks for the
        // bundle.
        return getArguments();
    }

    @Override
    public void onShareClick() {
        // Called through OneShareListener when a share is requested.
        showOneKeyShare();
    }

    /**
     * 只显示一键分享
     */
    private void showOneKeyShare() {
        // Nothing is shared until a merchant with a non-empty uid has been loaded.
        if (merchant == null || TextUtils.isEmpty(merchant.getMerchantUid())) {
            return;
        }
        String merchantInfo = merchant.getMerchantInfo();
        // Long introductions are cut to their first 100 characters, e.g. a 150-character text
        // becomes its first 100.
        if (!TextUtils.isEmpty(merchantInfo) && merchantInfo.length() > 100) {
            merchantInfo = merchantInfo.substring(0, 100);
        }
        String title = merchant.getMerchantName();// 分享的标题
        // The shared link is the share base URL followed by the merchant's service id.
        String url = OneKeyShareUtils.BASE_SHARE_SERVICE_URL + merchant.getService_id();
        OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(merchant.getMerchantName());

        onekeyShare.setText("服务人员详情：" + url);

        onekeyShare.setUrl(url);

        onekeyShare.setSite("Thinko2o");
        onekeyShare.setSiteUrl("");
        // 设置为true将不会显示编辑页面
        onekeyShare.setSilent(false);
        // 启动分享GUI
        onekeyShare.setShareContentCustomizeCallback(new OneKeyShareUtils.CustomShareStype(getActivity(),
                merchantInfo, title, url));
        // Opens the share UI attached to the current activity.
        onekeyShare.show(getActivity());
    }
}
