package com.dordenex.o2o.base.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Area;

import java.util.List;

/**
 * 选择区域的 Adapter：每行只显示区域名，点击由 ListView 的 onItemClick 处理
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<Area> areaList;

    public AreaAdapter(Context context, List<Area> areaList) {
        this.context = context;
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        return areaList.size();
    }

    @Override
    public Object getItem(int position) {
        return areaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_textview, null);
        }
        ((TextView) convertView.findViewById(R.id.tv)).setText(areaList.get(position).getAreaName());
        return convertView;
    }
}
