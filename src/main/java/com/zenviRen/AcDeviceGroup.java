/*
 * Lists device groups fetched by CommonData.getGroupList and lets a user with the add-camera
 * permission add a group by id and password. Fetching and adding run on plain threads that post
 * codes to handler. The handler runs on the UI thread and fills the list or shows a toast; a
 * successful add starts a fresh fetch. One ProgressDialog instance is shown at the start of each
 * fetch and dismissed when its result arrives.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.widget.Show;

import java.util.List;

public class AcDeviceGroup extends Activity implements View.OnClickListener{
	public static final int REFRESH=0;
	/**
	 * Codes for the fetch result: groups found, null result, or an empty list.
	 */
	public static final int ok=1;
	public static final int failer=2;
	public static final int noData=3;
	
	private final int ADD_OK=9;
	private final int ADD_FAIL=10;
	
	public ListView listView;
	public GroupAdapter adapter;
	public List<GroupInfo> list;
	
	private ProgressDialog pd;

	public TextView tv;
	public TextView tvPass;
	public boolean addRight=false;
	
	Context con;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_group);
		listView=(ListView)findViewById(R.id.lvLive);
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		
		con=this;
		
		pd=new ProgressDialog(this);
		
		getList();
		
		// Checked once at creation; a result above zero counts as granted, and addRight then gates
		// the add dialog.
		int isRight = CommonData.playerclient.CheckPoporNot(null,
				PlayerClient.NPC_D_MPI_MON_USER_POP_ADD_CAMERA);
		if (isRight>0)
			addRight=true;
		else
			addRight=false;
		
	}
@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A list still loading must not leave its dialog showing.
		pd.dismiss();
		super.onDestroy();
	}

	/**
	 * A null result from CommonData means failure and an empty list means no data. Each path posts
	 * one code, and the handler dismisses pd for each of them.
	 */
	void getList(){
		pd.show();
		new Thread(){
			public void run() {
				list=CommonData.getGroupList();
				if(list!=null){
					if(list.size()>0){
						handler.sendEmptyMessage(ok);
					}else{
						handler.sendEmptyMessage(noData);
					}
				}else{
					handler.sendEmptyMessage(failer);
				}
			};
		}.start();
	}
	
	void addGroup(){
		if(addRight){
			LinearLayout layout=new LinearLayout(this);
			tv=new EditText(con);
			tvPass=new EditText(con);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(tv);
			layout.addView(tvPass);
			tv.setHint(getString(R.string.input_not_empty_id));
			tvPass.setHint(getString(R.string.input_not_empty_group_pass));
			AlertDialog.Builder ab=new AlertDialog.Builder(this);
			ab.setTitle(R.string.add_dev);
			ab.setView(layout);
			ab.setPositiveButton(getString(R.string.positive),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the id must be non-empty; the password is passed as typed, even if
					// empty. Both fields are read again on the worker thread.
					if(!TextUtils.isEmpty(tv.getText().toString())){
						new Thread(){
							public void run() {
								super.run();
								boolean ret=CommonData.addDevGroup(tv.getText().toString(),tvPass.getText().toString());
								if(ret){
									handler.sendEmptyMessage(ADD_OK);
								}else{
									handler.sendEmptyMessage(ADD_FAIL);
								}
							};
						}.start();
						dialog.dismiss();
					}else{
						Toast.makeText(con, R.string.input_not_empty_id, Toast.LENGTH_SHORT).show();
					}
				}
			});
			ab.setNegativeButton(getString(R.string.negative), null).show();
		}else {
			CommonData.showRightDialog(con,R.string.no_right_add);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnAdd:
			addGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * Built with the no-argument constructor during field setup on the UI thread, so handleMessage
	 * runs there.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ok:
				pd.dismiss();
				adapter=new GroupAdapter(list,con);
				listView.setAdapter(adapter);
				break;
			case failer:
				pd.dismiss();
				Show.toast(con, R.string.alarm_get_failed);
				break;
			case noData:
				pd.dismiss();
				Show.toast(con, R.string.not_found_record);
				break;
			// The add codes leave pd untouched because no dialog is shown while adding; getList
			// shows it again for the refresh.
			case ADD_OK:
				Show.toast(con, R.string.add_ok);
				//刷新界面
				getList();
				break;
			case ADD_FAIL:
				Show.toast(con, R.string.add_fail);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
}
