/*
 * Shows one text cell per tag with the tag's name. A cell is white on yellow when its name is in
 * the selection list, and black on white otherwise. The owner passes that list through
 * setSelection and calls notifyDataSetChanged to redraw after changing it.
 */
package com.dordenex.o2o.base.tag;

import android.annotation.SuppressLint;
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
 * Grid adapter for tags. A cell is highlighted when its tag name appears in the list given to
 * setSelection.
 */
public class TagAdapter extends BaseAdapter {
	private Context context;
	private List<Tag> tags;
	/**
	 * Names of the chosen tags. It stays null until setSelection is called, and until then every
	 * cell is drawn unselected.
	 */
	private List<String> selectTag;
	
	public TagAdapter(Context context, List<Tag> tags){
		this.context = context;
		this.tags = tags;
	}
	
	/**
	 * Keeps a reference to the given list, so later edits to it show up on the next redraw.
	 */
	public void setSelection(List<String> selectTag){
		this.selectTag = selectTag;
		
	}
	
	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its holder in its tag, so the text view is looked up
		// only once for each inflated cell.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.useful_textview, null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv.setText(tags.get(position).getTagName());
		// Every branch sets both text colour and background, because a recycled cell may still
		// show the look of the tag it held before.
		if (selectTag!=null) {
			
		
		if (selectTag.contains(tags.get(position).getTagName())) {
			holder.tv.setTextColor(Color.WHITE);
			holder.tv.setBackground(context.getResources().getDrawable(R.drawable.rounded_tag_yellow));
		}else{
			holder.tv.setTextColor(Color.BLACK);
			holder.tv.setBackground(context.getResources().getDrawable(R.drawable.rounded_tag_white));
		}
		}else{
			holder.tv.setTextColor(Color.BLACK);
			holder.tv.setBackground(context.getResources().getDrawable(R.drawable.rounded_tag_white));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
	}

}
