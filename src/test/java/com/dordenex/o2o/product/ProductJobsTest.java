package com.dordenex.o2o.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.base.address.useful.UsefulAddressActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs P1-P8: browse a type's products, product detail, collect, share, reviews, booking and pay,
 * quick order, similar products.
 */
public class ProductJobsTest extends AppHarness {

	/** P1: 22 products of type 6 (which has none in the seed) under tag 1, one under tag 2. */
	@Test
	public void browsesATypeBySortTagAndPage() throws Exception {
		for (int i = 0; i < 23; i++) {
			addToServer("products", "{produce_id:'p1-" + i + "',uid:'p1',produce_name:'衣物护理" + i + "',price:'" + (100 + i)
					+ "',surcharge:'0',sales:'" + i + "',attach_id:'',des:'',type_id:'6',tag_ids:['" + (i < 22 ? 1 : 2)
					+ "'],ctime:'" + i + "'}");
		}
		try {
			// As a cell of the home grid starts it.
			Intent intent = new Intent().putExtra("typeid_temp", "6");
			ProductActivity activity = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
			final PullToRefreshListView list = list(activity);
			// The first tag is taken as the filter: one page of 20.
			waitFor(() -> rows(list).getCount() == 20);
			// Price, high to low, then the next page.
			click(activity, R.id.tv_sort_three);
			waitFor(() -> rows(list).getCount() == 20 && "衣物护理21".equals(product(list, 0).getProductName()));
			pull(list, false);
			waitFor(() -> rows(list).getCount() == 22);
			pull(list, true);
			waitFor(() -> rows(list).getCount() == 20);
			// Tag 2 ("价格实惠").
			GridView tags = (GridView) activity.findViewById(R.id.gv_tags);
			tags.performItemClick(null, 1, 1);
			waitFor(() -> rows(list).getCount() == 1 && "衣物护理22".equals(product(list, 0).getProductName()));
		} finally {
			removeFromServer("products", "uid", "p1");
		}
	}

	/** P2: the detail of a product, with its service person. */
	@Test
	public void showsAProductWithItsServicePerson() throws Exception {
		ProductActivity activity = detail("2", "空调清洗");
		View product = activity.findViewById(R.id.product_detail);
		assertEquals("¥80.00", text(product, R.id.tv_present_price));
		// Sales grow with each service done (job P13).
		assertEquals("已售：" + record("products", "produce_id", "1").getString("sales"), text(product, R.id.tv_sale_num));
		assertEquals("李师傅", text(activity.findViewById(R.id.merchant_detail), R.id.tv_merchant_name));
	}

	/** P2: a product's detail that comes after the user went back to the list is dropped. */
	@Test
	public void detailAfterGoingBackIsDropped() throws Exception {
		ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
				new Intent().putExtra("typeid_temp", "2")).setup().get();
		final PullToRefreshListView list = list(activity);
		waitFor(() -> rows(list).getCount() > 0);
		synchronized (ApiFactory.getInstance()) {
			list.getRefreshableView().performItemClick(null, 1, 0);
			waitFor(() -> busy(ProductDetailPageFragment.class) > 0);
			activity.onBackPressed();
		}
		waitFor(() -> busy(ProductDetailPageFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** P2: the product's tags show filled text on every draw, and a draw asks for no new layout. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsTheProductsTags() throws Exception {
		ProductActivity activity = detail("2", "空调清洗");
		View tags = ((ViewGroup) activity.findViewById(R.id.dll_product_tag)).getChildAt(0);
		View root = activity.getWindow().getDecorView();
		Bitmap first = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(first));
		assertFalse(tags.isLayoutRequested());
		Bitmap again = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(again));
		assertEquals(inked(first, tags), inked(again, tags));
	}

	/** The pixels of a view's drawing in the tags' text colour (outlined text has next to none). */
	static int inked(Bitmap screen, View view) {
		int colour = view.getResources().getColor(R.color.text_yellow);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int inked = 0;
		for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
			for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
				inked += screen.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return inked;
	}

	/** P3: collect, then uncollect, a product. */
	@Test
	public void collectsAndUncollectsAProduct() throws Exception {
		login("13513000003");
		final String uid = AppContants.LOGIN_USER_UID;
		ProductActivity activity = detail("2", "空调清洗");
		View collect = activity.findViewById(R.id.tv_right);
		touch(collect, collect.getLeft() + 1);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> collected(uid, "0", "1"));
		touch(collect, collect.getLeft() + 1);
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !collected(uid, "0", "1"));
	}

	/** P4: share a product. */
	@Test
	public void sharesAProduct() throws Exception {
		ProductActivity activity = detail("2", "空调清洗");
		View share = activity.findViewById(R.id.tv_right);
		touch(share, share.getRight() - 1);
		assertEquals("空调清洗", OnekeyShare.shown.title);
		assertTrue(OnekeyShare.shown.url.endsWith("act=wap_service&produce_id=1"));
	}

	/** P5: the reviews of the product's service person. */
	@Test
	public void readsTheServicePersonsReviews() throws Exception {
		int reviews = 0;
		JSONArray comments = serverList("comments");
		for (int i = 0; i < comments.length(); i++) {
			reviews += "2".equals(comments.getJSONObject(i).getString("service_uid")) ? 1 : 0;
		}
		ProductActivity activity = detail("2", "空调清洗");
		click(activity, R.id.ll_user_comment);
		final int count = reviews;
		waitFor(() -> activity.findViewById(R.id.lv_list) != null
				&& ((ListView) activity.findViewById(R.id.lv_list)).getAdapter() != null
				&& ((ListView) activity.findViewById(R.id.lv_list)).getAdapter().getCount() == count);
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// Newest first: the seed's first review is the last.
		assertEquals("师傅很专业，空调洗得很干净。", text(list.getAdapter().getView(count - 1, null, list), R.id.tv_comment_content));
	}

	/**
	 * P6: book a service: a time, a saved address (job O3), a friend as contact, a coupon, then Alipay,
	 * whose stand-in answers unpaid. On the way, one mistake on each form.
	 */
	@Test
	public void booksAServiceThatStaysUnpaid() throws Exception {
		login("13513000006");
		final String uid = AppContants.LOGIN_USER_UID;
		addToServer("addresses", "{addr_id:'p6',uid:'" + uid + "',city_names:'北京市 朝阳区 望京 ',address:'望京西园1号',"
				+ "default:'1',city_id:'10101'}");
		addToServer("coupons", "{coupon_id:1306,uid:'" + uid + "',coupon_name:'预约券',coupon_value:'10',"
				+ "start_time:1420070400,end_time:2145830400,des:'',quota_value:50,used:'0'}");
		ProductActivity product = detail("2", "空调清洗");
		click(product, R.id.tv_subscribe);
		SubscribeActivity activity = start(shadowOf(product).getNextStartedActivity());
		refused(activity, R.id.tv_next_step, "请选择预约时间和预约服务地址");

		// Time: 10:00 on the seventh day shown. A slot picked before the day changes is not kept.
		click(activity, R.id.tv_select_time);
		GridView week = (GridView) activity.findViewById(R.id.gv_week);
		week.performItemClick(null, 6, 6);
		((GridView) activity.findViewById(R.id.gv_time)).performItemClick(null, 10, 10);
		week.performItemClick(null, 0, 0);
		refused(activity, R.id.tv_confirm_add_time, "请选择预约时间");
		week.performItemClick(null, 6, 6);
		((GridView) activity.findViewById(R.id.gv_time)).performItemClick(null, 10, 10);
		click(activity, R.id.tv_confirm_add_time);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 6);
		final String time = new SimpleDateFormat("yyyy-MM-d 10:00").format(day.getTime());
		assertEquals(time, text(activity, R.id.tv_select_time));

		// Address: picked on the saved-address screen, after adding one there and leaving the add
		// screen once unused.
		click(activity, R.id.tv_select_address);
		refused(activity, R.id.tv_right, "请将地址填写完整");
		click(activity, R.id.tv_common_address);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		final UsefulAddressActivity saved = start(pick);
		waitFor(() -> addresses(saved) == 1);
		click(saved, R.id.tv_add_address);
		area(saved, 0, 0);
		type(saved, R.id.et_input_address, "望京西园2号");
		click(saved, R.id.tv_common_address);
		toast("添加成功");
		waitFor(() -> addresses(saved) == 2);
		click(saved, R.id.tv_add_address);
		saved.onBackPressed();
		waitFor(() -> addresses(saved) == 2);
		((ListView) saved.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
		assertTrue(saved.isFinishing());
		shadowOf(activity).receiveResult(pick, shadowOf(saved).getResultCode(), shadowOf(saved).getResultIntent());
		click(activity, R.id.tv_right);
		waitFor(() -> activity.findViewById(R.id.tv_next_step) != null
				&& text(activity, R.id.tv_select_address).endsWith("望京西园2号"));
		click(activity, R.id.tv_next_step);

		// Pay screen. Contact: a friend, first with a phone number one digit short.
		click(activity, R.id.ll_user_name);
		type(activity, R.id.tv_friend_name, "王小明");
		type(activity, R.id.tv_friend_phone, "1351300006");
		refused(activity, R.id.tv_change_user_confirm, "请输入正确的手机号");
		type(activity, R.id.tv_friend_phone, "13513000066");
		click(activity, R.id.tv_change_user_confirm);
		// Coupon: 90 less 10.
		click(activity, R.id.ll_coupon);
		waitFor(() -> activity.findViewById(R.id.emptyText) != null && activity.findViewById(R.id.lv_list) != null
				&& ((ListView) activity.findViewById(R.id.lv_list)).getCount() == 1);
		((ListView) activity.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		waitFor(() -> activity.findViewById(R.id.tv_totle_price) != null);
		assertEquals("80.0元", text(activity, R.id.tv_totle_price));
		assertEquals("王小明", text(activity, R.id.tv_user_name));
		String address = text(activity, R.id.tv_subscribe_address).trim();
		refused(activity, R.id.tv_confirm_pay, "请选择支付类型");
		click(activity, R.id.ll_ali_pay);
		click(activity, R.id.tv_confirm_pay);
		toast("支付失败");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		JSONArray orders = orders(uid);
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		assertEquals("待付款", order.getString("statusname"));
		assertEquals(time, order.getString("reservation_time"));
		assertEquals(address, order.getString("address"));
		assertEquals("王小明 13513000066", order.getString("consignee") + " " + order.getString("mobile"));
		assertEquals("1306 80.00", order.getString("coupon_id") + " " + order.getString("total"));
	}

	/**
	 * P7: quick order: a time and an address first, then the services of the type free then and
	 * there, one of them, its pay screen.
	 */
	@Test
	public void quickOrdersByTimeAndAddressFirst() throws Exception {
		login("13513000007");
		// As the quick-order popup of the home screen starts it, after its login check.
		SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class,
				new Intent().putExtra("shortCutTypeid", "2")).setup().get();
		click(activity, R.id.tv_select_time);
		((GridView) activity.findViewById(R.id.gv_week)).performItemClick(null, 5, 5);
		((GridView) activity.findViewById(R.id.gv_time)).performItemClick(null, 11, 11);
		click(activity, R.id.tv_confirm_add_time);
		final String time = text(activity, R.id.tv_select_time);
		click(activity, R.id.tv_select_address);
		area(activity, 0, 0);
		type(activity, R.id.et_input_address, "望京街9号");
		click(activity, R.id.tv_right);
		waitFor(() -> activity.findViewById(R.id.tv_next_step) != null);
		click(activity, R.id.tv_next_step);
		assertTrue(activity.isFinishing());

		ProductActivity products = pick(start(shadowOf(activity).getNextStartedActivity()), "空调清洗");
		click(products, R.id.tv_subscribe);
		assertEquals("空调清洗", text(products, R.id.tv_product_name));
		assertEquals(time, text(products, R.id.tv_subscribe_time));
		assertEquals("北京市 朝阳区 望京 望京街9号", text(products, R.id.tv_subscribe_address).trim());
	}

	/** P7: the services free for a quick order come again when the list is pulled down. */
	@Test
	public void quickOrderServicesComeAgainOnRefresh() throws Exception {
		// As the quick-order booking opens them.
		ProductActivity activity = Robolectric.buildActivity(ProductActivity.class,
				new Intent().putExtra("shortCutTypeid", "2")).setup().get();
		final PullToRefreshListView list = list(activity);
		waitFor(() -> rows(list).getCount() > 0);
		final int count = rows(list).getCount();
		pull(list, true);
		waitFor(() -> rows(list).getCount() == count);
	}

	/**
	 * P8: booking at an address outside the service person's area offers the same type's services
	 * there.
	 */
	@Test
	public void offersSimilarServicesOutsideTheArea() throws Exception {
		// 王阿姨 serves 国贸, 李师傅 does not.
		addToServer("products", "{produce_id:'p8',uid:'3',produce_name:'家电深度清洁',price:'120',surcharge:'0',sales:'0',"
				+ "attach_id:'',des:'',type_id:'2',tag_ids:['4'],ctime:'1440000000'}");
		try {
			login("13513000008");
			ProductActivity product = detail("2", "空调清洗");
			click(product, R.id.tv_subscribe);
			SubscribeActivity activity = start(shadowOf(product).getNextStartedActivity());
			click(activity, R.id.tv_select_address);
			area(activity, 0, 2);
			type(activity, R.id.et_input_address, "国贸大厦");
			click(activity, R.id.tv_right);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您预约的服务地址不在该产品的有效服务范围内。", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> activity.findViewById(R.id.lv_list) instanceof PullToRefreshListView
					&& rows(list(activity)).getCount() == 1);
			assertEquals("附近", text(activity, R.id.tv_center));
			assertEquals("家电深度清洁", product(list(activity), 0).getProductName());
		} finally {
			removeFromServer("products", "produce_id", "p8");
		}
	}

	/** On the address screen, picks a district of the current city (北京市) and one of its areas. */
	public static void area(final Activity activity, int district, int area) throws Exception {
		click(activity, R.id.ll_select_area);
		waitFor(() -> activity.findViewById(R.id.emptyText) != null && activity.findViewById(R.id.lv_list) != null
				&& ((ListView) activity.findViewById(R.id.lv_list)).getCount() > 0);
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		list.performItemClick(null, district, district);
		list.performItemClick(null, area, area);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of the saved-address list on screen, or -1 while it loads. */
	private static int addresses(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_list);
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	/** The server's orders of a customer. */
	public static JSONArray orders(String uid) throws Exception {
		JSONArray all = serverList("orders");
		JSONArray orders = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (uid.equals(all.getJSONObject(i).getString("uid"))) {
				orders.put(all.getJSONObject(i));
			}
		}
		return orders;
	}

	/** Opens a type's product list as a cell of the home grid does and taps the named product. */
	static ProductActivity detail(String type, String name) throws Exception {
		return pick(Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("typeid_temp", type)).setup().get(), name);
	}

	/** Taps the named product of a screen's product list and waits for its detail. */
	static ProductActivity pick(final ProductActivity activity, final String name) throws Exception {
		final PullToRefreshListView list = list(activity);
		final int[] row = { -1 };
		waitFor(() -> {
			for (int i = 0; i < rows(list).getCount(); i++) {
				row[0] = name.equals(product(list, i).getProductName()) ? i : row[0];
			}
			return row[0] >= 0;
		});
		list.getRefreshableView().performItemClick(null, row[0] + 1, 0);
		waitFor(() -> activity.findViewById(R.id.merchant_detail) != null
				&& activity.findViewById(R.id.merchant_detail).findViewById(R.id.tv_merchant_name) != null);
		assertEquals(name, text(activity.findViewById(R.id.product_detail), R.id.tv_product_name));
		return activity;
	}

	/** The product list of a screen, once it shows: a loading view stands in for it meanwhile. */
	static PullToRefreshListView list(final Activity activity) throws Exception {
		waitFor(() -> activity.findViewById(R.id.lv_list) instanceof PullToRefreshListView);
		return (PullToRefreshListView) activity.findViewById(R.id.lv_list);
	}

	static Product product(PullToRefreshListView list, int row) {
		return (Product) rows(list).getItem(row);
	}
}
