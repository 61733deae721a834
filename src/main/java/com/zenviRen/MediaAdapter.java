/*
 * Builds each media row from the static list and keeps each row's check box in step with
 * AcMediaList.isSelected by position. That array must therefore cover every row before getView
 * runs. Entering edit state only redraws. Leaving it, or deleting, rebuilds the array at the
 * list's current size with every entry -1.
 */
package com.zenviRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of AcMediaList. The rows are the static list; in edit state each row shows a check box
 * whose state is kept in AcMediaList.isSelected (1 selected, -1 not), and delete() removes the
 * selected rows and their files.
 */
public class MediaAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares one list, and each constructor call replaces it.
	 */
	public static List<MediaListItem> list = new ArrayList<MediaListItem>();
	private LayoutInflater inflater;
	private boolean isEdit = false;

	public MediaAdapter(List<MediaListItem> data, Context context, String dir) {
		list = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each check box listener is bound to its own
		// final position and is never reused for another row.
		View v = inflater.inflate(R.layout.media_list_item, null);
		MediaListItem item = list.get(position);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		img.setImageBitmap(item.bmp);
		TextView tvName = (TextView) v.findViewById(R.id.tvName);
		tvName.setText(item.description);
		final CheckBox cbDelete = (CheckBox) v.findViewById(R.id.cbDelete);
		cbDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		// Any value other than -1 shows as checked, including 0.
		cbDelete.setChecked(AcMediaList.isSelected[position] != -1);
		cbDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AcMediaList.isSelected[position] = cbDelete.isChecked() ? 1 : -1;
			}
		});
		return v;
	}

	public void ShowEditState() {
		isEdit = true;
		notifyDataSetChanged();
	}

	public void ShowFinishState() {
		isEdit = false;
		ClearSelected();
		notifyDataSetChanged();
	}

	/**
	 * Walks from the end so removing a row does not shift the rows still to be checked.
	 */
	public void delete() {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (AcMediaList.isSelected[i] != -1) {
				new File(list.get(i).fileName).delete();
				list.remove(i);
			}
		}
		ClearSelected();
		notifyDataSetChanged();
	}

	private void ClearSelected() {
		// A new int array starts at 0, which getView and delete() both count as selected, so it is
		// filled with -1. For example, with rows 1 and 3 of 5 deleted, the array becomes length 3
		// with all entries -1.
		AcMediaList.isSelected = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			AcMediaList.isSelected[i] = -1;
		}
	}
}
