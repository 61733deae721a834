/*
 * Lists the non-directory nodes of CommonData.NodeList that match StreamData.SEARCH_KEY, rebuilt
 * on each onResume. GetResult picks the match mode: a key of letters only is matched against the
 * first letters of each name via PinyinConv; any other key is matched as a case-insensitive
 * substring. Tapping a result stores the node in CommonData.playNode and opens AcLive. The back
 * button, the back key and any ACTION_SEARCH_RESULT broadcast all call GoBack, which sends a
 * "search" broadcast naming this class as parent.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AcSearchLiveResult extends Activity 
{
	private LiveAdapter adapter;
	private Button btnBack;
	private ListView lvResult;
	private List<PlayNode> nodeList;
	private MyReceiver receiver;
	/**
	 * This is the action the receiver registered in onCreate listens for; onDestroy unregisters
	 * it.
	 */
	public static final String ACTION_SEARCH_RESULT="action_search_result";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.search_result);
	    RegisterReceiver();
	    btnBack=(Button)findViewById(R.id.btnLeftSearch);
	    btnBack.setOnClickListener(new OnBack());
	    lvResult=(ListView)findViewById(R.id.lvResult);
	    lvResult.setOnItemClickListener(new OnItemClick());
	 }
	 
	 @Override
	protected void onResume()
	 {
		 // The list is rebuilt on every resume, so a changed SEARCH_KEY shows up when the screen
		 // comes back.
		 InitView();
		 super.onResume();
	 }

	public void InitView()
	 {
		 String key=StreamData.SEARCH_KEY;
		 Log.w("key", "key : "+key);
		 nodeList=GetResult(key);
		 adapter=new LiveAdapter(this, nodeList,true);
		 lvResult.setAdapter(adapter);
	 }
	
	private void RegisterReceiver()
	{
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter(ACTION_SEARCH_RESULT);
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Unlike GetResult, this match is case-sensitive and does not use first letters.
	 */
	public static List<PlayNode> GetList(String key) 
	{
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) 
		{
			if (!CommonData.NodeList.get(i).IsDirectory()) 
			{
				if (CommonData.NodeList.get(i).getName().contains(key))
				{
					list.add(CommonData.NodeList.get(i));
				}
			}			
		}	
		return list;
	}
	public List<PlayNode> GetResult(String keyword)
	{
		// If IsAllLetter is true the key is taken as initials, for example "zs"; otherwise it is
		// taken as part of a name.
		boolean isall=PinyinConv.IsAllLetter(keyword);
		if(isall)
		{
			//全为大小字母，用拼音来查询
			return SearchByPingYing(keyword);
		}
		else
		{
			//中文
			return SearchByChinese(keyword);
		}
	}
	
	public List<PlayNode> SearchByPingYing(String keyword)
	{
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) 
		{	
			PlayNode info=CommonData.NodeList.get(i);
			if (!CommonData.NodeList.get(i).IsDirectory()) 
			{				
				// Both sides are lowercased. For example, the key "ZS" becomes "zs" and matches
				// any name whose first-letter string contains "zs".
				String py=PinyinConv.getFirstLetter(info.getName().toLowerCase());
				System.out.println(info.getName().toLowerCase()+" 拼音为："+py);
				if (py.contains(keyword.toLowerCase()))
				{					
					list.add(info);
				}
			}			
		}	
		return list;
	}
	public List<PlayNode> SearchByChinese(String keyword)
	{
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (int i = 0; i < CommonData.NodeList.size(); i++) 
		{
			PlayNode info=CommonData.NodeList.get(i);
			if (!CommonData.NodeList.get(i).IsDirectory()) 
			{
			
				// Lowercasing both the name and the key makes letters in the key match regardless
				// of case.
				if (info.getName().toLowerCase().contains(keyword.toLowerCase()))
				{
					list.add(info);
				}
			}			
		}	
		return list;
	}
	
	public void GoBack()
	{
		// GoBack only sends the broadcast; it does not finish this activity itself.
		Intent it=new Intent("search");
		it.putExtra("parent", AcSearchLiveResult.class.getName());
		sendBroadcast(it);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// After GoBack the key event still goes to the default handling.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			GoBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	class OnItemClick implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			CommonData.playNode=nodeList.get(position);
			Intent intent=new Intent(AcSearchLiveResult.this,AcLive.class);
			// The live screen is opened with index 0 and AcLiveList named as the parent, not this
			// class.
			intent.putExtra("index", 0);
			intent.putExtra("parent", AcLiveList.class.getName());
			startActivity(intent);
		}
		
	}
	
	class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Every broadcast with ACTION_SEARCH_RESULT is answered with a "search" broadcast
			// through GoBack.
			GoBack();
		}	
	}
	
	class OnBack implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			GoBack();
		}		
	}
}
