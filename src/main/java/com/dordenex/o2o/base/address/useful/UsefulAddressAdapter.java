/*
 * Adapts a list of UsefulAddress to rows that show city-and-area plus street and a selection icon.
 * A row shows as selected if its address is flagged default or its position equals clickTemp,
 * which setSelection sets. The caller must call notifyDataSetChanged after setSelection for the
 * icons to redraw.
 */
package com.dordenex.o2o.base.address.useful;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.UsefulAddress;

import java.util.List;

/**
 * 常用服务地址适配器
 * 
 */
public class UsefulAddressAdapter extends BaseAdapter {

    private Context context;
    private List<UsefulAddress> usefulAddressList;
    /**
     * -1 means no row has been tapped; any other value is a list position.
     */
    private int clickTemp = -1;

    public UsefulAddressAdapter(Context context, List<UsefulAddress> usefulAddressList) {
        this.context = context;
        this.usefulAddressList = usefulAddressList;
    }
    
    public void setSelection(int position) {
        clickTemp = position;
    }
    
    @Override
    public int getCount() {
        return usefulAddressList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return usefulAddressList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and are not the address ids.
        return position;
    }
    
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        // Rows are recycled: the ViewHolder is stored on the row via setTag, so findViewById runs
        // only when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.useful_address_item, null);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
     // 默认地址或选中项显示为选中状态
        if (usefulAddressList.get(position).isDefault()) {
            holder.iv_img.setBackground(context.getResources().getDrawable(R.drawable.selected));
        } else {
            if (clickTemp != -1) {
                if (clickTemp == position) {
                    holder.iv_img.setBackground(context.getResources().getDrawable(R.drawable.selected));
                } else {
                    holder.iv_img.setBackground(context.getResources().getDrawable(R.drawable.unselected));
                }
            } else {
                holder.iv_img.setBackground(context.getResources().getDrawable(R.drawable.unselected));
            }
        }
        
        // The two parts are joined with no separator.
        holder.tv_address.setText(usefulAddressList.get(position).getCityAndArea()+usefulAddressList.get(position).getStreet());
        
        return convertView;
    }
    
    private class ViewHolder {
        
        public TextView tv_address;

        public ImageView iv_img;
    }
}
