/*
 * Shows the picked photos in a one-row grid that reads the static BitmapHelper lists. The cell
 * just past the last bitmap opens a popup with camera, album and cancel buttons; a tap on any
 * other cell opens the photo viewer at that index. The adapter gets the handler, and a message
 * with what 1 refreshes the grid while bitmaps exist. When the fragment becomes invisible, the
 * shared lists are cleared. The camera path is written to AppContants.IMAGE_PATH, and the capture
 * result goes to the activity.
 */
package com.dordenex.o2o.base.gridview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.popup.CustomPopupWindow;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.FileUtils;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.image.PhotoViewPageActivity;

import java.io.File;

/**
 * @ClassName: AbstractGridviewFragment
 * @Description: 上传图片的基类，继承BaseFragment
 *
 */
public abstract class AbstractGridviewFragment extends BaseFragment implements
		CustomPopupWindow.CustomPopupWindowListener {

	private GridView noScrollGridView;
	private GridViewAdapter adapter;
	/**
	 * Replaced each time the add cell is tapped; the popup buttons dismiss through this field.
	 */
	private CustomPopupWindow customPopupWindow;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Marked visible before its view exists (as a view pager does), there is no adapter
			// yet; loadImageView updates the new one.
			if (adapter != null) {
				adapter.update();
			}
		} else {
			// These lists are static, so clearing them also empties them for any other screen that
			// reads BitmapHelper, and the next visible time starts with no photos.
			BitmapHelper.bmp.clear();
			BitmapHelper.imagePaths.clear();
			BitmapHelper.nextDecodeIndex = 0;
		}
	}

	/**
	 * Subclasses call this with a layout that contains gv_no_scroll, before the adapter can post
	 * to the handler, which uses both fields set here.
	 */
	protected void loadImageView(final View newsLayout) {
		noScrollGridView = (GridView) newsLayout.findViewById(R.id.gv_no_scroll);

		// 这里是用来控制GridView在各种屏幕显示时的宽度的
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// At density 2.0 the grid is 2100 px wide with 200 px columns; ten 100 dp columns plus
		// nine 2 px gaps fit inside 1050 dp, so with NO_STRETCH they stay in one row.
		int gridviewWidth = (int) (1050 * density);
		int itemWidth = (int) (100 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		noScrollGridView.setLayoutParams(params);
		noScrollGridView.setColumnWidth(itemWidth);
		// Raw pixels, not scaled by density.
		noScrollGridView.setHorizontalSpacing(2);
		noScrollGridView.setStretchMode(GridView.NO_STRETCH);
		noScrollGridView.setNumColumns(10);
		//去掉GridView的selector
		noScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridViewAdapter(handler, getActivity());
		adapter.update();
		noScrollGridView.setAdapter(adapter);
		noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The keyboard is hidden before either action, so it does not cover the popup or
				// stay open behind the viewer.
				InputMethodManager imms = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imms.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView().getWindowToken(),0);
				// A position equal to the bitmap count is one past the last image; the popup is
				// anchored on the fragment's layout.
				if (position == BitmapHelper.bmp.size()) {
					View view1 = View.inflate(getActivity(), R.layout.popup_load_photo,null);
					customPopupWindow = CustomPopupWindow.newInstance(view1,newsLayout,AbstractGridviewFragment.this);
				} else {
					Intent intent = new Intent(getActivity(),PhotoViewPageActivity.class);
					// The viewer receives the tapped position as "ID".
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while there are no bitmaps are dropped; setting the adapter
			// again makes the grid rebuild all its item views.
			if (BitmapHelper.bmp.size() > 0) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					noScrollGridView.setAdapter(adapter);
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void initPopupView(View view) {
		// The click handlers read customPopupWindow when clicked, after newInstance has returned
		// and the field holds this popup.
		view.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.push_bottom_in_2));
		TextView bt1 = (TextView) view.findViewById(R.id.item_popupwindows_camera);
		TextView bt2 = (TextView) view.findViewById(R.id.item_popupwindows_photo);
		TextView bt3 = (TextView) view.findViewById(R.id.item_popupwindows_cancel);

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCamera(getActivity());
				customPopupWindow.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PhotoAlbumActivity.class);
				// A type above 0 makes the grid screen's limit message speak of two photos.
				intent.putExtra("type", AppContants.MAX_SELECT_NUM - 1);
				// Started as a plain activity, so the album returns no result to this fragment.
				getActivity().startActivity(intent);
				customPopupWindow.dismiss();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				customPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 启动相机拍照
	 */
	private void startCamera(Activity context) {
		// Without an SD card, only a toast is shown and the camera is not started.
		if (!FileUtils.isHasSdcard()) {
			Toast.makeText(context, "使用相机前先插入SD卡", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The current-milliseconds name gives each capture a new file; the path is kept in the
			// static AppContants.IMAGE_PATH so code outside this method can find the photo.
			String picName = System.currentTimeMillis() + ".jpg";
			AppContants.IMAGE_PATH = FileUtils.getFilePath(picName);
			File file = new File(AppContants.IMAGE_PATH);
			Uri uri = Uri.fromFile(file);
			myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Started through the activity, so the TAKE_PHOTO result goes to the activity's
			// onActivityResult, not this fragment's.
			context.startActivityForResult(myIntent,AppContants.TAKE_PHOTO);
		}
	}
}
