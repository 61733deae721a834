/*
 * Feeds a ListView from the caller's own list of GroupInfo, one row per entry showing the group's
 * id. The adapter keeps that list reference rather than a copy, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.zenviRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the device groups of AcDeviceGroup: the group's id.
 */
public class GroupAdapter extends BaseAdapter {
	private List<GroupInfo> list;
	private LayoutInflater inflater;

	public GroupAdapter(List<GroupInfo> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; the text view is looked up and reset on every call, so stale
		// text never remains.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.group_item, null);
		GroupInfo info = list.get(position);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		tvContent.setText(info.id);
		return convertView;
	}
}
