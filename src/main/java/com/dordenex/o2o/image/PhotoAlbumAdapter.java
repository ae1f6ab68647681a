package com.dordenex.o2o.image;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 相册列表 Adapter：每格显示相册第一张图片的缩略图，以及“相册名(数量)”。
 * 没有图片的相册显示 PhotoAlbumActivity.bimap。
 */
public class PhotoAlbumAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoAlbum> dataList;

	public PhotoAlbumAdapter(Context context, List<PhotoAlbum> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv;
		TextView tv;
		if (convertView == null) {
			int size = (int) (100 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			layout.addView(tv);
			convertView = layout;
		} else {
			iv = (ImageView) ((ViewGroup) convertView).getChildAt(0);
			tv = (TextView) ((ViewGroup) convertView).getChildAt(1);
		}
		PhotoAlbum album = dataList.get(position);
		tv.setText(album.bucketName + "(" + album.count + ")");
		if (album.imageList != null && album.imageList.size() > 0) {
			PhotoItem item = album.imageList.get(0);
			ImageLoaderUtils.getInstance().DisplayImage("file://" + (item.thumbnailPath != null ? item.thumbnailPath : item.imagePath), iv);
		} else {
			iv.setImageBitmap(PhotoAlbumActivity.bimap);
		}
		return convertView;
	}

}
