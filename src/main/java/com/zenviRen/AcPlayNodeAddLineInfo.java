/*
 * Lets the user add a playback node under AcPlayNodeList.currentParentNode. A spinner picks the
 * device type, and the type decides which of three input panels is shown. Each resume shows a
 * progress dialog and loads the device types on a GetDeviceList thread. MyHandler, on the main
 * thread, then fills the spinner, and each selection sets madeId and currentView. SummitAdd
 * validates the visible panel, copies its values into fields and starts AddThread, whose Add call
 * picks the CommonData add method by currentView. Both worker threads report back only through
 * message codes to MyHandler, which dismisses pdLoading before acting.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.Player.Source.TFileListNode;

import java.util.List;

public class AcPlayNodeAddLineInfo extends Activity implements
		AdapterView.OnItemSelectedListener {
	private Button btnOK, btnBack;
	private View addLine,addNTS,addOWSP;
	private EditText DeviceName, lineAddress, linePort, lineAdmin, linePass,
			lineChannel;
	public RadioGroup linestream;
	private EditText ntsId, ntsAdmin, ntsPass, ntsChannel;
	public RadioGroup ntsStream;
	private EditText owspId, owspChannel;
	public Spinner SpDvrType;
	private ProgressDialog pdLoading;
	/**
	 * Created in InitView on the main thread, so its messages run there and may touch views; both
	 * worker threads reach the screen only through it.
	 */
	private MyHandler handler;
	/**
	 * Message codes sent by the worker threads and switched on in MyHandler; each value must stay
	 * distinct.
	 */
	private final int ADD_OK = 1;
	private final int ADD_FAIL = 2;
	private final int GET_OK = 3;
	private final int GET_FAIL = 4;
	/**
	 * Filled by SummitAdd on the main thread before AddThread starts, and read by Add on that
	 * thread. Only the current panel's fields are refreshed; the rest keep earlier values.
	 */
	private String id, address, name, user, password;
	/**
	 * isMainStream is 0 when a main-stream radio button is checked and 1 otherwise; it starts at
	 * 1.
	 */
	private int port, channel, isMainStream = 1;
	/**
	 * Written by GetDeviceList on its own thread, and read by MyHandler and onItemSelected after
	 * GET_OK. Spinner positions index straight into it.
	 */
	private List<DeviceInfo> infoList;
	public ArrayAdapter<String> adapter;
	/**
	 * Stays HKS_NPC_D_MON_VENDOR_ID_HZXM until a spinner selection replaces it. Only the line add call uses it.
	 */
	int madeId = StreamData.HKS_NPC_D_MON_VENDOR_ID_HZXM;
	/**
	 * 1 for the NTS panel, 2 for OWSP, 3 for the line panel, as set in onItemSelected. Before any
	 * selection it is 1, so SummitAdd and Add take the NTS path.
	 */
	private int currentView = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_dvr_line);
		InitView();
	}

	public void InitView() {
		OnClick oc = new OnClick();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(oc);
		btnBack = (Button) findViewById(R.id.btnDVRBack);
		btnBack.setOnClickListener(oc);
		addLine = findViewById(R.id.addLine);
		addNTS = findViewById(R.id.addNTS);
		addOWSP = findViewById(R.id.addOWSP);
		DeviceName = (EditText) findViewById(R.id.txtDeviceName);

		initeLineView();
		initeOWSPView();
		initeNTSView();

		handler = new MyHandler();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including a return from AcEditMap, so the type list is fetched
		// again and the spinner rebuilt each time.
		ShowGetLoading();
		new GetDeviceList().start();
		super.onResume();
	}

	public void initeLineView() {
		linestream = (RadioGroup) findViewById(R.id.linestream_type);
		lineAddress = (EditText) findViewById(R.id.lineDeviceAddress);
		linePort = (EditText) findViewById(R.id.lineDevicePort);
		lineAdmin = (EditText) findViewById(R.id.lineDeviceAdmin);
		linePass = (EditText) findViewById(R.id.lineDevicePassword);
		lineChannel = (EditText) findViewById(R.id.lineDeviceChannel);
	}

	public void initeNTSView(){
		ntsId = (EditText) findViewById(R.id.ntsDeviceID);
		ntsStream = (RadioGroup) findViewById(R.id.ntsstream_type);
		ntsAdmin = (EditText) findViewById(R.id.ntsDeviceAdmin);
		ntsPass = (EditText) findViewById(R.id.ntsDevicePassword);
		ntsChannel = (EditText) findViewById(R.id.ntsDeviceChannel);
	}

	public void initeOWSPView() {
		owspId = (EditText) findViewById(R.id.owspDeviceID);
		owspChannel = (EditText) findViewById(R.id.owspDeviceChannel);
	}

	/**
	 * Routes clicks by view id: OK submits through SummitAdd and the back button closes the
	 * screen.
	 */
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
				Intent MapIntent = new Intent(AcPlayNodeAddLineInfo.this,
						AcEditMap.class);
				startActivityForResult(MapIntent, 0);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Returns true only when name, channel, address, port and admin are all non-blank after
	 * trimming. Fields are checked in that order and only the first blank one gets a toast. Only
	 * the line panel's fields are checked, whichever panel is shown.
	 */
	public boolean CheckInput() {
		boolean ret = false;
		if (DeviceName.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.username_erro),
					Toast.LENGTH_SHORT).show();
		} else if (lineChannel.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.devicePassword_erro),
					Toast.LENGTH_SHORT).show();
		} else if (lineAddress.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.devicePassword_erro),
					Toast.LENGTH_SHORT).show();
		} else if (linePort.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.devicePassword_erro),
					Toast.LENGTH_SHORT).show();
		} else if (lineAdmin.getText().toString().trim().equals("")) {
			Toast.makeText(this, getString(R.string.devicePassword_erro),
					Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Checks and reads the fields of the current panel on the main thread, then hands the values
	 * to AddThread. An empty field, or a port or channel that is not a whole number, shows a
	 * toast, focuses that field and returns without adding.
	 */
	public void SummitAdd() {
		name = DeviceName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, R.string.input_not_empty_name,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Line panel: address, port and channel must be non-empty, and port and channel must be
		// digits. Admin and password may be empty.
		if (currentView == 3) {
			if (linestream.getCheckedRadioButtonId() == R.id.linemaintype) {
				isMainStream = 0;
			} else {
				isMainStream = 1;
			}
			password = linePass.getText().toString();
			address = lineAddress.getText().toString();
			user = lineAdmin.getText().toString();
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, R.string.input_not_empty_address,
						Toast.LENGTH_SHORT).show();
				lineAddress.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(linePort.getText().toString())) {
				Toast.makeText(this, R.string.input_not_empty_port,
						Toast.LENGTH_SHORT).show();
				linePort.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(lineChannel.getText().toString())) {
				Toast.makeText(this, R.string.input_not_empty_channel,
						Toast.LENGTH_SHORT).show();
				lineChannel.requestFocus();
				return;
			}

			// Emptiness is tested on the raw text but the digit check on trimmed text. A port of
			// only spaces therefore passes the first test and fails here with the integer toast.
			// The cap of nine digits keeps parseInt in int range: 999999999 fits, and a tenth
			// digit is rejected before parsing.
			if (!linePort.getText().toString().trim().matches("\\d{1,9}")) {
				Toast.makeText(this, R.string.input_integer,
						Toast.LENGTH_SHORT).show();
				linePort.requestFocus();
				return;
			}

			if (!lineChannel.getText().toString().trim().matches("\\d{1,9}")) {
				Toast.makeText(this, R.string.input_integer,
						Toast.LENGTH_SHORT).show();
				lineChannel.requestFocus();
				return;
			}

			port = Integer.parseInt(linePort.getText().toString().trim());

			channel = Integer.parseInt(lineChannel.getText().toString().trim());
		} else if (currentView == 2) {
			id = owspId.getText().toString();

			if (TextUtils.isEmpty(id)) {
				Toast.makeText(this, R.string.input_not_empty_id,
						Toast.LENGTH_SHORT).show();
				owspId.requestFocus();
				return;
			}

			if (TextUtils.isEmpty(owspChannel.getText().toString())) {
				Toast.makeText(this, R.string.input_not_empty_channel,
						Toast.LENGTH_SHORT).show();
				owspChannel.requestFocus();
				return;
			}

			if (!owspChannel.getText().toString().trim().matches("\\d{1,9}")) {
				Toast.makeText(this, R.string.input_integer,
						Toast.LENGTH_SHORT).show();
				owspChannel.requestFocus();
				return;
			}

			channel = Integer.parseInt(owspChannel.getText().toString().trim());
		} else {
			if (ntsStream.getCheckedRadioButtonId() == R.id.ntsmaintype) {
				isMainStream = 0;
			} else {
				isMainStream = 1;
			}

			id = ntsId.getText().toString();

			password = ntsPass.getText().toString();

			user = ntsAdmin.getText().toString();

			if (TextUtils.isEmpty(id)) {
				Toast.makeText(this, R.string.input_not_empty_id,
						Toast.LENGTH_SHORT).show();
				ntsId.requestFocus();
				return;
			}
			
			if(TextUtils.isEmpty(ntsChannel.getText().toString())){
				Toast.makeText(this, R.string.input_not_empty_channel,
						Toast.LENGTH_SHORT).show();
				ntsChannel.requestFocus();
				return;
			}

			if (!ntsChannel.getText().toString().trim().matches("\\d{1,9}")) {
				Toast.makeText(this, R.string.input_integer,
						Toast.LENGTH_SHORT).show();
				ntsChannel.requestFocus();
				return;
			}

			channel = Integer.parseInt(ntsChannel.getText().toString().trim());
		}
		// The dialog goes up before the thread starts, so MyHandler has a pdLoading to dismiss
		// when ADD_OK or ADD_FAIL arrives.
		ShowAddLoading();
		new AddThread().start();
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

	public void ShowAddLoading() {
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.add));
		pdLoading.setMessage(getString(R.string.load_add_device));
		pdLoading.show();
	}

	public void ShowGetLoading() {
		// Closes a dialog still showing, such as an add's, then replaces pdLoading. The handler
		// dismisses whichever dialog was shown last.
		if (pdLoading != null) {
			pdLoading.dismiss();
		}
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.show();
	}

	/**
	 * CommonData.GetDeviceList runs off the main thread. An empty list sends GET_FAIL, which
	 * leaves the spinner unfilled and madeId at its default.
	 */
	class GetDeviceList extends Thread {
		@Override
		public void run() {
			infoList = CommonData.GetDeviceList();
			if (infoList.size() > 0) {
				handler.sendEmptyMessage(GET_OK);
			} else {
				handler.sendEmptyMessage(GET_FAIL);
			}
			super.run();
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the latest dialog first, whether it came from a load or an add.
			pdLoading.dismiss();
			switch (msg.what) {
			case ADD_OK:
				Toast.makeText(AcPlayNodeAddLineInfo.this,
						getString(R.string.device_add_successful),
						Toast.LENGTH_SHORT).show();
				// On success the screen closes. On failure it stays open so the input can be
				// corrected, and the toast shows the player client's last error.
				finish();
				break;
			case ADD_FAIL:

				Toast.makeText(AcPlayNodeAddLineInfo.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
				break;
			case GET_OK:
				adapter = new ArrayAdapter<String>(AcPlayNodeAddLineInfo.this,
						android.R.layout.simple_spinner_item);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (int i = 0; i < infoList.size(); i++) {
					// Adapter entries follow infoList order, so position i in onItemSelected maps
					// to infoList.get(i).
					adapter.add(infoList.get(i).getName());
				}
				SpDvrType = (Spinner) findViewById(R.id.sp_device_type);
				SpDvrType.setAdapter(adapter);
				SpDvrType.setOnItemSelectedListener(AcPlayNodeAddLineInfo.this);
				// Selects the first type after each load, so madeId and the shown panel follow the
				// first list entry.
				SpDvrType.setSelection(0);
				break;
			case GET_FAIL:

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on AddThread and picks the add call by currentView. A non-null result counts as
	 * success, and CommonData.GetDataFromServer is called before true is returned.
	 */
	public boolean Add() {
		boolean ret = false;
		TFileListNode parent = AcPlayNodeList.currentParentNode;
		String data = null;
		if (currentView == 3) {
			// Only the line call takes madeId, address and port.
			data = CommonData.AddDevNodeLine(parent, name, madeId, address, port, user,
					password, channel, isMainStream);
		} else if (currentView == 2) {
			data = CommonData.AddDevNodeOWSP(parent, name, id, channel);
		} else {			
			data = CommonData.AddDevNodeNTS(parent, name, user, password, id, channel, isMainStream);
		}
		if (data != null) {
			ret = true;
			System.out.println("添加播放点成功" + ",isMainStream :" + isMainStream
					+ ",madeId:" + madeId);
		} else {
			ret = false;
			System.out.println("添加播放点失败" + ",isMainStream :" + isMainStream
					+ ",madeId:" + madeId);

		}
		if (ret) {
			CommonData.GetDataFromServer();
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen directly and is reported as handled; other keys get the
		// default handling.
		boolean procced = false;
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

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		madeId = infoList.get(position).getId();
		// HDTP shows the NTS panel, OWSP the OWSP panel, and any other id the line panel.
		// Exactly one panel is visible at a time.
		if (madeId == StreamData.HKS_NPC_D_MON_VENDOR_ID_HDTP) {
			addLine.setVisibility(View.GONE);
			addOWSP.setVisibility(View.GONE);
			addNTS.setVisibility(View.VISIBLE);
			currentView = 1;
		}else if(madeId == StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP){
			addLine.setVisibility(View.GONE);
			addOWSP.setVisibility(View.VISIBLE);
			addNTS.setVisibility(View.GONE);
			currentView = 2;
		} else {
			addLine.setVisibility(View.VISIBLE);
			addOWSP.setVisibility(View.GONE);
			addNTS.setVisibility(View.GONE);
			currentView = 3;
		}
		Log.i("madeId", "madeId:" + madeId);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
