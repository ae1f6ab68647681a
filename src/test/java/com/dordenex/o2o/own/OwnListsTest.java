package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.clickForActivity;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static com.dordenex.o2o.own.OwnPageTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.model.Merchant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs O4 (coupons) and O5 (collections).
 */
public class OwnListsTest extends AppHarness {

	/** O4: each tab lists the coupons in its state. */
	@Test
	public void couponTabsListByState() throws Exception {
		MainActivity main = mineTab("13800000401");
		String uid = user("13800000401").getString("uid");
		String coupon = "{uid:'" + uid + "',start_time:1420070400,des:'',quota_value:0,";
		addToServer("coupons", coupon + "coupon_id:9401,coupon_name:'未用券',coupon_value:'10',end_time:2145830400,used:'0'}");
		addToServer("coupons", coupon + "coupon_id:9402,coupon_name:'已用券',coupon_value:'20',end_time:2145830400,used:'1'}");
		addToServer("coupons", coupon + "coupon_id:9403,coupon_name:'过期券',coupon_value:'30',end_time:1435680000,used:'0'}");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.tv_coupon))
				.setup().get();

		String[][] tabs = { { "未用券", "未使用", "10元" }, { "已用券", "已使用", "20元" }, { "过期券", "已过期", "30元" } };
		int[] ids = { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3 };
		for (int i = 0; i < 3; i++) {
			click(own, ids[i]);
			final int page = i;
			waitFor(() -> couponList(own, page) != null && rows(couponList(own, page)).getCount() == 1);
			View row = rows(couponList(own, page)).getView(0, null, couponList(own, page).getRefreshableView());
			assertEquals(tabs[i][0], text(row, R.id.coupon_title));
			assertEquals(tabs[i][1], text(row, R.id.coupon_state));
			assertEquals(tabs[i][2], text(row, R.id.coupon_price));
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.coupon_expired).getVisibility());
		}
	}

	/** O5: list collected products, delete a ticked one, then open a collected service person. */
	@Test
	public void collectionsDeleteAndOpen() throws Exception {
		MainActivity main = mineTab("13800000501");
		String uid = user("13800000501").getString("uid");
		addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'4'}");
		addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'5'}");
		addToServer("collections", "{uid:'" + uid + "',type:'1',fid:'3'}");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.tv_collect))
				.setup().get();
		final PullToRefreshListView list = (PullToRefreshListView) own.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		ListView rows = list.getRefreshableView();
		assertEquals("深度保洁", text(rows(list).getView(0, null, rows), R.id.tv_product_name));

		click(own, R.id.tv_right);
		assertEquals(View.VISIBLE, own.findViewById(R.id.ll_select).getVisibility());
		click(own, R.id.tv_delete);
		assertEquals("至少选中一个再删除", ShadowToast.getTextOfLatestToast());
		rows(list).getView(0, null, rows).findViewById(R.id.cb_is_delete).performClick();
		click(own, R.id.tv_delete);
		waitFor(() -> collected(uid, "0").equals("4"));
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals(View.GONE, own.findViewById(R.id.ll_select).getVisibility());

		click(own, R.id.tv_collected_merchant);
		waitFor(() -> rows(list).getCount() == 1 && rows(list).getItem(0) instanceof Merchant);
		assertEquals("王阿姨", text(rows(list).getView(0, null, rows), R.id.tv_name));
		rows.performItemClick(null, 1, 0);
		Intent merchant = shadowOf(own).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("3", ((Merchant) merchant.getParcelableExtra("selected_merchant")).getMerchantUid());
		assertTrue(collected(uid, "1").equals("3"));
	}

	/** The page of the coupon pager, once the pager has made it. */
	private static PullToRefreshListView couponList(OwnActivity own, int page) {
		android.support.v4.app.Fragment fragment = own.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tv_viewpager + ":" + page);
		return fragment == null || fragment.getView() == null ? null
				: (PullToRefreshListView) fragment.getView().findViewById(R.id.auto_listview);
	}

	/** The list's own rows, without the pull-to-refresh header. */
	private static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The ids the server holds as the user's collections of one type, joined by commas. */
	private static String collected(String uid, String type) throws Exception {
		JSONArray all = serverList("collections");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("uid").equals(uid) && all.getJSONObject(i).getString("type").equals(type)) {
				ids.append(ids.length() > 0 ? "," : "").append(all.getJSONObject(i).getString("fid"));
			}
		}
		return ids.toString();
	}
}
