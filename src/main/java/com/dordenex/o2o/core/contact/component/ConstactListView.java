package com.dordenex.o2o.core.contact.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 粘性标题列表：每组第一项上方显示该组的标题（{@link ContactListAdapter#getHeaderView}），
 * 第一可见项所在组的标题固定在列表顶部，下一组的标题到来时把它推上去。
 * 列表的位置与适配器的位置一一对应。
 */
public class ConstactListView extends ListView {

	private ContactListAdapter mAdapter;
	private View mHeader;
	private boolean mAreHeadersSticky = true;
	private boolean mDrawingListUnderStickyHeader = true;

	public ConstactListView(Context context) {
		super(context);
	}

	public ConstactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConstactListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	/**
	 * false 时列表只画在固定标题的下方
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof ContactListAdapter) {
			mAdapter = (ContactListAdapter) adapter;
			mHeader = null;
			adapter = new HeaderAdapter(mAdapter);
		} else {
			mAdapter = null;
		}
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int first = getFirstVisiblePosition();
		if (!mAreHeadersSticky || mAdapter == null || getChildCount() == 0 || first >= mAdapter.getCount()) {
			super.dispatchDraw(canvas);
			return;
		}
		mHeader = mAdapter.getHeaderView(first, mHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
		int top = getPaddingTop();
		// 下一组的标题把当前标题推上去
		if (getChildCount() > 1 && first + 1 < mAdapter.getCount()
				&& mAdapter.getHeaderId(first + 1) != mAdapter.getHeaderId(first)) {
			top = Math.min(top, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
		}
		canvas.save();
		if (!mDrawingListUnderStickyHeader) {
			canvas.clipRect(0, top + mHeader.getMeasuredHeight(), getWidth(), getHeight());
		}
		super.dispatchDraw(canvas);
		canvas.restore();
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 每行是一个竖直的 LinearLayout：标题（只在组的第一项显示）与原来的行
	 */
	private class HeaderAdapter extends BaseAdapter {

		private ContactListAdapter adapter;

		public HeaderAdapter(ContactListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View header = adapter.getHeaderView(position, row == null ? null : row.getChildAt(0), parent);
			View item = adapter.getView(position, row == null ? null : row.getChildAt(1), parent);
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			}
			if (row.getChildAt(0) != header || row.getChildAt(1) != item) {
				row.removeAllViews();
				row.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				row.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			header.setVisibility(first ? View.VISIBLE : View.GONE);
			return row;
		}
	}

}
