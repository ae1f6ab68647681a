/*
 * Covers the coupon and collection screens, each opened from the mine tab. The tests seed the
 * server with coupons or collections for the logged-in user, open the screen and poll with waitFor
 * until the lists hold the expected rows. couponList finds a coupon pager page by the tag the
 * pager gives its fragments. The leave-early tests hold the ApiFactory instance's monitor while
 * leaving or switching tabs, so code synchronized on it stays blocked, then wait for the
 * fragment's busy count to reach zero and drain the main looper so the late answers run.
 */
package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.busy;
import static com.dordenex.o2o.own.OwnPageTest.leave;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.own.collect.CollectedListFragment;
import com.dordenex.o2o.own.coupon.BaseCouponFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs O4 (coupons) and O5 (collections).
 */
public class OwnListsTest extends AppHarness {

	/** O4: each tab lists the coupons in its state. */
	@Test
	public void couponTabsListByState() throws Exception {
		MainActivity main = mineTab("13800000401");
		String uid = record("users", "login", "13800000401").getString("uid");
		// Shared prefix of the three coupons; each line below completes it with its own id, name,
		// value, end_time and used flag.
		String coupon = "{uid:'" + uid + "',start_time:1420070400,des:'',quota_value:0,";
		addToServer("coupons", coupon + "coupon_id:9401,coupon_name:'未用券',coupon_value:'10',end_time:2145830400,used:'0'}");
		addToServer("coupons", coupon + "coupon_id:9402,coupon_name:'已用券',coupon_value:'20',end_time:2145830400,used:'1'}");
		// This coupon is unused but has a smaller end_time than the other two, which puts it on
		// the third tab.
		addToServer("coupons", coupon + "coupon_id:9403,coupon_name:'过期券',coupon_value:'30',end_time:1435680000,used:'0'}");
		OwnActivity own = start(clickForActivity(main, R.id.tv_coupon));

		String[][] tabs = { { "未用券", "未使用", "10元" }, { "已用券", "已使用", "20元" }, { "过期券", "已过期", "30元" } };
		int[] ids = { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3 };
		// Each tab must show exactly its one coupon, so a coupon on the wrong tab breaks the count
		// check in waitFor.
		for (int i = 0; i < 3; i++) {
			click(own, ids[i]);
			// The lambda needs an effectively final copy of the loop index.
			final int page = i;
			waitFor(() -> couponList(own, page) != null && rows(couponList(own, page)).getCount() == 1);
			View row = rows(couponList(own, page)).getView(0, null, couponList(own, page).getRefreshableView());
			assertEquals(tabs[i][0], text(row, R.id.coupon_title));
			assertEquals(tabs[i][1], text(row, R.id.coupon_state));
			assertEquals(tabs[i][2], text(row, R.id.coupon_price));
			// The expired mark is shown only on the third tab's row.
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, row.findViewById(R.id.coupon_expired).getVisibility());
		}
	}

	/** O4: a refresh that finds no coupon any more takes the shown row off the list. */
	@Test
	public void couponRefreshEmptiesList() throws Exception {
		MainActivity main = mineTab("13800000441");
		String uid = record("users", "login", "13800000441").getString("uid");
		addToServer("coupons", "{uid:'" + uid + "',start_time:1420070400,des:'',quota_value:0,"
				+ "coupon_id:9441,coupon_name:'未用券',coupon_value:'10',end_time:2145830400,used:'0'}");
		OwnActivity own = start(clickForActivity(main, R.id.tv_coupon));
		waitFor(() -> couponList(own, 0) != null && rows(couponList(own, 0)).getCount() == 1);
		// The coupon is removed only after its row is shown, so the refresh gets an empty answer.
		removeFromServer("coupons", "coupon_id", "9441");
		pull(couponList(own, 0), true);
		toast(own.getString(R.string.not_have_unused_coupon));
		ListView lv = couponList(own, 0).getRefreshableView();
		// A ListView updates its own count only when its adapter reports a change, so equal counts
		// show the emptied data reached the list.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	/** O4: coupon answers that come after the user has left are dropped. */
	@Test
	public void couponsAfterLeavingAreDropped() throws Exception {
		Intent coupons = clickForActivity(mineTab("13800000418"), R.id.tv_coupon);
		synchronized (ApiFactory.getInstance()) {
			ActivityController<OwnActivity> screen = Robolectric.buildActivity(OwnActivity.class, coupons).setup();
			// The screen is built inside the lock, so its first coupon request is already waiting
			// when the test leaves.
			waitFor(() -> busy(BaseCouponFragment.class) > 0);
			leave(screen);
		}
		waitFor(() -> busy(BaseCouponFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * O5: list collected products, delete a ticked one, open a collected service person, then back
	 * on the products tab page 2 and a product drawn over the list.
	 */
	@Test
	public void collectionsDeleteAndOpen() throws Exception {
		MainActivity main = mineTab("13800000501");
		String uid = record("users", "login", "13800000501").getString("uid");
		// Type '0' collects a product and type '1' a service person: two products with fid 4 and
		// 5, one person with fid 3.
		addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'4'}");
		addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'5'}");
		addToServer("collections", "{uid:'" + uid + "',type:'1',fid:'3'}");
		OwnActivity own = start(clickForActivity(main, R.id.tv_collect));
		waitFor(() -> own.findViewById(R.id.lv_list) != null);
		final PullToRefreshListView list = (PullToRefreshListView) own.findViewById(R.id.lv_list);
		// Only the two product collections appear, since the products tab is open first.
		waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
		ListView lv = list.getRefreshableView();
		assertEquals("深度保洁", text(rows(list).getView(0, null, lv), R.id.tv_product_name));

		click(own, R.id.tv_right);
		assertEquals(View.VISIBLE, own.findViewById(R.id.ll_select).getVisibility());
		refused(own, R.id.tv_delete, "至少选中一个再删除");
		rows(list).getView(0, null, lv).findViewById(R.id.cb_is_delete).performClick();
		click(own, R.id.tv_delete);
		// Ticking row 0 removes the collection with fid 5 and keeps fid 4, so row 0 holds fid 5.
		waitFor(() -> !collected(uid, "0", "5"));
		assertTrue(collected(uid, "0", "4"));
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals(View.GONE, own.findViewById(R.id.ll_select).getVisibility());

		click(own, R.id.tv_collected_merchant);
		waitFor(() -> rows(list).getCount() == 1 && rows(list).getItem(0) instanceof Merchant);
		assertEquals("王阿姨", text(rows(list).getView(0, null, lv), R.id.tv_name));
		// Position 1 of the refreshable ListView opens the first collected row, here service
		// person 3.
		lv.performItemClick(null, 1, 0);
		Intent merchant = shadowOf(own).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("3", ((Merchant) merchant.getParcelableExtra("selected_merchant")).getMerchantUid());
		assertTrue(collected(uid, "1", "3"));

		// With the fid 4 product left from the delete these make 21 product collections: the first
		// load shows 20 and the pull adds the 21st.
		for (int i = 0; i < 20; i++) {
			addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'4'}");
		}
		click(own, R.id.tv_collected_product);
		// A Product in row 0 shows the products tab's answer has replaced the person list.
		waitFor(() -> rows(list).getCount() == 20 && rows(list).getItem(0) instanceof Product);
		pull(list, false);
		waitFor(() -> rows(list).getCount() == 21);
		lv.performItemClick(null, 1, 0);
		waitFor(() -> own.findViewById(R.id.product_detail) != null);
		// The support library wraps a fragment's layout in a frame of its own.
		View detail = ((ViewGroup) own.getSupportFragmentManager().findFragmentByTag("ProductDetailPageFragment")
				.getView()).getChildAt(0);
		// The detail page is clickable and opaque white, so taps and drawing stay on it rather
		// than reaching the list beneath.
		assertTrue(detail.isClickable());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) detail.getBackground()).getColor());
	}

	/** O5: with nothing collected, select-all in edit mode picks nothing and delete refuses. */
	@Test
	public void selectAllWithNothingCollected() throws Exception {
		OwnActivity own = start(clickForActivity(mineTab("13800000517"), R.id.tv_collect));
		waitFor(() -> own.findViewById(R.id.lv_list) != null
				&& own.findViewById(R.id.lv_list).getVisibility() == View.GONE);
		click(own, R.id.tv_right);
		click(own, R.id.tv_select_all);
		assertEquals("取消全选", text(own, R.id.tv_select_all));
		refused(own, R.id.tv_delete, "至少选中一个再删除");
	}

	/** O5: a service person tab answer that comes after the user has left is dropped. */
	@Test
	public void collectionsAfterLeavingAreDropped() throws Exception {
		MainActivity main = mineTab("13800000540");
		addToServer("collections", "{uid:'" + record("users", "login", "13800000540").getString("uid") + "',type:'1',fid:'3'}");
		Intent collections = clickForActivity(main, R.id.tv_collect);
		synchronized (ApiFactory.getInstance()) {
			ActivityController<OwnActivity> screen = Robolectric.buildActivity(OwnActivity.class, collections).setup();
			click(screen.get(), R.id.tv_collected_merchant);
			// Two CollectedListFragment calls are in flight before leaving, so both answers come
			// after the screen is gone.
			waitFor(() -> busy(CollectedListFragment.class) == 2);
			leave(screen);
		}
		waitFor(() -> busy(CollectedListFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** O5: to the service person tab and back before its answer: the products page on. */
	@Test
	public void tabAnswerAfterSwitchingBackIsDropped() throws Exception {
		MainActivity main = mineTab("13800000555");
		String uid = record("users", "login", "13800000555").getString("uid");
		// 21 products exceed one page of 20, which lets the final pull show paging still works
		// after the switch.
		for (int i = 0; i < 21; i++) {
			addToServer("collections", "{uid:'" + uid + "',type:'0',fid:'4'}");
		}
		addToServer("collections", "{uid:'" + uid + "',type:'1',fid:'3'}");
		OwnActivity own = start(clickForActivity(main, R.id.tv_collect));
		waitFor(() -> own.findViewById(R.id.lv_list) != null);
		final PullToRefreshListView list = (PullToRefreshListView) own.findViewById(R.id.lv_list);
		waitFor(() -> rows(list) != null && rows(list).getCount() == 20);
		synchronized (ApiFactory.getInstance()) {
			// Switching to the person tab and straight back starts a request for each before
			// either answer is back, since the lock is held.
			click(own, R.id.tv_collected_merchant);
			click(own, R.id.tv_collected_product);
			waitFor(() -> busy(CollectedListFragment.class) == 2);
		}
		waitFor(() -> busy(CollectedListFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The person tab's late answer did not replace the list: it still holds the first 20
		// products.
		assertEquals(20, rows(list).getCount());
		assertTrue(rows(list).getItem(0) instanceof Product);
		pull(list, false);
		waitFor(() -> rows(list).getCount() == 21);
	}

	/** The page of the coupon pager, once the pager has made it. */
	private static PullToRefreshListView couponList(OwnActivity own, int page) {
		android.support.v4.app.Fragment fragment = own.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tv_viewpager + ":" + page);
		// Null until the page fragment exists and has made its view, which is why callers poll it.
		return fragment == null || fragment.getView() == null ? null
				: (PullToRefreshListView) fragment.getView().findViewById(R.id.auto_listview);
	}
}
