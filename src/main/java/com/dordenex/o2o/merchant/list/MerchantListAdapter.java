/*
 * Shows merchants as list rows and keeps a check selection for an edit mode. The merchant list is
 * kept by reference, so the caller fills or clears that same list and then calls
 * notifyDataSetChanged. getView reuses a ViewHolder stored in the row's tag, then fills the
 * picture, rating, name, price, service count, tag strip and divider from the merchant at that
 * position. The selection lives in two stores that are changed together: saveState maps a row
 * position to its checked flag, and merchantIds holds the uid of each checked merchant. The
 * checkbox click listener, setSelectedAll and cleanMapState are the only code that writes them.
 */
package com.dordenex.o2o.merchant.list;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.component.view.MyView;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantListAdapter extends BaseAdapter {
	private Context context;
	private List<Merchant> merchantList;

	/**
	 * When true, rows show the checkbox and getView restores its state from saveState; the change
	 * shows on the next bind.
	 */
	private boolean isEdited;
	private boolean isSelectedAll;
	private LinearLayout.LayoutParams layoutParams;
	private DisplayMetrics metrics;

	/**
	 * The same list is returned by getMerchantIds, so callers see it change live; uids are
	 * appended in the order rows are checked.
	 */
	public List<String> merchantIds;

	/**
	 * Keys are list positions, not uids; a position with no entry counts as unchecked.
	 */
	private Map<Integer, Boolean> saveState = new HashMap<Integer, Boolean>();

	/**
	 * Empties both stores at once so they stay in step; merchantIds is never null here because
	 * both constructors create it.
	 */
	public void cleanMapState() {
		saveState.clear();
		merchantIds.clear();
	}

	public List<String> getMerchantIds() {
		return merchantIds;
	}

	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
	}

	public void setSelectedAll(boolean isSelectedAll) {
		this.isSelectedAll = isSelectedAll;
		// Select-all and its undoing set every row once here; binding a row changes neither store.
		cleanMapState();
		// The loop condition includes isSelectedAll, so passing false leaves both stores empty;
		// with 3 merchants, true gives positions 0, 1 and 2 mapped to true and three uids.
		for (int i = 0; isSelectedAll && i < merchantList.size(); i++) {
			merchantIds.add(merchantList.get(i).getMerchantUid());
			saveState.put(i, true);
		}
	}

	/**
	 * Without metrics and layoutParams the tag strip is never filled, because getView needs both.
	 */
	public MerchantListAdapter(Context context,
			List<Merchant> merchantList) {
		this.context = context;
		this.merchantList = merchantList;
		isEdited = false;
		isSelectedAll = false;
		merchantIds = new ArrayList<String>();
	}

	public MerchantListAdapter(Context context,
			List<Merchant> merchantList,
			DisplayMetrics metrics,
			LinearLayout.LayoutParams layoutParams) {
		this.context = context;
		this.merchantList = merchantList;
		isEdited = false;
		isSelectedAll = false;
		merchantIds = new ArrayList<String>();
		this.metrics = metrics;
		this.layoutParams = layoutParams;
	}

	@Override
	public int getCount() {
		return merchantList.size();
	}

	@Override
	public Object getItem(int position) {
		return merchantList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated without a parent and its views are looked up once into the holder;
		// a recycled row gets the same holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant,
					null);

			holder.cb_is_delete = (CheckBox) convertView
					.findViewById(R.id.cb_is_delete);
			holder.iv_merchant_pic = (ImageView) convertView
					.findViewById(R.id.iv_merchant_pic);
			holder.tv_merchant_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.ll_tags = (LinearLayout) convertView.findViewById(R.id.ll_tags);
			holder.tv_merchant_ave_price = (TextView) convertView
					.findViewById(R.id.tv_ave_price);
 		    // Colour is set only when the row is created, since every row uses the same colour and
 		    // recycled rows keep it.
 		    holder.tv_merchant_ave_price.setTextColor(context.getResources().getColor(R.color.orange));
			holder.tv_merchant_service_count = (TextView) convertView
					.findViewById(R.id.tv_service_count);
		    holder.tv_merchant_service_count.setTextColor(context.getResources().getColor(R.color.orange));
			holder.view_line = convertView.findViewById(R.id.view_line);

			holder.rb_merchant_star = (RatingBar) convertView.findViewById(R.id.rb_merchant_star);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// In edit mode the per-position map decides the checkbox state.
		if (isEdited) {
			loadHaveChecked(holder, position);
		}

		// 处理CheckBox的点击事件
		holder.cb_is_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (saveState.containsKey(position) && saveState.get(position)) {
					saveState.put(position, false);
					((CheckBox) v).setChecked(false);
					merchantIds.remove(merchantList.get(position)
							.getMerchantUid());
				} else {
					saveState.put(position, true);
					merchantIds.add(merchantList.get(position).getMerchantUid());
					((CheckBox) v).setChecked(true);
				}
			}
		});

		if (isEdited) {
			holder.cb_is_delete.setVisibility(View.VISIBLE);
		} else {
			holder.cb_is_delete.setVisibility(View.GONE);
		}

		ImageLoaderUtils.getInstance().DisplayImage(merchantList.get(position).getMerchantPic(), holder.iv_merchant_pic);

		// Grade "0" hides the bar but keeps its space; any other grade is parsed as the star
		// count, so "4" shows 4 stars.
		if (merchantList.get(position).getMerchantGrade().equals("0")) {
			holder.rb_merchant_star.setVisibility(View.INVISIBLE);
		}
		else {
			// a recycled row may still have the rating bar hidden
			holder.rb_merchant_star.setVisibility(View.VISIBLE);
			holder.rb_merchant_star.setNumStars(Integer.valueOf(merchantList.get(position).getMerchantGrade()));
		}

		holder.tv_merchant_name.setText(merchantList.get(position).getMerchantName());
		// The price gets a yuan sign in front, so "50" shows as "¥50".
		holder.tv_merchant_ave_price.setText("¥" + merchantList.get(position).getAveragePrice());
		holder.tv_merchant_service_count.setText(merchantList.get(position).getServiceCount());
		// A recycled row drops the tags of the merchant it showed before.
		holder.ll_tags.removeAllViews();
		// All tags of one merchant go into a single MyView; nothing is added when the tag list is
		// null or empty.
		if (merchantList.get(position).getMerchantTags() != null && merchantList.get(position).getMerchantTags().size() != 0  && metrics != null && layoutParams != null) {
			holder.ll_tags.addView(new MyView(context, merchantList.get(position).getMerchantTags(), metrics), layoutParams);
		}

		// Only the last row hides its divider; every other row sets it visible again because the
		// row may be recycled.
		if (position == merchantList.size() - 1) {
			holder.view_line.setVisibility(View.GONE);
		} else {
			holder.view_line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Sets the checkbox both ways so a recycled row never keeps the previous merchant's check.
	 */
	private void loadHaveChecked(ViewHolder holder, int currentPosition) {
		if (saveState.containsKey(currentPosition) && saveState.get(currentPosition)) {
			holder.cb_is_delete.setChecked(true);
		} else {
			holder.cb_is_delete.setChecked(false);
		}
	}

	public List<Merchant> getAllMerchant() {
		return merchantList;
	}

	private class ViewHolder {
		CheckBox cb_is_delete;
		ImageView iv_merchant_pic;
		TextView tv_merchant_name;
		LinearLayout ll_tags;
		TextView tv_merchant_ave_price;
		TextView tv_merchant_service_count;
		RatingBar rb_merchant_star;
		View view_line;
	}
}
