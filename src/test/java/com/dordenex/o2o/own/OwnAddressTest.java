package com.dordenex.o2o.own;

import static com.dordenex.o2o.own.OwnPageTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.base.address.ChoiceAddressFragment;
import com.dordenex.o2o.base.address.useful.UsefulAddressFragment;
import com.dordenex.o2o.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job O2, saved addresses. O3, picking one while booking, is a step of ProductJobsTest's P6.
 */
public class OwnAddressTest extends AppHarness {

	/** O2: add an address through the area picker (an empty form is refused), make it the default, delete the old one. */
	@Test
	public void addressesAddSetDefaultDelete() throws Exception {
		MainActivity main = mineTab("13800000201");
		String uid = record("users", "login", "13800000201").getString("uid");
		addToServer("addresses", "{addr_id:'9201',uid:'" + uid + "',city_names:'北京市 海淀区 中关村 ',"
				+ "address:'中关村大街1号',default:'1',city_id:'10201'}");
		OwnActivity own = start(clickForActivity(main, R.id.tv_address));
		list(own, 1);

		click(own, R.id.tv_add_address);
		assertEquals("添加常用服务地址", text(own, R.id.tv_center));
		click(own, R.id.tv_common_address);
		toast("请将地址填写完整");
		click(own, R.id.ll_select_area);
		ListView areas = list(own, 3);
		areas.performItemClick(null, 0, 0);
		assertEquals("望京", text(areas.getAdapter().getView(0, null, areas), R.id.tv));
		areas.performItemClick(null, 1, 1);
		waitFor(() -> own.findViewById(R.id.et_input_address) != null);
		assertEquals("北京市 朝阳区 三里屯", text(own, R.id.tv_select_area));
		type(own, R.id.et_input_address, "三里屯路19号");
		click(own, R.id.tv_common_address);
		ListView list = list(own, 2);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("北京市 朝阳区 三里屯 三里屯路19号",
				text(list.getAdapter().getView(1, null, list), R.id.tv_address));

		list.performItemClick(null, 1, 1);
		toast("修改成功");
		JSONObject added = address(uid, "三里屯路19号");
		assertEquals("北京市 朝阳区 三里屯 ", added.getString("city_names"));
		assertEquals("10102", added.getString("city_id"));
		assertEquals("1", added.getString("default"));
		assertEquals("0", address(uid, "中关村大街1号").getString("default"));

		// The row's swipe menu holds "删除" beside the row.
		((ViewGroup) list(own, 2).getAdapter().getView(0, null, list)).getChildAt(1).performClick();
		waitFor(() -> address(uid, "中关村大街1号") == null);
		list(own, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** O2: a top area without parts of its own is picked with one tap, and the address gets its id. */
	@Test
	public void areaWithoutPartsIsPicked() throws Exception {
		addToServer("areas", "{area_id:'108',pid:'0',title:'延庆区',city_name:'北京市'}");
		try {
			MainActivity main = mineTab("13800000202");
			String uid = record("users", "login", "13800000202").getString("uid");
			OwnActivity own = start(clickForActivity(main, R.id.tv_address));
			click(own, R.id.tv_add_address);
			click(own, R.id.ll_select_area);
			list(own, 4).performItemClick(null, 3, 3);
			waitFor(() -> own.findViewById(R.id.et_input_address) != null);
			assertEquals("北京市 延庆区", text(own, R.id.tv_select_area).trim());
			type(own, R.id.et_input_address, "百泉街1号");
			click(own, R.id.tv_common_address);
			toast("添加成功");
			waitFor(() -> address(uid, "百泉街1号") != null);
			assertEquals("108", address(uid, "百泉街1号").getString("city_id"));
		} finally {
			removeFromServer("areas", "area_id", "108");
		}
	}

	/** O2: the reply to a new default that comes after the user has left the list is dropped. */
	@Test
	public void replyAfterLeavingIsDropped() throws Exception {
		MainActivity main = mineTab("13800000203");
		String uid = record("users", "login", "13800000203").getString("uid");
		addToServer("addresses", "{addr_id:'9203',uid:'" + uid + "',city_names:'北京市 海淀区 中关村 ',"
				+ "address:'中关村大街3号',default:'0',city_id:'10201'}");
		ActivityController<OwnActivity> own = Robolectric.buildActivity(OwnActivity.class,
				clickForActivity(main, R.id.tv_address)).setup();
		ListView list = list(own.get(), 1);
		synchronized (ApiFactory.getInstance()) {
			list.performItemClick(null, 0, 0);
			waitFor(() -> busy(UsefulAddressFragment.class) > 0);
			leave(own);
		}
		waitFor(() -> busy(UsefulAddressFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** O2: the area list that comes after the user has left the area picker is dropped. */
	@Test
	public void areasAfterLeavingAreDropped() throws Exception {
		MainActivity main = mineTab("13800000204");
		ActivityController<OwnActivity> own = Robolectric.buildActivity(OwnActivity.class,
				clickForActivity(main, R.id.tv_address)).setup();
		list(own.get(), 0);
		click(own.get(), R.id.tv_add_address);
		synchronized (ApiFactory.getInstance()) {
			click(own.get(), R.id.ll_select_area);
			waitFor(() -> busy(ChoiceAddressFragment.class) > 0);
			leave(own);
		}
		waitFor(() -> busy(ChoiceAddressFragment.class) == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen's list shows n rows. */
	private static ListView list(final Activity activity, final int n) throws Exception {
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
}
