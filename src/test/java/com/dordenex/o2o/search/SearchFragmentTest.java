/*
 * Exercises the search screen twice. One run opens it from the service tab, gets a toast for a
 * keyword without hits, opens MerchantActivity from a person hit, then clears the hits for a new
 * keyword and opens a product's detail fragment. The other starts a person search, cancels and
 * leaves the screen while holding the ApiFactory instance's lock, then checks the threads under
 * BaseActivity against a snapshot taken before.
 */
package com.dordenex.o2o.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.AppHarness;
import com.dordenex.o2o.api.factory.ApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.list.ProductListAdapter;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** S10: from the service tab's search icon, a keyword finds service persons or products; a hit opens its detail. */
public class SearchFragmentTest extends AppHarness {

	@Test
	public void keywordFindsPersonsAndProducts() throws Exception {
		MainActivity main = start(firstStart());
		click(main, R.id.tab1);
		View right = main.getCurrentFragment().getView().findViewById(R.id.tv_right);
		// Touches at x = getRight() - 1, the view's rightmost column, to open the search screen.
		touch(right, right.getRight() - 1);
		final ActivitySearch search = start(shadowOf(main).getNextStartedActivity());
		final ListView list = (ListView) search.findViewById(R.id.lv_merchant_list);

		type(search, R.id.ed_search, "没有这个");
		click(search, R.id.tv_product);
		toast("抱歉，没有搜到您想要的内容！");

		type(search, R.id.ed_search, "师傅");
		assertEquals("服务人员：师傅", text(search, R.id.tv_merchant));
		click(search, R.id.tv_merchant);
		// The hits arrive later, so the test polls until the adapter holds the two expected
		// persons.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent person = shadowOf(search).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), person.getComponent().getClassName());
		assertTrue(((Merchant) person.getParcelableExtra("selected_merchant")).getMerchantName().contains("师傅"));

		// A new keyword after a result: the old hits go, then the product search runs.
		type(search, R.id.ed_search, "保洁");
		// The screen shows the choices before the user taps one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_view).getVisibility());
		assertEquals(0, list.getChildCount());
		click(search, R.id.tv_product);
		// The adapter type tells the product hits apart from the person hits bound earlier.
		waitFor(() -> list.getAdapter() instanceof ProductListAdapter && list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.getCurrentFragment() instanceof ProductDetailPageFragment);
	}

	/** S10: the user cancels the search before its hits come. */
	@Test
	public void hitsAfterCancelAreDropped() throws Exception {
		ActivityController<ActivitySearch> search = Robolectric.buildActivity(ActivitySearch.class).setup();
		type(search.get(), R.id.ed_search, "师傅");
		Set<Thread> before = threadsIn(BaseActivity.class);
		// The click, the cancel and the leave all run while this lock is held, so anything that
		// waits on the same lock cannot deliver hits until the screen is gone.
		synchronized (ApiFactory.getInstance()) {
			click(search.get(), R.id.tv_merchant);
			click(search.get(), R.id.tv_cancel);
			leave(search);
		}
		threadsEnd(before, BaseActivity.class);
	}
}
