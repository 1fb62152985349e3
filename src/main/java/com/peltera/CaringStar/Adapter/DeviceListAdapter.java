/*
 * Shows each device's NickName in a recycled row and marks at most one position as selected.
 * updateListView swaps in the caller's list object itself, and setSelectPosition moves the mark.
 * Both call notifyDataSetChanged so the attached view rebuilds its rows.
 */
package com.peltera.CaringStar.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Model.DeviceListModel;

import java.util.List;

/*
 * 设备列表（Gallery）适配器，选中的设备另行显示
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private List<DeviceListModel> deviceListModelList;
	/**
	 * -1 matches no position, so no row starts out selected.
	 */
	private int selectPosition = -1;

	public DeviceListAdapter(Context context, List<DeviceListModel> deviceListModelList) {
		this.context = context;
		this.deviceListModelList = deviceListModelList;
	}

	public void setSelectPosition(int position) {
		selectPosition = position;
		notifyDataSetChanged();
	}

	public void updateListView(List<DeviceListModel> list) {
		deviceListModelList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return deviceListModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return deviceListModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item_view, parent, false);
		}
		TextView NickName_TextView = convertView.findViewById(R.id.NickName_TextView);
		NickName_TextView.setText(deviceListModelList.get(position).NickName);
		// Set on every bind, so a recycled row also drops an earlier selected state.
		NickName_TextView.setSelected(position == selectPosition);
		return convertView;
	}
}
