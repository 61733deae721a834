/*
 * Binds a list of PlayNode entries to list rows, each with an icon chosen from the node's kind and
 * state, a caption, and an optional map button. getView inflates a fresh row for each position and
 * gives its button an OnClick that holds that position. When tapped, OnClick reads the same
 * NodeList, asks CommonData to collect nodes with coordinates, and opens AcSmallMap only if
 * CommonData.MapList is then non-empty. The list is held by reference, so changes to it show on
 * the next redraw.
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

public class PlayNodeAdapter extends BaseAdapter {
	
	/**
	 * 设备节点的数据源
	 */
	private List<PlayNode> NodeList;
	/**
	 * 上下文对象
	 */
	private Context context;
	
	/**
	 * Read only in getView, where false hides the map button even when the node has coordinates.
	 */
	private boolean isShowMap;

	/**
	 * 构造方法
	 * @param context      上下文
	 * @param NodeList     设备节点数据源
	 * @param isShowMap    是否显示地图按钮
	 */
	public PlayNodeAdapter(Context context, List<PlayNode> NodeList, boolean isShowMap) {
		this.context = context;
		this.NodeList = NodeList;
		this.isShowMap = isShowMap;
	}

	@Override
	public int getCount() {
		return NodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so no state carries
		// over from an earlier row.
		View view = LayoutInflater.from(context).inflate(R.layout.live_list_item, null);
		ImageView imgCamera = (ImageView)view.findViewById(R.id.imgCamera);
		TextView tvCaption = (TextView)view.findViewById(R.id.tvCaption);
		Button btnMap = (Button)view.findViewById(R.id.btnMap);
		// The listener keeps the index, not the node, so it reads whatever node sits at that index
		// when tapped.
		btnMap.setOnClickListener(new OnClick(position));
		
		PlayNode node = NodeList.get(position);

		if (node.IsDirectory()) {// 如果是组别类型则用文件夹图标加子节点数
			imgCamera.setBackgroundResource(R.drawable.camera_online);
			// A directory named Lobby with 4 children reads Lobby(4); the icon set last wins, so
			// directories show camera_group.
			tvCaption.setText(node.getName()+ "(" + node.getChildrenCount() + ")");// 节点名+子节点数量
			imgCamera.setBackgroundResource(R.drawable.camera_group);
			
		} else {
			// Kind 1 nodes use the camera_auth icons: ucDevState 1 means online, and ucIfPtz 1
			// picks the cloud variant.
			if (node.node.ucNodeKind == 1) {// 如果是设备类型

				// 判断设备状态（在线或离线）
				if (node.node.ucDevState == 1) {
					if(node.node.ucIfPtz == 1) {
						imgCamera.setBackgroundResource(R.drawable.camera_auth_cloud);
						
					} else {
						imgCamera.setBackgroundResource(R.drawable.camera_auth_none);
					}
				} else {
					imgCamera.setBackgroundResource(R.drawable.camera_auth_offline);
				}

			} else {// 其他类型

				// 判断设备状态（在线或离线）
				if (node.node.ucDevState == 1) {
					
					// Other kinds use the plain camera icons, and online PTZ nodes also check
					// ucIfArming to pick the defence icon.
					if(node.node.ucIfPtz == 1) {
						if(node.node.ucIfArming == 1) {
							imgCamera.setBackgroundResource(R.drawable.camera_cloud_defence);							
						} else {
							imgCamera.setBackgroundResource(R.drawable.camera_cloud);
						}
					} else {
						imgCamera.setBackgroundResource(R.drawable.camera_online);
					}
					
				} else {
					imgCamera.setBackgroundResource(R.drawable.camera_offline);
				}
			}
			imgCamera.setVisibility(View.VISIBLE);
			tvCaption.setText(node.getName());
		}
		
		// GONE drops the button from the layout when maps are unsupported; INVISIBLE keeps its
		// space, so rows line up when maps are on but this row has nothing to show.
		if(MapUtils.isSupportMap()) {
			if(isShowMap) {//如果需要显示地图
				
				if(node.IsDirectory()) {//如果是目录
					if(node.getChilderHasLatLon()) {//子节点中有经纬度信息
						btnMap.setVisibility(View.VISIBLE);
					} else {
						btnMap.setVisibility(View.INVISIBLE);
					}
				} else {//如果是设备节点
					if(node.HasLatLon()) {
						btnMap.setVisibility(View.VISIBLE);
					}  else {
						btnMap.setVisibility(View.INVISIBLE);
					}
				}
				
			} else {
				btnMap.setVisibility(View.INVISIBLE);
			}
		} else {
			btnMap.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public class OnClick implements View.OnClickListener {
		
		private int position;
		
		public OnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			PlayNode temp = NodeList.get(position);							
			// MapList is shared static state filled by this call, and nothing is launched if no
			// node with coordinates was found.
			CommonData.GetChildrenListHasLanLon(temp);
			
			if(CommonData.MapList.size() != 0) {
				Intent intent = new Intent(context, AcSmallMap.class);
				intent.putExtra("address", temp.node.sNodeName);
				intent.putExtra("lat", temp.getLat());
				intent.putExtra("lon", temp.getLon());
				intent.putExtra("isDir", temp.IsDirectory());
				context.startActivity(intent);
			}
		}
	}

}
