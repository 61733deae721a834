/*
 * Shows a drill-down list of the nodes in CommonData so the user can pick a device for replay.
 * currentLevel and currentParent hold the position in the tree, and RefreshListView reloads the
 * list for them. Tapping a directory goes down one level. Tapping any other node checks the replay
 * right and opens AcSearchRecord for it. GoBack climbs one level through CommonData.GetParent, or
 * at level 0 returns to AcMainCategory.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

public class AcRecordList extends Activity 
{
	private Button btnLiveBack;
	private ListView lvLive;
	private LiveAdapter adapter;
	
	private int currentLevel=0;
	private int currentParent;
	private List<PlayNode> nodeList;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_record_list);
		currentParent=0;
		currentLevel=0;
		InitView();
		// This must come after InitView, because RefreshListView sets the adapter on lvLive, which
		// InitView looks up.
		RefreshListView(currentLevel, currentParent);
	}
	
	public void InitView()
	{
		btnLiveBack=(Button)findViewById(R.id.btnLiveBack);
		btnLiveBack.setOnClickListener(new OnBack());
		lvLive=(ListView)findViewById(R.id.lvLive);
		lvLive.setOnItemClickListener(new OnItemClick());
	}
	
	public void RefreshListView(int level,int parentId)
	{
		// nodeList is replaced on each refresh, and OnItemClick reads it by position, so taps
		// always index the list the adapter shows.
		nodeList=CommonData.GetList(level, parentId);
		adapter=new LiveAdapter(this, nodeList,false);
		lvLive.setAdapter(adapter);
        lvLive.startLayoutAnimation();
	}
	
	public void GoBack()
	{
		// currentLevel counts depth from the root. For example, after two directory taps it is 2,
		// and one back step makes it 1 with the parent set to the grandparent's id.
		if(currentLevel>0)
		{
			currentLevel--;
			PlayNode temp=CommonData.GetParent(currentParent);
			// If no parent node is found, the root id 0 is used instead.
			if(temp==null)
				currentParent=0;
			else
				currentParent=temp.node.dwNodeId;
			RefreshListView(currentLevel, currentParent);
			System.out.println("返回层:"+currentLevel);
		}
		else
		{
			// At the top level, going back leaves this screen for the main category screen and
			// closes this one.
			Intent intent=new Intent(this,AcMainCategory.class);
			startActivity(intent);
			finish();
		}
	}
	
	class OnItemClick implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		{
			if(nodeList.get(position).IsDirectory())
			{
				currentLevel++;
				currentParent=nodeList.get(position).node.dwNodeId;
				RefreshListView(currentLevel, currentParent);
			}
			else
			{					
				// 64: replay right
				int code=CommonData.playerclient.CheckPoporNot(nodeList.get(position).node, 64);
				// A code above 0 means the node has the replay right; zero or a negative code
				// shows the no-right dialog instead.
				if(code>0)
				{
					Intent intent=new Intent(AcRecordList.this,AcSearchRecord.class);
					intent.putExtra("deviceId", nodeList.get(position).node.sDevId);
					intent.putExtra("title", nodeList.get(position).node.sNodeName);
					startActivity(intent);
				}
				else
				{
					CommonData.showRightDialog(AcRecordList.this, R.string.no_right_replay);
				}
			}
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
	
	@Override
	protected void onRestart() 
	{	
		super.onRestart();
		lvLive.startLayoutAnimation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key goes through GoBack so that it climbs levels instead of closing the screen,
		// and returning true consumes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
