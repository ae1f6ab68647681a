/*
 * Wraps the caller's adapter so each row becomes a MenuRow: the caller's view at full width with
 * menu buttons laid out past its right edge. Touch handling tracks the row under the finger,
 * detects a horizontal drag, scrolls that row to show its buttons, and snaps it open or shut on
 * release. At most one row is kept open: a press on a different row scrolls the previous one back
 * to zero.
 */
package com.dordenex.o2o.core.component.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * SwipeMenuListView：横向滑动一行，露出行右侧由 SwipeMenuCreator 创建的菜单
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * The distance in pixels a finger must move before a drag counts as a swipe.
	 */
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * The row's scroll when the finger went down, so a drag on an already open row continues from
	 * its open position.
	 */
	private int mDownScrollX;
	private boolean mSwiping;
	/** 当前按下或已打开的行 */
	private MenuRow mTouchRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 菜单总是手指向左滑动打开，调用方只传 1
	 */
	public void setSwipeDirection(int direction) {
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Null is passed through so clearing the adapter still works.
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// Returning true here takes the rest of the gesture away from the row's own views
				// and sends it to onTouchEvent.
				if (isSwipe(ev)) {
					mSwiping = true;
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mSwiping && isSwipe(ev)) {
					mSwiping = true;
					// 列表自身不再处理这次按下（点击、滚动）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (mSwiping) {
					// Dragging left raises the scroll: with scroll 0 at the press and the finger
					// now 150 px further left, x is 150, then clamped between 0 and the menu
					// width.
					int x = mDownScrollX + (int) (mDownX - ev.getX());
					mTouchRow.scrollTo(Math.max(0, Math.min(x, mTouchRow.getMenuWidth())), 0);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mSwiping) {
					mSwiping = false;
					// 过半则打开，否则收起
					int menuWidth = mTouchRow.getMenuWidth();
					// With a 200 px menu, a scroll of 150 snaps open to 200 and one of 80 snaps
					// back to 0.
					mTouchRow.scrollTo(mTouchRow.getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		// pointToPosition gives -1 when no row is hit, and getChildAt then returns null, so
		// mTouchRow ends up null and no swipe can start.
		View view = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
		// 按到别的行时收起已打开的行
		if (mTouchRow != null && mTouchRow != view) {
			mTouchRow.scrollTo(0, 0);
		}
		mTouchRow = view instanceof MenuRow ? (MenuRow) view : null;
		mDownScrollX = mTouchRow == null ? 0 : mTouchRow.getScrollX();
	}

	private boolean isSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A swipe needs a row with buttons, a horizontal move beyond the slop and more horizontal
		// than vertical movement: with slop 8, dx 12 and dy 5 qualify, dx 12 and dy 20 do not.
		return mTouchRow != null && mTouchRow.getMenuWidth() > 0 && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY);
	}

	/**
	 * 菜单项点击回调，index 为菜单项的序号
	 */
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 一行：原有的行视图占满宽度，菜单项排在其右侧，滚动后露出
	 */
	private class MenuRow extends LinearLayout {

		private int position;

		public MenuRow(Context context, final SwipeMenu menu) {
			super(context);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundDrawable(item.getBackground());
				tv.setText(item.getTitle());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTitleSize());
				tv.setTextColor(item.getTitleColor());
				final int index = i;
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The row closes before the listener runs; position is the adapter
						// position set by the last getView for this row.
						scrollTo(0, 0);
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		private int getMenuWidth() {
			int width = 0;
			// Starts at 1 because child 0 is the row's own content, so only the buttons are
			// summed; before layout their widths are 0, which blocks swiping.
			for (int i = 1; i < getChildCount(); i++) {
				width += getChildAt(i).getWidth();
			}
			return width;
		}
	}

	private class SwipeMenuAdapter extends BaseAdapter {

		private ListAdapter mAdapter;

		public SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			// Forwards the wrapped adapter's change events so the list refreshes when the caller
			// notifies its own adapter.
			mAdapter.registerDataSetObserver(new DataSetObserver() {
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
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView == null) {
				// The creator fills a menu only when a row is first built; a recycled row keeps
				// the buttons it was made with.
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuRow(parent.getContext(), menu);
				row.addView(mAdapter.getView(position, null, row), 0, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				row = (MenuRow) convertView;
				View content = row.getChildAt(0);
				View view = mAdapter.getView(position, content, row);
				if (view != content) {
					row.removeViewAt(0);
					row.addView(view, 0, new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			row.position = position;
			// A recycled row may have been left open, so it is reset to closed before being shown
			// for a new position.
			row.scrollTo(0, 0);
			return row;
		}
	}

}
