/*
 * Lets a merchant mark time slots for each of the next seven days and sends the marked slots to
 * the merchant API. onCreateView starts a worker thread that fetches a map of unserviceable slots,
 * then builds the week grid (loadDayAndWeek) and the slot grid (loadDayTime). The fetched map
 * comes back through MyHandler, which shows it and makes it the selection map. Week taps, slot
 * taps and the select-all icon all read and write the shared fields selectedDay and
 * selectedDayAndTimes. DayTimeAdapter and WeekDayAdapter only repaint what these handlers push
 * into them. Slot taps are refused with a toast until the fetch message has arrived, and
 * doHttpRequest serialises selectedDayAndTimes for submission.
 */
package com.dordenex.o2o.merchant.date;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.textview.CustomTextView;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间管理
 */
public class DateManageFragment extends BaseFragment {

    /*一天中的24个时间段*/
    private String[] dayTimes;

    /*被选中的数据存储*/
    private Map<String,List<String>> selectedDayAndTimes;

    /*选中的时间*/
    private List<String> selectedTimes;

    private List<String> click_selectedTimes;

    /*不可服务时间*/
    private List<String> unServiceTimes;

    /*选中了哪一天*/
    private String selectedDay;

    /**
     * Map from the background fetch, keyed by zero-padded date; it stays null until message 1
     * arrives, so the week-grid click checks it before reading.
     */
    private Map<String,List<String>> timeMap;

    /*控件*/
    private GridView gv_week;
    /**
     * Select-all label whose left icon is both the click target (onDrawableLeftClick) and the
     * indicator redrawn by setSelectedStatus.
     */
    private CustomTextView tv_select_all;
    private GridView gv_time;
    /**
     * One adapter shared by the slot grid, the fetch handler and the select-all action; each of
     * them pushes state into it and then needs notifyDataSetChanged for the grid to repaint.
     */
    private DayTimeAdapter timeAdapter;

    /*标记是否全选*/
    private boolean isSelectedAll = false;
    /**
     * Number of select-all icon clicks; only its parity is read, odd meaning select all and even
     * meaning clear, and switching day does not reset it.
     */
    private  int  count;

    /*activity消息传递机制*/
    private  MyHandler    mhandler  = new MyHandler();

    /**
     * Receives the fetch result on the thread the fragment field was created on, so the adapter is
     * not touched from the worker thread; what = 1 is the only message handled.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Set before the null check, so slot taps are enabled even when the fetch
                    // returned null.
                    isDaytimeClickable = true;
                    LogUtils.debugInfo("aaaa", "获取并赋值");
                    timeMap = (Map<String,List<String>>)msg.obj;
                    LogUtils.debugInfo("aaa", "2222" + (timeMap == null));
                    if (null != timeMap) {
                        //获取时间 比较的格式2014-8-10 转为:2014-08-10,再去赋值
                        // Unserviceable slots are applied for the day picked in the week grid
                        // (today until another day is tapped).
                        String[] strs = selectedDay.split("-");
                        StringBuffer sb = new StringBuffer();
                        String compare_selectedday=null;
                        if(Integer.valueOf(strs[1]) < 10){
                            compare_selectedday = sb.append(strs[0]).append("-").append("0").append(strs[1]).append("-").append(strs[2]).toString();
                        }else {
                            compare_selectedday = selectedDay;
                        }

                        // Null when the fetched map has no entry for the day; the adapter then
                        // greys no slot for being unserviceable.
                        unServiceTimes = timeMap.get(compare_selectedday);
                        timeAdapter.setUnserviceTime(unServiceTimes);
                        timeAdapter.notifyDataSetChanged();
                        if( timeMap != null) {
                            // From here on the fetched map is the selection map: its lists are
                            // edited in place by slot taps and sent by doHttpRequest, and the
                            // current day's list is the same object the adapter holds as its
                            // unserviceable list.
                            selectedDayAndTimes = timeMap;
                        }
                    }
                    break;
            }
        }
    }

    /*在加载数据未完全显示期间，选中的效果不可被调用*/
    private  boolean  isDaytimeClickable  = false;

    private  boolean    isClickCancelAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  newsLayout  = super.onCreateView(inflater, container, savedInstanceState);
        tv_select_all = ((CustomTextView) newsLayout.findViewById(R.id.tv_select_all));
        tv_select_all.setDrawableLeftListener(this);
        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Resets the select-all parity each time the view is created, so the first icon click
        // selects all.
        count = 0;
        //初始化被选择的日间
        selectedDayAndTimes = new HashMap<String,List<String>>();
        // Slot labels; their order fixes grid positions, and each label is the value stored in the
        // per-day lists.
        dayTimes = getActivity().getResources().getStringArray(R.array.time_list);
        timeAdapter = new DayTimeAdapter(getActivity(),dayTimes);

        //在获取不可服务时间的过程中，禁止点击日间事件
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.debugInfo("aaa", "获取不可服务时间");
                // Called on the worker thread with an empty JSON object as the request; the
                // result, possibly null, reaches MyHandler as msg.obj.
                Map<String,List<String>> timeList = IApiFactory.getOrderApi().isInServiceTime(new JSONObject());
                Message msg = mhandler.obtainMessage();
                msg.obj = timeList;
                msg.what = 1;
                msg.sendToTarget();
            }
        }).start();


        // The week grid is built first and sets selectedDay; loadDayTime then sets it again to the
        // same first day.
        loadDayAndWeek(newsLayout);
        loadDayTime(newsLayout);


        return newsLayout;
    }

    /**
     * 刷新日间
     */
    private  void  loadDayTime(View  newsLayout){
        gv_time = (GridView) newsLayout.findViewById(R.id.gv_time);

        // Starts on the first entry of a freshly built week list, which is today, with no slots
        // selected.
        selectedDay = getWeekDataList().get(0)[2];
        //获取时间 比较的格式2014-8-10 转为:2014-08-10,再去赋值
        String[] strs = selectedDay.split("-");
        StringBuffer sb = new StringBuffer();
        String compare_selectedday=null;
        if(Integer.valueOf(strs[1]) < 10){
            compare_selectedday = sb.append(strs[0]).append("-").append("0").append(strs[1]).append("-").append(strs[2]).toString();
        }else {
            compare_selectedday = selectedDay;
        }

        timeAdapter.setSelection(null,selectedDay);
        //绑定适配器
        gv_time.setAdapter(timeAdapter);

        // Each tap toggles one slot for selectedDay, creating the day's list on its first tap;
        // taps before the fetch message only show a toast.
        gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取时间 比较的格式2014-8-10 转为:2014-08-10,再去赋值
                String[] strs = selectedDay.split("-");
                StringBuffer sb = new StringBuffer();
                String compare_selectedday=null;
                if(Integer.valueOf(strs[1]) < 10){
                    compare_selectedday = sb.append(strs[0]).append("-").append("0").append(strs[1]).append("-").append(strs[2]).toString();
                }else {
                    compare_selectedday = selectedDay;
                }

                if(isDaytimeClickable) {
                    // Looked up by the zero-padded key, the same form used for every other lookup
                    // in selectedDayAndTimes.
                    if (selectedDayAndTimes.containsKey(compare_selectedday)){
                        List<String> selectedTimes = selectedDayAndTimes.get(compare_selectedday);
                        // position indexes dayTimes directly because the adapter count is
                        // dayTimes.length.
                        if(selectedTimes.contains(dayTimes[position])){
                            // The list is edited in place, so the map already holds the change
                            // without another put.
                            selectedTimes.remove(dayTimes[position]);
                        }else{
                            selectedTimes.add(dayTimes[position]);
                        }
                        timeAdapter.setSelection(selectedTimes, selectedDay);
                    }else {
                        List<String> selectedTimes = new ArrayList<String>();
                        selectedTimes.add(dayTimes[position]);
                        selectedDayAndTimes.put(compare_selectedday,selectedTimes);
                        timeAdapter.setSelection(selectedTimes,selectedDay);
                    }
                    timeAdapter.notifyDataSetChanged();
                }else{
                    // Shown while isDaytimeClickable is still false, that is before message 1 has
                    // been handled.
                    Toast.makeText(getActivity(),"请稍等，正在加载",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 天数和周刷新
     */
    private  void loadDayAndWeek(View  newsLayout){

        gv_week = (GridView) newsLayout.findViewById(R.id.gv_week);
        //被获取天 取得 也就是七天
        final List<String[]> dayList = getWeekDataList();
        // dayList is captured by the click listener, so grid positions keep mapping to this list's
        // dates for as long as the view lives.
        final WeekDayAdapter weekAdapter = new WeekDayAdapter(getActivity(),dayList);

        //设置被设置的选择状态
        weekAdapter.setSelection(0);
        // Same first day that loadDayTime uses, so the week highlight and the slot grid start in
        // agreement.
        selectedDay = dayList.get(0)[2];
        //绑定适配器
        gv_week.setAdapter(weekAdapter);

        // A tap moves the week highlight, loads that day's unserviceable slots and selection into
        // the slot grid, and sets the select-all icon to match.
        gv_week.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedDay = dayList.get(position)[2];
                //获取时间 比较的格式2014-8-10 转为:2014-08-10,再去赋值
                String[] strs = selectedDay.split("-");
                StringBuffer sb = new StringBuffer();
                String compare_selectedday=null;
                if(Integer.valueOf(strs[1]) < 10){
                    compare_selectedday = sb.append(strs[0]).append("-").append("0").append(strs[1]).append("-").append(strs[2]).toString();
                }else {
                    compare_selectedday = selectedDay;
                }

                // Before the fetch arrives the adapter keeps its previous unserviceable list;
                // after it, a day without an entry gets null and shows none; both branches below
                // repaint the grid.
                if(timeMap != null) {
                    unServiceTimes = timeMap.get(compare_selectedday);
                    timeAdapter.setUnserviceTime(unServiceTimes);
                }
                weekAdapter.setSelection(position);
                weekAdapter.notifyDataSetChanged();

                //如果当前项有选项值，更改时间选项
                if (selectedDayAndTimes.containsKey(compare_selectedday)) {
                    // setSelectedStatus only repaints the icon; count keeps its parity, so the
                    // next icon click's action follows earlier clicks, not this icon.
                    List<String> selectedTimes = selectedDayAndTimes.get(compare_selectedday);
                    timeAdapter.setSelection(selectedTimes, selectedDay);
                    timeAdapter.notifyDataSetChanged();

                    /*如果选中的日期设置成了全天，则确定被选中需要更改*/
                    if(selectedTimes != null && 24==selectedTimes.size())
                        setSelectedStatus(true);
                    else
                        setSelectedStatus(false);
                } else {
                    // No entry for this day: clear the icon and the slot highlighting.
                    setSelectedStatus(false);
                    timeAdapter.setSelection(null,selectedDay);
                    timeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 返回字符串星期
     */
    private String getDayOfWeek(int day){
        // Takes a Calendar weekday (SUNDAY = 1 to SATURDAY = 7) allowing one wrap past 7; callers
        // pass today's value plus 0 to 6, at most 13. Friday 6 + 3 = 9, minus 7 gives 2, Monday;
        // any other value outside 1 to 7 gives an empty string.
        if(day >7)
            day = day - 7;
        return day==Calendar.MONDAY ? "一" : day==Calendar.TUESDAY ? "二" :
                day==Calendar.WEDNESDAY ? "三" : day==Calendar.THURSDAY ? "四" :
                        day==Calendar.FRIDAY ? "五" : day==Calendar.SATURDAY ? "六" : day ==
                                Calendar.SUNDAY ? "日" :  "";
    }

    /**
     * 获取数据源
     */
    private List<String[]> getWeekDataList(){
        // Builds seven entries from today on, each {weekday label, day of month, year-month-day
        // without zero padding such as "2014-8-5"}; the calendar is never advanced, so each day is
        // today's date plus i.
        List<String[]> weekListData = new ArrayList<String[]>();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        for(int i=0; i<7; i++){
            String[] strs = new String[3];
            strs[0] = getDayOfWeek(day + i);
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int curDay = calendar.get(Calendar.DAY_OF_MONTH)+i;
            // Past the month's last day the day wraps and the month moves on by one. On the 30th
            // of a 31-day month, i = 3 gives day 2. MONTH is zero-based, hence +2 here (December
            // goes on to January of the next year) and +1 below.
            if(curDay > maxDay){
                curDay = curDay - maxDay;
                strs[2] = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) / 12)).append("-").append((calendar.get(Calendar.MONTH) + 1) % 12 + 1).append("-").append(curDay).toString();
            }else{
                strs[2] = new StringBuilder(String.valueOf(calendar.get(Calendar.YEAR))).append("-").append(calendar.get(Calendar.MONTH) + 1).append("-").append(curDay).toString();
            }
            // Set after the wrap, so past the month end the cells show 1, 2 and so on, not 32, 33.
            strs[1] = curDay + "";
            weekListData.add(strs);
        }
        return weekListData;
    }

    /**
     * 左边的图标点击事件，
     */
    @Override
    public void onDrawableLeftClick(View view) {
        /*点击全选事件*/
        count ++;

        // Same key form as every other selectedDayAndTimes lookup; only the month is padded, so
        // "2014-8-5" becomes "2014-08-5".
        String[] times  = selectedDay.split("-");
        StringBuffer sb = new StringBuffer();
        String selected_day;
        if(Integer.valueOf(times[1]) < 10){
            sb = sb.append(times[0]).append("-").append("0").append(times[1]).append("-").append(times[2]);
        }else {
            sb = sb.append(times[0]).append("-").append(times[1]).append("-").append(times[2]);
        }
        selected_day= sb.toString();

        /*奇数次点击为全选，偶数次点击为取消全选*/
        if(count % 2 != 0) {
            isSelectedAll = false;
        }else {
            isSelectedAll = true;
        }

        // The branch taken is the opposite of the flag just set: the first click (count 1) sets
        // false and so takes the select-all branch. Each branch then flips the flag to the state
        // it shows, and that value is overwritten on the next click.
        Drawable  viewLeftDrawable;
        if(isSelectedAll){
            isSelectedAll = false;
            viewLeftDrawable  =   getResources().getDrawable(R.drawable.unselected);
            // Clearing also drops the adapter's unserviceable list, so those slots show ungreyed
            // until another day is tapped; if the day has no entry, only the icon changes.
            if(selectedDayAndTimes.containsKey(selected_day)){
                selectedDayAndTimes.remove(selected_day);
                timeAdapter.setUnserviceTime(null);
                timeAdapter.setSelection(null,selectedDay);
            }

        }else{
            isSelectedAll = true;
            viewLeftDrawable  =   getResources().getDrawable (R.drawable.selected);
            if(selectedDayAndTimes.containsKey(selected_day)) {
                // Any earlier list is replaced by a fresh copy of every slot label, so later slot
                // taps edit the copy and never dayTimes.
                selectedDayAndTimes.remove(selected_day);
            }

            /*全选时，存储在数据中*/
            List<String> allTimes = new ArrayList<String>(Arrays.asList(dayTimes));
            selectedDayAndTimes.put(selected_day,allTimes);
            timeAdapter.setSelection(allTimes,selectedDay);

        }
        // setCompoundDrawables does not size the drawable itself, so its bounds are set to its
        // minimum size first.
        viewLeftDrawable.setBounds(0, 0, viewLeftDrawable.getMinimumWidth(),
                viewLeftDrawable.getMinimumHeight());
        ((CustomTextView)view).setCompoundDrawables(viewLeftDrawable,null, null, null); //设置左图标
        ((CustomTextView)view).setCompoundDrawablePadding(2);

        click_selectedTimes = selectedDayAndTimes.get(selected_day);
        timeAdapter.notifyDataSetChanged();
    }

    /**
     * 设置选中函数
     */
    private  void  setSelectedStatus(boolean  isSelected){
        // Changes only the icon of tv_select_all; no map, count or adapter state is touched.
        Drawable  viewLeftDrawable;
        if(isSelected){
            viewLeftDrawable  =   getResources().getDrawable (R.drawable.selected);
        }else{
            viewLeftDrawable  =   getResources().getDrawable(R.drawable.unselected);
        }
        viewLeftDrawable.setBounds(0, 0, viewLeftDrawable.getMinimumWidth(),
                viewLeftDrawable.getMinimumHeight());
        tv_select_all.setCompoundDrawables(viewLeftDrawable,null, null, null); //设置左图标
        tv_select_all.setCompoundDrawablePadding(2);
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        /*标题栏*/
        return   TitleBar.newInstance(
                getActivity(),
                newsLayout,
                "", R.drawable.titlebar_back,
                "可服务时间管理", 0,
                "", 0,0
        );
    }

    /**
     * 加载布局
     */
    @Override
    protected int loadLayout() {
        return R.layout.fragment_manage_date_time;
    }

    /**
     * 访问网络处理
     */
    @Override
    public Object doHttpRequest(int msg_type) {
        // Stays null for any other message type; for a submit it holds the Boolean from the
        // merchant API.
        Boolean ret = null;
        switch (msg_type){
            //提交不可服务时间
            case AppContants.SUBMIT_UNSUBSCRIBE_TIME:
                JSONObject  requestObj = new JSONObject();
                try {
                    // Each map entry becomes a one-key object {date: [slots]}, collected in an
                    // array sent as a string, e.g. {"service_time":"[{\"2014-08-5\":[...]}]"}.
                    Iterator iter = selectedDayAndTimes.entrySet().iterator();
                    JSONArray jsonArray = new JSONArray();

                    while (iter.hasNext()) {
                        Map.Entry<String,List<String>> entry = (Map.Entry<String,List<String>>)iter.next();
                        List<String> timeLists =  entry.getValue();
                        JSONArray timeArray = new JSONArray(timeLists);

                        JSONObject  jsonObj  = new JSONObject();
                        // Splitting and rejoining keeps the first three dash-separated parts
                        // unchanged, so the key goes out in the zero-padded form it is stored in.
                        String[]   times  = entry.getKey().split("-");
                        String  month = times[1];
                        StringBuffer sb = new StringBuffer();
                        String  key = sb.append(times[0]).append("-").append(month).append("-").append(times[2]).toString();
                        jsonObj.put(key,timeArray);
                        jsonArray.put(jsonObj);
                    }
                    requestObj.put("service_time",jsonArray.toString());
                } catch (JSONException e) {
                    // On a JSON error the request is still submitted, without service_time if the
                    // loop did not finish.
                    e.printStackTrace();
                }
                ret = IApiFactory.getMerchantApi().submitUnsubscribeTimes(requestObj);
                break;
            default:
                break;
        }
        return  ret;
    }

    /*
    * 加载数据
    */
    @Override
    protected View getLoadingView() {
        return null;
    }

    /* 更新UI */
    @Override
    public void updateFragmentUI(Message msg) {
        switch (msg.what) {
            case AppContants.SUBMIT_UNSUBSCRIBE_TIME:
                // Shows the submit outcome as a toast, success for true and failure for false.
                boolean success  = (Boolean)msg.obj;
                if(success){
                    Toast.makeText(getActivity(),"设置成功！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"设置失败！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
