/*
 * Grants a new user access to the device whose id arrives in the "deviceId" extra. A click on OK
 * checks that the trimmed name is non-blank and not already in AcAuthList.list, shows a
 * non-cancelable progress dialog, and starts AddThread. The thread calls EMPDevEmpower off the
 * main thread and reports through MyHandler with ADD_OK or ADD_FAIL. The handler then shows a
 * toast, sets the activity result and dismisses the dialog.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Player.Core.PlayerClient;

public class AcAddAuth extends Activity{
	
	private Button btnBack,btnOK;
	private MyHandler handler;
	private ProgressDialog pdLoading;
	private String edtAuthName;
	private EditText txtUserName;
	private String deviceId;
	/**
	 * Message codes that AddThread sends to MyHandler.
	 */
	private final int ADD_OK = 3;
	private final int ADD_FAIL = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_auth);
		
		deviceId = getIntent().getStringExtra("deviceId");
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClick());
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		
		// The handler is created on the main thread in onCreate, so its messages run on the UI
		// thread and may touch views.
		handler = new MyHandler();
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnOK:
				if (txtUserName.getEditableText().toString().trim().equals("")) {
					Toast.makeText(AcAddAuth.this, R.string.input_name,
							Toast.LENGTH_SHORT).show();
				} else {
					// The match is exact and case-sensitive against the trimmed input; a duplicate
					// name stops the click before any dialog or thread is started.
					for (int i = 0; i < AcAuthList.list.size(); i++) {
						if (AcAuthList.list.get(i).Name.equals(txtUserName
								.getEditableText().toString().trim()))
						{
							Toast.makeText(AcAddAuth.this, R.string.user_exist,
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The dialog is created before the thread starts, so pdLoading is already set
					// when MyHandler later dismisses it.
					ShowLoadingDialog(getString(R.string.adding));
					AddThread addThread = new AddThread();
					addThread.start();
				}

				break;
			default:
				break;
			}
		}

	}
	
	public void ShowLoadingDialog(String msg) {
		pdLoading = new ProgressDialog(this);
		pdLoading.setMessage(msg);
		pdLoading.setCancelable(false);
		pdLoading.show();
	}
	
	class AddThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Permission codes granted to the new user
			String rights = PlayerClient.NPC_D_MPI_MON_USER_POP_PTZ + ","
					+ PlayerClient.NPC_D_MPI_MON_USER_POP_VOC_TALK + ","
					+ PlayerClient.NPC_D_MPI_MON_USER_POP_MANUAL_RECORD + ","
					+ PlayerClient.NPC_D_MPI_MON_USER_POP_ARMING + ",162,164,61,63";
			// The name is read again from the EditText on the background thread; a result above 0
			// counts as success, and 0 or a negative value counts as failure.
			int result = CommonData.playerclient.EMPDevEmpower(deviceId, rights, txtUserName.getEditableText().toString().trim());
			System.out.println("添加点返回值：" + result);
			if (result > 0) {
				handler.sendEmptyMessage(ADD_OK);
			}
			else {
				handler.sendEmptyMessage(ADD_FAIL);
			}
		}
	}
	
	class MyHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == ADD_OK)
			{
				Toast.makeText(AcAddAuth.this, R.string.add_ok,
						Toast.LENGTH_SHORT).show();
				// The field is cleared and the activity stays open, so several users can be added
				// one after another.
				txtUserName.setText("");
				System.out.println("成功");
				// The result is only seen by a caller that started this activity for a result.
				setResult(RESULT_OK);
			}
			else if (msg.what == ADD_FAIL)
			{
				Toast.makeText(AcAddAuth.this, R.string.add_fail,
						Toast.LENGTH_SHORT).show();
				System.out.println("失败");
				setResult(RESULT_CANCELED);
			}
			pdLoading.dismiss();
		}
	}
}
