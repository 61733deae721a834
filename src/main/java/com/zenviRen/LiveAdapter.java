/*
 * List adapter over PlayNode rows, each with an icon, a caption and a map button. A directory
 * shows its name with its child count. A device picks its icon from its kind, state, PTZ and
 * arming flags. The map button calls CommonData.GetChildrenListHasLanLon for the row's node and
 * opens the small map only if CommonData.MapList is then non-empty.
 */
package com.zenviRen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LiveAdapter extends BaseAdapter {


	private Context context;
	private LayoutInflater li;
	private List<PlayNode> NodeList;
	private boolean isShowMap;
	
	public LiveAdapter(Context context, List<PlayNode> cameraList, boolean isShowMap)
	{
		this.context = context;
		this.NodeList = cameraList;
		this.isShowMap = isShowMap;
		li = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the node.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold vh;
		PlayNode node;
		
		// Rows are recycled: a new row stores its views in a ViewHold tag, and a reused row reads
		// them back.
		if(convertView==null)
		{
			vh = new ViewHold();
			convertView = li.inflate(R.layout.live_list_item, null);
			vh.imgCamera = (ImageView)convertView.findViewById(R.id.imgCamera);
			vh.tvCaption = (TextView)convertView.findViewById(R.id.tvCaption);
			vh.btnMap = (Button)convertView.findViewById(R.id.btnMap);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHold) convertView.getTag();
		}
		
		// The listener is set on every bind, so a recycled row's button acts for its current
		// position.
		vh.btnMap.setOnClickListener(new OnClick(position));
		
		node = NodeList.get(position);
		
		if(node.IsDirectory())
		{
			vh.imgCamera.setBackgroundResource(R.drawable.camera_online);
			// For example, a directory named A with 3 children shows "A(3)".
			vh.tvCaption.setText(node.getName() + "(" + node.getChildrenCount() + ")");
			vh.imgCamera.setBackgroundResource(R.drawable.camera_group);
		}
		else
		{
			// Kind 1 uses the auth icons and ignores arming. For other kinds, state 1 with PTZ 1
			// and arming 1 gives camera_cloud_defence. Any state other than 1 gives the offline
			// icon whatever the other flags are.
			if(node.node.ucNodeKind==1)
			{
				if(node.node.ucDevState == 1)
				{
					if(node.node.ucIfPtz == 1)
					{
						
							vh.imgCamera.setBackgroundResource(R.drawable.camera_auth_cloud);
						
					}
					else
					{
						vh.imgCamera.setBackgroundResource(R.drawable.camera_auth_none);
					}
				}
				else
				{
					vh.imgCamera.setBackgroundResource(R.drawable.camera_auth_offline);
				}
				
			}
			else
			{
				if(node.node.ucDevState == 1)
				{
					if(node.node.ucIfPtz == 1)
					{
						if(node.node.ucIfArming == 1)
							vh.imgCamera.setBackgroundResource(R.drawable.camera_cloud_defence);
						else
							vh.imgCamera.setBackgroundResource(R.drawable.camera_cloud);
						
					}
					else
					{
						vh.imgCamera.setBackgroundResource(R.drawable.camera_online);
					}
				}
				else
				{
					vh.imgCamera.setBackgroundResource(R.drawable.camera_offline);
				}
			}
			
			vh.imgCamera.setVisibility(View.VISIBLE);
			vh.tvCaption.setText(node.getName());
		}
		return convertView;
	}
	
	class ViewHold
	{
		ImageView imgCamera;
		TextView tvCaption;
		Button btnMap;
		
		
	}

	public class OnClick implements View.OnClickListener
	{

		private int position;
		
		public OnClick(int position)
		{
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			// position was fixed when the row was bound.
			PlayNode temp = NodeList.get(position);
			
			CommonData.GetChildrenListHasLanLon(temp);

			if(CommonData.MapList.size()!=0)
			{
				Intent intent = new Intent(context, AcSmallMap.class);
				// Passes the node name, its coordinates and whether it is a directory.
				intent.putExtra("address", temp.node.sNodeName);
				intent.putExtra("lat", temp.getLat());
				intent.putExtra("lon", temp.getLon());
				intent.putExtra("isDir", temp.IsDirectory());
				context.startActivity(intent);
			}
			
			
		}
		
	}
	
}
