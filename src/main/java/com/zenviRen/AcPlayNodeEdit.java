/*
 * Edits one device node: a worker thread loads its connection info and two permissions, MyHandler
 * fills one of three forms on the UI thread, and the OK button writes the form back into info and
 * submits it on a second worker thread. The query thread sets the fields node, info, madeName and
 * both rights flags, then posts GET_OK; the handler reads them to pick the form and set
 * currentView. SummitAdd branches on currentView and writes into the same info object, so it
 * depends on a finished query. Each worker sends exactly one message, which also closes the
 * progress dialog.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;

public class AcPlayNodeEdit extends Activity implements
		AdapterView.OnItemSelectedListener {
	private Button btnOK, btnBack;

	/**
	 * Message codes that the two worker threads post to MyHandler; each value must stay distinct
	 * so the handler's switch can tell them apart.
	 */
	private static final int EDIT_OK = 1;
	private static final int EDIT_FAIL = 2;
	private static final int GET_OK = 3;
	private static final int GET_FAIL = 4;
	private static final int NO_RIGHT = 5;
	private RadioGroup linestream,ntsStream;
	private EditText lineAddress, linePort, lineAdmin, linePass, lineChannel,
	DeviceName, deviceType;
	private EditText owspChannel, owspId;
	private EditText ntsId, ntsChannel, ntsPass, ntsAdmin;
	public TDevNodeInfor info;
	/**
	 * Set in SummitAdd from the checked radio button (0 for main, 1 otherwise) and read only by
	 * Edit's log lines; the value sent to the server is info.streamtype.
	 */
	private int isMainStream = 1;
	/**
	 * Replaced by info.dwVendorId on GET_OK, so this start value matters only until the first
	 * query succeeds.
	 */
	int madeId = StreamData.HKS_NPC_D_MON_VENDOR_ID_HZXM;
	String madeName = "";
	private View addLine, addNTS, addOWSP;
	private MyHandler handler;
	private int currentView = 1;// 1:NTS,2:OWSP,3:直连
	private ProgressDialog pdLoading;
	/**
	 * Both start false and are set only to true by GetDeviceinfoList, so once granted they stay
	 * granted for the life of the activity, even across re-queries.
	 */
	private boolean editNameRight = false, editParaRight = false;
	public TFileListNode node;
	private String name, address, id, password, user;
	public ArrayAdapter<String> adapter;
	private int channel, port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dvr_edit);
		// The handler is created here; onResume starts a thread that posts to it, so this must
		// finish before the first resume.
		InitView();
	}

	public void InitView() {
		OnClick onClick = new OnClick();
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(onClick);
		btnBack = (Button) findViewById(R.id.btnDVRBack);
		btnBack.setOnClickListener(onClick);

		addLine = findViewById(R.id.addLine);
		addNTS = findViewById(R.id.addNTS);
		addOWSP = findViewById(R.id.addOWSP);
		DeviceName = (EditText) findViewById(R.id.txtDeviceName);
		deviceType = (EditText) findViewById(R.id.txtDevicetype);
		initeLineView();
		initeOWSPView();
		initeNTSView();
		handler = new MyHandler();
	}

	@Override
	protected void onResume() {
		// Each resume re-queries the node, and GET_OK rewrites the form fields, so unsent edits
		// are replaced when the user returns to this screen.
		ShowGetLoading();
		new GetDeviceinfoList().start();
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

	public void initeNTSView() {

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
	 * Returns true only when the name and the line form's channel, address, port and admin fields
	 * are non-empty after trimming. Only the first empty field gets a toast, and the password is
	 * not checked.
	 */
	public boolean CheckInput() {
		boolean result = false;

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
			result = true;
		}
		return result;
	}

	/**
	 * Shows the dialog first, then fills info from whichever form currentView selects; an invalid
	 * number dismisses the dialog and returns before any thread starts. The name is always copied,
	 * while addresses, users, passwords and channels are copied only with parameter rights.
	 */
	public void SummitAdd() {
		ShowGetLoading();
		name = DeviceName.getText().toString().trim();
		info.sNodeName = name;
		if (currentView == 3) {
			// The stream type is taken even without parameter rights, because the radio group
			// stays enabled in that case.
			if (linestream.getCheckedRadioButtonId() == R.id.linemaintype) {
				isMainStream = 0;
				info.streamtype = 0;
			} else {
				isMainStream = 1;
				info.streamtype = 1;
			}
			// The fields are checked and parsed only with parameter rights. Without them they hold
			// the no_right text and are disabled. Channel or port that is not a whole number closes
			// the dialog with a toast and sends nothing.
			if (editParaRight) {
				// Allowing at most nine digits keeps parseInt from overflowing, since 999999999 is
				// below 2147483647; "8000" passes, while "", "80a" and "1234567890" are rejected.
				if (!lineChannel.getText().toString().trim().matches("\\d{1,9}")
						|| !linePort.getText().toString().trim().matches("\\d{1,9}")) {
					pdLoading.dismiss();
					Toast.makeText(this, getString(R.string.input_integer),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 获取设备参数
				channel = Integer.parseInt(lineChannel.getText().toString().trim());
				info.iChNo = channel;
				password = linePass.getText().toString();
				info.pDevPwd = password;
				address = lineAddress.getText().toString();
				info.pAddress = address;
				port = Integer.parseInt(linePort.getText().toString().trim());
				info.devport = port;
				user = lineAdmin.getText().toString();
				info.pDevUser = user;
			}
		} else if (currentView == 2) {
			if (editParaRight) {
				if (!owspChannel.getText().toString().trim().matches("\\d{1,9}")) {
					pdLoading.dismiss();
					Toast.makeText(this, getString(R.string.input_integer),
							Toast.LENGTH_SHORT).show();
					return;
				}
				id = owspId.getText().toString();
				channel = Integer.parseInt(owspChannel.getText().toString().trim());
				info.iChNo = channel;
			}

		} else {
			// This branch covers the NTS form (currentView 1) and any value other than 2 or 3.
			if (ntsStream.getCheckedRadioButtonId() == R.id.ntsmaintype) {
				isMainStream = 0;
				info.streamtype = 0;
			} else {
				isMainStream = 1;
				info.streamtype = 1;
			}
			if (editParaRight) {
				if (!ntsChannel.getText().toString().trim().matches("\\d{1,9}")) {
					pdLoading.dismiss();
					Toast.makeText(this, getString(R.string.input_integer),
							Toast.LENGTH_SHORT).show();
					return;
				}
				id = ntsId.getText().toString();
				channel = Integer.parseInt(ntsChannel.getText().toString().trim());
				info.iChNo = channel;
				password = ntsPass.getText().toString();
				info.pDevPwd = password;
				user = ntsAdmin.getText().toString();
				info.pDevUser = user;
			}
		}

		// Started even when the user has no rights; EditThread then reports NO_RIGHT rather than
		// calling the server.
		new EditThread().start();

	}

	/**
	 * Builds a titled, non-cancelable dialog but, unlike ShowGetLoading, does not close one
	 * already held in pdLoading.
	 */
	public void ShowAddLoading() {
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.add));
		pdLoading.setMessage(getString(R.string.load_add_device));
		pdLoading.show();

	}

	public void ShowGetLoading() {
		// A dialog still showing from an earlier query or edit is closed before it is replaced.
		if (pdLoading != null) {
			pdLoading.dismiss();
		}
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.show();
	}

	/**
	 * Runs on EditThread. With parameter rights the whole info, including the new name, goes to
	 * ModifyDevNodeInfo; with only the name right, just the name goes to ModifyNodeName. With
	 * neither right, result stays -1 and the method returns false.
	 */
	public boolean Edit() {
		boolean isOk = false;
		int result = -1;
		if (editParaRight) {
			result = CommonData.playerclient.ModifyDevNodeInfo(node, info);
		} else if (editNameRight && !editParaRight) {
			result = CommonData.playerclient
					.ModifyNodeName(node, info.sNodeName);
		}

		// Only a positive return code counts as success; zero and negatives both fail.
		if (result > 0) {
			isOk = true;
			System.out.println("添加播放点成功," + "isMainStream :" + isMainStream
					+ ",madeId:" + madeId);
		} else {
			isOk = false;
			System.out.println("添加播放点失败," + "isMainStream :" + isMainStream
					+ ",madeId:" + madeId);
		}
		if (isOk) {
			// The server data is refreshed before returning, so EDIT_OK is posted only after this
			// call completes.
			CommonData.GetDataFromServer();
		}
		return isOk;
	}

	/**
	 * Both spinner callbacks are empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 点击确定时提交修改的线程
	 */
	class EditThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Checked on the worker thread before any server call; the flags were set by the
			// earlier query thread.
			if (!editNameRight && !editParaRight) {
				handler.sendEmptyMessage(NO_RIGHT);
			} else {
				if (Edit()) {
					handler.sendEmptyMessage(EDIT_OK);

				} else {
					handler.sendEmptyMessage(EDIT_FAIL);
				}
			}

		}

	}

	/**
	 * Runs off the UI thread, so it only assigns fields and posts a message; all view changes wait
	 * for MyHandler. The node comes from the static AcPlayNodeList.editNode, which must be set
	 * before this screen resumes.
	 */
	class GetDeviceinfoList extends Thread {
		@Override
		public void run() {
			node = AcPlayNodeList.editNode.node;
			info = CommonData.playerclient.QueryDevNodeInfo(node);
			if (info != null) {
				// 设备信息找到，获取修改权限
				int isRight = CommonData.playerclient.CheckPoporNot(node,
						PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_NAME);
				// Each permission check counts as granted only for a result greater than zero.
				if (isRight > 0) {
					// 有权限
					editNameRight = true;
				}
				isRight = CommonData.playerclient.CheckPoporNot(node,
						PlayerClient.NPC_D_MPI_MON_USER_POP_CH_CAMERA_CONN_PARAM);
				if (isRight > 0) {
					editParaRight = true;
				}
				Log.w("info", "厂商：" + info.dwVendorId + ",设备类型：" + info.devicetype
						+ "，用户名:" + info.pDevUser);

				// An unknown vendor id leaves madeName as it was, which is "" on the first load.
				switch (info.dwVendorId) {
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP:
					madeName = "华科流媒体";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_HDTP:
					madeName = "华科设备上连协议";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK:
					madeName = "杭州海康";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_HZDH:
					madeName = "杭州大华";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_SZRM:
					madeName = "深圳锐明";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_SZHH:
					madeName = "深圳黄河";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_SZHB:
					madeName = "深圳汉邦";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_HZXM:
					madeName = "杭州雄迈";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_ZSLB:
					madeName = "中山立堡";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_CDSB:
					madeName = "成都索贝";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_SHHW:
					madeName = "上海皓维";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_JSLP:
					madeName = "金三立";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_SZLC:
					madeName = "深圳郎驰";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_WST:
					madeName = "网视通";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_GZQH:
					madeName = "广州奇幻";
					break;
				case StreamData.HKS_NPC_D_MON_VENDOR_ID_ALRS:
					madeName = "安联锐视";
					break;

				default:
					break;
				}
				// Posted after info, both rights flags and madeName are assigned, so the handler
				// sees all of them.
				handler.sendEmptyMessage(GET_OK);
			} else {
				handler.sendEmptyMessage(GET_FAIL);
			}
			super.run();
		}
	}

	/**
	 * 处理获取信息与修改线程返回的消息
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A message dismisses and clears pdLoading. Both worker threads send exactly one
			// message per run; after a pause and resume two may run, and the second message finds
			// pdLoading already cleared.
			if (pdLoading != null) {
				pdLoading.dismiss();
				pdLoading = null;
			}
			switch (msg.what) {
			case EDIT_OK:
				Toast.makeText(AcPlayNodeEdit.this,
						getString(R.string.edit_device_success),
						Toast.LENGTH_SHORT).show();
				break;
			case EDIT_FAIL:
				Toast.makeText(AcPlayNodeEdit.this,
						CommonData.playerclient.GetLastError(),
						Toast.LENGTH_SHORT).show();
				break;
			case GET_OK:
				// 显示参数的基本信息
				madeId = info.dwVendorId;
				DeviceName.setText(node.sNodeName);
				if (editNameRight) {
					DeviceName.setEnabled(true);
					DeviceName.requestFocus();
				} else {
					// The error is set while the view still has focus, and the field is disabled
					// afterwards, so the no-right message is shown on it.
					DeviceName.setError(getString(R.string.no_right));
					DeviceName.requestFocus();
					DeviceName.setEnabled(false);
				}
				deviceType.setText(madeName);
				if (madeId == StreamData.HKS_NPC_D_MON_VENDOR_ID_HDTP) {
					addLine.setVisibility(View.GONE);
					addOWSP.setVisibility(View.GONE);
					addNTS.setVisibility(View.VISIBLE);
					// The NTS id is never editable, whatever the rights; SummitAdd reads it only
					// into the id field.
					ntsId.setEnabled(false);
					if (editParaRight) {
						ntsId.setText(info.pDevId);
						ntsPass.setText(info.pDevPwd);
						// A stream type other than 0 or 1 leaves both radio buttons as they were
						// in the layout.
						if(info.streamtype==0){
							RadioButton rb0=(RadioButton)findViewById(R.id.ntsmaintype);
							rb0.setChecked(true);
						}else if(info.streamtype==1){
							RadioButton rb0=(RadioButton)findViewById(R.id.ntssubtype);
							rb0.setChecked(true);
						}
						ntsAdmin.setText(info.pDevUser);
						ntsChannel.setText(info.iChNo + "");
					} else {
						ntsId.setText(getString(R.string.no_right));
						ntsPass.setText(getString(R.string.no_right));
						ntsPass.setEnabled(false);
						if(info.streamtype==0){
							RadioButton rb0=(RadioButton)findViewById(R.id.ntsmaintype);
							rb0.setChecked(true);
						}else if(info.streamtype==1){
							RadioButton rb0=(RadioButton)findViewById(R.id.ntssubtype);
							rb0.setChecked(true);
						}
						ntsAdmin.setText(getString(R.string.no_right));
						ntsChannel.setText(getString(R.string.no_right));
						ntsAdmin.setEnabled(false);
						ntsChannel.setEnabled(false);
					}
					currentView = 1;
				} else if (madeId == StreamData.HKS_NPC_D_MON_VENDOR_ID_OWSP) {
					addLine.setVisibility(View.GONE);
					addOWSP.setVisibility(View.VISIBLE);
					addNTS.setVisibility(View.GONE);
					owspId.setEnabled(false);
					// With rights the channel is shown as a number; without them it holds the
					// no_right text and the field is disabled, so SummitAdd skips it.
					owspChannel.setText((editParaRight) ? info.iChNo + ""
							: getString(R.string.no_right));
					owspChannel.setEnabled(editParaRight);
					currentView = 2;
				} else {
					addLine.setVisibility(View.VISIBLE);
					addOWSP.setVisibility(View.GONE);
					addNTS.setVisibility(View.GONE);
					if(info.streamtype==0){
						RadioButton rb0=(RadioButton)findViewById(R.id.linemaintype);
						rb0.setChecked(true);
					}else if(info.streamtype==1){
						RadioButton rb0=(RadioButton)findViewById(R.id.linesubtype);
						rb0.setChecked(true);
					}
					if (editParaRight) {
						lineAddress.setText(info.pAddress);
						linePort.setText(info.devport+"");
						lineAdmin.setText(info.pDevUser);
						lineChannel.setText(info.iChNo + "");
						linePass.setText(info.pDevPwd);
					} else {
						lineAddress.setText(getString(R.string.no_right));
						linePort.setText(getString(R.string.no_right));
						lineAdmin.setText(getString(R.string.no_right));
						lineChannel.setText(getString(R.string.no_right));
						linePass.setText(getString(R.string.no_right));
						lineAddress.setEnabled(false);
						linePort.setEnabled(false);
						lineAdmin.setEnabled(false);
						lineChannel.setEnabled(false);
						linePass.setEnabled(false);
					}
					currentView = 3;
				}
				Log.i("madeId", "madeId:" + madeId);
				break;
			case GET_FAIL:
				Toast.makeText(AcPlayNodeEdit.this,
						R.string.get_dev_connect_failed, Toast.LENGTH_SHORT)
						.show();
				// A failed query closes the screen, because none of the forms can be filled
				// without info.
				finish();
				break;
			case NO_RIGHT:
				Toast.makeText(AcPlayNodeEdit.this,
						getString(R.string.no_right_edit), Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * InitView registers this listener only on btnOK and btnDVRBack.
	 */
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnOK:
				SummitAdd();
				break;
			case R.id.btnMap:
				Intent intent = new Intent(AcPlayNodeEdit.this,
						AcEditMap.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.btnDVRBack:
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Back closes the screen and consumes the key; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			b = true;
			finish();
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("返回界面");
	}

}
