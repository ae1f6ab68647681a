package com.dordenex.o2o.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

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
