/*
 * Shows the chosen images as square grid cells and, while there are fewer than
 * AppContants.MAX_SELECT_NUM, one extra add cell after them. All image state lives in
 * BitmapHelper's static lists, which the thread started by update fills and getCount and getView
 * read. New paths go into BitmapHelper.imagePaths first; update then decodes only the ones not yet
 * reached and tells the handler when it is done.
 */
package com.dordenex.o2o.base.gridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.BitmapHelper;

import java.io.IOException;

/**
 * 上传图片的 GridView Adapter：显示 BitmapHelper.bmp 中的图片，未达到 MAX_SELECT_NUM 时
 * 最后多一格“添加”。
 */
public class GridViewAdapter extends BaseAdapter {

	private Handler handler;
	private Context context;

	public GridViewAdapter(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * 在后台把 imagePaths 中从 nextDecodeIndex 开始的新路径解码进 bmp，完成后向 handler 发送 what=1
	 */
	public void update() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The shared index moves on even when decoding throws, so a bad path is skipped
				// for good and bmp can end up shorter than imagePaths; a later update resumes
				// after the last index reached.
				while (BitmapHelper.nextDecodeIndex < BitmapHelper.imagePaths.size()) {
					try {
						Bitmap bm = BitmapHelper.revisionImageSize(BitmapHelper.imagePaths.get(BitmapHelper.nextDecodeIndex));
						BitmapHelper.bmp.add(bm);
					} catch (IOException e) {
						e.printStackTrace();
					}
					BitmapHelper.nextDecodeIndex += 1;
				}
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	@Override
	public int getCount() {
		int count = BitmapHelper.bmp.size();
		// If MAX_SELECT_NUM were 9, 3 bitmaps give 4 cells (the fourth is the add cell) and 9
		// bitmaps give 9 cells with no add cell.
		return count < AppContants.MAX_SELECT_NUM ? count + 1 : count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			// Cells are 100 dp square, so on a screen with density 2 each is 200 px.
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Only the extra cell has a position equal to the bitmap count, so it gets the system add
		// icon instead of a bitmap.
		if (position == BitmapHelper.bmp.size()) {
			iv.setImageResource(android.R.drawable.ic_input_add);
		} else {
			iv.setImageBitmap(BitmapHelper.bmp.get(position));
		}
		return iv;
	}

}
