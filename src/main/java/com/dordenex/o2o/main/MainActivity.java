/*
 * Hosts the app's main screen: four bottom tabs (home, merchant list, order list, own page) that
 * share the container R.id.common_fragment. Each tab's fragment is created the first time the tab
 * is selected, then hidden and shown again on later switches. Tab titles, icons, colours and the
 * home layout come from a HomeStyle. It is read from the launching intent, or else parsed from a
 * stored JSON string. The order and own tabs first go through loginApp; their fragments are added
 * in doNextAfterLogin or onActivityResult, using currentFragment to know which tab asked. The
 * screen also handles back-key exit confirmation and an off-thread merchant-apply status lookup
 * whose result is posted back through MyHandler.
 */
package com.dordenex.o2o.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.umeng.analytics.MobclickAgent;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomDialogFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.home.HomeFragment;
import com.dordenex.o2o.home.HomeFragment_1;
import com.dordenex.o2o.home.HomeFragment_2;
import com.dordenex.o2o.home.HomeFragment_3;
import com.dordenex.o2o.home.HomeFragment_4;
import com.dordenex.o2o.merchant.list.MerchantListFragment;
import com.dordenex.o2o.model.HomeBottom;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.order.list.OrderListFragment;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.own.OwnActivity;
import com.dordenex.o2o.own.OwnFragment;
import com.dordenex.o2o.utils.AsyncImageLoaderUtils;
import com.dordenex.o2o.utils.KeyUtils;
import com.dordenex.o2o.utils.SharepreferenceUtils;
import com.dordenex.o2o.wxapi.simcpux.OrderWeiXinPayReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements
		CustomDialogFragment.CustomDialogListener, View.OnClickListener {

	/**
	 * Registered in onCreate and unregistered in onDestroy when non-null.
	 */
	private OrderWeiXinPayReceiver receiver;
	/**
	 * Built during activity construction, so it is bound to the main thread's Looper; the
	 * apply-status worker thread posts here so the TextView update and activity launch run on the
	 * UI thread.
	 */
	private MyHandler mhandler=new MyHandler();

	/**
	 * Each stays null until its tab is first opened, then is kept and only hidden or shown, never
	 * removed here.
	 */
	private BaseFragment homeFragment, merchantListFragment, orderListFragment,
			ownFragment;

	/**
	 * Set by each load method before loginApp is called, so doNextAfterLogin knows which tab
	 * triggered the login.
	 */
	private CurrentFragment currentFragment;

	private TextView tv_tag0, tv_tag1, tv_tag2, tv_tag3;
	private ImageView iv_tag0, iv_tag1, iv_tag2, iv_tag3;

	/**
	 * Unselected icon URIs (icon_uri) and selected ones (icon2_uri), index i belonging to tab i;
	 * rebuilt on every tab switch and left null while homestyle is null.
	 */
	private String[] icon_uri;
	private String[] icon2_uri;

	/**
	 * 记录各主页Fragment是否已显示过
	 */
	public boolean[] isShowFragment = new boolean[4];

	/**
	 * May stay null when neither the intent nor the stored string yields a style; then titles,
	 * colours, icons and the home fragment are all skipped.
	 */
	private HomeStyle homestyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before initViews, because setBottomText reads homestyle.
		getHomeStyle();
		initViews();

		marked();
		// 首先显示HomeFragment
		setTabSelection(CurrentFragment.HomeFragment);
		registerOrderPayReceiver();
		MobclickAgent.setDebugMode(true);
	}

	/**
	 * The intent extra wins; the stored string is parsed only when no extra was passed, and a JSON
	 * parse failure leaves homestyle null.
	 */
	private void getHomeStyle() {
		// 获取HomeStyle
		homestyle = (HomeStyle) getIntent().getParcelableExtra(
				"homeStyle");

		if (homestyle == null) {
			String objectStyle = SharepreferenceUtils.getString(this,
					"HomeStyle", "style");
			if (objectStyle != null) {
				// 解析字符串类型的style
				try {
					homestyle = new HomeStyle(new JSONObject(objectStyle));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		/** 根据selected_tab切换标签 */
		if (intent.getStringExtra("selected_tab") != null) {
			if (intent.getStringExtra("selected_tab").equals("4")) {
				setTabSelection(CurrentFragment.OwnFragment);
			} else if ("3".equals(intent.getStringExtra("selected_tab"))) {
				setTabSelection(CurrentFragment.OrderListFragment);
			}
		} else {
			setTabSelection(CurrentFragment.HomeFragment);
		}

	}

	private void initViews() {
		// Every tab layout uses the same tabIcon/tabText ids, so the lookups are scoped to each
		// tab view.
		LinearLayout tab0 = (LinearLayout) findViewById(R.id.tab0);
		LinearLayout tab1 = (LinearLayout) findViewById(R.id.tab1);
		LinearLayout tab2 = (LinearLayout) findViewById(R.id.tab2);
		LinearLayout tab3 = (LinearLayout) findViewById(R.id.tab3);

		iv_tag0 = (ImageView) tab0.findViewById(R.id.tabIcon);
		tv_tag0 = (TextView) tab0.findViewById(R.id.tabText);
		iv_tag1 = (ImageView) tab1.findViewById(R.id.tabIcon);
		tv_tag1 = (TextView) tab1.findViewById(R.id.tabText);
		iv_tag2 = (ImageView) tab2.findViewById(R.id.tabIcon);
		tv_tag2 = (TextView) tab2.findViewById(R.id.tabText);
		iv_tag3 = (ImageView) tab3.findViewById(R.id.tabIcon);
		tv_tag3 = (TextView) tab3.findViewById(R.id.tabText);

		// 设置底部导航栏文字
		setBottomText();

		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
	}

	private void setBottomText() {

		TextView[] tvs = { tv_tag0, tv_tag1, tv_tag2, tv_tag3 };

		HomeBottom[] homeBottomList = null;
		if (homestyle != null) {

			homeBottomList = homestyle.getHomeBottomList();

			// Bottom entry i supplies the title of tab i, in array order.
			for (int i = 0; i < homeBottomList.length; i++)
				tvs[i].setText(homeBottomList[i].getTitle());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab0: // 首页
			MobclickAgent.onEvent(MainActivity.this, "HomePage");
			setTabSelection(CurrentFragment.HomeFragment);
			break;
		case R.id.tab1: // 服务列表
			MobclickAgent.onEvent(MainActivity.this, "Service");
			setTabSelection(CurrentFragment.MerchantListFragment);
			break;
		case R.id.tab2: // 订单列表
			MobclickAgent.onEvent(MainActivity.this, "Order");
			setTabSelection(CurrentFragment.OrderListFragment);
			break;
		case R.id.tab3: // 我的
			MobclickAgent.onEvent(MainActivity.this, "Myself");
			setTabSelection(CurrentFragment.OwnFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: icon arrays are refreshed, clearSelection greys out all four tabs,
	 * hideFragments hides everything, then the load method re-applies the selected look to one tab
	 * and shows its fragment; skipping the clear would leave the previous tab coloured as
	 * selected.
	 */
	private void setTabSelection(CurrentFragment index) {


		HomeBottom[] homeBottoms = null;
		// 设置底部导航栏选中图标
		if (homestyle != null) {

			homeBottoms = homestyle.getHomeBottomList();

			icon_uri = new String[homeBottoms.length];
			icon2_uri = new String[homeBottoms.length];
			for (int i = 0; i < homeBottoms.length; i++) {
				icon_uri[i] = homeBottoms[i].getIcon_uri();
				icon2_uri[i] = homeBottoms[i].getIcon2_uri();
			}
		}

		clearSelection();
		hideFragments();

		switch (index) {
		case HomeFragment:
			loadHomeFragment();
			break;
		case MerchantListFragment:
			loadMerchantListFragment();
			break;
		case OrderListFragment:
			loadOrderListFragment();
			break;
		case OwnFragment:
			loadOwnFragment();
			break;
		default:
			break;
		}
	}

	private void loadHomeFragment() {

		currentFragment = CurrentFragment.HomeFragment;

		// The selected icon is downloaded asynchronously and applied only when a bitmap arrives,
		// so a failed load keeps whatever icon clearSelection set.
		if (icon2_uri != null) {
			new AsyncImageLoaderUtils().getDownloadImage(icon2_uri[0],
					new AsyncImageLoaderUtils.SimpleLoadImageListener() {

						@Override
						public void onSuccess(Bitmap bitmap, String reasonMessage) {
							if (bitmap != null) {
								iv_tag0.setImageBitmap(bitmap);
							}
						}
					});
		}

		if (homestyle != null) {
			// checkColor pads short colour strings before Color.parseColor reads them.
			tv_tag0.setTextColor(Color.parseColor(checkColor(homestyle
					.getHomeBottomList()[0].getColour())));
		}

		Log.i("song", "loadHomeFragment");
		if (homestyle != null) {
			// The style sections are handed to the home fragment as its arguments, only on first
			// creation; a reshown fragment keeps its original arguments.
			Bundle bundles = new Bundle();
			Parcelable[] homeSinglePlate = homestyle.getHomeSinglePlateList();
			bundles.putParcelableArray("style_content", homeSinglePlate);
			bundles.putParcelableArray("shortCut", homestyle.getShortCutList());
			bundles.putParcelable("homeTop", homestyle.getHomeTop());
			bundles.putParcelable("quickOrder", homestyle.getQuickOrder());
			
			if (homeFragment == null) {

				Log.i("song", "homeFragment null");

				// style_id picks the layout class, for example 1 gives HomeFragment_3 and 3 gives
				// HomeFragment.
				int style_id = homestyle.getStyle_id();

				if (style_id == 1)
					homeFragment = new HomeFragment_3();
				else if (style_id == 2)
					homeFragment = new HomeFragment_1();
				else if (style_id == 3)
					homeFragment = new HomeFragment();
				else if (style_id == 4)
					homeFragment = new HomeFragment_2();
				else if (style_id == 5)
					homeFragment = new HomeFragment_4();
				
				setCurrentFragment(homeFragment);
				addFragment(homeFragment, bundles, R.id.common_fragment);
			} else {
				Log.i("song", "homeFragment not null");
				showFragment(homeFragment);
				isShowFragment[0] = true;
			}
		}
		
	}

	private void loadMerchantListFragment() {

		currentFragment = CurrentFragment.MerchantListFragment;

		if (icon2_uri != null) {
			new AsyncImageLoaderUtils().getDownloadImage(icon2_uri[1],
					new AsyncImageLoaderUtils.SimpleLoadImageListener() {

						@Override
						public void onSuccess(Bitmap bitmap, String reasonMessage) {
							if (bitmap != null) {
								iv_tag1.setImageBitmap(bitmap);
							}
						}
					});
		}
		if (homestyle != null) {
			tv_tag1.setTextColor(Color.parseColor(checkColor(homestyle
					.getHomeBottomList()[1].getColour())));
		}
		// The merchant list needs no login, so it is created right away with no arguments.
		if (merchantListFragment == null) {
			merchantListFragment = new MerchantListFragment();
			addFragment(merchantListFragment, null, R.id.common_fragment);
		} else {
			showFragment(merchantListFragment);
			isShowFragment[1] = true;
		}
	}

	private void loadOrderListFragment() {

		currentFragment = CurrentFragment.OrderListFragment;

		if (icon2_uri != null) {
			new AsyncImageLoaderUtils().getDownloadImage(icon2_uri[2],
					new AsyncImageLoaderUtils.SimpleLoadImageListener() {

						@Override
						public void onSuccess(Bitmap bitmap, String reasonMessage) {
							if (bitmap != null) {
								iv_tag2.setImageBitmap(bitmap);
							}
						}
					});
		}

		if (homestyle != null) {
			tv_tag2.setTextColor(Color.parseColor(checkColor(homestyle
					.getHomeBottomList()[2].getColour())));
		}

		// The order list is not shown here; it appears once login completes, in doNextAfterLogin
		// or onActivityResult.
		loginApp(REQUEST_CODE.ORDER.ordinal());
	}

	private void loadOwnFragment() {

		currentFragment = CurrentFragment.OwnFragment;

		if (icon2_uri != null) {
			new AsyncImageLoaderUtils().getDownloadImage(icon2_uri[3],
					new AsyncImageLoaderUtils.SimpleLoadImageListener() {

						@Override
						public void onSuccess(Bitmap bitmap, String reasonMessage) {
							if (bitmap != null) {
								iv_tag3.setImageBitmap(bitmap);
							}
						}
					});
		}

		if (homestyle != null) {
			tv_tag3.setTextColor(Color.parseColor(checkColor(homestyle
					.getHomeBottomList()[3].getColour())));
		}

		loginApp(REQUEST_CODE.OWN.ordinal());

	}

	// 隐藏所有主页Fragment
	private void hideFragments() {
		if (homeFragment != null) {
			hideFragment(homeFragment);
		}
		if (merchantListFragment != null) {
			hideFragment(merchantListFragment);
		}

		if (orderListFragment != null) {
			hideFragment(orderListFragment);
		}

		if (ownFragment != null) {
			hideFragment(ownFragment);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 adds or shows the order list and 1 the own fragment; unlike
		// doNextAfterLogin, these branches neither update isShowFragment nor fetch user info.
		switch (requestCode) {
		case 0:
			if (orderListFragment == null) {
				orderListFragment = new OrderListFragment();
				addFragment(orderListFragment, null, R.id.common_fragment);
			} else {
				showFragment(orderListFragment);
			}
			break;
		case 1:
			if (ownFragment == null) {
				ownFragment = new OwnFragment();
				addFragment(ownFragment, null, R.id.common_fragment);
			} else {
				showFragment(ownFragment);
			}
			break;
		default:
			break;
		}

		/**
		 * 选择城市后更新标题栏的城市名称
		 */

		if (resultCode == AppContants.SELECTED_CITY) {
			String selected_city = data.getStringExtra("selected_city");
			if (!TextUtils.isEmpty(selected_city)) {
				AppContants.CURRENT_CITY = selected_city;

				TextView tv_titlebar_left = (TextView) findViewById(R.id.tv_left);
				tv_titlebar_left.setText(AppContants.CURRENT_CITY);
				TitleBar.changeViewState(MainActivity.this, tv_titlebar_left,
						0, AppContants.CURRENT_CITY, R.drawable.arrow_down_min);
			}
		}

	}

	/**
	 * Resets every tab to its unselected look: unselected icons are reloaded when a style exists
	 * (icon_uri and icon2_uri are filled together), and all four labels turn light grey.
	 */
	private void clearSelection() {

		ImageView iv[] = { iv_tag0, iv_tag1, iv_tag2, iv_tag3 };

		if (icon2_uri != null) {
			for (int i = 0; i < icon_uri.length; i++) {

				final ImageView imageView = iv[i];

				new AsyncImageLoaderUtils().getDownloadImage(icon_uri[i],
						new AsyncImageLoaderUtils.SimpleLoadImageListener() {

							@Override
							public void onSuccess(Bitmap bitmap,
									String reasonMessage) {
								if (bitmap != null) {
									imageView.setImageBitmap(bitmap);

								}
							}
						});
			}
		}
		tv_tag0.setTextColor(getResources().getColor(
				R.color.text_light_grey));
		tv_tag1.setTextColor(getResources().getColor(
				R.color.text_light_grey));
		tv_tag2.setTextColor(getResources().getColor(
				R.color.text_light_grey));
		tv_tag3.setTextColor(getResources().getColor(
				R.color.text_light_grey));

	}

	// 标记使用过此应用
	private void marked() {
		// Writes has_used=true to the THINK_O2O preferences; commit writes synchronously.
		SharedPreferences sp = getSharedPreferences("THINK_O2O",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("has_used", true);
		editor.commit();
	}

	// 退出提示
	private void showExitDialog() {

		// Confirming calls doPositiveClick, which finishes the activity; cancelling does nothing.
		CustomDialogFragment newFragment = CustomDialogFragment.newInstance("",
				"您确定要退出吗？", "取消", "确定");
		newFragment.setCustomDialogListener(this);
		newFragment.show(getFragmentManager(), "dialog");
	}

	@Override
	public void doPositiveClick() {
		finish();
	}

	@Override
	public void doNegativeClick() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk = false;
		// Only the first back press (repeat count 0) is consumed to show the dialog; key repeats
		// from holding the key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 是否退出的对话框
			showExitDialog();
			isOk = true;
		} else {
			isOk = super.onKeyDown(keyCode, event);
		}
		return isOk;
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_main;
	}

	@Override
	protected void doNextAfterLogin() {
		// Runs after login for the tab stored in currentFragment. The order tab sets
		// isShowFragment[2] on both paths. The own tab re-fetches user info on every entry and
		// sets isShowFragment[3] only when reshown.
		switch (currentFragment) {
		case OrderListFragment:
			if (orderListFragment == null) {
				orderListFragment = new OrderListFragment();
				isShowFragment[2] = true;
				addFragment(orderListFragment, null, R.id.common_fragment);
			} else {
				showFragment(orderListFragment);
				isShowFragment[2] = true;
			}
			break;
		case OwnFragment:
			getUserInformation();
			if (ownFragment == null) {
				ownFragment = new OwnFragment();
				addFragment(ownFragment, null, R.id.common_fragment);
			} else {
				showFragment(ownFragment);
				isShowFragment[3] = true;
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onViewClicked(View v) {
		// Taps arriving too quickly after a previous one are dropped.
		if (KeyUtils.isFastClick())
			return;
		super.onViewClicked(v);

		switch (v.getId()) {
		case R.id.tv_coupon:
			// 优惠券
			startOwnActivity(OwnCurrentFragment.OwnCouponFragment.ordinal(),
					null);
			break;
		case R.id.ll_own_info:
			// 个人信息
			startOwnActivity(OwnCurrentFragment.UserInfoFragment.ordinal(),
					null);
			break;
		case R.id.tv_collect:
			// 我的收藏
			startOwnActivity(OwnCurrentFragment.CollectedListFragment
					.ordinal(), null);
			break;
		case R.id.tv_address:
			// 常用地址
			startOwnActivity(OwnCurrentFragment.UsefulAddressFragment
					.ordinal(), null);
			break;
		case R.id.tv_about:
			// 关于我们
			startOwnActivity(OwnCurrentFragment.AboutFragment.ordinal(), null);
			break;
		case R.id.tv_apply:
			// 申请成为服务人员
			if(AppContants.ISLOADDATA){
				Toast.makeText(MainActivity.this, "正在加载数据，请耐心等待", Toast.LENGTH_LONG).show();
				return;
			}
			AppContants.ISLOADDATA=true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject requestJSON = new JSONObject();
					// The network call runs on this worker thread; the int status is boxed into
					// msg.obj with what=1 for MyHandler.
					int status = IApiFactory.getMerchantApi().getApplyMerchantStatus(requestJSON);
					Message msg =mhandler.obtainMessage();
					msg.obj=status;
					msg.what=1;
					msg.sendToTarget();
				}
			}).start();
			
			break;
		case R.id.tv_next_step:
			replaceFragment(new OrderPayFragment(), null, 0, true);
		default:
			break;
		}

	}

	/**
	 * Handles the apply-status reply. Status 0 only marks the button as pending review. Statuses 1
	 * and 2 change the text and open the apply page with review_status. Any other value just
	 * clears the loading flag.
	 */
	public class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				AppContants.ISLOADDATA=false;
				int status=(Integer)msg.obj;
				TextView tv_apply = (TextView) findViewById(R.id.tv_apply);
				Bundle bundle=new Bundle();
				if(status==0){
					tv_apply.setText("申请成为服务人员(待审核)");
				}else if(status==1){
					tv_apply.setText("管理我的服务");
					// 传递审核状态
					bundle.putInt("review_status", status);
					startOwnActivity(OwnCurrentFragment.MerchantApplyFragment
							.ordinal(), bundle);
				}else if(status==2){
					tv_apply.setText("申请成为服务人员");
					// 传递审核状态
					bundle.putInt("review_status", status);
					startOwnActivity(OwnCurrentFragment.MerchantApplyFragment
							.ordinal(), bundle);
				}
				
				break;

			default:
				break;
			}
		}
		
	}
	// 转到子Activity
	private void startOwnActivity(int fragmentIndex, Bundle bundle) {

		Intent intent = new Intent(MainActivity.this, OwnActivity.class);
		intent.putExtra("current_fragment", fragmentIndex);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	// 获取用户信息
	private void getUserInformation() {
		// The request runs in doInBackground; the result is saved on the UI thread in
		// onPostExecute.
		new GetUserInformationTask().execute();

	}

	/**
	 * 获取用户信息
	 * 
	 */
	class GetUserInformationTask extends AsyncTask<Void, Void, UserInfo> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserInfo doInBackground(Void... params) {

			return IApiFactory.getUserApi().getUserInformation();
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			saveUserInfo(result);
		}

	}

	// 保存用户信息
	private void saveUserInfo(UserInfo userInfo) {

		// A null result is ignored. Otherwise the info is stored, read back by LOGIN_USER_UID into
		// ThinkO2O.my, and an existing OwnFragment is asked to reload its data.
		if (userInfo != null) {
			new DataHelper(this).addUserInfo(userInfo);

			UserInfo myInfo = new DataHelper(this)
					.getUserInfoById(AppContants.LOGIN_USER_UID);

			if (myInfo != null) {
				ThinkO2O.my = myInfo;
				if (ownFragment != null && ownFragment instanceof OwnFragment) {
					((OwnFragment) ownFragment).initData();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void registerOrderPayReceiver() {
		receiver = new OrderWeiXinPayReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixin_order_pay_action");
		filter.addAction("update_advert_action");
		filter.addAction("amap.intent.location.action");
		MainActivity.this.registerReceiver(receiver, filter);
	}

	public void updateAdvert() {

	}

	@Override
	protected void onResume() {
		// The selected product type is cleared every time this screen returns to the foreground.
		super.onResume();
		// 清空选中的商品类型
		AppContants.SELECTED_PRODUCT_TYPE_ID = null;

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	public boolean[] getIsShowFragment() {
		return isShowFragment;
	}

	public enum OrderCurrentFragment {
		OrderCancelFragment, OrderComplainFragment, OrderCommentFragment, OrderPayFragment, OrderDetailFragment
	};

	/**
	 * Constants follow the tab order 0..3 used by isShowFragment and the icon arrays.
	 */
	private enum CurrentFragment {
		HomeFragment, MerchantListFragment, OrderListFragment, OwnFragment;
	}

	// 常用地址、优惠券、申请成为服务人员、个人信息、我的收藏、关于我们
	private enum OwnCurrentFragment {
		UsefulAddressFragment, OwnCouponFragment, MerchantApplyFragment, UserInfoFragment, CollectedListFragment, AboutFragment
	}

	/**
	 * A non-empty colour shorter than 7 characters is padded to 7 by repeating its second
	 * character; for example "#f0" (length 3) gets 'f' appended four times, giving "#f0ffff".
	 * Longer or empty strings are returned unchanged.
	 */
	private String checkColor(String color) {

		// 将截取的颜色转为以#开头的6位完整的16进制数
		if (!TextUtils.isEmpty(color) && color.length() < 7) {

			for (int i = color.length(); i < 7; i++) {
				char charAt = color.charAt(1);
				color += charAt;
			}
		}

		return color;
	}

}
