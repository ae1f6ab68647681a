/*
 * Backs a product list whose rows show a picture, name, price and sales count, plus a delete
 * checkbox that appears only in edit mode. Checked rows are tracked in two places: saveState maps
 * row position to checked, and productIds holds the ids of checked products, so callers can read
 * the selection without walking the rows. Row clicks, setSelectedAll and cleanMapState keep both
 * stores in step, and getView rebuilds each recycled row's checkbox from saveState. The product
 * list is the caller's own instance, so the caller changes it in place and then notifies the
 * adapter.
 */
package com.dordenex.o2o.product.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseAdapter {

    /**
     * This is the same List object the constructor received, with no copy made, so the owner's
     * clear and addAll calls appear here after notifyDataSetChanged.
     */
    private List<Product> productList;
    private Context context;
    /**
     * Holds the ids of checked products in the order they were ticked; getProductIds hands out
     * this live list rather than a copy.
     */
    public List<String> productIds;
    private boolean isEdited;
    private boolean isSelectedAll;

    /**
     * Both selection stores are cleared together so that positions and ids never disagree.
     */
    public void cleanMapState(){
        saveState.clear();
        productIds.clear();
    }

    public List<String >getProductIds(){
        return productIds;
    }

    public void setEdited(boolean isEdited){
        this.isEdited = isEdited;
    }
    public void setSelectedAll(boolean isSelectedAll){
        this.isSelectedAll = isSelectedAll;
        // 全选或取消全选时一次设置所有行，行绑定时不再改动
        cleanMapState();
        // With true and three products, the loop leaves saveState as {0, 1, 2 → true} and
        // productIds with all three ids; with false it stops at once and leaves both stores empty.
        for (int i = 0; isSelectedAll && i < productList.size(); i++) {
            saveState.put(i, true);
            productIds.add(productList.get(i).getProductId());
        }
    }

    public ProductListAdapter(Context context, List<Product> productList) {
        this.context = context;
        this.productList = productList;
        isEdited = false;
        isSelectedAll = false;
        productIds = new ArrayList<String >();
    }

    @Override
    public int getCount() {
        return productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row carries its ViewHolder as its tag, so the findViewById lookups run only
        // once for each inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
            holder.cb_is_delete = (CheckBox) convertView.findViewById(R.id.cb_is_delete);
            holder.iv_product_pic = (ImageView) convertView.findViewById(R.id.iv_product_pic);
            holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
            holder.tv_product_sales_num = (TextView) convertView.findViewById(R.id.tv_product_sales_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In edit mode the per-position map decides the checkbox state.
        if (isEdited) {
            loadHaveChecked(holder, position);
        }
        // The listener is replaced on every bind because a recycled checkbox would otherwise still
        // act on the position it was first bound to. Clicking a checked row unchecks it and
        // removes its id; any other state, including a position with no map entry, checks it and
        // adds the id.
        holder.cb_is_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveState.containsKey(position) && saveState.get(position)) {
                    saveState.put(position, false);
                    ((CheckBox) v).setChecked(false);
                    productIds.remove(productList.get(position).getProductId());
                } else {
                    saveState.put(position, true);
                    productIds.add(productList.get(position).getProductId());
                    ((CheckBox) v).setChecked(true);
                }
            }
        });

        // Outside edit mode the checkbox is hidden and its checked state is not refreshed, while
        // both selection stores keep what they held.
        if (isEdited) {
            holder.cb_is_delete.setVisibility(View.VISIBLE);
        } else {
            holder.cb_is_delete.setVisibility(View.GONE);
        }
        ImageLoaderUtils.getInstance().DisplayImage(productList.get(position).getProductPic(), holder.iv_product_pic);
        holder.tv_product_name.setText(productList.get(position).getProductName());
        // The price gets a yuan sign in front, and the sales count gets a Chinese "sales:" label.
        holder.tv_product_price.setText("¥" + productList.get(position).getProductPrice());
        holder.tv_product_sales_num.setText("销量:" + productList.get(position).getSalesNum());
        return convertView;
    }

    /**
     * Both branches set the checkbox explicitly because a recycled view would otherwise keep the
     * previous row's tick; a position with no map entry counts as unchecked.
     */
    private void loadHaveChecked(ViewHolder holder, int position) {
        if (saveState.containsKey(position) && saveState.get(position)) {
            holder.cb_is_delete.setChecked(true);
        } else {
            holder.cb_is_delete.setChecked(false);
        }
    }

    //用于记录ListView页面复用时状态，即当该页面划出屏幕范围后再次进入屏幕，数据不会被重置
    private Map<Integer, Boolean> saveState = new HashMap<Integer, Boolean>();

    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    private class ViewHolder {

        ImageView iv_product_pic;
        TextView tv_product_name;
        TextView tv_product_price;
        TextView tv_product_sales_num;

        CheckBox cb_is_delete;//控制是否进入批量编辑模式，若“是”，则显示“CheckBox”,否则不显示
    }

    /**
     * Returns the same list instance the adapter displays, not a copy.
     */
    public List<Product> getAllProducts() {
        return productList;
    }
}
