/*
 * LinearLayout that builds one clickable tag TextView per string from an ItemViewListener and
 * appends it. addViews asks the listener for its data list and inflates dll_tag for each entry. It
 * routes clicks back to onTagClickListener with the clicked view and adds each tag with the layout
 * params the listener returns.
 */
package com.dordenex.o2o.core.component.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.List;

public class DynamicLinearLayout extends LinearLayout {

	private Context context;
	
	
	public DynamicLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context);
		this.context = context;
	}

	public DynamicLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public DynamicLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 把tag添加到本布局内并监听tag的点击事件
	 * @param itemViewListener
	 */
	public void addViews(final ItemViewListener itemViewListener) {
		List<String> tagDataList = itemViewListener.getDataList();
		// Existing children are not removed, so each call appends another full set of tags.
		for (int i = 0; i < tagDataList.size(); i++) {
			// Inflated without a parent, so the root's layout_ attributes are dropped and sizing
			// comes from setLayoutParams(), which is called afresh for every tag.
			final TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.dll_tag, null);
			if (tagDataList != null) {
				tv.setText(tagDataList.get(i));
			}else {
				tv.setText("123");
			}
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemViewListener.onTagClickListener((TextView)v);
				}
			});
			this.addView(tv, itemViewListener.setLayoutParams());
		}
	}
	
	public static interface ItemViewListener {
		
		/**
		 * 获取子布局中TextView的数据集
		 */
		public List<String> getDataList();
		
		/**
		 * tag的点击事件
		 * @param mTextView
		 */
	     public void onTagClickListener(TextView mTextView);
		
		public LayoutParams setLayoutParams();
		
	}
	
}
