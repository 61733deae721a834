/*
 * Provides the screen for adding a device play node, with a name, ID, channel and optional
 * whole-number latitude and longitude, under the node held in AcPlayNodeList.currentParentNode.
 * Pressing OK validates the fields with CheckInput, shows a progress dialog and runs Add on an
 * AddThread. The thread reports ADD_OK or ADD_FAIL to MyHandler, which dismisses that dialog and
 * shows the outcome. The map button opens AcEditMap for a result, and the returned coordinates
 * fill the latitude and longitude fields.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Source.TFileListNode;

import java.util.ArrayList;
import java.util.List;

public class AcPlayNodeAddOWSPInfo extends Activity {
	private EditText txtDeviceName, txtDeviceId, txtChannel,txtLat,txtLon;
	private Button btnOK, btnBack;
	private Button btnMap;
	/**
	 * Directory nodes from CommonData; dirList holds their names after the top-directory label, so
	 * dirList index i+1 names list.get(i).
	 */
	private List<PlayNode> list;
	private List<String> dirList;
	private ProgressDialog pdLoading;
	private MyHandler handler;
	private final int ADD_OK = 1;
	private final int ADD_FAIL = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dvr_list_info);
		InitView();
	}

	/**
	 * Called from onCreate, so the no-argument MyHandler is bound to the main thread's looper and
	 * AddThread's messages are handled there.
	 */
	public void InitView() {
		OnClick onClick = new OnClick();
		btnOK = (Button) this.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(onClick);
		btnBack = (Button) this.findViewById(R.id.btnDVRBack);
		btnBack.setOnClickListener(onClick);
		// 获取所有目录
		list = CommonData.GetAllDirectory();
		dirList = new ArrayList<String>();
		dirList.add(this.getString(R.string.top_directory));
		// 将列表为这候列表名称装入dirlist
		for (int i = 0; i < list.size(); i++) {
			// 遍历得到所有目录名称
			dirList.add(list.get(i).getName());
		}
		txtDeviceName = (EditText) this.findViewById(R.id.txtDeviceName);
		txtDeviceId = (EditText) this.findViewById(R.id.txtDeviceID);
		txtChannel = (EditText) this.findViewById(R.id.txtDeviceChannel);
		txtLat=(EditText)findViewById(R.id.txtLat);
		txtLon=(EditText)findViewById(R.id.txtLon);
		btnMap = (Button) this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(onClick);
		handler = new MyHandler();

	}

	
	/**
	 * When checked, clears and disables the ID, channel and coordinate fields and the map button;
	 * unchecking re-enables them but does not restore the cleared text.
	 */
	public class OnChange implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				txtDeviceId.setEnabled(false);
				txtDeviceId.setText("");
				txtChannel.setEnabled(false);
				txtChannel.setText("");
				txtLat.setEnabled(false);
				txtLat.setText("");
				txtLon.setEnabled(false);
				txtLon.setText("");
				btnMap.setEnabled(false);
			} else {
				txtDeviceId.setEnabled(true);
				txtChannel.setEnabled(true);
				txtLat.setEnabled(true);
				txtLon.setEnabled(true);
				btnMap.setEnabled(true);
			}
			txtDeviceName.requestFocus();
		}
	}

	/**
	 * Checks run in order, and only the first failure shows its toast and makes the result false,
	 * so the user sees one problem at a time.
	 */
	public boolean CheckInput() {
		boolean flag=false;
		// 设备名称
		if (txtDeviceName.getText().toString().trim().equals("")) {
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					getString(R.string.username_erro), Toast.LENGTH_SHORT)
					.show();
		}
		else if (txtDeviceName.getText().toString().trim().equals("")) {
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					getString(R.string.username_erro), Toast.LENGTH_SHORT)
					.show();
		}
		// 通道
		else if (txtChannel.getText().toString().trim().equals("")) {
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					getString(R.string.devicePassword_erro), Toast.LENGTH_SHORT)
					.show();
		}
		else if (!txtChannel.getText().toString().trim().matches("\\d{1,9}")) {
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					getString(R.string.input_integer), Toast.LENGTH_SHORT)
					.show();
		}
		// 设备ID
		else if (txtDeviceId.getText().toString().trim().equals("")) {
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					getString(R.string.deviceId_erro), Toast.LENGTH_SHORT)
					.show();
		}else if(txtLat.getText().toString().trim().equals("")&&!txtLon.getText().toString().trim().equals("")){
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					R.string.input_lon_lat, Toast.LENGTH_SHORT)
					.show();
		}else if(txtLon.getText().toString().trim().equals("")&&!txtLat.getText().toString().trim().equals("")){
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					R.string.input_lon_lat, Toast.LENGTH_SHORT)
					.show();
		}else if(!txtLat.getText().toString().trim().equals("")&&!(txtLat.getText().toString().trim().matches("-?\\d{1,9}")&&txtLon.getText().toString().trim().matches("-?\\d{1,9}"))){
			Toast.makeText(AcPlayNodeAddOWSPInfo.this,
					R.string.input_integer, Toast.LENGTH_SHORT)
					.show();
		}else{
			flag=true;
		}
		return flag;
	}

	public void SummitAdd() {
		// 检查输入的数据的正确性
		if (CheckInput()) {
			// 显示等待界面
			ShowLoading();
			// 开始添加
			AddThread add = new AddThread();
			add.start();
		}
	}

	/**
	 * A new non-cancelable dialog is stored in pdLoading for MyHandler to dismiss, and it blocks
	 * the OK button while the thread runs.
	 */
	public void ShowLoading() {
		pdLoading = new ProgressDialog(AcPlayNodeAddOWSPInfo.this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.add));
		pdLoading.setMessage(getString(R.string.load_add_device));
		pdLoading.show();
	}

	/**
	 * Runs on AddThread, and the result is true only when the node is added and, if coordinates
	 * were entered, they are stored as well.
	 */
	public boolean Add() {
		boolean flag = false;
		boolean boolLatLon=false;
		// CheckInput has already ensured that if either coordinate is filled in, both are.
		if(!txtLon.getText().toString().trim().equals("")||!txtLat.getText().toString().trim().equals("")){
			boolLatLon=true;	
		}
		String name = txtDeviceName.getText().toString().trim();
		String id = txtDeviceId.getText().toString().trim();
		// CheckInput guarantees that the trimmed channel, latitude and longitude are whole numbers.
		int channel = Integer.parseInt(txtChannel.getText().toString().trim());
		TFileListNode parent = AcPlayNodeList.currentParentNode;
		// A non-null SN means the node was created; the same SN identifies it for AddLatLon.
		String SN = CommonData.AddDevNodeOWSP(parent, name, id, channel);
		if (SN != null) {
			System.out.println("添加播放点成功");
			flag = true;
		} else {
			flag = false;
			System.out.println("添加播放点失败");
		}
		//如果用户填写了经纬度信息，且播放点添加成功
		if(boolLatLon&&flag){
			int lat=Integer.parseInt(txtLat.getText().toString().trim());
			int lon=Integer.parseInt(txtLon.getText().toString().trim());
			// The add result is replaced by the coordinate result, so a device that was added but
			// whose coordinates fail reports ADD_FAIL with that error; the refresh still runs.
			flag=CommonData.AddLatLon(SN, lat, lon);
			System.out.println(SN+"添加地图信息："+lat+" & "+lon);
		}
		if (SN != null) {
			// 刷新播放点信息
			CommonData.GetDataFromServer();
		}
		return flag;
	}

	/**
	 * Back finishes the screen directly and returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AcPlayNodeAddOWSPInfo.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				SummitAdd();
				break;
			case R.id.btnDVRBack:
				AcPlayNodeAddOWSPInfo.this.finish();
				break;
			// Request code 0; onActivityResult does not check the request code.
			case R.id.btnMap:
				Intent intent=new Intent(AcPlayNodeAddOWSPInfo.this, AcEditMap.class);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Keeps Add, and the server calls it makes, off the main thread and passes only the outcome
	 * code to the handler.
	 */
	class AddThread extends Thread {
		@Override
		public void run() {
			super.run();
			if (Add()) {
				handler.sendEmptyMessage(ADD_OK);
			} else {
				handler.sendEmptyMessage(ADD_FAIL);
			}
		}
	}

	/**
	 * On success it rebuilds the directory lists the same way InitView does and keeps the screen
	 * open; on failure it shows the player client's last error text.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdLoading.dismiss();
			if (msg.what == ADD_OK) {
				Toast.makeText(AcPlayNodeAddOWSPInfo.this,
						getString(R.string.device_add_successful),
						Toast.LENGTH_SHORT).show();
				list = CommonData.GetAllDirectory();
				dirList = new ArrayList<String>();
				dirList.add(AcPlayNodeAddOWSPInfo.this
						.getString(R.string.top_directory));
				// 将列表为这候列表名称装入dirlist
				for (int i = 0; i < list.size(); i++) {
					// 遍历得到所有目录名称
					dirList.add(list.get(i).getName());
				}
			} else if (msg.what == ADD_FAIL) {
				Toast.makeText(AcPlayNodeAddOWSPInfo.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Any RESULT_OK is read as a map result. A missing extra gives -1, and -1 or 0 leaves that
	 * field unchanged, so lat 0 with lon 120 sets only the longitude.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("返回界面");
		if(resultCode==RESULT_OK){
			int lat=data.getIntExtra("lat",-1);
			int lon=data.getIntExtra("lon",-1);
			System.out.println("lat:"+lat+"---lon:"+lon);
			if(lat!=-1&&lat!=0)txtLat.setText(lat+"");
			if(lon!=-1&&lon!=0)txtLon.setText(lon+"");
		}
					
	}
}
