package com.dordenex.o2o.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dordenex.o2o.product.ProductJobsTest.area;
import static com.dordenex.o2o.product.ProductJobsTest.orders;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.order.address.OrderAddressFragment;
import com.dordenex.o2o.order.cancel.OrderCancelFragment;
import com.dordenex.o2o.order.list.OrderListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs P9-P17: my orders by status, an order's detail, and the actions on an order. Each test logs
 * in a new customer, whose orders are made through the server as the customer, Alipay's notice
 * and the service person 李师傅 would make them.
 */
public class OrderJobsTest extends AppHarness {

	/** An order's way through the states, as the server takes it. */
	private static final List<String> STATES = Arrays.asList("待付款", "等待接单", "已接单", "待评价", "已评价");

	private static int slot;

	private String token;
	private String secret;
	/** The order list of the main screen (a loading view stands in for it while it loads). */
	private PullToRefreshListView list;

	/** P9: my orders by status tab, paged. */
	@Test
	public void listsMyOrdersByStatusAndPage() throws Exception {
		Intent intent = customer("13513000009");
		for (int i = 0; i < 20; i++) {
			order("待付款");
		}
		order("等待接单");
		order("待评价");
		MainActivity main = orderTab(intent, 20);
		pull(list, false);
		waitFor(() -> rows(list).getCount() == 22);
		pull(list, false);
		toast("没有更多了");
		GridView tabs = (GridView) main.findViewById(R.id.gv_tab);
		tabs.performItemClick(null, 2, 2);
		waitFor(() -> rows(list).getCount() == 1 && "等待接单".equals(order(list, 0).getOrderStatus()));
		tabs.performItemClick(null, 3, 3);
		waitFor(() -> rows(list).getCount() == 1 && "待评价".equals(order(list, 0).getOrderStatus()));
		tabs.performItemClick(null, 1, 1);
		waitFor(() -> rows(list).getCount() == 20 && "待付款".equals(order(list, 19).getOrderStatus()));
	}

	/** P9: a refresh after the last order was deleted elsewhere leaves the list empty. */
	@Test
	public void refreshesToNoOrders() throws Exception {
		Intent intent = customer("13513026001");
		JSONObject made = order("待付款");
		orderTab(intent, 1);
		api(token, secret, "Order", "removeorder", "order_id", made.getString("order_id"));
		api(token, secret, "Order", "delOrder", "order_id", made.getString("order_id"));
		pull(list, true);
		toast("暂无订单");
		// The list view itself holds no row but its header and footer.
		ListView rows = list.getRefreshableView();
		assertEquals(rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getCount());
	}

	/** P9: the app left while its order tab loads a customer's (no) orders. */
	@Test
	public void leavesTheListWhileItLoads() throws Exception {
		Intent intent = customer("13513026006");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		synchronized (ApiFactory.getInstance()) {
			click(main.get(), R.id.tab2);
			main.pause().stop().destroy();
		}
		settled(OrderListFragment.class);
	}

	/** P10: an order's detail, with the buttons its status allows. */
	@Test
	public void showsAnOrderWithItsButtons() throws Exception {
		Intent intent = customer("13513000010");
		JSONObject made = order("待付款");
		MainActivity main = orderTab(intent, 1);
		list.getRefreshableView().performItemClick(null, 1, 1);
		OrderActivity detail = start(shadowOf(main).getNextStartedActivity());
		assertEquals("订单号：" + made.getString("order_sn"), text(detail, R.id.tv_order_id));
		assertEquals("订单状态：待付款", text(detail, R.id.tv_order_state));
		assertEquals("空调清洗", text(detail, R.id.tv_product_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_pay_order).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_cancel_order).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_delete_order).getVisibility());
	}

	/** P11: pay an unpaid order with WeChat, whose stand-in answers unpaid, then paid. */
	@Test
	public void paysAnUnpaidOrderThatStaysUnpaid() throws Exception {
		Intent intent = customer("13513000011");
		JSONObject made = order("待付款");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_pay_order).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ll_weixin_pay).performClick();
		assertTrue(main.getProgressDialog().isShowing());
		start(next(main));
		toast("支付失败");
		assertFalse(main.getProgressDialog().isShowing());
		JSONObject order = serverOrder(made.getString("order_id"));
		assertEquals("待付款", order.getString("statusname"));
		// The pay asked for a new order number; the old one is kept.
		assertEquals(made.getString("order_sn"), order.getJSONArray("old_sn").getString(0));

		IWXAPI.payErrCode = 0;
		try {
			button(0, R.id.tv_pay_order).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.ll_weixin_pay).performClick();
			start(next(main));
			waitFor(() -> "等待接单".equals(serverOrder(made.getString("order_id")).getString("statusname")));
		} finally {
			IWXAPI.payErrCode = -2;
		}
	}

	/** P12: cancel a paid order with a reason; first without one. */
	@Test
	public void cancelsAnOrderWithAReason() throws Exception {
		Intent intent = customer("13513000012");
		JSONObject made = order("等待接单");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_cancel_order).performClick();
		OrderActivity cancel = start(shadowOf(main).getNextStartedActivity());
		refused(cancel, R.id.tv_commit_cancel_order, "请选择取消订单原因");
		click(cancel, R.id.tv_cancel_reason);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
		type(cancel, R.id.et_cancel_info, "家里临时有事");
		Set<Thread> before = threadsIn(OrderCancelFragment.class);
		click(cancel, R.id.tv_commit_cancel_order);
		assertEquals(MainActivity.class.getName(), next(cancel).getComponent().getClassName());
		JSONObject order = serverOrder(made.getString("order_id"));
		assertEquals("待取消", order.getString("statusname"));
		assertEquals("不需要服务了 家里临时有事", order.getString("remove_cause"));
		threadsEnd(before, OrderCancelFragment.class);
	}

	/** P12: the user leaves the cancel screen before the server has taken the cancel. */
	@Test
	public void cancelsAfterTheScreenIsLeft() throws Exception {
		Intent intent = customer("13513000022");
		final JSONObject made = order("等待接单");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_cancel_order).performClick();
		ActivityController<OrderActivity> cancel = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		click(cancel.get(), R.id.tv_cancel_reason);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.lv_list)).performItemClick(null, 2, 2);
		synchronized (ApiFactory.getInstance()) {
			click(cancel.get(), R.id.tv_commit_cancel_order);
			cancel.pause().stop().destroy();
		}
		waitFor(() -> "待取消".equals(serverOrder(made.getString("order_id")).getString("statusname")));
		threadsEnd(new HashSet<Thread>(), OrderCancelFragment.class);
		assertFalse(crashedIn(OrderCancelFragment.class));
	}

	/** P12: cancel an unpaid order on its detail and leave before the answer comes. */
	@Test
	public void leavesAnOrderWhoseCancelIsOnItsWay() throws Exception {
		Intent intent = customer("13513026002");
		JSONObject made = order("待付款");
		MainActivity main = orderTab(intent, 1);
		list.getRefreshableView().performItemClick(null, 1, 1);
		ActivityController<OrderActivity> detail = Robolectric.buildActivity(OrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		synchronized (ApiFactory.getInstance()) {
			click(detail.get(), R.id.tv_cancel_order);
			detail.get().onBackPressed();
			detail.pause().stop().destroy();
		}
		settled(OrderDetailFragment.class);
		assertEquals("已取消", serverOrder(made.getString("order_id")).getString("statusname"));
	}

	/** P12: cancel an unpaid order on the list and leave the app before the answer comes. */
	@Test
	public void leavesTheListWhileACancelIsOnItsWay() throws Exception {
		Intent intent = customer("13513026003");
		JSONObject made = order("待付款");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		orderTab(main.get(), 1);
		synchronized (ApiFactory.getInstance()) {
			button(0, R.id.tv_cancel_order).performClick();
			main.pause().stop().destroy();
		}
		settled(OrderListFragment.class);
		assertEquals("已取消", serverOrder(made.getString("order_id")).getString("statusname"));
	}

	/** P13: confirm that the service is done, from the list. */
	@Test
	public void confirmsAServiceDone() throws Exception {
		Intent intent = customer("13513000013");
		JSONObject made = order("已接单");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_confirm_order).performClick();
		waitFor(() -> "待评价".equals(order(list, 0).getOrderStatus()));
		assertEquals(View.VISIBLE, button(0, R.id.tv_comment_order).getVisibility());
		assertEquals("待评价", serverOrder(made.getString("order_id")).getString("statusname"));
	}

	/** P14: review an order with stars and text. */
	@Test
	public void reviewsAnOrder() throws Exception {
		Intent intent = customer("13513000014");
		JSONObject made = order("待评价");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_comment_order).performClick();
		OrderActivity comment = start(shadowOf(main).getNextStartedActivity());
		((RatingBar) comment.findViewById(R.id.ratingbar)).setRating(4);
		type(comment, R.id.et_content, "清洗得很干净，师傅准时。");
		Set<Thread> before = threadsIn(BaseActivity.class);
		click(comment, R.id.tv_commit_comment);
		toast("评论成功！");
		// The request's thread ends once the reply is shown.
		threadsEnd(before, BaseActivity.class);
		assertEquals("已评价", serverOrder(made.getString("order_id")).getString("statusname"));
		JSONArray comments = serverList("comments");
		JSONObject review = comments.getJSONObject(comments.length() - 1);
		assertEquals("清洗得很干净，师傅准时。 4", review.getString("content") + " " + review.getString("grade"));
	}

	/** P15: complain about an order whose cancel the service person refused. */
	@Test
	public void complainsAboutAnOrder() throws Exception {
		Intent intent = customer("13513000015");
		JSONObject made = order("已接单");
		api(token, secret, "Order", "removeorder", "order_id", made.getString("order_id"), "remove_cause", "不需要服务了");
		api("token2", "secret2", "ServiceUser", "ordermanage", "order_id", made.getString("order_id"), "manage", "0");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_complain_order).performClick();
		OrderActivity complain = start(shadowOf(main).getNextStartedActivity());
		type(complain, R.id.et_content, "拒绝取消，也不上门。");
		click(complain, R.id.tv_commit_complain);
		toast("您的投诉意见已经发送成功，客服人员将在两个工作日内联系您，请耐心等待！");
		assertEquals("1", serverOrder(made.getString("order_id")).getString("is_complaints"));
		JSONArray complaints = serverList("complaints");
		assertEquals("拒绝取消，也不上门。", complaints.getJSONObject(complaints.length() - 1).getString("content"));
	}

	/** P16: delete a cancelled order, from the list. */
	@Test
	public void deletesAnOrder() throws Exception {
		Intent intent = customer("13513000016");
		JSONObject made = order("待付款");
		api(token, secret, "Order", "removeorder", "order_id", made.getString("order_id"));
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_delete_order).performClick();
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		assertEquals("1", serverOrder(made.getString("order_id")).getString("user_del"));
	}

	/**
	 * P17: book again from an old order: its contact stays, a new time and address are chosen on
	 * the pay screen, and WeChat, whose stand-in answers unpaid, pays.
	 */
	@Test
	public void booksAgainFromAnOldOrder() throws Exception {
		Intent intent = customer("13513000017");
		String uid = AppContants.LOGIN_USER_UID;
		order("已评价");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_subscribe_order).performClick();
		OrderActivity pay = start(shadowOf(main).getNextStartedActivity());
		assertEquals("张三 13513000099", text(pay, R.id.tv_user_name) + " " + text(pay, R.id.tv_user_phone));
		assertEquals("", text(pay, R.id.tv_subscribe_time) + text(pay, R.id.tv_subscribe_address));
		click(pay, R.id.ll_subscribe_time);
		((GridView) pay.findViewById(R.id.gv_week)).performItemClick(null, 4, 4);
		((GridView) pay.findViewById(R.id.gv_time)).performItemClick(null, 14, 14);
		click(pay, R.id.tv_confirm_add_time);
		String time = text(pay, R.id.tv_subscribe_time);
		click(pay, R.id.ll_subscribe_address);
		area(pay, 0, 1);
		type(pay, R.id.et_input_address, "三里屯路3号");
		click(pay, R.id.tv_right);
		waitFor(() -> pay.findViewById(R.id.tv_confirm_pay) != null);
		assertEquals("北京市 朝阳区 三里屯 三里屯路3号", text(pay, R.id.tv_subscribe_address));
		click(pay, R.id.ll_weixin_pay);
		click(pay, R.id.tv_confirm_pay);
		start(next(pay));
		toast("支付失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		JSONArray orders = orders(uid);
		JSONObject again = orders.getJSONObject(orders.length() - 1);
		assertEquals("待付款 " + time, again.getString("statusname") + " " + again.getString("reservation_time"));
		assertEquals("北京市 朝阳区 三里屯 三里屯路3号 张三", again.getString("address") + " " + again.getString("consignee"));
	}

	/** P17: a price and a surcharge with cents, booked again, come to their sum to the cent. */
	@Test
	public void booksAgainAtAPriceWithCents() throws Exception {
		Intent intent = customer("13513026004");
		JSONObject product = record("products", "produce_id", "1");
		String price = product.getString("price");
		String surcharge = product.getString("surcharge");
		product.put("price", "68.80").put("surcharge", "9.90");
		try {
			order("已评价");
		} finally {
			product.put("price", price).put("surcharge", surcharge);
		}
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_subscribe_order).performClick();
		OrderActivity pay = start(shadowOf(main).getNextStartedActivity());
		assertEquals("78.7元", text(pay, R.id.tv_totle_price));
	}

	/** P17: the address of a booking left while its service area is checked. */
	@Test
	public void leavesTheAddressWhileItsAreaIsChecked() throws Exception {
		Intent intent = customer("13513026005");
		order("已评价");
		MainActivity main = orderTab(intent, 1);
		button(0, R.id.tv_subscribe_order).performClick();
		OrderActivity pay = start(shadowOf(main).getNextStartedActivity());
		click(pay, R.id.ll_subscribe_address);
		area(pay, 0, 1);
		type(pay, R.id.et_input_address, "三里屯路3号");
		synchronized (ApiFactory.getInstance()) {
			click(pay, R.id.tv_right);
			// The check's thread waits at its request, then Back goes to the pay screen.
			waitFor(() -> threadsIn(OrderAddressFragment.class).stream().anyMatch(thread -> thread.getState() == Thread.State.BLOCKED));
			pay.onBackPressed();
		}
		settled(OrderAddressFragment.class);
		assertEquals("订单支付 ", text(pay, R.id.tv_center) + " " + text(pay, R.id.tv_subscribe_address));
	}

	/** Logs in a new customer, whose orders the tests make; gives the intent of the main screen. */
	private Intent customer(String phone) throws Exception {
		Intent main = login(phone);
		token = AppContants.OAUTH_TOKEN_VALUE;
		secret = AppContants.OAUTH_TOKEN_SECRET_VALUE;
		return main;
	}

	/** Starts the main screen and opens its order tab, which shows rows orders. */
	private MainActivity orderTab(Intent intent, int rows) throws Exception {
		return orderTab((MainActivity) start(intent), rows);
	}

	/** Opens the order tab of a main screen, which shows rows orders. */
	private MainActivity orderTab(MainActivity main, final int rows) throws Exception {
		click(main, R.id.tab2);
		waitFor(() -> main.findViewById(R.id.lv_list) instanceof PullToRefreshListView
				&& rows((PullToRefreshListView) main.findViewById(R.id.lv_list)).getCount() == rows);
		list = (PullToRefreshListView) main.findViewById(R.id.lv_list);
		return main;
	}

	/**
	 * Makes an order of the customer for 李师傅's 空调清洗 and takes it to state as the customer,
	 * Alipay's notice (notify_url) and 李师傅 (seed tokens token2/secret2) would.
	 */
	private JSONObject order(String state) throws Exception {
		slot++;
		JSONObject made = api(token, secret, "Order", "addorder_info", "produce_id", "1", "consignee", "张三", "mobile",
				"13513000099", "address", "北京市 朝阳区 望京 望京街" + slot + "号", "reservation_time",
				"2031-" + (1 + slot / 28) + "-" + (1 + slot % 28) + " 09:00", "total", "90.00", "payment", "1");
		String id = made.getString("order_id");
		int to = STATES.indexOf(state);
		if (to >= 1) {
			api(null, null, "Order", "notify_url", "order_sn", made.getString("order_sn"), "trade_status", "9000");
		}
		if (to >= 2) {
			api("token2", "secret2", "ServiceUser", "confirm_order", "order_id", id, "status", "1");
		}
		if (to >= 3) {
			api(token, secret, "Order", "firmorder", "order_id", id);
		}
		if (to >= 4) {
			api(token, secret, "Order", "comment", "order_id", id, "content", "好", "lv", "5");
		}
		assertEquals(state, serverOrder(id).getString("statusname"));
		return made;
	}

	/** One request to the server, as the app sends them. */
	static JSONObject api(String token, String secret, String mod, String act, String... fields) throws Exception {
		StringBuilder url = new StringBuilder(AppContants.BASE_URL).append("?app=api&mod=").append(mod).append("&act=")
				.append(act);
		if (token != null) {
			url.append("&oauth_token=").append(token).append("&oauth_token_secret=").append(secret);
		}
		for (int i = 0; i < fields.length; i += 2) {
			url.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8")) {
			return new JSONObject(reply.useDelimiter("\\A").next());
		}
	}

	static JSONObject serverOrder(String id) throws Exception {
		return record("orders", "order_id", id);
	}

	static Order order(PullToRefreshListView list, int row) {
		return (Order) rows(list).getItem(row);
	}

	/** A button of a row of the order list, as the list shows it. */
	private View button(int row, int id) {
		return rows(list).getView(row, null, list.getRefreshableView()).findViewById(id);
	}
}
