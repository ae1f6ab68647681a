package com.dordenex.o2o.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs M1 and M2: the service persons in the service tab, and one service person's page.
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

	/** The names, products or comments of a list's rows. */
	static List<String> names(PullToRefreshListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object row = adapter.getItem(i);
			names.add(row instanceof Merchant ? ((Merchant) row).getMerchantName() : row instanceof Product
					? ((Product) row).getProductName() : ((Comment) row).getContent());
		}
		return names;
	}

	/** Lifts a finger at x on a view, as a tap on a text's side picture ends. */
	static void touch(View view, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pulls a list down (refresh) or up (next page), as the user's gesture ends. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView list, boolean down) throws Exception {
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		if (down) {
			listener.onPullDownToRefresh(list);
		} else {
			listener.onPullUpToRefresh(list);
		}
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
		waitFor(() -> "暂时无更多服务人员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, names(list).size());
	}

	@Test
	public void detailShowsProductsCommentsCollectShareAndBooks() throws Exception {
		MainActivity main = start(login("13800000001"));
		PullToRefreshListView list = serviceTab(main);
		list.getRefreshableView().performItemClick(null, 1 + names(list).indexOf("李师傅"), 0);
		final MerchantActivity page = start(shadowOf(main).getNextStartedActivity());
		assertEquals("李师傅", ((TextView) page.findViewById(R.id.tv_merchant_name)).getText().toString());
		final PullToRefreshListView rows = shown(page, R.id.lv_data);
		waitFor(() -> names(rows).contains("空调清洗"));
		// The tabs head the list (the page's header shows a tv_user_comment too).
		assertTrue(rows.findViewById(R.id.tv_user_comment).performClick());
		waitFor(() -> names(rows).contains("师傅很专业，空调洗得很干净。"));
		// The title's right text: its left picture collects (a second tap takes it back), its right one shares.
		TextView right = (TextView) page.findViewById(R.id.tv_right);
		touch(right, right.getLeft() + 1);
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> collected("2"));
		touch(right, right.getLeft() + 1);
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !collected("2"));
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

	/** The seeded customer (uid 1) has collected the service person uid on the server. */
	static boolean collected(String uid) throws Exception {
		JSONArray all = serverList("collections");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("uid").equals("1") && all.getJSONObject(i).getString("type").equals("1")
					&& all.getJSONObject(i).getString("fid").equals(uid)) {
				return true;
			}
		}
		return false;
	}
}
