/*
 * Shows recorded-file search results, one row per TVideoFile with its size, its start time and,
 * for video lists, a duration worked out from the start and end fields. getSizeDes and formate are
 * static helpers for the size text, while changeToLength uses only the file's own fields.
 */
package com.zenviRen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Player.Source.TVideoFile;

import java.math.BigDecimal;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
 
	private LayoutInflater inflater;
	private List<TVideoFile> list;
	private boolean isVideo;
 
	public SearchAdapter(Context c, List<TVideoFile> list, boolean isVideo) {
		inflater = LayoutInflater.from(c);
		this.list = list;
		this.isVideo = isVideo;
	}
 
	@Override
	public int getCount() {
		return list.size();
	}
 
	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a new row, and convertView is not reused.
		View v = inflater.inflate(R.layout.search_item, null);
		TVideoFile info = list.get(position);
		
		TextView tvSize = (TextView)v.findViewById(R.id.tvSize);
		tvSize.setText(getSizeDes(info.nFileSize));
		TextView tvStart = (TextView)v.findViewById(R.id.tvStart);
		
		// Fields are joined without zero padding, with the date on the first line and the time on
		// the second, so 9:03:07 shows as 9:3:7.
		tvStart.setText(info.syear+"-"+info.smonth+"-"+info.sday+" "+"\n"+info.shour+":"+info.sminute+":"+info.ssecond);
		
		TextView tvEnd = (TextView)v.findViewById(R.id.tvEnd);
		if(isVideo) {
			String length = changeToLength(info);			
			tvEnd.setText(length);
		} else {				
			tvEnd.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/** 
     * 转换文件大小
     * */  
    public static String getSizeDes(long len) {  
        String des = "";  
        // Units step by 1024: 1536 gives 1536/1024 = 1.5, so 1.5KB; a value of 1024 GB or more
        // matches no branch and returns an empty string.
        if (len < 1024) {  
            des = len + "B";  
        } else if (len < 1024 * 1024) {  
            des = formate(len / 1024d) + "KB";  
        } else if (len < 1024 * 1024 * 1024) {  
            des = formate(len / 1024d / 1024d) + "MB";  
        } else if (len < 1024l * 1024l * 1024l * 1024l) {  
            des = formate(len / 1024d / 1024d / 1024d) + "GB";  
        }  
        return des;  
    } 
    
    public String changeToLength(TVideoFile sinfo) {
    	// 按每月30天近似计算起止时间（秒）
    	long start = sinfo.smonth*30*60*60*24 + sinfo.sday*60*60*24 + sinfo.shour*60*60 + sinfo.sminute*60 + sinfo.ssecond;
    	long end = sinfo.emonth*30*60*60*24 + sinfo.eday*60*60*24 + sinfo.ehour*60*60 + sinfo.eminute*60  + sinfo.esecond;
    	
    	// A start of 10:00:00 and an end of 10:05:30 on the same day give 330, shown as 0:5:30
    	// without padding.
    	long length = end - start;
    	
    	String des = "";
    	des = length/3600+":"+(length%3600)/60+":"+length%60;
    	return des;
    }
    
    public static double formate(double d) {  
        // Rounds half up to two places, so 2.3456 becomes 2.35; the result is a double, so 2.0
        // prints as 2.0.
        return  new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();  
    } 
}
