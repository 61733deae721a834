/*
 * Adapter for the main menu, with ten entries that each pair a drawable with the string at the
 * same index. getView inflates a fresh row on every call, without reusing convertView. getItem
 * gives null and getItemId gives 0, so callers must go by position.
 */
package com.zenviRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MainCategoryAdapter extends BaseAdapter {
	
	/**
	 * imageList and stringList are parallel and must stay the same length. getCount uses
	 * imageList.length and getView indexes both arrays, so an entry added to only one would index
	 * past the other.
	 */
	private int[] imageList = 
		{
			R.drawable.main_category_live,
			R.drawable.main_category_dvr_list,
			R.drawable.main_category_video,
			R.drawable.main_category_image,
			R.drawable.main_category_recvideo,
			R.drawable.main_category_down,
			R.drawable.main_category_password_option,
			R.drawable.main_category_alarm_option,
			R.drawable.main_category_help,
			R.drawable.main_category_about
			
		};
	
	private int[] stringList = 
		{
			R.string.main_category_live,
			R.string.main_category_dvr_list,
			R.string.main_category_video,
			R.string.main_category_image,
			R.string.main_category_record,
			R.string.download_manager,
			R.string.main_category_option,
			R.string.main_alarm_option,
			R.string.main_category_help,
			R.string.main_category_about
		};
	
	private LayoutInflater inflater;

	private Context context;
	
	public MainCategoryAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		return imageList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.main_category_list_item, null);
		
		TextView tv = (TextView) view.findViewById(R.id.tv);
		
		tv.setText(stringList[position]);
		
		ImageView img = (ImageView) view.findViewById(R.id.img);
		
		img.setImageResource(imageList[position]);
		
		return view;
	}
	
	
}
