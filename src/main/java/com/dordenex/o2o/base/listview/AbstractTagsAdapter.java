/*
 * Shows each Tag's name in a reused TextView and colors the selected position yellow and every
 * other one black. clickTemp stores the selection, and -1 means none. setSelection only stores the
 * position, so the caller must call notifyDataSetChanged for the colors to change.
 */
package com.dordenex.o2o.base.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Tag;

import java.util.List;

/**
 * 具体的标签对应的adapter
 * 
 */
public class AbstractTagsAdapter extends BaseAdapter {

	private Context context;
	private List<Tag> productTags;
	/**
	 * -1 means no tag is selected.
	 */
	private int clickTemp = -1;

	private class ViewHolder {
		TextView tv;
	}

	public AbstractTagsAdapter(Context context, List<Tag> productTags) {
		this.context = context;
		this.productTags = productTags;
	}

	public void setSelection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		// The tag list passed to the constructor must be non-null; an empty list shows no cells.
		return productTags.size();
	}

	@Override
	public Object getItem(int position) {
		return productTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view keeps its holder in its tag, so findViewById runs only when a view is
		// first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.useful_textview, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(productTags.get(position).getTagName());
		if (clickTemp == -1) {
			holder.tv.setTextColor(Color.BLACK);
		}
		// Both branches set a color, so a recycled view never keeps an old highlight; after
		// setSelection(2), cell 2 is yellow and cells 0, 1 and 3 are black.
		if (clickTemp == position) {
			holder.tv.setTextColor(context.getResources().getColor(
					R.color.text_yellow));
		} else {
			holder.tv.setTextColor(Color.BLACK);
		}
		return convertView;
	}

}
