/*
 * Shows the users authorised on one device and lets the user add or remove them. The device id
 * arrives as the "deviceId" intent extra. Loading and deleting run on background threads that call
 * CommonData.playerclient, then post one message code to MyHandler. The handler rebuilds the
 * adapter on the UI thread and dismisses the progress dialog. The static list is shared by the
 * threads, adapter and handler. The screen toggles between a normal state, with Delete visible,
 * and an edit state, with Finish visible, where rows can be selected.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.Player.Source.TAccepterUser;

import java.util.ArrayList;
import java.util.List;

public class AcAuthList extends Activity implements AdapterView.OnItemClickListener {
	private Button btnAdd;
	private Button btnFinish;
	private Button btnDelete;
	private Button btnBack;
	private ListView lstView;
	/**
	 * Static and replaced wholesale by LoadDataThread and by a successful DeleteThread, so
	 * MyHandler wraps whichever list is current in a new adapter after each load or delete.
	 */
	public static List<AuthInfo> list;
	private AuthAdapter adapter;
	private ProgressDialog pdLoading;
	private MyHandler handler;

	/**
	 * Values of Message.what posted from the worker threads to MyHandler and compared there.
	 */
	private final int LOAD_OK = 1;
	private final int LOAD_FAIL = 2;
	private final int DELETE_OK = 5;
	private final int DELETE_FAIL = 6;
	
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_auth);
		// getStringExtra returns null if the starting intent lacks the extra; the value is passed
		// unchanged to the player client and to AcAddAuth.
		deviceId=this.getIntent().getStringExtra("deviceId");
		InitView();
		// The dialog cannot be cancelled, so it stays until MyHandler dismisses it after
		// LoadDataThread posts its message.
		ShowLoadingDialog(getString(R.string.loading_auth_list));
		new LoadDataThread().start();
	}

	public void InitView() {
		OnClick l=new OnClick();
		btnBack=(Button)this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(l);
		
		btnAdd = (Button) this.findViewById(R.id.btnAddAuth);
		btnAdd.setOnClickListener(l);
		btnFinish=(Button)this.findViewById(R.id.btnFinish);
		btnFinish.setOnClickListener(l);
		btnDelete=(Button)this.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(l);

		// Starts with an empty list so the ListView has an adapter before the first load finishes.
		list = new ArrayList<AuthInfo>();
		lstView = (ListView) this.findViewById(R.id.lvLive);
		adapter = new AuthAdapter(list, this);
		lstView.setAdapter(adapter);
		lstView.setOnItemClickListener(this);
		handler = new MyHandler();
	}

	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnAddAuth:
				// Add first leaves edit mode, then opens AcAddAuth for a result; onActivityResult
				// reloads the list only when that screen returns RESULT_OK.
				btnFinish.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
				adapter.ShowFinishState();
				
				Intent intent = new Intent(AcAuthList.this, AcAddAuth.class);
				intent.putExtra("deviceId", deviceId);
				startActivityForResult(intent, 0);
				break;
			// Enters edit mode: Finish replaces Delete and row taps start toggling selection
			// through onItemClick.
			case R.id.btnDelete:
				btnFinish.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.GONE);
				adapter.ShowEditState();
				break;
			case R.id.btnFinish:
				FinishDelete();
				break;
			}
		}
	}

	/**
	 * Counts rows that are both shown for deletion and selected. With none it just returns to
	 * normal mode without contacting the device. For example, 3 rows with 1 selected give iTotal
	 * 1, so DeleteThread runs.
	 */
	public void FinishDelete() {
		int iTotal = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isShowDelete && list.get(i).isSelected) {
				iTotal++;
			}
		}
		if (iTotal > 0) {
			ShowLoadingDialog(getString(R.string.deleting_auth_name));
			new DeleteThread().start();
		} else {
			btnFinish.setVisibility(View.GONE);
			btnDelete.setVisibility(View.VISIBLE);
			adapter.ShowFinishState();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and reports the key as handled; other keys go to the default
		// handling.
		boolean isDown=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			isDown=true;
			finish();
		} else
			isDown=super.onKeyDown(keyCode, event);
		return isDown;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Taps only toggle selection in edit mode and are ignored in the normal state.
		if (!adapter.isFinishState()) {
			adapter.AutoChecked(position);
		}
	}
	
	 /**
	  * Runs on a worker thread. It asks the client for a user count, reads users by index 0 to
	  * count-1 keeping only sUserId as the name, then calls release. A count of zero or less
	  * yields an empty list.
	  */
	 public List<AuthInfo> GetData(String deviceId){
		 System.out.println("设备ID"+deviceId+"授权名字如下:");
		 List<AuthInfo> data=new ArrayList<AuthInfo>();
			int iTotal =CommonData.playerclient.QueryDevAccepterUserList(deviceId);
			System.out.println("用户长度："+iTotal);
			for(int i=0;i<iTotal;i++){
				TAccepterUser user=CommonData.playerclient.GetAccepterUserByIndex(i);
				AuthInfo info=new AuthInfo();
				info.Name=user.sUserId;
				data.add(info);
				System.out.println(info.Name+" "+user.sPopIdTable);
			}
			CommonData.playerclient.ReleaseDevAccepterUserList();
		 return data;
	 }
	 
	 /**
	  * Makes a new dialog on each call and keeps it in pdLoading, which MyHandler dismisses.
	  */
	 public void ShowLoadingDialog(String msg){
			pdLoading=new ProgressDialog(this);
			pdLoading.setMessage(msg);
			pdLoading.setCancelable(false);
			pdLoading.show();
		}
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(resultCode==RESULT_OK){
				ShowLoadingDialog(getString(R.string.loading_auth_list));
				new LoadDataThread().start();
			}
		}

	/**
	 * Created in InitView during onCreate, so it is bound to the UI thread and may touch views.
	 */
	class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == LOAD_OK) {
				// A new adapter is needed because the thread assigned a new list object to the
				// static field.
				adapter = new AuthAdapter(list, AcAuthList.this);
				lstView.setAdapter(adapter);
				System.out.println("成功");

			} else if (msg.what == LOAD_FAIL) {
				System.out.println("失败");
				Toast.makeText(AcAuthList.this, R.string.load_auth_fail, Toast.LENGTH_SHORT).show();
			} else if (msg.what == DELETE_OK) {
				adapter = new AuthAdapter(list, AcAuthList.this);
				lstView.setAdapter(adapter);
				adapter.ShowFinishState();
				btnFinish.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
			} else if (msg.what == DELETE_FAIL) {
				Toast.makeText(AcAuthList.this, R.string.delete_auth_fail, Toast.LENGTH_SHORT).show();
				adapter.ShowFinishState();
				btnFinish.setVisibility(View.GONE);
				btnDelete.setVisibility(View.VISIBLE);
			}
			// Dismissed for every message code, so each worker thread run posts exactly one
			// message.
			pdLoading.dismiss();
		}
	}
	
	class LoadDataThread extends Thread{
		@Override
		public void run() {
			super.run();
			list=GetData(deviceId);
			handler.sendEmptyMessage(LOAD_OK);
		}
	}

	class DeleteThread extends Thread {
		@Override
		public void run() {
			// Joins the names of the selected rows with commas, then cuts the trailing comma. For
			// example, "a" and "b" give "a,b".
			String pAccepterUserIdTable = "";
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isShowDelete && list.get(i).isSelected) {
					pAccepterUserIdTable += list.get(i).Name + ",";
				}
			}
			if(pAccepterUserIdTable.endsWith(",")){
				pAccepterUserIdTable=pAccepterUserIdTable.substring(0,pAccepterUserIdTable.length()-1);
			}
			System.out.println("解除授权用户："+pAccepterUserIdTable);
			int iRet=CommonData.playerclient.CancelDevEmpower(deviceId, pAccepterUserIdTable);
			// A positive return counts as success. The list is then reloaded on this thread before
			// posting, so the handler shows the device's current users.
			if(iRet>0){
				list=GetData(deviceId);
				handler.sendEmptyMessage(DELETE_OK);
			}else{
				handler.sendEmptyMessage(DELETE_FAIL);
			}
		}
	}
}
