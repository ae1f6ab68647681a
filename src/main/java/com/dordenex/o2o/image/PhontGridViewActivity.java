/*
 * Lets the user pick images from one album in a grid and appends the chosen paths to the shared
 * static BitmapHelper.imagePaths. PhotoGridAdapter keeps the selection and reports its count
 * through a callback that relabels the finish button. When the intent asks for a user-image
 * upload, the first stored path is sent on a background thread. That thread's message 1 to
 * mHandler then clears BitmapHelper.bmp.
 */
package com.dordenex.o2o.image;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/** 
 * 定义前台控制显示类
 * 
 */
public class PhontGridViewActivity extends Activity{
	private static final String EXTRA_IMAGE_LIST = "imagelist";
	private List<PhotoItem> dataList;
	private GridView gridView;
	private PhotoGridAdapter adapter;
	private Button bt;
	private static final String TAG = "PhontGridViewActivity";
	private int type;
	public static int UPLOAD_TYPE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_gridview);
		// A missing "type" gives -1, which the handler treats like any value of 0 or less and so
		// shows the one-image limit.
		type = getIntent().getIntExtra("type",-1);//查看添加类型
		dataList = (List<PhotoItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		initView();
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogUtils.debugInfo(TAG,"添加之前后台拥有图片数量:" + BitmapHelper.imagePaths.size());
				ArrayList<String> list = new ArrayList<String>();
				// The values of the adapter's map are taken as the selected image paths and copied
				// into a list before being appended.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				LogUtils.debugInfo(TAG,"当前选择图片数量" + c.size() + "  list.size " + list.size());
				for (; it.hasNext();) {
					list.add(it.next());//获取变量记录图片的位置
				}//for
				if (BitmapHelper.act_bool) {
					BitmapHelper.act_bool = false;
				}// if
				for (int i = 0; i < list.size(); i++) {
					// BitmapHelper.imagePaths is static and shared. Additions stop once it holds
					// MAX_SELECT_NUM, and extra selections are dropped without notice.
					if (BitmapHelper.imagePaths.size() < AppContants.MAX_SELECT_NUM) {//最大上传图片数量
						BitmapHelper.imagePaths.add(list.get(i));
					}//if
				}//for
				// 判断是头像上传还是其他上传
				if (getIntent()!=null&&getIntent().getBooleanExtra(AppContants.IS_UPLOAD_USER_IMAGE, false)) {
					// finish below does not wait for this thread; message 1 is posted to mHandler
					// once loadOwnPic returns.
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (BitmapHelper.imagePaths!=null&&BitmapHelper.imagePaths.size()>0) {
								IApiFactory.getUserApi().loadOwnPic(new JSONObject(), BitmapHelper.imagePaths.get(0));// 上传头像
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();
							}//if
						}//run()
					}).start();
				}//if
				finish();
			}//onClick()
		});
		this.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}//onClick()
		});
	}//onCreate()

	/*******************************************************************************************
	 * 初始化选择图片列表
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, so a tapped cell shows no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new PhotoGridAdapter(PhontGridViewActivity.this,dataList,mHandler);
		adapter.setType(type);
		gridView.setAdapter(adapter);
		// The adapter calls back with the selection count, e.g. two selected images make the
		// button read "完成(2)".
		adapter.setTextCallback(new PhotoGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				bt.setText("完成(" + count + ")");
			}//onListen()
		});//setTextCallback()

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				adapter.notifyDataSetChanged();
			}//onItemClick()
		});//setOnItemClickListener()
	}// initView()
	
	/**
	 * Message 1 comes from the upload thread; message 0 is not sent by this class, whose handler
	 * is also handed to PhotoGridAdapter in initView.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// A positive type means the two-image limit applies; -1, 0 or any other value
				// shows the one-image limit.
				if (type > 0) {
					Toast.makeText(PhontGridViewActivity.this,"每次最多发送2张图片",400).show();
				} else {
					Toast.makeText(PhontGridViewActivity.this,"最多选择1张图片",400).show();
				}//if
				break;
			case 1:
				BitmapHelper.bmp = new ArrayList<>();// 发送后清空图片，防止重复发送
				break;
			default:
				break;
			}//switch
		};
	};//PhotoGridAdapterHandler

}//PhontGridViewActivity
