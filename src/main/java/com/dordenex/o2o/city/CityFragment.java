/*
 * Lets the user pick a city from a list loaded through the API, with a letter bar that jumps to
 * the first city of each initial. The list is fetched on a background thread and delivered to
 * MyHandler, which builds the letter-to-position map and sets the CityAdapter. A pick from the
 * list, or a tap on the located city, is saved to SharedPreferences and AppContants.CURRENT_CITY.
 * It is then returned to CityActivity's caller as the selected_city extra before the activity
 * finishes.
 */
package com.dordenex.o2o.city;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.contact.LetterListBar;
import com.dordenex.o2o.core.contact.component.ConstactListView;
import com.dordenex.o2o.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CityFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ConstactListView cityListView;
	private LetterListBar letterListView;
	private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置
	private CityAdapter cityAdapter;
	private List<City> cityList;
	/**
	 * Created along with the fragment, so handleMessage runs on the looper of the thread that
	 * built it.
	 */
	private MyHandler mhandler = new MyHandler();
	private TextView tv_location;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		tv_location = (TextView) newsLayout.findViewById(R.id.tv_location);
		tv_location.setText(AppContants.DINGWEI_CITY);
		tv_location.setOnClickListener(this);
		// initStickList runs before initListView, so cityListView is set before the loaded cities
		// arrive and are given to it.
		initViews(newsLayout);
		initStickList(newsLayout);//初始化粘性ListView
		initListView();
		return newsLayout;
	}
	
	private void initListView(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The network call runs off the calling thread, and its result goes to MyHandler
				// tagged GET_CITY_LIST.
				ArrayList<City> clist = IApiFactory.getOauthApi().getCity(new JSONObject());
				Message msg = mhandler.obtainMessage();
				msg.obj = clist;
				msg.what = AppContants.GET_CITY_LIST;
				msg.sendToTarget();
			}
		}).start();
		
	}
	
	private void initViews(View newsLayout) {
		letterListView = (LetterListBar) newsLayout.findViewById(R.id.letter_list);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}
	
	private void initStickList(View newsLayout) {
		cityListView = (ConstactListView) newsLayout.findViewById(R.id.city_list);
		cityListView.setVerticalScrollBarEnabled(false);
		cityListView.setOnItemClickListener(this);
		cityListView.setDrawingListUnderStickyHeader(true);
		cityListView.setAreHeadersSticky(true);
		showLoadingView();
	}
	
	private class LetterListViewListener implements LetterListBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
		// A letter with no city, or a touch before the list has loaded, leaves the list where it
		// is.
		if (alphaIndexer != null && alphaIndexer.get(s) != null) {
			int position = alphaIndexer.get(s);//根据字母获取列表位置
			cityListView.setSelection(position);//跳转
		}}
	
	}

	/**
	 * Name of the last city chosen here, put into the result intent.
	 */
	String city_name;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onSelectedCity(cityList.get(position).getCityId(), cityList.get(position).getCityName());
	}
	/**
	 * Both list taps and location taps end here: the id and name are saved under the city
	 * preferences, and the activity finishes with the name as its result.
	 */
	private void onSelectedCity(String cityId,String cityName){
		SharedPreferences sp = getActivity().getSharedPreferences("city", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("city_id", cityId);
		city_name = cityName;
		AppContants.CURRENT_CITY = city_name;
		editor.putString("city_name", cityName);
		editor.commit();
		tv_location.setText(AppContants.DINGWEI_CITY);
		Intent intent = new Intent();
		intent.putExtra("selected_city", city_name);
		((CityActivity)getActivity()).setResult(AppContants.SELECTED_CITY, intent);
		((CityActivity)getActivity()).finish();
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_city;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "选择城市", 0, "", 0, 0);
	}
	
	@Override
	public void onDrawableRightClick(View view) {
		super.onDrawableRightClick(view);
		Intent intent = new Intent();
		// An empty selected_city is returned when the right title-bar drawable is clicked.
		intent.putExtra("selected_city", "");
		((CityActivity)getActivity()).setResult(AppContants.SELECTED_CITY, intent);
		((CityActivity)getActivity()).finish();
	}
	@Override
	public Object doHttpRequest(int msg) {
		// Loading goes through initListView and MyHandler instead of these hooks, so both do
		// nothing.
		return null;
	}
	@Override
	public void updateFragmentUI(Message msg) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_location:
			if (!TextUtils.isEmpty(tv_location.getText().toString())) {
				// The located city is chosen with a null id, since only its name is on screen.
				onSelectedCity(null,tv_location.getText()
						.toString());
			}
			break;
		}
	}
	
	
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// A message that arrives after the fragment has left its activity is dropped, because
			// the views and context are no longer usable.
			if (getActivity() == null) {
				return;
			}
			super.handleMessage(msg);
			if(msg.what==AppContants.GET_CITY_LIST){
				// The loading view is dismissed even when the result is null; in that case no
				// adapter is set.
				dismissLoadingView();
				cityList = (List<City>) msg.obj;
				if (cityList != null) {
					alphaIndexer = new HashMap<String, Integer>();
					for(int i = 0; i < cityList.size(); i++) {
						// Only the first city of a letter is kept, so each letter maps to the start
						// of its group. For letters A, A, B, the map is A→0 and B→2.
						if (!alphaIndexer.containsKey(cityList.get(i).getCityFirstLetter()))
						alphaIndexer.put(cityList.get(i).getCityFirstLetter(), i);
					}
					cityListView.setAdapter(new CityAdapter(getActivity(), cityList, false));
				}
			}
		}
	}

	@Override
	protected View getLoadingView() {
		// cityListView is found in initStickList before showLoadingView is called there.
		return cityListView;
	}

}
