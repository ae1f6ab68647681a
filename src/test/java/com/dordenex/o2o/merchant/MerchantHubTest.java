/*
 * Tests the hub an approved service person reaches from the mine tab, which is shown in
 * OwnActivity. Each test logs in, follows 管理我的服务 and drives one screen: orders, bill, products,
 * the upload form, service times, areas or payout account. It then checks both the views and the
 * records in the server's state. Orders and products are put straight into the server's lists
 * beforehand. Several tests hold the lock on the ApiFactory instance around steps meant to come
 * before a reply, then wait for the fragment's work to settle.
 */
package com.dordenex.o2o.merchant;

import static com.dordenex.o2o.merchant.MerchantListTest.names;
import static com.dordenex.o2o.merchant.MerchantListTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.account.AccountNoteFragment;
import com.dordenex.o2o.merchant.account.FinanceAccountFragment;
import com.dordenex.o2o.merchant.address.AreaFragment;
import com.dordenex.o2o.merchant.business.LoadProductActivity;
import com.dordenex.o2o.merchant.business.LoadProductFragment;
import com.dordenex.o2o.merchant.date.DateManageFragment;
import com.dordenex.o2o.merchant.order.OrderManagerFragment;
import com.dordenex.o2o.merchant.product.ProductManageFragment;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.own.OwnActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs M3 to M10: the hub of an approved service person, reached from the mine tab, and its screens.
 */
public class MerchantHubTest extends AppHarness {

	/** Job M3's way in: the mine tab's "管理我的服务" of an approved service person opens the hub. */
	static OwnActivity hub(String phone) throws Exception {
		// The hub is started from the intent hubIntent captured, so each call logs in again.
		return start(hubIntent(phone));
	}

	/** The screen that the mine tab's "管理我的服务" asks for. */
	static Intent hubIntent(String phone) throws Exception {
		final MainActivity main = start(login(phone));
		click(main, R.id.tab3);
		// The mine tab's entry text is awaited before the click, since it reads 管理我的服务 only for an
		// approved service person once loaded.
		waitFor(() -> "管理我的服务".equals(text(main, R.id.tv_apply)));
		return clickForActivity(main, R.id.tv_apply);
	}

	/** Opens one of the hub's screens and waits for its title. */
	static void open(final OwnActivity own, int entry, final String title) throws Exception {
		click(own, entry);
		// The hub's screens share one title view, so a matching tv_center shows that the new
		// screen is in place.
		waitFor(() -> title.equals(text(own, R.id.tv_center)));
	}

	/** The shown row of a list that holds text, or null. */
	static View row(ListView list, String text) {
		// Only laid-out rows are children of a ListView, so a row scrolled off screen gives null;
		// callers scroll with setSelection first.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText with FIND_VIEWS_WITH_TEXT matches any descendant whose text
			// contains the string, ignoring case.
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	static void tapRow(ListView list, View row) {
		// The adapter position is taken from the view rather than the child index, so rows above
		// it, such as headers, are counted.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, position);
	}

	static void tapItem(AdapterView<?> grid, int position) {
		// The child index is used as the position, which matches only while the grid or list is
		// shown from its first item.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** A paid order to the service person uid, set up in the server's state (from no listed customer). */
	static String order(String uid, String consignee, String status) throws Exception {
		// Not a number, so the server's own next ids never meet it.
		String id = "m" + serverList("orders").length();
		// With 12 orders already listed the id is m12 and the serial Mm12. Uid 0 is no listed
		// customer, and paid 1 marks it as paid for service_uid.
		JSONObject order = new JSONObject().put("order_id", id).put("order_sn", "M" + id).put("old_sn", new JSONArray())
				.put("uid", "0").put("service_uid", uid).put("produce_id", "4")
				.put("produceinfo", new JSONObject().put("produce_name", "日常保洁").put("price", "50.00").put("attach_id", ""))
				.put("surcharge", "0").put("coupon_id", "").put("coupon_price", "0").put("total", "50.00")
				.put("consignee", consignee).put("mobile", "13800000001").put("address", "望京西园三区5号楼")
				.put("reservation_time", "2030-04-5 09:00").put("payment", "1").put("statusname", status)
				.put("prev_status", "已接单").put("paid", "1").put("is_remove", "0").put("remove_cause", "")
				.put("is_complaints", "0").put("user_del", "0").put("ctime", "2026-01-01 10:00");
		// Only finished orders get done_time, in Unix seconds, which the bill test groups by
		// month.
		if ("已完成".equals(status)) {
			order.put("done_time", System.currentTimeMillis() / 1000);
		}
		// The order goes into the server's live list, so the next request for orders includes it.
		serverList("orders").put(order);
		return id;
	}

	/** The products that the server lists for a service person (ServiceUser/mind_producelist). */
	static List<Product> products(String uid) throws Exception {
		// Asks the merchant API directly, not the screen, and only page 1 is requested.
		return IApiFactory.getMerchantApi().getMerchantProductList(new JSONObject().put("uid", uid).put("page", "1"));
	}

	static Product product(String uid, String name) throws Exception {
		// Returns the first product whose name matches exactly, or null; the upload test uses null
		// to prove a failed upload added nothing.
		for (Product product : products(uid)) {
			if (product.getProductName().equals(name)) {
				return product;
			}
		}
		return null;
	}

	@Test
	public void hubOpensEachEntry() throws Exception {
		OwnActivity own = hub("13900000002");
		assertEquals("产品业务管理", text(own, R.id.tv_center));
		// entries and titles are parallel arrays: entry i must show titles[i].
		int[] entries = { R.id.tv_product_business, R.id.tv_order_business, R.id.tv_time_manager,
				R.id.tv_address_manager, R.id.tv_account_manager };
		String[] titles = { "我的服务产品", "业务订单管理", "可服务时间管理", "可服务范围管理", "金融账户" };
		for (int i = 0; i < entries.length; i++) {
			open(own, entries[i], titles[i]);
			// Back returns to the hub, whose title is awaited before the next entry is opened.
			own.onBackPressed();
			waitFor(() -> "产品业务管理".equals(text(own, R.id.tv_center)));
		}
		// The bound payout account's type by name.
		open(own, R.id.tv_account_manager, "金融账户");
		assertEquals("支付宝", text(own, R.id.account_type_name));
	}

	@Test
	public void acceptsOrdersAndRefusesCancellation() throws Exception {
		// Both orders are set up before the login, so the first list load includes them.
		final String waiting = order("3", "M4接单", "等待接单");
		final String cancelling = order("3", "M4取消", "待取消");
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_order_business, "业务订单管理");
		final ListView list = MerchantListTest.<PullToRefreshListView>shown(own, R.id.lv_list).getRefreshableView();
		waitFor(() -> row(list, "M4接单") != null);
		// performClick returns true only when a click listener ran, so this proves that the accept
		// button is wired.
		assertTrue(row(list, "M4接单").findViewById(R.id.tv_receive).performClick());
		// The server record changes first; the row's own status is awaited separately, as the list
		// shows it after.
		waitFor(() -> "已接单".equals(record("orders", "order_id", waiting).getString("statusname")));
		waitFor(() -> "已接单".equals(text(row(list, "M4接单"), R.id.tv_order_state)));
		// Tab 待取消, then the order's page refuses the cancellation.
		tapItem((GridView) own.findViewById(R.id.gv_tab), 3);
		// Tab 3 lists 待取消 orders only, so the accepted order must leave as the cancelling one
		// appears.
		waitFor(() -> row(list, "M4取消") != null && row(list, "M4接单") == null);
		tapRow(list, row(list, "M4取消"));
		waitFor(() -> own.findViewById(R.id.tv_rejust_cancel) != null);
		assertEquals(View.VISIBLE, own.findViewById(R.id.tv_rejust_cancel).getVisibility());
		click(own, R.id.tv_rejust_cancel);
		toast("操作成功");
		// Refusing the cancellation puts the order back to 已接单 in the server's record.
		assertEquals("已接单", record("orders", "order_id", cancelling).getString("statusname"));
		// Back on the list, tab 全部 is lit and all orders show, each once, also after the app is
		// left and opened again.
		final PullToRefreshListView all = shown(own, R.id.lv_list);
		waitFor(() -> names(all).contains("M4接单") && names(all).contains("M4取消"));
		// A new order arrives while the screen is stopped; Instrumentation then runs stop, restart
		// and start in the order Android uses on return.
		order("3", "M4新单", "等待接单");
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnStop(own);
		instrumentation.callActivityOnRestart(own);
		instrumentation.callActivityOnStart(own);
		waitFor(() -> names(all).contains("M4新单"));
		// The reload must replace the rows rather than add to them, so the earlier order shows
		// exactly once.
		assertEquals(1, Collections.frequency(names(all), "M4接单"));
	}

	/** After a tab tap the next pull-up asks for page 2, not 3 (21 orders: two pages). */
	@Test
	public void nextPageFollowsATabChange() throws Exception {
		// 21 orders fill one page of 20 and leave one row for page 2.
		for (int i = 0; i < 21; i++) {
			order("2", "M4第" + i + "单", "已取消");
		}
		final OwnActivity own = hub("13900000002");
		open(own, R.id.tv_order_business, "业务订单管理");
		final PullToRefreshListView list = shown(own, R.id.lv_list);
		waitFor(() -> rows(list).getCount() == 20);
		// Tapping tab 0 again reloads page 1, after which the next pull-up must ask for page 2.
		tapItem((GridView) own.findViewById(R.id.gv_tab), 0);
		waitFor(() -> rows(list).getCount() == 20);
		pull(list, false);
		// More than 20 rows can only come from page 2, since page 3 of 21 orders is empty.
		waitFor(() -> rows(list).getCount() > 20);
	}

	/** A tab tapped while a refresh is still asked for shows the tab's orders alone, each once. */
	@Test
	public void tabTappedDuringRefreshShowsItsOrdersOnly() throws Exception {
		order("3", "M4等待", "等待接单");
		order("3", "M4待取", "待取消");
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_order_business, "业务订单管理");
		final PullToRefreshListView list = shown(own, R.id.lv_list);
		waitFor(() -> names(list).contains("M4等待") && names(list).contains("M4待取"));
		// The pull-down refresh and the tab tap both happen while the lock on the ApiFactory
		// instance is held.
		synchronized (ApiFactory.getInstance()) {
			pull(list, true);
			tapItem((GridView) own.findViewById(R.id.gv_tab), 3);
		}
		// After the fragment settles, every row must carry tab 3's status, so the refresh's reply
		// did not overwrite the tab's list.
		settled(OrderManagerFragment.class);
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertEquals("待取消", ((Order) rows(list).getItem(i)).getOrderStatus());
		}
		// The cancelling order is listed once, not once for each reply.
		assertEquals(1, Collections.frequency(names(list), "M4待取"));
	}

	@Test
	public void billShowsTheMonthsDoneOrders() throws Exception {
		order("3", "M5账单", "已完成");
		// The month's total: every order that 王阿姨 finished this month (other tests may finish some too).
		double sum = 0;
		JSONArray all = serverList("orders");
		SimpleDateFormat month = new SimpleDateFormat("yyyy-M");
		for (int i = 0; i < all.length(); i++) {
			JSONObject order = all.getJSONObject(i);
			if (order.getString("service_uid").equals("3") && order.has("done_time")
					&& month.format(new Date()).equals(month.format(new Date(order.getLong("done_time") * 1000)))) {
				sum += order.getDouble("total");
			}
		}
		// Locale.US keeps a dot as the decimal separator; a sum of 50 gives 合计：50.00.
		final String total = "合计：" + String.format(Locale.US, "%.2f", sum);
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_order_business, "业务订单管理");
		click(own, R.id.tv_right);
		waitFor(() -> "账单".equals(text(own, R.id.tv_center)));
		final ListView list = MerchantListTest.<PullToRefreshListView>shown(own, R.id.lv_list).getRefreshableView();
		// Both the order's row and the month's total must show.
		waitFor(() -> row(list, "M5账单") != null && total.equals(text(own, R.id.gv_pay_sum)));
		// Last month's tab: nothing done then.
		tapItem((GridView) own.findViewById(R.id.gv_tab), 1);
		// Tab 1 is last month: the order finished now must vanish, and the total shows only its
		// label.
		waitFor(() -> row(list, "M5账单") == null);
		assertEquals("合计：", text(own, R.id.gv_pay_sum));
	}

	/** The bill left before its month is answered. */
	@Test
	public void billLeftBeforeItsReply() throws Exception {
		order("3", "M5离开", "已完成");
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_order_business, "业务订单管理");
		// The bill is opened and left again while the lock is held, so both steps come before its
		// month is answered.
		synchronized (ApiFactory.getInstance()) {
			click(own, R.id.tv_right);
			assertEquals("账单", text(own, R.id.tv_center));
			own.onBackPressed();
		}
		// Once the bill fragment's work has settled, the screen must still be the order list it
		// went back to.
		settled(AccountNoteFragment.class);
		assertEquals("业务订单管理", text(own, R.id.tv_center));
	}

	@Test
	public void deletesCheckedProduct() throws Exception {
		// m plus the list length gives an id not yet used in the products list, for example m9
		// with 9 products.
		String id = "m" + serverList("products").length();
		final OwnActivity own = checkedProduct(id, "M6待删");
		final PullToRefreshListView products = shown(own, R.id.lv_list);
		click(own, R.id.tv_delete);
		toast("删除成功！");
		// The delete removes the server record and the row, while other products such as 小型搬家 stay
		// listed.
		assertEquals(null, record("products", "produce_id", id));
		assertFalse(names(products).contains("M6待删"));
		assertTrue(names(products).contains("小型搬家"));
	}

	/** The products left before the delete is answered. */
	@Test
	public void productsLeftBeforeTheDeleteIsAnswered() throws Exception {
		String id = "m" + serverList("products").length();
		final OwnActivity own = checkedProduct(id, "M6离开");
		// The delete and Back happen while the lock is held; after settling, the record must be
		// gone all the same.
		synchronized (ApiFactory.getInstance()) {
			click(own, R.id.tv_delete);
			own.onBackPressed();
		}
		settled(ProductManageFragment.class);
		assertEquals(null, record("products", "produce_id", id));
		assertEquals("产品业务管理", text(own, R.id.tv_center));
	}

	/** A new product id of 赵师傅 (uid 4), checked for deletion in his product list (job M6). */
	static OwnActivity checkedProduct(String id, final String name) throws Exception {
		// The product belongs to uid 4 with tag 3 and type 4, so it appears in 赵师傅's list.
		serverList("products").put(new JSONObject().put("produce_id", id).put("uid", "4").put("produce_name", name)
				.put("price", "30.00").put("surcharge", "0").put("sales", "0").put("attach_id", "").put("des", "")
				.put("type_id", "4").put("tag_ids", new JSONArray().put("3")).put("ctime", "1430000000"));
		final OwnActivity own = hub("13900000004");
		open(own, R.id.tv_product_business, "我的服务产品");
		final PullToRefreshListView products = shown(own, R.id.lv_list);
		final ListView list = products.getRefreshableView();
		waitFor(() -> names(products).contains(name));
		click(own, R.id.tv_right);
		// tv_right switches the list into delete mode, and its label turning to 取消 confirms the
		// switch.
		assertEquals("取消", text(own, R.id.tv_right));
		// setSelection scrolls the product's row into view, with 1 added for the list position
		// before the products.
		list.setSelection(1 + names(products).indexOf(name));
		waitFor(() -> row(list, name) != null);
		// The click on the row's checkbox must reach a listener, which checks the product for
		// deletion.
		assertTrue(row(list, name).findViewById(R.id.cb_is_delete).performClick());
		return own;
	}

	/** Picks a product type in the type picker and comes back to the form. */
	static void pickType(final Activity form, int position) throws Exception {
		click(form, R.id.ll_select_product_type);
		// The picker takes the form's place in the same activity, so its title and enough rows are
		// awaited before the tap.
		waitFor(() -> "产品类别".equals(text(form, R.id.tv_center)) && ((ListView) form.findViewById(R.id.lv_list)).getChildCount() > position);
		tapItem((ListView) form.findViewById(R.id.lv_list), position);
		// The form's name field coming back shows the picker has returned.
		waitFor(() -> form.findViewById(R.id.et_product_name) != null);
	}

	/** Picks one product tag in the tag picker and comes back to the form. */
	static void pickTag(final Activity form, int position) throws Exception {
		click(form, R.id.ll_select_product_tag);
		waitFor(() -> form.findViewById(R.id.gv_tag) != null && ((GridView) form.findViewById(R.id.gv_tag)).getChildCount() > position);
		tapItem((GridView) form.findViewById(R.id.gv_tag), position);
		// Tags need a confirm tap, while a type returns on the tap itself.
		click(form, R.id.tv_confirm_select_tag);
		waitFor(() -> form.findViewById(R.id.et_product_name) != null);
	}

	@Test
	public void uploadsProductWithPictureAndEditsIt() throws Exception {
		final OwnActivity own = hub("13900000004");
		click(own, R.id.tv_load_product);
		// The hub starts the form for a result; the test takes that intent and starts the activity
		// itself.
		final LoadProductActivity upload = start(shadowOf(own).getNextStartedActivityForResult().intent);
		assertEquals("上传产品", text(upload, R.id.tv_center));
		type(upload, R.id.et_product_name, "M7新品");
		type(upload, R.id.et_price, "66");
		type(upload, R.id.et_other_price, "6");
		type(upload, R.id.et_product_info, "M7的说明");
		pickTag(upload, 1);
		pickType(upload, 3);
		tapItem((GridView) upload.findViewById(R.id.gv_no_scroll), 0);
		popupItem(R.id.item_popupwindows_camera);
		// The bytes takePhoto returns are compared later with the file the server stored.
		byte[] photo = takePhoto(upload, 0x3366cc);
		click(upload, R.id.tv_load_product);
		waitFor(() -> upload.isFinishing());
		// 1005 is the result code the form finishes with after a successful upload.
		assertEquals(1005, shadowOf(upload).getResultCode());
		Product added = product("4", "M7新品");
		assertEquals("66", added.getProductPrice());
		// Here type position 3 gives type id 4 and tag position 1 gives tag id 2; later, type
		// position 0 gives 1.
		assertEquals("4", added.getProductType());
		assertEquals("2", added.getProductTagIds());
		String picture = added.getProductPic();
		// The server keeps files by the last part of the picture's address, and the stored bytes
		// must equal the photo.
		assertArrayEquals(photo, server().state.files.get(picture.substring(picture.lastIndexOf('/') + 1)));
		// count lets the edit be checked not to add a product.
		int count = products("4").size();
		// Edit it from the product list: a new name and, through the type picker, a new type.
		open(own, R.id.tv_product_business, "我的服务产品");
		final PullToRefreshListView rows = shown(own, R.id.lv_list);
		final ListView list = rows.getRefreshableView();
		waitFor(() -> names(rows).contains("M7新品"));
		list.setSelection(1 + names(rows).indexOf("M7新品"));
		waitFor(() -> row(list, "M7新品") != null);
		tapRow(list, row(list, "M7新品"));
		// Tapping the product's row opens the same form for a result, this time titled 修改产品.
		ShadowActivity.IntentForResult opened = shadowOf(own).getNextStartedActivityForResult();
		final LoadProductActivity edit = start(opened.intent);
		assertEquals("修改产品", text(edit, R.id.tv_center));
		assertEquals("M7新品", text(edit, R.id.et_product_name));
		type(edit, R.id.et_product_name, "M7改名");
		pickType(edit, 0);
		// Picking a type must not lose the name typed before it.
		assertEquals("M7改名", text(edit, R.id.et_product_name));
		click(edit, R.id.tv_load_product);
		waitFor(() -> edit.isFinishing());
		assertEquals(count, products("4").size());
		Product renamed = product("4", "M7改名");
		// The edit keeps the product's id and picture, changing only its name and type.
		assertEquals(added.getProductId(), renamed.getProductId());
		assertEquals("1", renamed.getProductType());
		assertEquals(picture, renamed.getProductPic());
		// Back on the list, which reloads.
		shadowOf(own).receiveResult(opened.intent, 1005, null);
		waitFor(() -> names(rows).contains("M7改名"));
		// Another new product whose photo is gone from the card when it is sent: the upload
		// fails, and the form stays open for another try.
		final LoadProductActivity gone = start(new Intent(own, LoadProductActivity.class));
		type(gone, R.id.et_product_name, "M7无图");
		type(gone, R.id.et_price, "66");
		type(gone, R.id.et_other_price, "6");
		type(gone, R.id.et_product_info, "M7的说明");
		pickTag(gone, 1);
		pickType(gone, 3);
		tapItem((GridView) gone.findViewById(R.id.gv_no_scroll), 0);
		popupItem(R.id.item_popupwindows_camera);
		takePhoto(gone, 0x33cc66);
		// Deleting the photo's file at IMAGE_PATH before the submit makes the upload fail.
		assertTrue(new File(AppContants.IMAGE_PATH).delete());
		click(gone, R.id.tv_load_product);
		// Waits for either outcome; submittable becomes true once the failed submit lets the form
		// take another try.
		waitFor(() -> gone.isFinishing() || submittable(gone));
		assertFalse(gone.isFinishing());
		assertEquals(null, product("4", "M7无图"));
	}

	/** Whether the product form takes a submit again, as it does once its last one has failed. */
	static boolean submittable(LoadProductActivity form) throws Exception {
		// Reads the private isClickable flag of the form's current fragment by reflection, so
		// renaming that field breaks this helper.
		Field clickable = LoadProductFragment.class.getDeclaredField("isClickable");
		clickable.setAccessible(true);
		return clickable.getBoolean(form.getCurrentFragment());
	}

	/** The key matetime uses for the day that is days after today: yyyy-MM-d. */
	static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months count from 0, hence the +1. The month is zero-padded but the day is not,
		// so day 5 of month 3 ends in -03-5.
		return String.format("%d-%02d-%d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void blocksTimeSlots() throws Exception {
		final OwnActivity own = hub("13900000004");
		open(own, R.id.tv_time_manager, "可服务时间管理");
		final GridView slots = (GridView) own.findViewById(R.id.gv_time);
		// Today's 23:00, tapped again until the blocked slots have loaded.
		waitFor(() -> {
			ShadowToast.reset();
			tapItem(slots, 23);
			return ShadowToast.getTextOfLatestToast() == null;
		});
		// The week's last day, 03:00.
		tapItem((GridView) own.findViewById(R.id.gv_week), 6);
		tapItem(slots, 3);
		click(own, R.id.tv_submit_unsubscribe_time);
		toast("设置成功！");
		// An empty query returns the blocked slots keyed by day strings in day()'s format.
		Map<String, List<String>> blocked = IApiFactory.getOrderApi().isInServiceTime(new JSONObject());
		assertTrue(blocked.toString(), blocked.get(day(0)).contains("23:00"));
		assertTrue(blocked.toString(), blocked.get(day(6)).contains("03:00"));
	}

	/** A day picked before the blocked slots have loaded keeps the slots tapped after. */
	@Test
	public void dayPickedBeforeTheSlotsLoad() throws Exception {
		final OwnActivity own = hub("13900000003");
		// The screen is opened and day 5 is picked while the lock is held, so the pick comes
		// before the blocked slots' reply.
		synchronized (ApiFactory.getInstance()) {
			open(own, R.id.tv_time_manager, "可服务时间管理");
			tapItem((GridView) own.findViewById(R.id.gv_week), 5);
		}
		settled(DateManageFragment.class);
		tapItem((GridView) own.findViewById(R.id.gv_time), 5);
		click(own, R.id.tv_submit_unsubscribe_time);
		toast("设置成功！");
		Map<String, List<String>> blocked = IApiFactory.getOrderApi().isInServiceTime(new JSONObject());
		assertTrue(blocked.toString(), blocked.get(day(5)).contains("05:00"));
		// The slot must be stored under the picked day only, not under today.
		assertFalse(blocked.toString(), blocked.containsKey(day(0)) && blocked.get(day(0)).contains("05:00"));
	}

	@Test
	public void choosesServiceAreas() throws Exception {
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_address_manager, "可服务范围管理");
		final ListView areas = shown(own, R.id.lv_list);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		// Scrolling to row 2 makes 东城区's row, with its nested list, exist as a child.
		areas.setSelection(2);
		waitFor(() -> row(areas, "东城区") != null);
		// 东城区's 王府井 (10302) joins the areas already served.
		ListView children = (ListView) row(areas, "东城区").findViewById(R.id.lv_list_item);
		tapItem(children, 1);
		click(own, R.id.tv_right);
		toast("修改成功");
		// The saved list is compared as exact JSON, so the codes' order and quoting must match.
		assertEquals("[\"10101\",\"10103\",\"10301\",\"10302\"]",
				record("services", "uid", "3").getJSONArray("service_area").toString());
	}

	/** The areas left before their save is answered. */
	@Test
	public void areasLeftBeforeTheSaveIsAnswered() throws Exception {
		final OwnActivity own = hub("13900000002");
		open(own, R.id.tv_address_manager, "可服务范围管理");
		final ListView areas = shown(own, R.id.lv_list);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		// Saving and leaving both happen while the lock is held; after settling, the hub's title
		// must be back.
		synchronized (ApiFactory.getInstance()) {
			click(own, R.id.tv_right);
			own.onBackPressed();
		}
		settled(AreaFragment.class);
		assertEquals("产品业务管理", text(own, R.id.tv_center));
	}

	@Test
	public void bindsPayoutAccount() throws Exception {
		// A first visit asks, is cancelled and leaves the hub, whose screen is then gone.
		ActivityController<OwnActivity> left = Robolectric.buildActivity(OwnActivity.class, hubIntent("13900000004")).setup();
		open(left.get(), R.id.tv_account_manager, "金融账户");
		type(left.get(), R.id.account_rl_name, "zhao@example.com");
		type(left.get(), R.id.account_rl_realname, "赵强");
		click(left.get(), R.id.account_ok);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_round_cancle).performClick());
		left.pause().stop().destroy();
		final OwnActivity own = hub("13900000004");
		open(own, R.id.tv_account_manager, "金融账户");
		assertEquals(View.VISIBLE, own.findViewById(R.id.account_ok).getVisibility());
		// The form refuses an empty account first, then an empty real name.
		refused(own, R.id.account_ok, "账号不能为空！");
		type(own, R.id.account_rl_name, "zhao@example.com");
		refused(own, R.id.account_ok, "账号实名不能为空！");
		type(own, R.id.account_rl_realname, "赵强");
		// account_rl_alipy picks the account type that is stored as 0 below.
		own.findViewById(R.id.account_rl_alipy).performClick();
		click(own, R.id.account_ok);
		// The question shows in this screen's window (a device refuses a window of a gone screen).
		assertSame(own.getWindow().getAttributes().token, ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
		// Threads already running in FinanceAccountFragment are noted, so only the bind's own
		// thread must end.
		Set<Thread> before = threadsIn(FinanceAccountFragment.class);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_round_confirm).performClick());
		toast("添加账号成功");
		threadsEnd(before, FinanceAccountFragment.class);
		JSONObject user = record("users", "uid", "4");
		// The server's record holds the bound account: isfinance 1, the account, the real name and
		// type 0.
		assertEquals(1, user.getInt("isfinance"));
		assertEquals("zhao@example.com", user.getString("accountID"));
		assertEquals("赵强", user.getString("name"));
		assertEquals("0", user.getString("type"));
		waitFor(() -> "产品业务管理".equals(text(own, R.id.tv_center)));
		open(own, R.id.tv_account_manager, "金融账户");
		assertEquals("支付宝", text(own, R.id.account_type_name));
	}

	/** M10: the user leaves the screen before the server has bound the account. */
	@Test
	public void bindsPayoutAccountAfterLeaving() throws Exception {
		// User 3 is first marked as having no account, so the form asks to bind one.
		record("users", "uid", "3").put("isfinance", 0);
		final OwnActivity own = hub("13900000003");
		open(own, R.id.tv_account_manager, "金融账户");
		type(own, R.id.account_rl_name, "wang@example.com");
		type(own, R.id.account_rl_realname, "王芳");
		click(own, R.id.account_ok);
		// The confirm and Back both happen while the lock is held, so the user has left before the
		// bind is answered.
		synchronized (ApiFactory.getInstance()) {
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_round_confirm).performClick());
			own.onBackPressed();
			waitFor(() -> "产品业务管理".equals(text(own, R.id.tv_center)));
		}
		// The bind must still reach the server, its thread must end, and no crash may be recorded
		// in the fragment.
		waitFor(() -> "wang@example.com".equals(record("users", "uid", "3").optString("accountID")));
		threadsEnd(new HashSet<Thread>(), FinanceAccountFragment.class);
		assertFalse(crashedIn(FinanceAccountFragment.class));
	}

	@Test
	public void formsRefuseMistakes() throws Exception {
		final OwnActivity own = hub("13900000004");
		// Products: delete with none checked.
		open(own, R.id.tv_product_business, "我的服务产品");
		final PullToRefreshListView products = shown(own, R.id.lv_list);
		// At least one product must show before delete mode is entered.
		waitFor(() -> names(products).size() > 0);
		click(own, R.id.tv_right);
		refused(own, R.id.tv_delete, "请选择要删除的产品");
		own.onBackPressed();
		// Areas: none of the city's areas chosen (this person serves 上海市 only).
		waitFor(() -> "产品业务管理".equals(text(own, R.id.tv_center)));
		open(own, R.id.tv_address_manager, "可服务范围管理");
		final ListView areas = shown(own, R.id.lv_list);
		waitFor(() -> areas.getAdapter().getCount() == 3);
		// This person serves only 上海市, so no area of the listed city is chosen and saving is
		// refused.
		refused(own, R.id.tv_right, "至少添加一个地址");
		own.onBackPressed();
		waitFor(() -> "产品业务管理".equals(text(own, R.id.tv_center)));
		// Upload: each field in turn, then the picture.
		click(own, R.id.tv_load_product);
		LoadProductActivity form = start(shadowOf(own).getNextStartedActivityForResult().intent);
		// Each refusal names the first missing field, in form order: name, price, surcharge, tag,
		// type, details and picture.
		refused(form, R.id.tv_load_product, "请填写名称");
		type(form, R.id.et_product_name, "M7缺图");
		refused(form, R.id.tv_load_product, "请填写价格");
		type(form, R.id.et_price, "10");
		refused(form, R.id.tv_load_product, "请填写附加费");
		type(form, R.id.et_other_price, "0");
		refused(form, R.id.tv_load_product, "请选择标签");
		pickTag(form, 0);
		refused(form, R.id.tv_load_product, "请选择分类");
		pickType(form, 0);
		refused(form, R.id.tv_load_product, "请填写产品详情");
		type(form, R.id.et_product_info, "没有图片");
		refused(form, R.id.tv_load_product, "请选择产品图片");
		// The form stays open after every refusal.
		assertFalse(form.isFinishing());
	}
}
