/*
 * Binds each Coupons item to a coupon_outdate row and reuses inflated rows through a ViewHolder
 * stored as the view tag. Status text and styling come from clickTemp, one value for the whole
 * adapter: 0 is unused with alternating backgrounds, 1 is used, and 2 is expired with the expired
 * icon shown. initUi applies that styling before each item's name, value, end date and spending
 * threshold are written.
 */
package com.dordenex.o2o.own.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Coupons;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OwnCouponAdapter extends BaseAdapter {
	private Context context;
	private List<Coupons> listdata;
	/**
	 * Also returned as the view type for every row, so it has to stay within 0..COUPON_TYPE-1 for
	 * the list's view recycling.
	 */
	private int clickTemp = 1;
	/**
	 * Counts binds in state 0, so the background alternates with each getView call and is not tied
	 * to the row's position.
	 */
	private int bgLy;
	public final int COUPON_TYPE = 3;

	public OwnCouponAdapter(Context context) {
		super();
		this.context = context;
	}

	public OwnCouponAdapter(Context context, List<Coupons> listdata,
			int clickTemp) {
		super();
		this.context = context;
		this.listdata = listdata;
		this.clickTemp = clickTemp;
	}

	public OwnCouponAdapter(Context context, List<Coupons> listdata) {
		this(context, listdata, 1);
	}

	public void setSelection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Coupons getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return COUPON_TYPE;
	}

	/**
	 * The position is ignored, so every row shares the single type clickTemp.
	 */
	@Override
	public int getItemViewType(int position) {
		return clickTemp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.coupon_outdate, parent, false);
			viewHolder.coupon_title = (TextView) convertView
					.findViewById(R.id.coupon_title);
			viewHolder.coupon_down_title = (TextView) convertView
					.findViewById(R.id.coupon_down_title);
			viewHolder.coupon_down_date = (TextView) convertView
					.findViewById(R.id.coupon_down_date);
			viewHolder.coupon_price = (TextView) convertView
					.findViewById(R.id.coupon_price);
			viewHolder.coupon_state = (TextView) convertView
					.findViewById(R.id.coupon_state);
			viewHolder.coupon_expired = (ImageView) convertView
					.findViewById(R.id.coupon_expired);
			viewHolder.coupon_right_rl = (LinearLayout) convertView
					.findViewById(R.id.coupon_right_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Styling is applied first on every bind, so a recycled row picks up the adapter's current
		// state.
		initUi(viewHolder);

		Coupons coupons = getItem(position);
		if (!TextUtils.isEmpty(coupons.getcName())) {
			viewHolder.coupon_title.setText(coupons.getcName());
		}
		if (!TextUtils.isEmpty(coupons.getcValue())) {
			// The value is parsed as a float and truncated toward zero, so "12.8" shows as 12元;
			// text that is not a number throws NumberFormatException.
			viewHolder.coupon_price.setText((int) Float.parseFloat(coupons
					.getcValue()) + "" + "元");
		}
		// An end time of 0 is treated as having no date, and the date line is not set.
		if (coupons.getcEndTime() != 0) {
			viewHolder.coupon_down_date.setText("有效期至："
					+ getDate(coupons.getcEndTime()));
		}
		// A positive quota shows "满N使用", meaning the coupon can be used once spending reaches N;
		// otherwise it shows the applies-to-all string.
		if (coupons.getCquotaValue() > 0) {
			viewHolder.coupon_down_title.setText("满" + coupons.getCquotaValue()
					+ "使用");
		} else {
			viewHolder.coupon_down_title.setText(context.getResources()
					.getString(R.string.user_every_product));
		}
		return convertView;
	}

	private void initUi(ViewHolder viewHolder) {
		// getItemViewType(0) just returns clickTemp, so the row's own position does not matter
		// here.
		switch (getItemViewType(0)) {
		case 0:
			// The increment happens before the test: the first bind makes bgLy 1 and gets yellow,
			// and the second makes it 2 and gets green.
			if (++bgLy % 2 == 0) {
				viewHolder.coupon_right_rl
						.setBackgroundResource(R.drawable.coupon_green);
			} else {
				viewHolder.coupon_right_rl
						.setBackgroundResource(R.drawable.coupon_yellow);
			}
			viewHolder.coupon_state.setText("未使用");
			break;
		case 1:
			viewHolder.coupon_state.setText("已使用");
			break;
		case 2:
			viewHolder.coupon_state.setText("已过期");
			viewHolder.coupon_expired.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public String getDate(int time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
		// time is in seconds. It is widened to long before multiplying by 1000, so 2,000,000,000 s
		// becomes 2,000,000,000,000 ms without int overflow. It is formatted in the default time
		// zone.
		Date date = new Date((long) time * 1000);

		return format.format(date);
	}

	public class ViewHolder {
		TextView coupon_title;
		TextView coupon_down_title;
		TextView coupon_down_date;
		TextView coupon_price;
		TextView coupon_state;
		ImageView coupon_expired;
		LinearLayout coupon_right_rl;
	}

}
