package com.dordenex.o2o.merchant;

import static com.dordenex.o2o.merchant.MerchantHubTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.list.MerchantListFragment;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.own.OwnActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs M1 and M2: the service persons in the service tab, and one service person's page; also the
 * service persons' rows as the collections list shows them.
 */
public class MerchantListTest extends AppHarness {

	/** The service tab's list, once its first page shows. */
	static PullToRefreshListView serviceTab(MainActivity main) throws Exception {
		click(main, R.id.tab1);
		final View tab = main.getSupportFragmentManager().findFragmentByTag("MerchantListFragment").getView();
		final PullToRefreshListView list = shown(tab, R.id.lv_list);
		waitFor(() -> names(list).size() == 3);
		return list;
	}

	/** A view once it shows (a list stays behind the loading view until its first reply). */
	@SuppressWarnings("unchecked")
	static <T extends View> T shown(final View root, final int id) throws Exception {
		waitFor(() -> root.findViewById(id) != null);
		return (T) root.findViewById(id);
	}

	static <T extends View> T shown(Activity activity, int id) throws Exception {
		return shown(activity.getWindow().getDecorView(), id);
	}

	/** The names, products, consignees or comments of a list's rows. */
	static List<String> names(PullToRefreshListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			Object row = rows(list).getItem(i);
			names.add(row instanceof Merchant ? ((Merchant) row).getMerchantName() : row instanceof Product
					? ((Product) row).getProductName() : row instanceof Order ? ((Order) row).getUserName()
					: ((Comment) row).getContent());
		}
		return names;
	}

	static void tapTag(View tab, int position) {
		GridView tags = (GridView) tab.findViewById(R.id.gv_tags);
		tags.performItemClick(tags.getChildAt(position), position, position);
	}

	@Test
	public void listsByTagAndSortAndPage() throws Exception {
		MainActivity main = start(firstStart());
		final PullToRefreshListView list = serviceTab(main);
		assertEquals("[李师傅, 王阿姨, 赵师傅]", names(list).toString());
		View tab = main.getSupportFragmentManager().findFragmentByTag("MerchantListFragment").getView();
		// Tag 4 "持证上岗": only 王阿姨 carries it; a second tap drops the filter.
		tapTag(tab, 3);
		waitFor(() -> names(list).toString().equals("[王阿姨]"));
		tapTag(tab, 3);
		waitFor(() -> names(list).size() == 3);
		// Price: the first tap sorts up, the second down.
		click(main, R.id.tv_sort_three);
		waitFor(() -> names(list).toString().equals("[赵师傅, 李师傅, 王阿姨]"));
		click(main, R.id.tv_sort_three);
		waitFor(() -> names(list).toString().equals("[王阿姨, 李师傅, 赵师傅]"));
		pull(list, false);
		toast("暂时无更多服务人员");
		assertEquals(3, names(list).size());
	}

	/** A refresh that finds no one left under the tag takes the rows off the screen. */
	@Test
	public void refreshFindingNoOneEmptiesTheList() throws Exception {
		MainActivity main = start(firstStart());
		final PullToRefreshListView list = serviceTab(main);
		tapTag(main.getSupportFragmentManager().findFragmentByTag("MerchantListFragment").getView(), 3);
		waitFor(() -> names(list).toString().equals("[王阿姨]") && row(list.getRefreshableView(), "王阿姨") != null);
		JSONObject wang = record("services", "uid", "3");
		JSONArray tags = wang.getJSONArray("tag_ids");
		try {
			// 王阿姨 no longer carries 持证上岗.
			wang.put("tag_ids", new JSONArray().put("1").put("3"));
			pull(list, true);
			toast("暂时未有服务人员");
		} finally {
			wang.put("tag_ids", tags);
		}
		waitFor(() -> row(list.getRefreshableView(), "王阿姨") == null);
	}

	/** The app closed while the service tab's tags load: they are kept all the same. */
	@Test
	public void tagsAnsweredAfterLeavingAreKept() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, firstStart()).setup();
		synchronized (ApiFactory.getInstance()) {
			click(main.get(), R.id.tab1);
			main.pause().stop().destroy();
		}
		settled(MerchantListFragment.class);
		assertEquals("持证上岗", main.get().getSharedPreferences("merchan_tag", 0).getString("mtagName_3", null));
	}

	/**
	 * Collected service persons in edit mode: the ticked ones are deleted, also when all were
	 * ticked and one unticked, however often the list binds its rows again; a row shown again for
	 * another person holds that person's tags only.
	 */
	@Test
	public void collectedServicePersonsDeleteAsTicked() throws Exception {
		MainActivity main = start(login("13800000291"));
		click(main, R.id.tab3);
		final String uid = record("users", "login", "13800000291").getString("uid");
		addToServer("services", "{service_id:'m64',uid:'m64',name:'无标签师傅',mobile:'13900000064',lv:'3',service_area:[],"
				+ "attach_id:'',service_count:'0',average_price:'10.00',comment_count:'0',des:'',tag_ids:[],status:'1',times:{}}");
		String collections = "{uid:'" + uid + "',type:";
		addToServer("collections", collections + "'0',fid:'4'}");
		addToServer("collections", collections + "'1',fid:'m64'}");
		addToServer("collections", collections + "'1',fid:'3'}");
		try {
			OwnActivity own = start(clickForActivity(main, R.id.tv_collect));
			final PullToRefreshListView list = shown(own, R.id.lv_list);
			final ListView lv = list.getRefreshableView();
			waitFor(() -> rows(list) != null && rows(list).getCount() == 1 && rows(list).getItem(0) instanceof Product);
			click(own, R.id.tv_collected_merchant);
			waitFor(() -> names(list).toString().equals("[王阿姨, 无标签师傅]") && row(lv, "无标签师傅") != null);
			// 王阿姨 ticked, then the list binds a row again (as on a scroll).
			click(own, R.id.tv_right);
			assertTrue(row(lv, "王阿姨").findViewById(R.id.cb_is_delete).performClick());
			rows(list).getView(1, null, lv);
			click(own, R.id.tv_delete);
			waitFor(() -> !collected(uid, "1", "3"));
			assertTrue(collected(uid, "1", "m64"));
			// The row that showed 王阿姨 now shows 无标签师傅, without her tags.
			waitFor(() -> names(list).toString().equals("[无标签师傅]") && row(lv, "无标签师傅") != null);
			assertEquals(0, ((ViewGroup) row(lv, "无标签师傅").findViewById(R.id.ll_tags)).getChildCount());
			// All ticked, the rows bound again, then 李师傅 unticked: the others go.
			addToServer("collections", collections + "'1',fid:'2'}");
			addToServer("collections", collections + "'1',fid:'4'}");
			click(own, R.id.tv_collected_merchant);
			waitFor(() -> names(list).toString().equals("[赵师傅, 李师傅, 无标签师傅]") && row(lv, "李师傅") != null);
			click(own, R.id.tv_right);
			click(own, R.id.tv_select_all);
			for (int i = 0; i < 3; i++) {
				rows(list).getView(i, null, lv);
			}
			assertTrue(row(lv, "李师傅").findViewById(R.id.cb_is_delete).performClick());
			click(own, R.id.tv_delete);
			waitFor(() -> !collected(uid, "1", "4") && !collected(uid, "1", "m64"));
			assertTrue(collected(uid, "1", "2"));
		} finally {
			removeFromServer("services", "uid", "m64");
		}
	}

	@Test
	public void detailShowsProductsCommentsCollectShareAndBooks() throws Exception {
		MainActivity main = start(login("13800000001"));
		PullToRefreshListView list = serviceTab(main);
		list.getRefreshableView().performItemClick(null, 1 + names(list).indexOf("李师傅"), 0);
		final MerchantActivity page = start(shadowOf(main).getNextStartedActivity());
		assertEquals("李师傅", text(page, R.id.tv_merchant_name));
		final PullToRefreshListView rows = shown(page, R.id.lv_data);
		waitFor(() -> names(rows).contains("空调清洗"));
		// The tabs head the list (the page's header shows a tv_user_comment too).
		assertTrue(rows.findViewById(R.id.tv_user_comment).performClick());
		waitFor(() -> names(rows).contains("师傅很专业，空调洗得很干净。"));
		// The title's right text: its left picture collects (a second tap takes it back), its right one shares.
		View right = page.findViewById(R.id.tv_right);
		touch(right, right.getLeft() + 1);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> collected("1", "1", "2"));
		touch(right, right.getLeft() + 1);
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !collected("1", "1", "2"));
		touch(right, right.getRight());
		assertTrue(OnekeyShare.shown.url.endsWith("1"));
		assertEquals("李师傅", OnekeyShare.shown.title);
		// Booking one of the products opens the booking screen.
		assertTrue(rows.findViewById(R.id.tv_other_product).performClick());
		waitFor(() -> names(rows).contains("空调清洗"));
		rows.getRefreshableView().performItemClick(null, 2 + names(rows).indexOf("空调清洗"), 0);
		waitFor(() -> page.findViewById(R.id.tv_subscribe) != null);
		click(page, R.id.tv_subscribe);
		Intent book = shadowOf(page).getNextStartedActivity();
		assertEquals(SubscribeActivity.class.getName(), book.getComponent().getClassName());
	}
}
