/*
 * Wraps the ContactListAdapter in HeaderAdapter, which puts a header above each row and shows it
 * only on the first row of a group. dispatchDraw then draws a separate header for the first
 * visible row over the top of the list after the rows, using getHeaderId of neighbouring positions
 * to tell where groups change.
 */
package com.dordenex.o2o.core.contact.component;

import android.content.Context;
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

	public ConstactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 标题总是固定在顶部，调用方只传 true
	 */
	public void setAreHeadersSticky(boolean areHeadersSticky) {
	}

	/**
	 * 列表总是画到固定标题的下面，调用方只传 true
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
	}

	/**
	 * 只用于 ContactListAdapter；数据变了就重新设置一个
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter type fails this cast.
		mAdapter = (ContactListAdapter) adapter;
		super.setAdapter(new HeaderAdapter(mAdapter));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int first = getFirstVisiblePosition();
		if (mAdapter == null || getChildCount() == 0) {
			super.dispatchDraw(canvas);
			return;
		}
		// The pinned header view is passed back as convertView, so the adapter can refill the same
		// view on every frame.
		mHeader = mAdapter.getHeaderView(first, mHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Width is fixed to the list's inner width and height is left to the header's own measure.
		mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());
		int top = getPaddingTop();
		// 下一组的标题把当前标题推上去
		if (getChildCount() > 1 && first + 1 < mAdapter.getCount()
				&& mAdapter.getHeaderId(first + 1) != mAdapter.getHeaderId(first)) {
			// Child 1 is position first + 1. With a 40 px header, top padding 0 and child 1 at y =
			// 30, top becomes -10, so the pinned header slides 10 px up out of view.
			top = Math.min(top, getChildAt(1).getTop() - mHeader.getMeasuredHeight());
		}
		// Rows are drawn first so the pinned header ends up on top of them.
		super.dispatchDraw(canvas);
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
			// 适配器给了 convertView 时更新并返回同一个视图，所以行里的两个视图可以复用
			if (row == null) {
				row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				row.addView(adapter.getHeaderView(position, null, row), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				row.addView(adapter.getView(position, null, row), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				adapter.getHeaderView(position, row.getChildAt(0), row);
				adapter.getView(position, row.getChildAt(1), row);
			}
			// With header ids A, A, B, positions 0 and 2 show their header and position 1 hides
			// it.
			boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			row.getChildAt(0).setVisibility(first ? View.VISIBLE : View.GONE);
			return row;
		}
	}

}
