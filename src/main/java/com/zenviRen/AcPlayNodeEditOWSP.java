/*
 * Lets the user edit the play node that AcPlayNodeList.editNode points to: its name and its
 * whole-number latitude and longitude, with the ID and channel shown read-only. The map button
 * opens AcEditMap for a result, and any non-zero coordinates it returns are copied into the
 * latitude and longitude fields. On OK, CheckInput validates the fields, a progress dialog is
 * shown and EditThread runs Edit off the UI thread. Edit calls the CommonData rename and
 * coordinate methods and, on success, patches the matching CommonData.NodeList entry. The thread
 * then posts EDIT_OK or EDIT_FAIL to MyHandler, which closes the dialog and shows a toast.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class AcPlayNodeEditOWSP extends Activity {
	private EditText txtDeviceName;
	private EditText txtDeviceId;
	private EditText txtChannel;
	private EditText txtLat;
	private EditText txtLon;
	private Button btnOK;
	private Button btnBack;
	private Button btnMap;
	private List<PlayNode> list;
	private List<String> dirList;
	/**
	 * Message codes that EditThread sends and MyHandler reads in msg.what.
	 */
	private final int EDIT_OK = 1;
	private final int EDIT_FAIL = 2;
	private ProgressDialog pdLoading;
	private MyHandler handler;
	private PlayNode editNode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dvr_list_info);
		// Read from a static field, so it must be set before this activity starts; InitView
		// dereferences it at once.
		editNode = AcPlayNodeList.editNode;
		InitView();
	}
	
	public void InitView()
	{
		OnClick click = new OnClick();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(click);
		btnBack = (Button) findViewById(R.id.btnDVRBack);
		btnBack.setOnClickListener(click);
		
		// The top-directory label goes first, then one entry per directory, so two directories
		// give three entries.
		list = CommonData.GetAllDirectory();
		dirList = new ArrayList<String>();
		dirList.add(getString(R.string.top_directory));
		for(int i=0;i<list.size();i++)
		{
			dirList.add(list.get(i).getName());
		}
		
		txtDeviceName = (EditText) findViewById(R.id.txtDeviceName);
		txtDeviceName.setText(editNode.getName());
		txtDeviceId = (EditText) findViewById(R.id.txtDeviceID);
		txtDeviceId.setText(editNode.node.dwNodeId+"");
		txtDeviceId.setEnabled(false);
		txtChannel = (EditText) findViewById(R.id.txtDeviceChannel);
		// The channel is fixed to "0" and, like the ID, cannot be edited here.
		txtChannel.setText("0");
		txtChannel.setEnabled(false);
		txtLat = (EditText) findViewById(R.id.txtLat);
		txtLon = (EditText) findViewById(R.id.txtLon);
		//编辑地图
		if(editNode.HasLatLon())
		{
			txtLat.setText(editNode.node.dwLatitude+"");
			txtLon.setText(editNode.node.dwLongitude+"");
		}
		btnMap = (Button) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(click);
		// Created here on the UI thread, so handleMessage runs there; it must exist before
		// EditThread can post to it.
		handler = new MyHandler();
	}
	
	//////////加载对话框
	public void ShowLoading()
	{
		pdLoading = new ProgressDialog(this);
		// The dialog cannot be cancelled, so it stays until MyHandler dismisses it when the edit
		// finishes.
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.add));
		pdLoading.setMessage(getString(R.string.load_add_device));
		pdLoading.show();
	}
	
	class EditThread extends Thread
	{
		@Override
		public void run() {
			super.run();
			// The result reaches the UI only through the handler, because this code runs off the
			// UI thread.
			if(Edit())
			{
				handler.sendEmptyMessage(EDIT_OK);
			}
			else
			{
				handler.sendEmptyMessage(EDIT_FAIL);
			}
		}
	}
	
	public class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btnDVRBack:
				finish();
				break;
			case R.id.btnOK:
				SummitEdit();
				break;
			case R.id.btnMap:
				Intent intent = new Intent(AcPlayNodeEditOWSP.this,AcEditMap.class);
				// Request code 0; the chosen coordinates come back through onActivityResult.
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	}
	
	public class OnChange implements CompoundButton.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking clears and disables the ID, channel and coordinate fields and the map
			// button; unchecking re-enables them but does not restore their text.
			if(isChecked)
			{
				txtDeviceId.setEnabled(false);
				txtDeviceId.setText("");
				txtChannel.setEnabled(false);
				txtChannel.setText("");
				txtLat.setEnabled(false);
				txtLat.setText("");
				txtLon.setEnabled(false);
				txtLon.setText("");
				btnMap.setEnabled(false);
			}
			else 
			{
				txtDeviceId.setEnabled(true);
				txtChannel.setEnabled(true);
				txtLat.setEnabled(true);
				txtLon.setEnabled(true);
				btnMap.setEnabled(true);
			}
			txtDeviceName.requestFocus();
		}
	}
	
	class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pdLoading.dismiss();
			if(msg.what == EDIT_OK)
			{
				Toast.makeText(AcPlayNodeEditOWSP.this, getString(R.string.edit_device_success), Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == EDIT_FAIL)
			{
				// On failure the toast text comes from playerclient.GetLastError.
				Toast.makeText(AcPlayNodeEditOWSP.this, CommonData.playerclient.GetLastError(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public boolean CheckInput()
	{
		// Checks run in order, and the first one that fails shows its toast and returns false.
		// Empty coordinates pass only if both are empty. A filled pair must match an optional
		// minus and 1 to 9 digits, so "-12345" passes while "1.5" or "1234567890" fail. At most
		// 999999999 keeps parseInt in Edit inside the int range.
		boolean isOK = false;
		if(txtDeviceName.getText().toString().trim().equals(""))
		{
			Toast.makeText(AcPlayNodeEditOWSP.this, getString(R.string.username_erro), Toast.LENGTH_SHORT).show();
		}
		else if(txtDeviceName.getText().toString().trim().equals(""))
		{
			Toast.makeText(AcPlayNodeEditOWSP.this, getString(R.string.username_erro), Toast.LENGTH_SHORT).show();
		}
		else if(txtLat.getText().toString().trim().equals("")&&!txtLon.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, "请完整输入经纬度", Toast.LENGTH_SHORT).show();
		}
		else if(txtLon.getText().toString().trim().equals("")&&!txtLat.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, "请完整输入经纬度", Toast.LENGTH_SHORT).show();
		}
		else if(!txtLat.getText().toString().trim().equals("")&&!(txtLat.getText().toString().trim().matches("-?\\d{1,9}")&&txtLon.getText().toString().trim().matches("-?\\d{1,9}")))
		{
			Toast.makeText(this, getString(R.string.input_integer), Toast.LENGTH_SHORT).show();
		}
		else 
		{
			isOK = true;
		}
		return isOK;
	}
	
	public void SummitEdit()
	{
		if(CheckInput())
		{
			ShowLoading();
			new EditThread().start();
		}
	}
	
	public boolean Edit()
	{
		boolean isOK = false;
		// Defaults to true, so coordinates left unchanged count as success.
		boolean EditLatLon = true;
		boolean isMap = true;
		int lat = -1;
		int lon = -1;
		
		// Both fields empty means the coordinates are removed with DeleteLatLon. CheckInput has
		// already rejected the case where only one of them is filled or one is not a whole number.
		if(txtLon.getText().toString().trim().equals("")&&txtLat.getText().toString().trim().equals(""))
		{
			isMap = false;
		}
		if(isMap)
		{
			lat = Integer.parseInt(txtLat.getText().toString().trim());
			lon = Integer.parseInt(txtLon.getText().toString().trim());
		}
		
		boolean isEdit = true;
		String newName = txtDeviceName.getText().toString().trim();
		// A rename is sent only when the trimmed name differs from the stored one.
		if(!newName.equals(editNode.getName()))
		{
			isEdit = CommonData.ModifyNodeName(editNode.node, newName);
		}
		
		if(isMap)
		{
			if(!(editNode.getLat() == lat&&editNode.getLon() == lon))
			{
				// This is called only when the coordinates differ from the stored ones.
				EditLatLon = CommonData.AddLatLon(editNode.node.sDevId+"", lat, lon);
			}
		}
		else 
		{
			EditLatLon = CommonData.DeleteLatLon(editNode.node.sDevId+"");
			System.out.println("删除经纬度");
		}
		// Both steps have already run whatever the other returned. For example, if the rename
		// fails but AddLatLon succeeds, isOK is false and NodeList is left as it was.
		isOK = isEdit&EditLatLon;
		
		if(isOK)
		{
			// After success, the name and coordinates of the first NodeList entry with the same
			// sDevId are updated (0, 0 when they were removed).
			for(int i=0;i<CommonData.NodeList.size();i++)
			{
				if(CommonData.NodeList.get(i).node.sDevId.equals(editNode.node.sDevId))
				{
					//更新node列表
					CommonData.NodeList.get(i).node.sNodeName = newName;
					CommonData.NodeList.get(i).node.dwLatitude = isMap ? lat : 0;
					CommonData.NodeList.get(i).node.dwLongitude = isMap ? lon : 0;
					break;
				}
			}
		}
		return isOK;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("返回界面");
		if(resultCode == RESULT_OK)
		{
			// -1 is the default when an extra is absent. A value of 0 or -1 leaves its field
			// unchanged, so lat 0 with lon 5 updates only the longitude field.
			int lat = data.getIntExtra("lat", -1);
			int lon = data.getIntExtra("lon", -1);
			System.out.println("lat:"+lat+"---lon:"+lon);
			if(lat ==-1||lat == 0 )
			{
				
			}
			else
			{
				txtLat.setText(lat+"");
			}
			if(lon ==-1||lon == 0 )
			{
				
			}
			else
			{
				txtLon.setText(lon+"");
			}
		}
	}
}
