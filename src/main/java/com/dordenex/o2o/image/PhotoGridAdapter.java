/*
 * Shows one album's photos as a grid of 100 dp high cells, each with a selection marker, and keeps
 * the chosen paths in map. A tap toggles a photo. A new pick is refused once map plus
 * BitmapHelper.imagePaths reaches AppContants.MAX_SELECT_NUM. After each accepted toggle,
 * TextCallback gets the current number of picks.
 */
package com.dordenex.o2o.image;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册内图片的选择 Adapter。点击图片切换选中；已选的（加上 BitmapHelper.imagePaths 里已有的）达到
 * AppContants.MAX_SELECT_NUM 时不再选中，并向 handler 发送 what=0。
 */
public class PhotoGridAdapter extends ArrayAdapter<PhotoItem> {

	private Handler mHandler;
	private TextCallback textcallback;
	/** 选中的图片：图片路径 -> 图片路径 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public PhotoGridAdapter(Context context, List<PhotoItem> dataList, Handler mHandler) {
		// Resource 0 is enough because getView builds every cell itself and never calls
		// super.getView.
		super(context, 0, dataList);
		this.mHandler = mHandler;
	}

	/**
	 * The type only decides the caller's limit message; the limit itself is MAX_SELECT_NUM.
	 */
	public void setType(int type) {
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView iv;
		final ImageView selected;
		if (convertView == null) {
			Context context = getContext();
			// 100 dp in pixels, for example 200 on a screen with density 2.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			FrameLayout layout = new FrameLayout(context);
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			selected = new ImageView(context);
			layout.addView(selected, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			convertView = layout;
		} else {
			// Reuse depends on the order the cells are built in: child 0 is the photo and child 1
			// is the marker.
			iv = (ImageView) ((ViewGroup) convertView).getChildAt(0);
			selected = (ImageView) ((ViewGroup) convertView).getChildAt(1);
		}
		final PhotoItem item = getItem(position);
		ImageLoaderUtils.getInstance().DisplayImage("file://" + item.imagePath, iv);
		// Set from the item's stored state, because a recycled cell may last have shown another
		// photo.
		selected.setImageResource(item.isSelected ? R.drawable.selected : R.drawable.unselected);
		// Replaced on every call, so the click acts on the item now bound to this cell and not on
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imagePath);
				} else if (map.size() + BitmapHelper.imagePaths.size() < AppContants.MAX_SELECT_NUM) {
					item.isSelected = true;
					map.put(item.imagePath, item.imagePath);
				} else {
					mHandler.sendEmptyMessage(0);
					// Returning here leaves the marker and the callback count unchanged.
					return;
				}
				selected.setImageResource(item.isSelected ? R.drawable.selected : R.drawable.unselected);
				if (textcallback != null) {
					// Counts only picks made in this adapter, not the paths already in imagePaths.
					textcallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}

	/**
	 * 选中数量变化回调
	 */
	public static interface TextCallback {
		public void onListen(int count);
	}

}
