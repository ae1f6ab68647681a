/*
 * Lists the device's image buckets in a grid, loaded once through ThumbnailHelper, and opens
 * PhontGridViewActivity for the tapped bucket. The bucket's PhotoItem list, the
 * IS_UPLOAD_USER_IMAGE flag and the "type" extra are forwarded. This activity then finishes, so
 * only the photo grid stays open.
 */
package com.dordenex.o2o.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.ThumbnailHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 定义前台控制显示类
 */
public class PhotoAlbumActivity extends Activity {
	private static final String EXTRA_IMAGE_LIST = "imagelist";
	private List<PhotoAlbum> dataList;
	private GridView gridView;
	private PhotoAlbumAdapter adapter;
	/**
	 * Public and static, and reloaded with the launcher icon on each onCreate.
	 */
	public static Bitmap bitmap;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		// -1 when absent; passed on unchanged to the photo grid.
		type = getIntent().getIntExtra("type",-1);
		initData();
		initView();
	}//onCreate()

	/*******************************************************************************************
	 * Initialize data<br>
	 */
	private void initData() {
		// Called with false; each returned PhotoAlbum becomes the grid cell at the same position.
		dataList = ThumbnailHelper.getHelper().getImagesBucketList(PhotoAlbumActivity.this, false);
		bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
	}// initData()

	/*******************************************************************************************
	 * Initialize view<br>
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new PhotoAlbumAdapter(PhotoAlbumActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this,PhontGridViewActivity.class);
				intent.putExtra(AppContants.IS_UPLOAD_USER_IMAGE, PhotoAlbumActivity.this.getIntent().getBooleanExtra(AppContants.IS_UPLOAD_USER_IMAGE, false));
				// The extra is put as Serializable, so imageList must be a serializable List at
				// runtime or the cast fails; PhontGridViewActivity reads it back under the same
				// "imagelist" key.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("type",type);
				startActivity(intent);
				finish();
			}//onItemClick()
		});
		this.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}// initView()

	
}//PhotoAlbumActivity
