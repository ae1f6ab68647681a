/*
 * Runs the screen for editing a merchant's service areas. On creation it shows a loading view and
 * fetches the user's info on a background thread to learn which area ids are already chosen. When
 * that message arrives, it loads every area for the current city with an AsyncTask, fills the
 * shared list and marks the preselected children. The title bar's right button collects the
 * checked child ids and sends them as one comma-joined string, and both results come back through
 * mHandler. selectArea is set before the area fetch starts, so the later setSelectArea call sees
 * it.
 */
package com.dordenex.o2o.merchant.address;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.UserInfo;
import com.dordenex.o2o.model.Area;
import com.dordenex.o2o.model.BaseResultStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可服务范围管理
 * 
 */
public class AreaFragment extends BaseFragment {
	private static final int GET_SELECT_AREA = 1; // 获取已经设置了的可服务范围区域Id
	private static final int ADD_SERVICE_AREA = 2; // 添加可服务范围区域
	private ListView listView;
	private AreaAdapter areaAdapter;
	/**
	 * The adapter holds this same list object, so filling it in onPostExecute changes the
	 * adapter's data without calling setDataList.
	 */
	public static List<Area> areaListData;
	private List<String> selectArea;

	@Override
	protected TitleBar loadTitleBar(View view) {
		return TitleBar.newInstance(getActivity(), view, "", R.drawable.titlebar_back, "可服务范围管理", 0, "确定", 0, 0);
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_listview;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		listView = (ListView)view.findViewById(R.id.lv_list);
		// 显示正在加载
		showLoadingView();
		// A fresh empty list on each creation keeps the adapter count at 0 while loading.
		areaListData = new ArrayList<Area>();
		areaAdapter = new AreaAdapter(getActivity(), areaListData);
		listView.setAdapter(areaAdapter);
		getSelectedArea();
		return view;
	}

	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {

	}

	@Override
	public void onRightViewClick(View v) {
		List<String> list = areaAdapter.commitSelectArea();
		// An empty selection is refused locally and nothing is sent.
		if (list == null || list.size() == 0) {
			Toast.makeText(getActivity(), "至少添加一个地址", Toast.LENGTH_SHORT).show();
		} else {
			addServiceArea(list);
		}
	}
	
	/**
	 * 获取已经选中的可服务的区域
	 */
	private void getSelectedArea() {
		new Thread() {
			public void run() {
				super.run();
				// The reply is handled by mHandler, which updates views and starts the area fetch.
				Message message = mHandler.obtainMessage(GET_SELECT_AREA);
				message.obj = IApiFactory.getUserApi().getUserInformation();
				message.sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 获取所有区域信息
	 */
	private void getAllArea(String area_title) {
		new GetAllAreaTask().execute(area_title);
	}
	
	/**
	 * 添加可服务范围
	 */
	private void addServiceArea(final List<String> area) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject requestMessage = new JSONObject();
					StringBuffer sb = new StringBuffer();
					String areaIds;
					if (area != null && area.size() > 0) {
						for (String ids : area) {
							sb.append(ids + ",");
						}
						// Drops the trailing comma. For example, ids "12" and "34" build "12,34,"
						// and become "12,34".
						areaIds = sb.toString().substring(0, sb.toString().length() - 1);
						
					} else {
						sb.append("");
						areaIds = sb.toString();
					}
					requestMessage.put("area_id", areaIds);
					Message message = mHandler.obtainMessage(ADD_SERVICE_AREA);
					message.obj = IApiFactory.getMerchantApi().addServiceArea(requestMessage);
					message.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 获取所有区域的异步线程类
	 */
	class GetAllAreaTask extends AsyncTask<String, Void, Object> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(String... params) {
			JSONObject requestMessage = new JSONObject();
			List<Area> allArea = null;
			try {
				// params[0] is the city passed from the handler.
				requestMessage.put("area_title", params[0]);
				allArea = IApiFactory.getOrderApi().getAreaLists(requestMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return allArea;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result, from a failed request or a JSON error, leaves the list unchanged; the
			// loading view was already dismissed by the handler.
			if (result != null) {
				List<Area> areaList = (List<Area>)result;
				if (areaListData != null) {
					areaListData.clear();
				}
				areaListData.addAll(areaList);
				// This must come after addAll, because setSelectArea walks the adapter's list,
				// which is this same object.
				areaAdapter.setSelectArea(selectArea);
				areaAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after the fragment has left its activity are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case GET_SELECT_AREA:
				dismissLoadingView();
				if (msg.obj != null) {
					UserInfo userInfo = (UserInfo)msg.obj;
					selectArea = userInfo.getAreaIds();
				}
				// The area fetch starts even when user info is null; selectArea then stays null
				// and nothing is preselected.
				getAllArea(AppContants.CURRENT_CITY);
				break;
			case ADD_SERVICE_AREA:
				if (msg.obj != null) {
					BaseResultStatus status = (BaseResultStatus)msg.obj;
					// Status 1 means success; the screen is popped from the back stack.
					if (status.getStatus() == 1) {
						getActivity().getSupportFragmentManager().popBackStack();
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected View getLoadingView() {
		// The list itself serves as the view swapped with the loading indicator.
		return listView;
	}
}
