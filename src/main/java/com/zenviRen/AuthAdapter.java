/*
 * Adapts a list of AuthInfo to rows with a name and a checkbox. The edit and finish states are
 * stored on the items themselves through isShowDelete and isSelected. Each switch marks every item
 * and calls notifyDataSetChanged so all visible rows rebind; isFinish only remembers which state
 * was set last.
 */
package com.zenviRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the accounts a camera is shared with. In edit state every row shows its selection mark,
 * and AutoChecked toggles it.
 */
public class AuthAdapter extends BaseAdapter {
	private List<AuthInfo> list;
	private LayoutInflater inflater;
	/**
	 * Starts true: rows begin without checkboxes.
	 */
	private boolean isFinish = true;

	public AuthAdapter(List<AuthInfo> list, Context context) {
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
		// Rows are recycled, so visibility and checked state are set on every bind, not only when
		// a row is inflated.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.auth_list_item, null);
		AuthInfo info = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(info.Name);
		CheckBox cbDelete = (CheckBox) convertView.findViewById(R.id.cbDelete);
		cbDelete.setVisibility(info.isShowDelete ? View.VISIBLE : View.GONE);
		cbDelete.setChecked(info.isSelected);
		return convertView;
	}

	public void ShowEditState() {
		isFinish = false;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isShowDelete = true;
		}
		notifyDataSetChanged();
	}

	public void ShowFinishState() {
		isFinish = true;
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isShowDelete = false;
			// Leaving edit state also clears every selection, so the next edit starts unchecked.
			list.get(i).isSelected = false;
		}
		notifyDataSetChanged();
	}

	public boolean isFinishState() {
		return isFinish;
	}

	public void AutoChecked(int position) {
		// The position must be a valid index. The constructor keeps the caller's list itself, so
		// the toggle is visible to the caller too.
		list.get(position).isSelected = !list.get(position).isSelected;
		notifyDataSetChanged();
	}
}
