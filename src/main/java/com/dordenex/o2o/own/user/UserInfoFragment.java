/*
 * Shows the user's avatar and name, and offers a camera or album source for a new avatar. On
 * creation the name comes from the "editname" argument, or else from ThinkO2O.my. init then
 * fetches UserInfo on a background thread and posts it to MyHandler, which shows the picture URL
 * and the name. When the page becomes visible, loading() decodes pending paths from the shared
 * BitmapHelper lists, and handler shows the first decoded bitmap. The page also asks the activity
 * for LOAD_OWN_PIC. Tapping the picture row opens a popup. Its camera choice stores the target
 * file in AppContants.IMAGE_PATH, and its album choice resets the BitmapHelper lists before
 * opening PhotoAlbumActivity.
 */
package com.dordenex.o2o.own.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.popup.CustomPopupWindow;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.FileUtils;
import com.dordenex.o2o.image.PhotoAlbumActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.utils.ImageLoaderUtils;
import com.dordenex.o2o.utils.ObjectAnimatorUtils;

import java.io.File;
import java.io.IOException;

public class UserInfoFragment extends BaseFragment implements IBundler ,View.OnClickListener, CustomPopupWindow.CustomPopupWindowListener {
	private RelativeLayout ll_own_pic;
	private ImageView iv_own_pic;
	private RelativeLayout ll_name;
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			// Does nothing until at least one bitmap has been decoded, then shows bmp.get(0) for
			// each what-1 message.
			if (BitmapHelper.bmp!=null&&BitmapHelper.bmp.size()>0) {
				switch (msg.what) {
				case 1:
					iv_own_pic.setImageBitmap(BitmapHelper.bmp.get(0));
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	private TextView tv_name;
	private CustomPopupWindow customPopupWindow;
	private View newsLayout;
	private MyHandler mhandler;
	private String editName = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		newsLayout = super.onCreateView(inflater, container,savedInstanceState);
		// AppContants.MAX_SELECT_NUM is static, so this value of 1 stays in force for the rest of
		// the app after this page is created.
		AppContants.MAX_SELECT_NUM=1;
		ll_own_pic = (RelativeLayout) newsLayout.findViewById(R.id.ll_own_pic);
		iv_own_pic = (ImageView) newsLayout.findViewById(R.id.iv_own_pic);
		ll_own_pic.setOnClickListener(this);
		ll_name = (RelativeLayout) newsLayout.findViewById(R.id.ll_name);
		tv_name = (TextView) newsLayout.findViewById(R.id.tv_name);
		
		mhandler = new MyHandler();
		((BaseActivity)getActivity()).setBaseInterface(this);
		// UserEditFragment creates this page with "editname" set after a successful rename, so the
		// new name shows at once; a page created without arguments falls back to the cached user.
		if(getArguments() == null){
			getViews();
		}else{
			editName = getArguments().getString("editname");
			tv_name.setText(editName);
		}
		// Runs in both cases; the server reply later overwrites tv_name in MyHandler.
		init();
		return newsLayout;
	}

	private void init() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				UserInfo info = IApiFactory.getUserApi().getUserInformation();
				Message msg = mhandler.obtainMessage();
				msg.obj = info;
				// what 2 selects MyHandler's user-info case; obtainMessage already targets
				// mhandler, so sendToTarget delivers there.
				msg.what = 2;
				msg.sendToTarget();
			}
		}).start();
	}
	
	private void getViews() {
		UserInfo info = ThinkO2O.my;
		if (info!=null) {
			if (!TextUtils.isEmpty(info.getUserName())) {
				tv_name.setText(info.getUserName());
			}else{
				tv_name.setText("");
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each resume resets tv_name from ThinkO2O.my if it is set, including right after creation
		// with "editname". The rename path has set the cached name to the same value when a cached
		// user with an id exists.
		getViews();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page empties the shared picture lists and resets nextDecodeIndex to 0, so the next visit
		// decodes from the start. The loader holds the same lock while it decodes one path.
		if(isVisibleToUser){
			loading();
			((BaseActivity)getActivity()).sendHttpRequest(AppContants.LOAD_OWN_PIC);
		}else{
			synchronized (BitmapHelper.imagePaths) {
				BitmapHelper.bmp.clear();
				BitmapHelper.imagePaths.clear();
				BitmapHelper.nextDecodeIndex = 0;
			}
		}
	};
	
	private void loading() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// nextDecodeIndex is the index in imagePaths of the next path to decode; each decoded bitmap is
				// appended to bmp, so bmp.get(0) is the first picture.
				while (BitmapHelper.nextDecodeIndex != BitmapHelper.imagePaths.size()) {
					synchronized (BitmapHelper.imagePaths) {
						try {
							// Stops once nothing is left to decode, which can happen when
							// setUserVisibleHint(false) has cleared imagePaths and reset nextDecodeIndex meanwhile.
							if(BitmapHelper.nextDecodeIndex>=BitmapHelper.imagePaths.size()){
								return;
							}
							String path = BitmapHelper.imagePaths.get(BitmapHelper.nextDecodeIndex);
							Bitmap bm = BitmapHelper.revisionImageSize(path);
							BitmapHelper.bmp.add(bm);
							// Takes the file name without folder or extension, for example
							// "/sdcard/DCIM/photo.jpg" gives "photo", which names the saved copy.
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							BitmapHelper.saveBitmap(bm, "" + newStr);
							// nextDecodeIndex advances after a successful decode and save; a path that cannot be
							// read is skipped below.
							BitmapHelper.nextDecodeIndex += 1;
							Message message = new Message();
							message.what = 1;
							// One message per decoded picture, so the avatar refreshes as soon as
							// the first one is ready.
							handler.sendMessage(message);
						} catch (IOException e) {
							e.printStackTrace();
							BitmapHelper.nextDecodeIndex += 1;
						}
					}
				}
				// Reached only when the while test ends the loop, not after the early return
				// inside it, and prompts one more refresh from whatever bmp holds.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}).start();
	}
	@Override
	protected int loadLayout() {
		return R.layout.fragment_user_info;
	}
	@Override
	protected TitleBar loadTitleBar(View contentView) {
		return TitleBar.newInstance(getActivity(), contentView, "",
				R.drawable.titlebar_back, "我的基本信息", 0, "", 0, 0);
	}
	@Override
	protected View getLoadingView() {
	 return null;	
	}
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		// Writes "userName", the key UserEditFragment reads when it opens.
		bundle.putString("userName", tv_name.getText().toString());
		return bundle;
	}

	@Override
	public Object doHttpRequest(int action) {

		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {
	}
	@Override
	public void onClick(View v) {
		// Only ll_own_pic has this listener. CustomPopupWindow receives this fragment as its
		// listener, and initPopupView wires the popup's three buttons.
		View view = null;
		switch (v.getId()) {
		case R.id.ll_own_pic:
			view = View.inflate(getActivity(),R.layout.popup_load_photo, null);
			customPopupWindow = CustomPopupWindow.newInstance(view, newsLayout, UserInfoFragment.this);
			break;
		}
	}
	@Override
	public void initPopupView(View contentView) {
		LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
		ObjectAnimatorUtils.FadeInAnimator(ll_popup);
		TextView bt1 = (TextView) contentView
				.findViewById(R.id.item_popupwindows_camera);
		TextView bt2 = (TextView) contentView
				.findViewById(R.id.item_popupwindows_photo);
		TextView bt3 = (TextView) contentView
				.findViewById(R.id.item_popupwindows_cancel);
		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCamera(getActivity());
				customPopupWindow.dismiss();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The album replaces the avatar picked before, as a camera shot does.
				BitmapHelper.bmp.clear();
				BitmapHelper.imagePaths.clear();
				BitmapHelper.nextDecodeIndex = 0;
				Intent intent = new Intent(getActivity(),PhotoAlbumActivity.class);
				intent.putExtra(AppContants.IS_UPLOAD_USER_IMAGE, true);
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
	
	/** * 启动相机拍照 */
	private void startCamera(Activity context) {
		// Without an SD card only a toast is shown and no capture starts.
		if (!FileUtils.isHasSdcard()) {
			Toast.makeText(context, "使用相机前先插入SD卡", Toast.LENGTH_LONG).show();
		} else {
			Intent myIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named after the current time in milliseconds, for example
			// 1234567890123.jpg. Its full path goes into the shared AppContants.IMAGE_PATH because
			// startActivityForResult on the activity delivers TAKE_PHOTO to the activity, not to
			// this fragment.
			String picName = System.currentTimeMillis() + ".jpg";
			AppContants.IMAGE_PATH = FileUtils.getFilePath(picName);
			File file = new File(AppContants.IMAGE_PATH);
			Uri uri = Uri.fromFile(file);
			myIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			context.startActivityForResult(myIntent, AppContants.TAKE_PHOTO);
		}
	}
	@Override
	public void onDrawableRightClick(View view) {
		super.onDrawableRightClick(view);
		// After the base handling, MainActivity is started with "selected_tab" set to "4".
		Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("selected_tab", "4");
		startActivity(intent);
	}
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Skips the reply when the fragment has no activity, since the database fallback below
			// needs one.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 2:
				UserInfo info = (UserInfo) msg.obj;
				// The server reply is shown. If it is null, the cached user is shown, or else the
				// local database row for LOGIN_USER_UID; without a row the page stays as it is.
				if(info==null&&ThinkO2O.my!=null){
					info = ThinkO2O.my;
				}else if(info==null){
					DataHelper dbHelper = new DataHelper(getActivity());
					info = dbHelper.getUserInfoById(AppContants.LOGIN_USER_UID);
				}
				if(info!=null){
					ImageLoaderUtils.getInstance().DisplayImage(info.getUserPic(), iv_own_pic);
					tv_name.setText(info.getUserName());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
