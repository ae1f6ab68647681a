/*
 * Home screen variant that binds four coloured tiles and a quick-order panel itself, on the view
 * the base fragment builds. onCreateView builds the base view, copies the arguments into fields,
 * registers itself as homeListener and runs initUI. It then fills each tile from the matching
 * style_content entry and records that entry's type id in type_ids. A tile tap looks up its index
 * in type_ids and opens ProductActivity with that id. No grid is loaded.
 */
package com.dordenex.o2o.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.dordenex.o2o.model.HomeSinglePlate;
import com.dordenex.o2o.model.HomeTop;
import com.dordenex.o2o.model.QuickOrder;
import com.dordenex.o2o.model.ShortCut;
import com.dordenex.o2o.product.ProductActivity;

public class HomeFragment_2 extends AbstractHomeFragment implements
		AbstractHomeFragment.HomeListener, View.OnClickListener {
	private RelativeLayout ll_1;
	private RelativeLayout ll_2;
	private RelativeLayout ll_3;
	private RelativeLayout ll_4;
	private LinearLayout ll_quick_order;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private TextView tv_5;
	/**
	 * Type id per tile, with indexes 0 to 3 matching ll_1 to ll_4. Filled in onCreateView and read
	 * by onClick.
	 */
	private String[] type_ids;
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;
	private HomeTop homeTop;
	private ShortCut[] shortCuts;
	HomeSinglePlate[] homeSinglePlate;
	private QuickOrder quickOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		initView();
		homeListener = this;
		initUI();
		ll_1 = (RelativeLayout) newsLayout.findViewById(R.id.ll_1);
		ll_2 = (RelativeLayout) newsLayout.findViewById(R.id.ll_2);
		ll_3 = (RelativeLayout) newsLayout.findViewById(R.id.ll_3);
		ll_4 = (RelativeLayout) newsLayout.findViewById(R.id.ll_4);

		ll_quick_order = (LinearLayout) newsLayout
				.findViewById(R.id.ll_quick_order);

		tv_1 = (TextView) newsLayout.findViewById(R.id.tv_1);
		tv_2 = (TextView) newsLayout.findViewById(R.id.tv_2);
		tv_3 = (TextView) newsLayout.findViewById(R.id.tv_3);
		tv_4 = (TextView) newsLayout.findViewById(R.id.tv_4);
		tv_5 = (TextView) newsLayout.findViewById(R.id.tv_5);
		// Index i of tvs, ivs and items_rl is the text, icon and background of one tile, and the
		// loop below pairs each one with homeSinglePlate[i].
		final TextView[] tvs = new TextView[] { tv_1, tv_2, tv_3, tv_4 };

		iv_1 = (ImageView) newsLayout.findViewById(R.id.iv_1);
		iv_2 = (ImageView) newsLayout.findViewById(R.id.iv_2);
		iv_3 = (ImageView) newsLayout.findViewById(R.id.iv_3);
		iv_4 = (ImageView) newsLayout.findViewById(R.id.iv_4);
		iv_5 = (ImageView) newsLayout.findViewById(R.id.iv_5);
		final ImageView ivs[] = new ImageView[] { iv_1, iv_2, iv_3, iv_4 };

		final RelativeLayout[] items_rl = new RelativeLayout[] { ll_1, ll_2,
				ll_3, ll_4 };
		// Allocated even when there are no plates, so onClick can always index it. Its entries
		// then stay null, and a tap passes a null typeid_temp on.
		type_ids = new String[4];
		if (homeSinglePlate != null) {

			// The count is fixed at four. style_content must hold at least four entries or
			// indexing throws ArrayIndexOutOfBoundsException, and any extra entries are ignored.
			for (int i = 0; i < 4; i++) {
				tvs[i].setText(homeSinglePlate[i].getType_name());
				// Color.parseColor throws IllegalArgumentException unless the string checkColor
				// returns is a form it accepts, such as #RRGGBB or #AARRGGBB.
				items_rl[i].setBackgroundColor(Color.parseColor(checkColor(homeSinglePlate[i]
						.getBackground())));
				ImageLoader.getInstance().displayImage(
						homeSinglePlate[i].getType_icon(), ivs[i]);
				type_ids[i] = homeSinglePlate[i].getType_id();
			}

			// Requires quickOrder whenever style_content is present. An empty background leaves
			// the layout's colour.
			if (!TextUtils.isEmpty(quickOrder.getBackground())) {
				ll_quick_order.setBackgroundColor(Color.parseColor(checkColor(quickOrder
						.getBackground())));
			}
			// ImageLoader loads the icon into iv_5 asynchronously, and tv_5 shows the quick-order
			// name.
			ImageLoader.getInstance().displayImage(quickOrder.getIcon(), iv_5);
			tv_5.setText(quickOrder.getName());
		}
		// Listeners are attached even when no plates were given. The quick-order panel gets no
		// listener.
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);
		return newsLayout;
	}

	public void initView() {
		shortCuts = typed(getArguments().getParcelableArray("shortCut"), ShortCut[].class);
		homeSinglePlate = typed(getArguments()
				.getParcelableArray("style_content"), HomeSinglePlate[].class);
		homeTop = (HomeTop) getArguments().getParcelable("homeTop");
		quickOrder = (QuickOrder) getArguments().getParcelable("quickOrder");
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_home_2;
	}
	
	@Override
	protected View getLoadingView() {
		return null;
	}
	

	@Override
	public ShortCut[] getShortCuts() {
		return shortCuts;
	}

	@Override
	public HomeSinglePlate[] getHomeSinglePlate() {
		// Returns null even though homeSinglePlate is filled, so the base reads no plates through
		// the listener. The tiles are bound directly in onCreateView instead.
		return null;
	}

	@Override
	public void onClick(View view) {
		String type_id;
		// Maps tile ids to type_ids slots, from ll_1 to index 0 up to ll_4 to index 3. Any other
		// view is ignored.
		switch (view.getId()) {
		case R.id.ll_1:
			type_id = type_ids[0];
			gotoProductList(type_id);
			break;

		case R.id.ll_2:
			type_id = type_ids[1];
			gotoProductList(type_id);
			break;

		case R.id.ll_3:
			type_id = type_ids[2];
			gotoProductList(type_id);
			break;
		case R.id.ll_4:
			type_id = type_ids[3];
			gotoProductList(type_id);
			break;

		default:
			break;
		}
	}

	/**
	 * Hands the id to ProductActivity under the extra key typeid_temp, and a null id is put as is.
	 */
	public void gotoProductList(String type_id) {
		Bundle bundle = new Bundle();
		bundle.putString("typeid_temp", type_id);
		Intent intent = new Intent(getActivity(), ProductActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public HomeTop getHomeTop() {
		return homeTop;
	}

	@Override
	public QuickOrder getQuickOrder() {
		return quickOrder;
	}

}
