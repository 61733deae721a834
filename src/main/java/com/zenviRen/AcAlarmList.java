/*
 * Lists every device node from CommonData.GetAllChildren and marks each one's arming state from
 * its ucIfArming flag. Tapping a row checks the arming permission for that node and either opens
 * AcAlarmSetting with the node's device id or shows a no-permission dialog. The list and adapter
 * are rebuilt on every resume and whenever the receiver registered for "com.zenviRen.sendMsg"
 * forwards message 0 to the handler. The receiver is registered in onResume and unregistered in
 * onPause, so it is live only while the screen is in the foreground. Both the back button and the
 * back key return to AcMainCategory.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.Player.Core.PlayerClient;
import com.Player.Source.TFileListNode;

import java.util.List;

public class AcAlarmList extends Activity implements AdapterView.OnItemClickListener {
	private Button btnBack, btnOK;
	private ListView lstView;
	private BroadcastReceiverHelper brh;
	/**
	 * Shared by the handler and onItemClick; a row position is used directly as an index into it.
	 */
	public List<PlayNode> list;
	private LiveAdapter adapter;
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 comes from onResume and through the receiver registered there. It rebuilds
			// both the list and the adapter, so positions in onItemClick stay in step with the rows
			// shown.
			if (msg.what == 0) {
				list = CommonData.GetAllChildren();
				for (int p = 0; p < list.size(); p++) {
					// Only a value of exactly 1 counts as armed; any other value clears the alarm
					// flag.
					if (list.get(p).node.ucIfArming == 1) {
						list.get(p).setAlarm(true);
					} else {
						list.get(p).setAlarm(false);
					}
				}
				adapter = new LiveAdapter(AcAlarmList.this, list, false);
				lstView.setAdapter(adapter);
			}
			super.handleMessage(msg);

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_alarm_list);
		InitView();
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				Intent intent = new Intent(AcAlarmList.this,
						AcMainCategory.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; each pause removes the receiver created by the
		// most recent resume.
		unregisterReceiver(brh);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A fresh receiver is built on each resume with this activity's handler, so broadcasts can
		// trigger the same refresh as message 0.
		brh = new BroadcastReceiverHelper(this, handler);
		brh.registerAction("com.zenviRen.sendMsg");
		// Refreshing on resume means changes saved in AcAlarmSetting appear when the user returns
		// to this list.
		handler.sendEmptyMessage(0);
		super.onResume();
	}

	public void InitView() {
		OnClick onC = new OnClick();
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onC);
		// OnClick has no case for btnOK, so a click on it falls to the default branch and does
		// nothing.
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(onC);
		lstView = (ListView) findViewById(R.id.lvLive);
		lstView.setOnItemClickListener(this);
		// Same build as message 0 in the handler; onResume runs right after onCreate and rebuilds
		// the list once more.
		list = CommonData.GetAllChildren();
		for (int p = 0; p < list.size(); p++) {
			if (list.get(p).node.ucIfArming == 1) {
				list.get(p).setAlarm(true);
			} else {
				list.get(p).setAlarm(false);
			}
		}
		adapter = new LiveAdapter(this, list, false);
		lstView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, AcMainCategory.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TFileListNode node = list.get(position).node;
		// Reads the first four entries of ucDevPopTable, so the table must hold at least four
		// values.
		Log.w("node", node.ucDevPopTable[0] + "," + node.ucDevPopTable[1]
				+ "," + node.ucDevPopTable[2] + "," + node.ucDevPopTable[3]);
		// A result above 0 means the node has the arming permission.
		int isRight = CommonData.playerclient.CheckPoporNot(
				list.get(position).node,
				PlayerClient.NPC_D_MPI_MON_USER_POP_ARMING);
		if (isRight > 0) {
			Intent intent = new Intent(this, AcAlarmSetting.class);
			// AcAlarmSetting reads this "deviceId" extra in its onCreate.
			intent.putExtra("deviceId", list.get(position).getDeviceId());
			startActivity(intent);
		}else {
			CommonData.showRightDialog(AcAlarmList.this, R.string.no_right_alarm);
		}
	}

}
