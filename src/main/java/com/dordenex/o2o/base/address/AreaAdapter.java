/*
 * Lists Area objects in a ListView, each row inflated from item_left_textview with the text put in
 * its tv view.
 */
package com.dordenex.o2o.base.address;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Area;

import java.util.List;

/**
 * 选择区域的 Adapter：每行只显示区域名（Area.toString），点击由 ListView 的 onItemClick 处理
 */
public class AreaAdapter extends ArrayAdapter<Area> {

    public AreaAdapter(Context context, List<Area> areaList) {
        super(context, R.layout.item_left_textview, R.id.tv, areaList);
    }
}
