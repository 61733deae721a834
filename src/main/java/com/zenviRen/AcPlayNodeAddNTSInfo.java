/*
 * Adds an NTS playback node under AcPlayNodeList.currentParentNode from one form. The form holds a
 * name, device ID, admin, password, channel and a main or sub stream choice. SummitAdd runs
 * CheckInput, shows the progress dialog, records the stream choice and starts AddThread. Add reads
 * the field texts on that thread and calls CommonData.AddDevNodeNTS. MyHandler, on the main
 * thread, dismisses the dialog and toasts the result; the screen stays open after either outcome.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Player.Source.TFileListNode;

import java.util.List;

public class AcPlayNodeAddNTSInfo extends Activity {
	private Button btnOK, btnBack;
	private EditText txtDeviceName, txtDeviceId, txtAdmin, txtPass, txtChannel;
	public RadioGroup stream;
	private List<PlayNode> list;
	private List<String> dirList;
	private ProgressDialog pdLoading;
	private MyHandler handler;
	/**
	 * Message codes AddThread sends to MyHandler; they must differ so the handler can tell the
	 * outcomes apart.
	 */
	private final int ADD_OK = 1;
	private final int ADD_FAIL = 2;
	/**
	 * Set by SummitAdd on the main thread before AddThread starts, and turned into the 0 or 1
	 * stream code by Add.
	 */
	private boolean isMainStream = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_dvr_nts);
		InitView();
	}

	public void InitView() {
		OnClick oc = new OnClick();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(oc);
		btnBack = (Button) findViewById(R.id.btnDVRBack);
		btnBack.setOnClickListener(oc);
		stream = (RadioGroup) findViewById(R.id.stream_type);
		txtDeviceName = (EditText) findViewById(R.id.txtDeviceName);
		txtDeviceId = (EditText) findViewById(R.id.txtDeviceID);
		txtAdmin = (EditText) findViewById(R.id.txtDeviceAdmin);
		txtPass = (EditText) findViewById(R.id.txtDevicePassword);
		txtChannel = (EditText) findViewById(R.id.txtDeviceChannel);
		handler = new MyHandler();
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				SummitAdd();
				break;
			case R.id.btnDVRBack:
				finish();
				break;
			case R.id.btnMap:
				Intent MapIntent = new Intent(AcPlayNodeAddNTSInfo.this,
						AcEditMap.class);
				startActivityForResult(MapIntent, 0);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * When checked, ID and channel are cleared and disabled, and focus moves to the name field;
	 * unchecking only re-enables them. While it is checked, the empty channel makes CheckInput
	 * fail.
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
			} else {
				txtDeviceId.setEnabled(true);
				txtChannel.setEnabled(true);
			}
			txtDeviceName.requestFocus();
		}

	}

	/**
	 * Checks run in order and only the first failing field gets a toast. Admin and password may be
	 * empty. Returns true only when name, channel and ID are all filled in and the channel is a
	 * whole number.
	 */
	public boolean CheckInput() {
		boolean ret = false;
		if (txtDeviceName.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.username_erro),
					Toast.LENGTH_SHORT).show();
		} else if (txtDeviceName.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.username_erro),
					Toast.LENGTH_SHORT).show();
		} else if (txtChannel.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.devicePassword_erro),
					Toast.LENGTH_SHORT).show();
		} else if (!txtChannel.getText().toString().trim().matches("\\d{1,9}")) {
			Toast.makeText(this, getString(R.string.input_integer),
					Toast.LENGTH_SHORT).show();
		} else if (txtDeviceId.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.deviceId_erro),
					Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

	public void SummitAdd() {
		// Invalid input ends here after CheckInput's toast. Otherwise the dialog is shown before
		// AddThread starts, so MyHandler has one to dismiss.
		if (CheckInput()) {
			ShowLoading();
			if (stream.getCheckedRadioButtonId() == R.id.maintype) {
				isMainStream = true;
			} else {
				isMainStream = false;
			}
			new AddThread().start();
		}
	}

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

	public void ShowLoading() {
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.add));
		pdLoading.setMessage(getString(R.string.load_add_device));
		pdLoading.show();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unlike the line screen, success does not close the activity, so the form stays
			// filled and can be submitted again.
			pdLoading.dismiss();
			if (msg.what == ADD_OK) {
				Toast.makeText(AcPlayNodeAddNTSInfo.this,
						getString(R.string.device_add_successful),
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == ADD_FAIL) {
				Toast.makeText(AcPlayNodeAddNTSInfo.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * CheckInput guarantees that the channel is a whole number. A non-null result counts as
	 * success.
	 */
	public boolean Add() {
		boolean ret = false;
		TFileListNode parent=AcPlayNodeList.currentParentNode;
		// The name and ID are trimmed, but admin and password are passed as typed.
		String data = CommonData.AddDevNodeNTS(
				parent,
				txtDeviceName.getText().toString().trim(), 
				txtAdmin.getText().toString(),
				txtPass.getText().toString(), 
				txtDeviceId.getText().toString().trim(), 
				Integer.parseInt(txtChannel.getText().toString().trim()), 
				isMainStream ? 0:1);// 1为是子码流、0为主码流
		if (data != null) {
			ret = true;
			System.out.println("添加播放点成功"+",isMainStream :"+isMainStream);
		} else {
			ret = false;
			System.out.println("添加播放点失败"+",isMainStream :"+isMainStream);

		}
		if (ret) {
			CommonData.GetDataFromServer();// 刷新列表
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean procced = false;
		// The back key closes the screen directly and is reported as handled; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			procced = true;
		} else {
			procced = super.onKeyDown(keyCode, event);
		}
		return procced;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs; nothing from AcEditMap's result is used.
		System.out.println("返回界面");
	}
}
