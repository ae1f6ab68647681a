/*
 * Shows the albums from ThumbnailHelper as a grid. Each cell shows the album's first image and
 * "name(count)".
 */
package com.dordenex.o2o.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 相册列表 Adapter：每格显示相册第一张图片，以及“相册名(数量)”
 */
public class PhotoAlbumAdapter extends ArrayAdapter<PhotoAlbum> {

	public PhotoAlbumAdapter(Context context, List<PhotoAlbum> dataList) {
		super(context, R.layout.gridview_item, R.id.text, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView reuses convertView and puts toString into R.id.text, which the next line
		// replaces.
		View view = super.getView(position, convertView, parent);
		PhotoAlbum album = getItem(position);
		((TextView) view.findViewById(R.id.text)).setText(album.bucketName + "(" + album.count + ")");
		ImageLoaderUtils.getInstance().DisplayImage("file://" + album.imageList.get(0).imagePath,
				(ImageView) view.findViewById(R.id.image));
		return view;
	}

}
