package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.clickForActivity;
import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static com.dordenex.o2o.own.OwnPageTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.base.address.useful.UsefulAddressActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs O2 (saved addresses) and O3 (pick a saved address while booking).
 */
public class OwnAddressTest extends AppHarness {

	@Before
	public void inBeijing() {
		// The app starts in this city; the area picker lists its areas.
		AppContants.CURRENT_CITY = "北京市";
	}

	/** O2: add an address through the area picker, make it the default, delete the old one. */
	@Test
	public void addressesAddSetDefaultDelete() throws Exception {
		MainActivity main = mineTab("13800000201");
		String uid = user("13800000201").getString("uid");
		addToServer("addresses", "{addr_id:'9201',uid:'" + uid + "',city_names:'北京市 海淀区 中关村 ',"
				+ "address:'中关村大街1号',default:'1',city_id:'10201'}");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.tv_address))
				.setup().get();
		rows(own, 1);

		click(own, R.id.tv_add_address);
		assertEquals("添加常用服务地址", ((TextView) own.findViewById(R.id.tv_center)).getText().toString());
		click(own, R.id.ll_select_area);
		ListView areas = rows(own, 3);
		areas.performItemClick(null, 0, 0);
		assertEquals("望京", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv)).getText().toString());
		areas.performItemClick(null, 1, 1);
		waitFor(() -> own.findViewById(R.id.et_input_address) != null);
		assertEquals("北京市 朝阳区 三里屯", ((TextView) own.findViewById(R.id.tv_select_area)).getText().toString());
		type(own, R.id.et_input_address, "三里屯路19号");
		click(own, R.id.tv_common_address);
		ListView list = rows(own, 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市 朝阳区 三里屯 三里屯路19号",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_address)).getText().toString());

		list.performItemClick(null, 1, 1);
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject added = address(uid, "三里屯路19号");
		assertEquals("北京市 朝阳区 三里屯 ", added.getString("city_names"));
		assertEquals("10102", added.getString("city_id"));
		assertEquals("1", added.getString("default"));
		assertEquals("0", address(uid, "中关村大街1号").getString("default"));

		// The row's swipe menu holds "删除" beside the row.
		((ViewGroup) rows(own, 2).getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		waitFor(() -> address(uid, "中关村大街1号") == null);
		rows(own, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** The form's check: no area and no street; Back returns to the list. */
	@Test
	public void emptyAddressIsRefused() throws Exception {
		MainActivity main = mineTab("13800000202");
		OwnActivity own = Robolectric.buildActivity(OwnActivity.class, clickForActivity(main, R.id.tv_address))
				.setup().get();
		click(own, R.id.tv_add_address);
		click(own, R.id.tv_common_address);
		waitFor(() -> "请将地址填写完整".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, serverAddresses("13800000202"));
		// One Back leaves the form for the list.
		own.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("常用服务地址", ((TextView) own.findViewById(R.id.tv_center)).getText().toString());
	}

	/** O3: while booking, "常用地址" lists the saved addresses; a tap fills the booking form. */
	@Test
	public void pickSavedAddressWhileBooking() throws Exception {
		login("13800000203");
		String uid = user("13800000203").getString("uid");
		addToServer("addresses", "{addr_id:'9203',uid:'" + uid + "',city_names:'北京市 朝阳区 国贸 ',"
				+ "address:'建国门外大街1号',default:'1',city_id:'10103'}");
		// The home page's quick order opens the booking screen this way.
		Intent booking = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("shortCutTypeid", "1");
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, booking).setup().get();
		click(subscribe, R.id.tv_select_address);
		click(subscribe, R.id.tv_common_address);
		Intent pick = shadowOf(subscribe).getNextStartedActivity();
		assertEquals(UsefulAddressActivity.class.getName(), pick.getComponent().getClassName());

		UsefulAddressActivity useful = Robolectric.buildActivity(UsefulAddressActivity.class, pick).setup().get();
		rows(useful, 1).performItemClick(null, 0, 0);
		assertTrue(useful.isFinishing());
		assertEquals(1002, shadowOf(useful).getResultCode());
		shadowOf(subscribe).receiveResult(pick, 1002, shadowOf(useful).getResultIntent());
		assertEquals("北京市 朝阳区 国贸 ", ((TextView) subscribe.findViewById(R.id.tv_select_area)).getText().toString());
		assertEquals("建国门外大街1号", ((EditText) subscribe.findViewById(R.id.et_input_address)).getText().toString());
	}

	/** Waits until the screen's list shows n rows. */
	private static ListView rows(final Activity activity, final int n) throws Exception {
		waitFor(() -> {
			ListView list = (ListView) activity.findViewById(R.id.lv_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n;
		});
		return (ListView) activity.findViewById(R.id.lv_list);
	}

	/** The server's saved address of the user with this street, or null. */
	private static JSONObject address(String uid, String street) throws Exception {
		JSONArray all = serverList("addresses");
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.getJSONObject(i);
			if (a.getString("uid").equals(uid) && a.getString("address").equals(street)) {
				return a;
			}
		}
		return null;
	}

	private static int serverAddresses(String phone) throws Exception {
		String uid = user(phone).getString("uid");
		JSONArray all = serverList("addresses");
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			n += all.getJSONObject(i).getString("uid").equals(uid) ? 1 : 0;
		}
		return n;
	}
}
