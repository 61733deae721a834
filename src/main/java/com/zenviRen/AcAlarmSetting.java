/*
 * Edits the arming settings of one device, identified by the "deviceId" extra. onCreate shows a
 * progress dialog and loads the current TAlarmSetInfor on a background thread. The handler then
 * receives message 0 to fill the checkboxes and phone field, or message 1 to report that loading
 * failed. On save, SummitThread turns the first five checkboxes into alarm type numbers 1 to 5 and
 * calls SetAlarm with the phone number and the linkage box. If no type is checked, it calls
 * CancelAlarm instead. On success it reloads CommonData from the server before the handler closes
 * the screen. alarmInfo is written by the load thread and read both by the handler and by
 * SummitThread.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Source.TAlarmSetInfor;

import java.util.ArrayList;
import java.util.List;

public class AcAlarmSetting extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private ProgressDialog pdLoading;
	public EditText phoneInput;
	public String input;
	/**
	 * These codes are kept apart from 0 and 1, which the load thread uses, so both kinds of
	 * message can share one handler.
	 */
	private final int SUMMIT_OK = 3;
	private final int SUMMIT_FAIL = 4;
	private final int PHONE_NUMBER = 5;
	/**
	 * cb and cbId are parallel arrays: cb[i] for i from 0 to 4 stands for alarm type i+1, and
	 * cb[5] is the linkage option.
	 */
	public CheckBox[] cb = new CheckBox[6];
	public int[] cbId = new int[] { R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4,
			R.id.cb5, R.id.cb6 };
	private ProgressDialog pd;
	private String deviceId = "";
	private TAlarmSetInfor alarmInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ac_alarm_setting);
		deviceId = this.getIntent().getStringExtra("deviceId");
		this.findViewById(R.id.btn_setting).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		for (int i = 0; i < cb.length; i++) {
			cb[i] = (CheckBox) this.findViewById(cbId[i]);
			cb[i].setOnCheckedChangeListener(this);
		}
		phoneInput = (EditText) this.findViewById(R.id.et1);
		pd = new ProgressDialog(this);
		// This dialog stays up until the handler gets message 0 or 1 from the load thread; a
		// separate dialog, pdLoading, covers saving.
		pd.show();
		new Thread() {

			@Override
			public void run() {
				// A null result from GetAlarm is reported as message 1, so message 0 always
				// arrives with alarmInfo set.
				alarmInfo = CommonData.GetAlarm(deviceId);
				if (alarmInfo != null) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				super.run();
			}

		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting:
			// The text is captured on the UI thread before SummitThread starts, and the thread
			// reads only this field.
			input = phoneInput.getText().toString();
			SummitAll();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	public void ShowLoadingDialog(String msg) {
		pdLoading = new ProgressDialog(this);
		pdLoading.setMessage(msg);
		pdLoading.setCancelable(false);
		pdLoading.show();
	}

	public void SummitAll() {
		ShowLoadingDialog(getString(R.string.set_server));
		SummitThread st = new SummitThread();
		st.start();
	}

	class SummitThread extends Thread {
		@Override
		public void run() {
			// The first five boxes are alarm types; the last one is the linkage option
			List<Integer> type = new ArrayList<Integer>();
			// For example, checking cb[0] and cb[3] gives the type list [1, 4]; cb[5] is left out
			// here and passed separately.
			for (int i = 0; i < cb.length - 1; i++) {
				if (cb[i].isChecked()) {
					type.add(i + 1);
				}
			}
			boolean isOK;
			if (type.size() > 0) {
				// A phone number is required only when at least one type is checked; cancelling
				// needs none.
				if (TextUtils.isEmpty(input)) {
					handler.sendEmptyMessage(PHONE_NUMBER);
					return;
				}
				Log.w("phoneNumber", "电话：" + input);
				// The third argument is the stored sNotifyParam_1, or "" when nothing was loaded
				// or it is empty; the fourth argument is the newly typed number, and the fifth is
				// the linkage checkbox.
				isOK = CommonData.SetAlarm(
						deviceId,
						type,
						alarmInfo == null || TextUtils.isEmpty(alarmInfo.sNotifyParam_1) ? ""
								: alarmInfo.sNotifyParam_1, input, cb[5]
								.isChecked());
				if (isOK == false) {
					handler.sendEmptyMessage(SUMMIT_FAIL);
					return;
				}
				System.out.println(deviceId + "布防成功");
			} else {
				// With no type checked, saving means disarming the device.
				isOK = CommonData.CancelAlarm(deviceId);
				if (isOK == false) {
					handler.sendEmptyMessage(SUMMIT_FAIL);
					return;
				}
				System.out.println(deviceId + "撤防成功");
			}
			// CommonData is reloaded before SUMMIT_OK is sent, so the alarm list rebuilt on resume
			// can reflect the new state.
			CommonData.GetDataFromServer();
			handler.sendEmptyMessage(SUMMIT_OK);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb6:
			break;

		default:
			break;
		}
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUMMIT_OK:
				// pdLoading was created by SummitAll before the thread started, so it exists for
				// messages 3, 4 and 5.
				pdLoading.dismiss();
				Toast.makeText(AcAlarmSetting.this, R.string.set_ok,
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SUMMIT_FAIL:
				pdLoading.dismiss();
				Toast.makeText(AcAlarmSetting.this, R.string.set_fail,
						Toast.LENGTH_SHORT).show();
				break;
			case PHONE_NUMBER:
				pdLoading.dismiss();
				phoneInput.requestFocus();
				phoneInput.setError(getString(R.string.write_phone_num));
				break;
			case 0:
				pd.dismiss();
				// Only a value of 1 fills the form; otherwise the state is just logged and the
				// boxes stay unchecked.
				if (alarmInfo.bIfSetAlarm == 1) {
					String temp1 = alarmInfo.sAlarmTypeTable;
					// Tokens "1" to "5" check cb[0] to cb[4], so "1,3" checks cb[0] and cb[2]; any
					// other token is ignored, and boxes are only ever set, never cleared.
					String[] temp = alarmInfo.sAlarmTypeTable.split(",");
					for (int i = 0; i < temp.length; i++) {
						Log.e("AlarmInfo", "sAlarmTypeTable:" + temp[i]);
						if (temp[i].equals("1")) {
							cb[0].setChecked(true);
						} else if (temp[i].equals("2")) {
							cb[1].setChecked(true);
						} else if (temp[i].equals("3")) {
							cb[2].setChecked(true);
						} else if (temp[i].equals("4")) {
							cb[3].setChecked(true);
						} else if (temp[i].equals("5")) {
							cb[4].setChecked(true);
						}
					}
					// The field shows the notify parameter whose index equals iNotifyNum, so 2
					// shows sNotifyParam_2; any value outside 1 to 6 leaves the field as it was.
					if (alarmInfo.iNotifyNum == 1) {
						phoneInput.setText(alarmInfo.sNotifyParam_1);
					} else if (alarmInfo.iNotifyNum == 2) {
						phoneInput.setText(alarmInfo.sNotifyParam_2);
					} else if (alarmInfo.iNotifyNum == 3) {
						phoneInput.setText(alarmInfo.sNotifyParam_3);
					} else if (alarmInfo.iNotifyNum == 4) {
						phoneInput.setText(alarmInfo.sNotifyParam_4);
					} else if (alarmInfo.iNotifyNum == 5) {
						phoneInput.setText(alarmInfo.sNotifyParam_5);
					} else if (alarmInfo.iNotifyNum == 6) {
						phoneInput.setText(alarmInfo.sNotifyParam_6);
					}
					Log.e("AlarmInfo", "列表:" + temp1 + "，通知数量："
							+ alarmInfo.iNotifyNum + ",手机号码："
							+ alarmInfo.sNotifyParam_1 + ",手机号码："
							+ alarmInfo.sNotifyParam_2 + ",手机号码："
							+ alarmInfo.sNotifyParam_3 + ",手机号码："
							+ alarmInfo.sNotifyParam_4 + ",手机号码："
							+ alarmInfo.sNotifyParam_5 + ",手机号码："
							+ alarmInfo.sNotifyParam_6);
					// The linkage box is checked if any entry in iActionType equals 1.
					for (int i = 0; i < alarmInfo.iActionType.length; i++) {
						Log.e("alarmAction", ",联动数量：" + alarmInfo.iActionNum
								+ ",联动" + (i + 1) + "："
								+ alarmInfo.iActionType[i]);
						if (alarmInfo.iActionType[i] == 1) {
							cb[5].setChecked(true);
						}
					}
				} else {
					Log.e("AlarmInfo", "没有设置布防");
				}
				break;
			case 1:
				pd.dismiss();
				Toast.makeText(AcAlarmSetting.this, R.string.alarm_get_failed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
