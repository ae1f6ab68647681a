/*
 * Hosts the personal-centre screens in one activity. The launch intent's current_fragment extra
 * picks the first fragment, and clicks on buttons inside the hosted fragments arrive in
 * onViewClicked, which swaps fragments or sends requests through sendHttpRequest. The exit button
 * opens a confirm dialog; confirming clears the saved and static login state, finishes the other
 * tracked activities and opens LoginActivity. onActivityResult uploads a newly taken avatar and
 * reloads the product list when a child returns result code 1005.
 */
package com.dordenex.o2o.own;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.address.useful.UsefulAddressFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomDialogFragment;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.merchant.account.FinanceAccountFragment;
import com.dordenex.o2o.merchant.address.AreaFragment;
import com.dordenex.o2o.merchant.business.BusinessFragment;
import com.dordenex.o2o.merchant.business.LoadProductActivity;
import com.dordenex.o2o.merchant.date.DateManageFragment;
import com.dordenex.o2o.merchant.order.OrderManagerFragment;
import com.dordenex.o2o.merchant.product.ProductManageFragment;
import com.dordenex.o2o.own.about.AboutFragment;
import com.dordenex.o2o.own.apply.MerchantApplyFragment;
import com.dordenex.o2o.own.collect.CollectedListFragment;
import com.dordenex.o2o.own.coupon.OwnCouponFragment;
import com.dordenex.o2o.own.user.UserEditFragment;
import com.dordenex.o2o.own.user.UserInfoFragment;

import java.util.List;

import org.json.JSONObject;

public class OwnActivity extends BaseActivity implements CustomDialogFragment.CustomDialogListener {
	private CustomDialogFragment exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which matches no case, so no fragment is placed; the same
		// holds for any value above 5.
		int pos = getIntent().getIntExtra("current_fragment", -1);
		switch (pos) {
			case 0:
				setPreFragment(new OwnFragment());
				// Entry screens chosen here pass false as the last argument of replaceFragment,
				// while screens opened by clicks below pass true.
				replaceFragment(new UsefulAddressFragment(), null, 0, false);
				break;
			case 1:
				replaceFragment(new OwnCouponFragment(), null, 0, false);
				break;
			case 2:
				// Only review_status 1 (business screen) or 2 (application form) places a
				// fragment; any other value, or no extras, leaves the activity without one. A
				// missing key reads as 0.
				if (getIntent().getExtras() != null) {
					int status = getIntent().getExtras().getInt("review_status");
					if (status == 1) {
						setPreFragment(new OwnFragment());
						replaceFragment(new BusinessFragment(), null, 0, false);
					} else if (status == 2) {
						setPreFragment(new OwnFragment());
						replaceFragment(new MerchantApplyFragment(), null, 0, false);
					}
				}
				break;
			case 3:
				replaceFragment(new UserInfoFragment(), null, 0, false);
				break;
			case 4:
				replaceFragment(new CollectedListFragment(), null, 0, false);
				break;
			case 5:
				replaceFragment(new AboutFragment(), null, 0, false);
				break;
		}
	}

	@Override
	public void onViewClicked(View view) {
		super.onViewClicked(view);
		switch (view.getId()) {
			case R.id.tv_load_product:  //加载商品进入到此处
				// BusinessFragment is handed to setPreFragment before LoadProductActivity starts;
				// its result comes back through onActivityResult under request code 1004.
				setPreFragment(new BusinessFragment());
				Intent intent = new Intent(this, LoadProductActivity.class);
				startActivityForResult(intent, 1004);
				break;
			case R.id.tv_product_business:
				replaceFragment(new ProductManageFragment(), null, 0, true);
				break;
			case R.id.tv_order_business:
				replaceFragment(new OrderManagerFragment(), null, 0, true);
				break;
			case R.id.tv_time_manager:
				replaceFragment(new DateManageFragment(), null, 0, true);
				break;
			case R.id.tv_address_manager:
				replaceFragment(new AreaFragment(), null, 0, true);
				break;
			case R.id.tv_account_manager:
				replaceFragment(new FinanceAccountFragment(), null, 0, true);
				break;
			case R.id.tv_add_address_confirm:
				sendHttpRequest(AppContants.ADD_USEFUL_ADDRESS);
				break;
			case R.id.ll_name:
				// The edit screen's arguments come from baseInterface.getBundle(), read at the
				// moment of the click.
				replaceFragment(new UserEditFragment(), baseInterface.getBundle(), 0, true);
				break;
			case R.id.tv_exit:
				showExitDialog();
				break;
			case R.id.tv_apply_confirm:
				if (AppContants.ISUPLOADINFOR) {  //正在加载中 不让重复上传信息
					Toast.makeText(OwnActivity.this, "正在上传信息，请耐心等待", Toast.LENGTH_LONG).show();
				} else {
					sendHttpRequest(AppContants.APPLY_FOR_MERCHANT);
				}
				break;
		}
	}

	private void showExitDialog() {
		// A new dialog is built on every tap and kept in exitDialog, which doPositiveClick and
		// doNegativeClick dismiss; they expect showExitDialog to have run first.
		exitDialog = CustomDialogFragment.newInstance("", "您确定要退出当前的登陆帐号吗？", "取消", "确定");
		exitDialog.setCustomDialogListener(this);
		exitDialog.show(getFragmentManager(), "exitDialog");
	}

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}

	@Override
	public void doPositiveClick() {
		exitDialog.dismiss();
		outLoginState();
	}

	private void outLoginState() {
		// commit writes has_login synchronously, so the saved flag is already false before the
		// static session fields below are cleared.
		SharedPreferences sp = getSharedPreferences("THINK_O2O", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("has_login", false);
		editor.commit();
		AppContants.IS_LOGINED = false;
		AppContants.LOGIN_USER_UID = null;
		AppContants.LOGIN_USER_ROLE = null;
		AppContants.LOGIN_USER_NAME = null;
		AppContants.ORDER_SUBSCRIBE_USER_NAME = null;
		AppContants.ORDER_SUBSCRIBE_USER_PHONE = null;
		AppContants.OAUTH_TOKEN_VALUE = null;
		AppContants.OAUTH_TOKEN_SECRET_VALUE = null;

		// Each tracked activity is finished except OwnActivity instances and those already
		// finishing; this one finishes itself only after LoginActivity has been started with
		// request=1 in its extras.
		List<Activity> allActivitys = ((ThinkO2O) getApplication()).getActivitys();
		for (Activity activity : allActivitys) {
			if (activity != null && !(activity instanceof OwnActivity) && !activity.isFinishing()) {
				activity.finish();
			}
		}
		Intent it = new Intent(this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("request", 1);
		it.putExtras(bundle);
		startActivity(it);
		this.finish();
	}

	@Override
	public void doNegativeClick() {
		exitDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case AppContants.TAKE_PHOTO:
				LogUtils.debugInfo("aaaa", "sss" + getCurrentFragment());
				// Only a photo taken for the profile is the avatar, not one for the application.
				if (resultCode == Activity.RESULT_OK && getCurrentFragment() instanceof UserInfoFragment) {
					// The upload runs off the main thread, and only the first picture in
					// BitmapHelper.imagePaths is sent. An empty or null list sends nothing.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (BitmapHelper.imagePaths != null && BitmapHelper.imagePaths.size() > 0) {
								IApiFactory.getUserApi().loadOwnPic(new JSONObject(), BitmapHelper.imagePaths.get(0));
							}
						}
					}).start();
				}
				break;
			default:
				break;
		}
		// Checked for every request code, after the switch. For example, a 1005 result from the
		// 1004 request started for tv_load_product reloads the product list via GET_PRODUCT_LIST.
		if (resultCode == 1005) {
			LogUtils.debugInfo("aaaa", "重新更新列表内容");
			sendHttpRequest(AppContants.GET_PRODUCT_LIST);
		}
	}
}
