/*
 * Lets the user pick an order date from the seven days starting today, and a service time slot on
 * that date. The choice is handed back as a Bundle through getBundle. onCreateView fills the week
 * grid first, which sets selectedDay to today, and then the slot grid. Unless the fragment was
 * opened with a shortCutTypeid, it then fetches unserviceable times on a background thread and
 * delivers them to Myhandler. The week click, the slot click and the handler share selectedDay,
 * timeStr, unServiceTimes and timeMap. The week click and the handler both replace timeAdapter
 * with a new adapter, which clears any slot highlight.
 */
package com.dordenex.o2o.product.subscribe.date;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.product.subscribe.SubscribeFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加订单日期时间Fragment
 */
public class DateAndTimeFragment extends BaseFragment implements IBundler {
	/** 年月显示 */
	private TextView tv_year_month;
	/** 选择的时间段，选择的日 */
	private String timeStr, dayStr;
	/**
	 * gv_week shows the seven days from getWeekDataList, and gv_time shows one cell per entry of
	 * dayTimes.
	 */
	private GridView gv_week, gv_time;
	/** 日期时间adapter */
	private DayTimeAdapter timeAdapter;
	/** 时间段 */
	private String[] dayTimes;
	/** 当前选择的日期 */
	private String selectedDay;
	/** 不可服务时间段 */
	private List<String> unServiceTimes;
	/** 不可服务时间 */
	private Map<String, List<String>> timeMap;
	/**
	 * Created with the fragment, so the background request's result is handled on the thread that
	 * built the fragment, where the views may be touched.
	 */
	private Myhandler mhandler = new Myhandler();
	/**
	 * Number of entries in R.array.time_list, passed on to every DayTimeAdapter.
	 */
	private int time_length;
	/**
	 * Becomes true in initDayTime when the arguments carry shortCutTypeid; it then skips the
	 * unserviceable-time request and all filtering by it.
	 */
	private boolean isShortCut = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class returns the inflated layout that every findViewById below searches.
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		dayTimes = getActivity().getResources().getStringArray(R.array.time_list);
		time_length = dayTimes.length;
		tv_year_month = (TextView) newsLayout.findViewById(R.id.tv_year_month);
		// The header starts on the current year and month; a week click later replaces it with the
		// picked date's year and month.
		Calendar cl = Calendar.getInstance();
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH) + 1;
		tv_year_month.setText(new StringBuilder().append(year).append("年 ")
				.append(month).append("月").toString());
		// Must run before initDayTime, because it sets selectedDay, which DayTimeAdapter splits on
		// "-" as soon as it draws.
		loadDayAndWeek(newsLayout);
		initDayTime(newsLayout);
		// isShortCut is already final here, since initDayTime has just read the arguments.
		if (!isShortCut) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (AppContants.ORDER_PRODUCT != null) {
						JSONObject requestObj = new JSONObject();
						// If putting service_id fails, the trace is printed and the request is
						// still sent with whatever requestObj holds.
						try {
							requestObj.put("service_id", AppContants.ORDER_PRODUCT
									.getMerchant().getService_id());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Map<String, List<String>> timeMap = IApiFactory
								.getOrderApi().isInServiceTime(requestObj);
						// A null result is also posted; Myhandler then keeps the current adapter
						// and its unserviceable times.
						Message msg = mhandler.obtainMessage();
						msg.obj = timeMap;
						msg.what = AppContants.GET_UNSUBSCRIBE_TIME;
						msg.sendToTarget();
					}
				}
			}).start();
		}
		((BaseActivity) getActivity()).setBaseInterface(DateAndTimeFragment.this);
		return newsLayout;
	}

	/*** 初始化日期时间Gridview */
	private void initDayTime(View newsLayout) {
		// Any non-null shortCutTypeid value switches on shortcut mode.
		if (getArguments().getString("shortCutTypeid") != null) {
			isShortCut = true;
		}
		gv_time = (GridView) newsLayout.findViewById(R.id.gv_time);
		timeAdapter = new DayTimeAdapter(getActivity(), dayTimes, selectedDay,
				isShortCut, time_length);
		gv_time.setAdapter(timeAdapter);
		gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// timeStr is the slot text, e.g. "14:00", and stays null when the slot cannot be
				// booked.
				timeStr = timeAdapter.getItem(position).toString();
				// Clicking an unserviceable slot clears timeStr and returns before the selection
				// moves.
				if (unServiceTimes != null) {
					for (int i = 0; i < unServiceTimes.size(); i++) {
						if (timeStr.equals(unServiceTimes.get(i))) {
							timeStr = null;
							return;
						}
					}
				}
				Calendar calendar = Calendar.getInstance();
				int[] is = new int[time_length];
				String[] strs = selectedDay.split("-");
				StringBuffer sb = new StringBuffer();
				// Builds yyyyMMdd from the unpadded selectedDay. For example, year Y with "3" and
				// "5" gives Y0305, so comparing it with today's value as an integer orders the
				// dates.
				String day1 = sb.append(strs[0]).append(String.format("%02d%02d",
						Integer.valueOf(strs[1]), Integer.valueOf(strs[2]))).toString();
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				StringBuffer sb2 = new StringBuffer();
				sb2.append(year).append(String.format("%02d%02d", month, day));
				// 若选择的日期不晚于当前日期
				if (Integer.valueOf(day1) <= Integer.valueOf(sb2.toString())
						// 且选择的时段已过
						&& Integer.valueOf(dayTimes[position].split(":")[0]) <= calendar
								.get(Calendar.HOUR_OF_DAY)) {
					timeStr = null;
				}
				// The highlight moves even when timeStr was cleared for a passed slot; getBundle
				// then leaves out selected_time.
				timeAdapter.setSelection(position);
				timeAdapter.setUnServiceTimes(unServiceTimes);
				timeAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 处理不可服务时间的请求结果
	 */
	public class Myhandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AppContants.GET_UNSUBSCRIBE_TIME:
				if (msg.obj != null) {
					timeMap = (Map<String, List<String>>) msg.obj;
					String[] strs = selectedDay.split("-");
					StringBuffer sb = new StringBuffer();
					String compare_selectedday = null;
					// Keys are looked up with the month padded to two digits and the day left as
					// is, e.g. "Y-3-5" becomes "Y-03-5".
					if (Integer.valueOf(strs[1]) < 10) {
						compare_selectedday = sb.append(strs[0]).append("-")
								.append("0").append(strs[1]).append("-")
								.append(strs[2]).toString();
					} else {
						compare_selectedday = selectedDay;
					}
					unServiceTimes = timeMap.get(compare_selectedday);
					// A new adapter starts with no selection, so a slot highlighted before the
					// result arrived is cleared.
					timeAdapter = new DayTimeAdapter(getActivity(), dayTimes,
							selectedDay, isShortCut, time_length);
					timeAdapter.setUnServiceTimes(unServiceTimes);
					timeAdapter.notifyDataSetChanged();
					gv_time.setAdapter(timeAdapter);
				} else {
					// With no result, the existing adapter is reattached together with the
					// unserviceable times already held, which may be null.
					timeAdapter.setUnServiceTimes(unServiceTimes);
					gv_time.setAdapter(timeAdapter);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 初始化一周的日期 */
	private void loadDayAndWeek(View newsLayout) {
		gv_week = (GridView) newsLayout.findViewById(R.id.gv_week);
		// Each entry is {weekday label, day of month, "year-month-day" without zero padding};
		// entry 0 is today.
		final List<String[]> dayList = getWeekDataList();
		final WeekDayAdapter weekAdapter = new WeekDayAdapter(getActivity(),
				dayList);
		weekAdapter.setSelection(0);
		selectedDay = dayList.get(0)[2];
		dayStr = dayList.get(0)[1];
		gv_week.setAdapter(weekAdapter);
		gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// A slot is picked again on the new day, through the checks above.
				timeStr = null;
				// In shortcut mode the new day's slots are only limited by the passed-hour rule,
				// with no unserviceable list.
				if (isShortCut) {
					selectedDay = dayList.get(position)[2];
					timeAdapter = new DayTimeAdapter(getActivity(), dayTimes,
							selectedDay, isShortCut, time_length);
					gv_time.setAdapter(timeAdapter);
					dayStr = dayList.get(position)[1];
					weekAdapter.setSelection(position);
					weekAdapter.notifyDataSetChanged();
					timeAdapter.notifyDataSetChanged();
				} else {
					selectedDay = dayList.get(position)[2];
					String[] strs = selectedDay.split("-");
					StringBuffer sb = new StringBuffer();
					String compare_selectedday = null;
					// Same month padding as in Myhandler, so both look up the same timeMap key.
					if (Integer.valueOf(strs[1]) < 10) {
						compare_selectedday = sb.append(strs[0]).append("-")
								.append("0").append(strs[1]).append("-")
								.append(strs[2]).toString();
					} else {
						compare_selectedday = selectedDay;
					}
					// 不可服务时间可能尚未返回
					unServiceTimes = timeMap != null ? timeMap.get(compare_selectedday) : null;
					dayStr = dayList.get(position)[1];
					weekAdapter.setSelection(position);
					weekAdapter.notifyDataSetChanged();
					timeAdapter = new DayTimeAdapter(getActivity(), dayTimes,
							selectedDay, isShortCut, time_length);
					timeAdapter.setUnServiceTimes(unServiceTimes);
					timeAdapter.notifyDataSetChanged();
					gv_time.setAdapter(timeAdapter);
				}
				selectedDay = dayList.get(position)[2];
				String[] strs = selectedDay.split("-");
				// The header follows the picked date, so a week that runs into the next month
				// shows that month once one of its days is chosen.
				tv_year_month.setText(new StringBuilder().append(strs[0])
						.append("年 ").append(strs[1]).append("月").toString());
			}
		});
	}

	/**
	 * 获得星期
	 */
	private String getDayOfWeek(int day) {
		// day comes in as DAY_OF_WEEK plus an offset of 0 to 6, so at most 13. One subtraction of
		// 7 maps it back to 1–7; for example Friday (6) plus 3 gives 9, then 2, which is Monday,
		// "一".
		if (day > 7) {
			day = day - 7;
		}
		return (day == Calendar.MONDAY ? "一" : day == Calendar.TUESDAY ? "二"
				: day == Calendar.WEDNESDAY ? "三" : day == Calendar.THURSDAY ? "四"
						: day == Calendar.FRIDAY ? "五"
								: day == Calendar.SATURDAY ? "六"
										: day == Calendar.SUNDAY ? "日" : "");
	}

	/**
	 * 获得一周的数组：星期、日、年-月-日
	 */
	private List<String[]> getWeekDataList() {
		List<String[]> weekListData = new ArrayList<String[]>();
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		for (int i = 0; i < 7; i++) {
			String[] strs = new String[3];
			strs[0] = getDayOfWeek(day + i);
			int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月最大天数
			// Can go past the month's last day; the branch below wraps it into the next month.
			int curDay = calendar.get(Calendar.DAY_OF_MONTH) + i;// 今天之后第i天
			if (curDay > maxDay) {
				// For example, on day 30 of a 31-day month with i = 3, 33 - 31 gives day 2 of the
				// next month.
				curDay = curDay - maxDay;
				// 跨到下个月（含跨年）
				Calendar nextMonth = (Calendar) calendar.clone();
				nextMonth.set(Calendar.DAY_OF_MONTH, 1);
				nextMonth.add(Calendar.MONTH, 1);
				strs[2] = new StringBuilder().append(nextMonth.get(Calendar.YEAR))
						.append("-").append(nextMonth.get(Calendar.MONTH) + 1)
						.append("-").append(curDay).toString();
			} else {
				strs[2] = new StringBuilder().append(calendar.get(Calendar.YEAR))
						.append("-").append(calendar.get(Calendar.MONTH) + 1)
						.append("-").append(curDay).toString();
			}
			strs[1] = curDay + "";
			weekListData.add(strs);
		}
		return weekListData;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "添加服务时间", 0, "", 0, 0);
	}

	@Override
	public void onLeftViewClick(View view) {
		((BaseActivity) getActivity()).replaceFragment(new SubscribeFragment(),
				null, 1, false);
		// The subscribe fragment is swapped in before the base class handles the click.
		super.onLeftViewClick(view);
	}

	@Override
	public void updateFragmentUI(Message msg) {
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_date_time;
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

	/**
	 * Builds "year-MM-d time" from selectedDay and timeStr, padding only the month, e.g. "Y-3-5"
	 * with "14:00" gives "Y-03-5 14:00". The key is left out when no bookable slot is chosen, and
	 * selected_address is passed through from the arguments, with "" as default.
	 */
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		String s = selectedDay.split("-")[1];
		String month;
		// 选择日期的月份补0处理
		if (Integer.valueOf(s) < 10) {
			month = "0" + s;
		} else {
			month = s;
		}
		if (timeStr != null) {
			bundle.putString("selected_time", new StringBuilder().append(selectedDay.split("-")[0])
					.append("-").append(month)
					.append("-").append(selectedDay.split("-")[2]).append(" ")
					.append(timeStr).toString());
		}
		if (getArguments() != null) {
			bundle.putString("selected_address",
					getArguments().getString("selected_address", ""));
		}
		return bundle;
	}

	@Override
	public Object doHttpRequest(int requestCode) {
		return null;
	}
}
