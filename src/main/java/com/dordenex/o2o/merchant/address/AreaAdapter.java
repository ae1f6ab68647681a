/*
 * Shows each parent area as a checkable title above a nested multiple-choice list of its child
 * area names, and keeps every checked flag on the Area objects themselves so state survives row
 * recycling. setSelectArea marks children whose ids appear in a given id list, getView rebuilds
 * each row's child list and restores check marks from those flags, and the two click listeners
 * flip the flags while keeping a parent in step with its children. commitSelectArea then gathers
 * the ids of all checked children. dataList must be non-null before the list asks for a count or a
 * view.
 */
package com.dordenex.o2o.merchant.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 可服务范围管理ListView 的自定义Adapter
 *  
 */
public class AreaAdapter extends BaseAdapter {
	
	private List<String> areaIds; // 已经选中的可服务区域区域id集合 
	private Context context;
	private List<Area> dataList;
	// 记录点击位置
	private int clickTemp = -1;
	
	public AreaAdapter(Context context, List<Area> dataList) {
		this.context = context;
		this.dataList = dataList;
	}
	
	public AreaAdapter(Context context, List<Area> dataList, List<String> areaIds) {
		this.context = context;
		this.dataList = dataList;
		this.areaIds = areaIds;
	}
	
	/**
	 * 更新数据
	 * @param dataList
	 */
	public void setDataList(List<Area> dataList) {
		this.dataList = dataList;
	}
	/**
	 * 设置已经被选中的区域信息
	 * @param list
	 */
	public void setSelectArea(List<String> list) {
		this.areaIds = list;
		updateData();
	}
	/**
	 * 更新数据
	 */
	private void updateData() {
		// A null id list means nothing is preselected. Flags are only ever set to true here, never
		// cleared, so flags set earlier stay. For each id every parent's children are scanned, and
		// the break stops the search within one parent only.
		if (areaIds != null) {
			for (int i = 0; i < areaIds.size(); i++) {
				for (int j = 0; j < dataList.size(); j++) {
					Area mArea = dataList.get(j);
					if (mArea != null) {
						List<Area> childList = mArea.getChildAreaList();
						if (childList != null) {
							for (int k = 0; k < childList.size(); k++) {
								if (areaIds.get(i).equals(childList.get(k).getAreaId())) {
									childList.get(k).setChecked(true);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	public void setSelection(int position) {
		clickTemp = position;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches both views in a ViewHolder; a recycled row
		// reuses the cached views.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView  = LayoutInflater.from(context).inflate(R.layout.item_area, null);
			holder.tv_area = (CheckedTextView)convertView.findViewById(R.id.tv_area);
			holder.lv_area = (FixHightListView)convertView.findViewById(R.id.lv_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 父区域信息，大类
		Area area = dataList.get(position);
		holder.tv_area.setText(area.getAreaName());
		// The name list is rebuilt on every bind so that nested row i always matches childAreaList
		// index i, which both listeners rely on. For example, children A and B give rows "A" and
		// "B" at positions 0 and 1.
		List<String> list = new ArrayList<String>();
		// 父区域下面的子区域信息，小类
		if (area.getChildAreaList() != null) {
			for (Area childs : area.getChildAreaList()) {
				list.add(childs.getAreaName());
			}
		}
		// 初始化列表多选adapter
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice, list);
		holder.lv_area.setAdapter(adapter);
		// Multiple choice mode lets setItemChecked keep several rows checked. Fresh listeners are
		// attached on each bind because a recycled holder may now belong to another position.
		holder.lv_area.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// 父区域点击事件
		holder.tv_area.setOnClickListener(new AreaClick(holder, adapter.getCount(), position));
		// 子区域点击事件
		holder.lv_area.setOnItemClickListener(new ChildAreaClick(holder, position));
		// 初始化父区域状态
		if (area.isChecked()) {
			// area.isChecked() already reflects the sync done by the ChildAreaClick constructor
			// just above.
			holder.tv_area.setChecked(true);
		} else {
			holder.tv_area.setChecked(false);
		}
		// 初始化子区域状态
		List<Area> childAreaList = area.getChildAreaList();
		if (childAreaList != null) {
			// Restores each nested row's check from its model flag, since a recycled row may still
			// show the checks of another parent.
			for (int i = 0; i < childAreaList.size(); i++) {
				if(childAreaList.get(i).isChecked()) {
					holder.lv_area.setItemChecked(i, true);
				} else {
					holder.lv_area.setItemChecked(i, false);
				}
			}
		}
		
		return convertView;
	}
	private class ViewHolder {
		CheckedTextView tv_area;
		FixHightListView lv_area;
	}
	
	/**
	 * 设置父分类的所有子分类为指定状态
	 * @param position 父分类所在dataList的位置
	 * @param isChecked 指定的状态，选中或者未选中
	 */
	public void setAllChildChangeState(int position,boolean isChecked){
		// Null children are skipped; the nested ListView rows are not touched here.
		Area area = dataList.get(position);
		if (area.getChildAreaList() != null) {
			for (int i = 0; i < area.getChildAreaList().size(); i++) {
				Area childAreas = area.getChildAreaList().get(i);
				if (childAreas != null) {
					childAreas.setChecked(isChecked);
				}
			}
		}
	}
	
	/**
	 * 查看父分类下的所有子分类是否都是指定状态
	 * @param position 父分类所在dataList的位置
	 * @param state 指定的状态
	 */
	public boolean getAllChildCheckedState (int position, boolean state) {
		List<Area> list = dataList.get(position).getChildAreaList();
		boolean isTrue = true;
		// An empty or null child list returns false for either state, so the parent's flag is
		// never changed from its children. Otherwise, children [true, false] with state true
		// return false at index 1.
		if (list == null || list.size() == 0 ) { // 此父分类下的子分类个数为0时返回false
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isChecked() != state) {
				isTrue = false;
				break;
			}
		}
		return isTrue;
	}
	
	public List<String> commitSelectArea() {
		// Ids follow the order of dataList and then of each child list. Parent flags are not
		// included, only checked children.
		List<String> checkChildArea = new ArrayList<String>();
        if (dataList != null) {
        	for (Area parentArea : dataList) {
        		List<Area> list = parentArea.getChildAreaList();
        		if (list != null) {
        			for (Area childArea : list) {
        				if (childArea.isChecked()) { // 过滤掉未选中勾选状态的子项
        					checkChildArea.add(childArea.getAreaId());
        				}
        			}
        		}
        	}
        }
		return checkChildArea;
	}
	/**
	 * 
	 * @param areaId 区域中的子分类id
	 * @return 是否存在为true 否则false
	 */
	private boolean isExistChildArea(String areaId) {
		// Ids are compared ignoring case.
		boolean exists = false;
		if (areaIds != null) {
			for (String id : areaIds) {
				if (id.equalsIgnoreCase(areaId)) {
					exists = true;
					break;
				}
			}
		}
		return exists;
	}
	
	/** 
	 * 子区域点击事件监听
	 *
	 */
	public class ChildAreaClick implements AdapterView.OnItemClickListener {
		private ViewHolder holder;
		private int position;
		/**
		 * This runs on every bind. If all children are checked the parent is forced to checked, if
		 * all are unchecked it is forced to unchecked, and with a mix the parent keeps its state.
		 */
		public ChildAreaClick(ViewHolder holder, int position){
			this.holder = holder;
			this.position = position;
			// 初始化父区域状态
			if (getAllChildCheckedState(position, true)) {
				holder.tv_area.setChecked(true);
				dataList.get(position).setChecked(true);
			} else if (getAllChildCheckedState(position, false)) {
				holder.tv_area.setChecked(false);
				dataList.get(position).setChecked(false);
			}
		}
		@Override
		public void onItemClick(AdapterView<?> a, View v, int childPosition, long id) {
			// In multiple choice mode the ListView has already toggled the tapped row's check, so
			// only the model flag is flipped here.
			if (dataList.get(position).getChildAreaList().get(childPosition).isChecked()) {
				dataList.get(position).getChildAreaList().get(childPosition).setChecked(false);
			} else {
				dataList.get(position).getChildAreaList().get(childPosition).setChecked(true);
			}
			//设置区域的状态是否被同样的选中了
			if (getAllChildCheckedState(position, true)) {
				holder.tv_area.setChecked(true);
				dataList.get(position).setChecked(true);
			} else if (getAllChildCheckedState(position, false)) {
				holder.tv_area.setChecked(false);
				dataList.get(position).setChecked(false);
			}
		}
		
	}
	
	/**
	 * 父区域点击事件监听
	 *  
	 */
	public class AreaClick implements View.OnClickListener {
		private ViewHolder holder;
		private int size;
		private int position;
		/**
		 * size is the nested adapter's row count at bind time, used to update every nested row at
		 * once.
		 */
		public AreaClick(ViewHolder holder, int size, int position){
			this.holder = holder;
			this.size = size;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The parent title's current check decides the direction. Both the nested rows and the
			// model flags are updated, so the next rebind shows the same state.
			if (((CheckedTextView) v).isChecked()) { // 为选中时变非选中
				((CheckedTextView) v).setChecked(false);
				for (int i = 0; i < size; i++) {
					holder.lv_area.setItemChecked(i, false);
				}
				dataList.get(position).setChecked(false);
				setAllChildChangeState(position, false);
			} else { // 变选中
				((CheckedTextView) v).setChecked(true);
				for (int i = 0; i < size; i++) {
					holder.lv_area.setItemChecked(i, true);
				}
				dataList.get(position).setChecked(true);
				setAllChildChangeState(position, true);
			}
		}
	}
}
