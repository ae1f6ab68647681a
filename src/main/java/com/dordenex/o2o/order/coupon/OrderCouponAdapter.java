/*
 * Backs a ListView with an untyped List and inflates coupon_unused rows. Each row's ViewHolder
 * caches three views, but getView writes only the title text. Callers can store a chosen position
 * with setSelection.
 */
package com.dordenex.o2o.order.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.List;

/**
 * Rows show each item's string form in tv_title. The position from setSelection is kept in
 * clickTemp.
 */
public class OrderCouponAdapter extends BaseAdapter {

  private Context context;
  private List listdata;
  /**
   * -1 means no position has been set through setSelection.
   */
  private int clickTemp = -1;

  public OrderCouponAdapter(Context context, List listdata) {
    this.context = context;
    this.listdata = listdata;
  }

  public void setSelection(int position) {
    // Only the field changes; the list is not told to redraw.
    clickTemp = position;
  }

  @Override
  public int getCount() {
    // Rows follow the list size one for one; the list itself is read directly, never copied.
    return listdata.size();
  }

  @Override
  public Object getItem(int position) {
    return listdata.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.coupon_unused, null);
      holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
      holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
      holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Concatenating with "" turns the item into text through its toString, so a null item shows as
    // "null".
    holder.tv_title.setText(listdata.get(position) + "");

    return convertView;
  }

  private class ViewHolder {
    private TextView tv_title;
    private TextView tv_info;
    private ImageView iv_img;
  }
}
