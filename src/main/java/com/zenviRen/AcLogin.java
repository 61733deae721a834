/*
 * Drives the login screen. On start it checks for a newer app version on a worker thread, loads
 * saved server, user, password and domain settings from the config XML into StreamData, and from
 * there into the fields. Login validates and normalises the address, then runs the server login on
 * a worker thread through CommonData.playerclient. It posts a result code to the handler, which
 * either opens AcMainCategory or shows an error. The static StreamData and CommonData fields are
 * shared with the rest of the app. Islogining stops a second login from starting while one is
 * running.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class AcLogin extends Activity {
	/**
	 * Kept static so the handler can dismiss it. Login shows it before starting the worker thread,
	 * and the handler dismisses it on every message, so every message must come after a Login
	 * call.
	 */
	static ProgressDialog progressDialog;
	private TextView IMSI_Text;
	private RelativeLayout all_content;
	private String mAddress;
	private Button mCancel;
	private Button mLogin;
	private String mPassword;
	private String mUserID;
	private String mDomain;
	private CheckBox cbRemeber;
	private EditText txtAddress, txtUserName, txtPassword, txtDomain;
	private Button btnServer, btnSave, btnCance, btnResigter;
	private TextView tvVersion, tvForgetPass;
	private String imsi = null;
	private boolean isCancel = false;
	/**
	 * Set true by Login before the worker thread starts and reset by the handler on every outcome.
	 * While true, further Login calls do nothing.
	 */
	boolean Islogining = false;

	/**
	 * Handler message codes: CONNECT_FAIL when LoginEx returns -1, DES for any other non-positive
	 * result with the error text in obj, and OK for a positive result.
	 */
	public static final int CONNECT_FAIL = -1;
	public static final int OK = 0;
	public static final int DES = -2;

	public static String currentDeviceID;
	public static String currentIP;
	public static String currentPort;
	public static String currentCaption;
	public static String currentChannelIndex;
	private UpdateInfo info = null;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. On OK it copies
	 * the current field text into StreamData and passes the fields of info, which the login thread
	 * sets before sending OK, as extras to the next screen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			Resources res = getResources();
			if (msg.what == CONNECT_FAIL) {
				Toast.makeText(AcLogin.this,
						res.getString(R.string.connect_fail), Toast.LENGTH_SHORT)
						.show();
				Islogining = false;
			} else if (msg.what == DES) {
				Toast.makeText(AcLogin.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				Islogining = false;
			} else {

				// Login may already have appended the default port, so ServerAddress stored here
				// is in host:port form.
				StreamData.ServerAddress = txtAddress.getText().toString();
				StreamData.UserName = txtUserName.getText().toString();
				StreamData.Password = txtPassword.getText().toString();
				StreamData.Domain = txtDomain.getText().toString();
				Intent intent = new Intent(AcLogin.this, AcMainCategory.class);

				intent.putExtra("url", info.Url);
				intent.putExtra("state", info.State);
				intent.putExtra("version", info.Version);
				intent.putExtra("log", info.Log);
				startActivity(intent);
				Islogining = false;
				finish();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ac_login);
		Update();
		

		isCancel = false;

		tvForgetPass = (TextView) findViewById(R.id.froget_pass);
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtUserName = (EditText) findViewById(R.id.userid);
		txtPassword = (EditText) findViewById(R.id.password);

		IMSI_Text = (TextView) findViewById(R.id.imsi);
		cbRemeber = (CheckBox) findViewById(R.id.cbRemeber);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText(getString(R.string.version) + ":"
				+ Utility.GetVersionName(this));
		txtDomain = (EditText) findViewById(R.id.txtDomain);
		btnResigter = (Button) findViewById(R.id.btn_resign);
		btnServer = (Button) findViewById(R.id.btnServer);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCance = (Button) findViewById(R.id.btnCancel);
		OnClick onclick = new OnClick();
		btnServer.setOnClickListener(onclick);
		btnSave.setOnClickListener(onclick);
		btnCance.setOnClickListener(onclick);
		btnResigter.setOnClickListener(onclick);
		tvForgetPass.setOnClickListener(onclick);
		all_content = (RelativeLayout) findViewById(R.id.all_content);
		
		
		// The file is read only if it exists, and any parse error is only printed. In either of
		// those cases StreamData keeps whatever it held, and the fields below are filled from
		// StreamData, not from the file directly.
		ConfigXml tmpXml = new ConfigXml();
		try 
		{
			File file = new File(StreamData.ConfigXmlname);
			if (file.exists()) 
			{
				String xml = tmpXml.getXml(StreamData.ConfigXmlname);
				tmpXml.parseXml(xml);
				StreamData.ServerAddress = tmpXml.server;
				StreamData.UserName = tmpXml.username;
				StreamData.Password = tmpXml.password;
				StreamData.Domain = tmpXml.domain;
				cbRemeber.setChecked(tmpXml.rememberPassword);
			} else {
				System.out.println("不存在这个文件");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		mAddress = StreamData.ServerAddress;
		mUserID = StreamData.UserName;
		mPassword = StreamData.Password;
		mDomain = StreamData.Domain;
		txtUserName.setText(mUserID);
		txtPassword.setText(mPassword);
		txtDomain.setText(mDomain);
		mLogin = (Button) findViewById(R.id.btn_login);
		mCancel = (Button) findViewById(R.id.cancel);
		txtAddress.setText(mAddress);
		// Only the first activity to get here sets the shared context. Later instances leave it as
		// it is.
		if (StreamData.mContext == null)
			StreamData.mContext = this;

		TelephonyManager mTelephonyMgr = (TelephonyManager) StreamData.mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		// getSubscriberId can return null, for example on a device without a SIM, so
		// Utility.GetIMSI supplies the value in that case.
		imsi = mTelephonyMgr.getSubscriberId();
		if (imsi == null)
			imsi = Utility.GetIMSI(this);

		if (IMSI_Text != null)
			IMSI_Text.setText("IMSI:" + imsi);

		mLogin.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Login();
			}
		});

		mCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				isCancel = true;
				finish();
			}
		});
		// Runs after the fields are filled from the config, and clears the password when remember
		// is unchecked.
		CheckRemeberPassword();

	}

	protected void onResume() {
		// Reads getIntent(), which onNewIntent replaces, so extras from a later intent are applied
		// here too. The password is overwritten only when a user name is present.
		String registUser = getIntent().getStringExtra("user");
		String registPass = getIntent().getStringExtra("password");
		if (!TextUtils.isEmpty(registUser)) {
			txtUserName.setText(registUser);
			txtPassword.setText(registPass);
		}
		super.onResume();
	};

	/**
	 * Releases the shared player client and clears the slot before clearing the cached urls, so
	 * the next InitClientPlayer starts from nothing.
	 */
	void OnDestroy() {
		if (CommonData.playerclient != null) {
			CommonData.playerclient.Realse();
			CommonData.playerclient = null;
		}
		super.onDestroy();

		StreamData.oldurl = "";
		StreamData.oldvodurl = "";
	}

	/**
	 * Copies the fields into StreamData and writes them as a one-item XML file. htmlEncode escapes
	 * quotes and ampersands so a value cannot break its attribute. The password attribute is left
	 * empty unless remember is checked.
	 */
	private void SaveLoginInfotoXml() {
		StreamData.ServerAddress = txtAddress.getText().toString();
		StreamData.UserName = txtUserName.getText().toString();
		StreamData.Password = txtPassword.getText().toString();
		StreamData.Domain = txtDomain.getText().toString();
		StreamData.STR_URL = StreamData.ServerAddress;
		String xmlStr = "<root>" + "\n" + "<Item server=\""
				+ TextUtils.htmlEncode(StreamData.ServerAddress) + "\" " + "username=\""
				+ TextUtils.htmlEncode(StreamData.UserName) + "\" " + "password=\""
				+ (cbRemeber.isChecked() ? TextUtils.htmlEncode(StreamData.Password) : "") + "\" " + "domain=\""
				+ TextUtils.htmlEncode(StreamData.Domain) + "\" " + "remember=\""
				+ cbRemeber.isChecked() + "\"" + "/>" + "\n" + "</root>";
		try {
			// The file is deleted and recreated because RandomAccessFile writes from offset 0
			// without truncating. Without this, a shorter new text would leave the tail of the old
			// one in place.
			File file = new File(StreamData.ConfigXmlname);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
			randomFile.write(xmlStr.getBytes(), 0, xmlStr.getBytes().length);
			randomFile.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void CheckRemeberPassword() {
		if (!this.cbRemeber.isChecked()){
			txtPassword.setText("");
		}	
	}

	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * Back saves the current fields to the config and then ends the process. All other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SaveLoginInfotoXml();

			Process.killProcess(Process.myPid());

			finish();
			isConsumed = true;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}





	public boolean CheckInput() {
		boolean result = false;
		Resources res = getResources();

		txtAddress.setText(txtAddress.getText().toString().trim());
		txtUserName.setText(txtUserName.getText().toString().trim());
		txtDomain.setText(txtDomain.getText().toString().trim());

		String msg;
		if (txtAddress.getText().toString().trim().equals("")) {
			msg = res.getString(R.string.enter_server_address);
			Toast.makeText(AcLogin.this, msg, Toast.LENGTH_SHORT).show();
		}

		else 
		{
			String address = txtAddress.getText().toString().trim();
			if (((!IsContainLetter(address)) && IsIllegalIPAddress(address)) || (address.contains(":")
					&& !Utility.isValidNumber(address.substring(address.indexOf(":") + 1)))) {
				msg = res.getString(R.string.malformat_address);
				Toast.makeText(AcLogin.this, msg, Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}

	public boolean IsIllegalIPAddress(String ip) {
		boolean result = false;
		if (ip.contains(":")) {
			String[] tmp = ip.split(":");
			if (tmp.length > 1 && Utility.isValidIP(tmp[0]) && Utility.isValidNumber(tmp[1])) {
				result = false;
			} else {
				result = true;
			}
		} else {
			if (!Utility.isValidIP(ip)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Stops at the first ASCII letter after lowercasing. Digits, dots, colons and the empty string
	 * all give false.
	 */
	public boolean IsContainLetter(String s) {
		boolean result = false;
		String temp = s.toLowerCase();
		for (int i = 0; i < temp.length(); i++) {
			if (temp.charAt(i) >= 'a' && temp.charAt(i) <= 'z') {
				result = true;
				break;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is replaced before CheckIsCall so that it reads the new extras. onResume
		// later sees the same intent.
		this.setIntent(intent);
		CheckIsCall();
		super.onNewIntent(intent);
	}

	/**
	 * Lets a caller that sets the isCall extra fill all four fields and start a login at once,
	 * without user input.
	 */
	public void CheckIsCall() {
		Intent intent = getIntent();

		boolean isCall = intent.getBooleanExtra("isCall", false);
		System.out.println("isCall-->" + isCall);
		if (isCall) {
			txtAddress.setText(intent.getStringExtra("address"));
			txtUserName.setText(intent.getStringExtra("user"));
			txtPassword.setText(intent.getStringExtra("password"));
			txtDomain.setText(intent.getStringExtra("domain"));
			Login();
		}
	}

	public void Login() {
		if (CheckInput() && !Islogining) {
			Islogining = true;
			progressDialog = ProgressDialog.show(AcLogin.this,
					getText(R.string.loading), getText(R.string.loadingText),
					true, false);
			String s = txtAddress.getText().toString();
			if(!s.contains(":"))
			{
				s = s+":8300";
				txtAddress.setText(s);
			}
			new Thread() {
				public void run() {
					String[] temp = txtAddress.getText().toString().split(":");
					final String address;
					final int port;
					final String userName;
					final String password;

					address = temp[0];
					port = Integer.parseInt(temp[1]);
					userName = txtUserName.getText().toString();
					password = txtPassword.getText().toString();
					Utility.GetIMSI(AcLogin.this);
					CommonData.InitClientPlayer(address, port, userName,
							password, AcLogin.this);
					// A positive result means the login succeeded, and GetDataFromServer then
					// fills CommonData.NodeList. An empty list is only logged, and the result
					// still counts as OK.
					int result = CommonData.playerclient.LoginEx();
					System.out.println(result);
					if (result > 0) {
						System.out.println("登陆成功");

						CommonData.GetDataFromServer();
						if (CommonData.NodeList.size() == 0) {
							System.out.println("获取数据失败");
						} else {
							System.out.println("获取数据成功");
						}
					} else {
						System.out.println("登陆失败");
					}

					info = Utility.IsUpdate(AcLogin.this);

					info = new UpdateInfo();
					info.Version = -300;

					// The config is saved whatever the login result, so the values typed in are
					// kept even after a failure.
					SaveLoginInfotoXml();
					if (result <= 0) {
						if (result == -1) {
							handler.sendEmptyMessage(CONNECT_FAIL);
						} else {
							Message msg = Message.obtain();
							msg.what = DES;
							msg.obj = CommonData.playerclient.GetLastError();
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(OK);
					}
				}
			}.start();
		}
	}

	AnimationSet animationSet = new AnimationSet(true);
	AnimationSet animationSet2 = new AnimationSet(true);
	AlphaAnimation alphaAnimation = null;
	ScaleAnimation scaleAnimation = null;

	/**
	 * Fades from 0 to 1 while scaling from 0 around a pivot at 90% of the width and 10% of the
	 * height, near the top-right corner. The OvershootInterpolator with tension 6 makes the panel
	 * bounce past full size. Both run together over 400 ms.
	 */
	public void animationshow() {
		animationSet = new AnimationSet(true);
		alphaAnimation = new AlphaAnimation(0, 1);
		scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
				0.1f);
		OvershootInterpolator inter = new OvershootInterpolator(6);
		scaleAnimation.setInterpolator(inter);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(400);
		all_content.startAnimation(animationSet);
	}

	/**
	 * Reverses the show animation with the default interpolator. Callers set the panel to GONE
	 * first.
	 */
	public void animationmiss() {
		animationSet2 = new AnimationSet(true);
		alphaAnimation = new AlphaAnimation(1, 0);
		scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
				Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF,
				0.1f);
		animationSet2.addAnimation(alphaAnimation);
		animationSet2.addAnimation(scaleAnimation);
		animationSet2.setDuration(400);
		all_content.startAnimation(animationSet2);
	}

	/**
	 * Shows a single-button message dialog using string resources for the title and message.
	 */
	public void showErroUserDialog(int title, int Message) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(getString(Message));
		ab.setTitle(getString(title));
		ab.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.show();
	}

	/**
	 * Same as the one above but with a literal message and no title. It is used to report a
	 * successful password request.
	 */
	public void showErroUserDialog(String Message) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(Message);
		ab.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.show();
	}

	/**
	 * After confirmation, sends the forgotten-password request from the click handler on the UI
	 * thread. It uses port 8300 when the address has no colon. It replaces CommonData.playerclient
	 * with a client that has an empty password. A result of 0 or more counts as success.
	 */
	public void showSendDialog(final String userName, int title, int Message) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(getString(Message));
		ab.setTitle(getString(title));
		ab.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				String[] temp = txtAddress.getText().toString().split(":");
				String address = temp[0];
				int port = temp.length > 1 ? Integer.parseInt(temp[1]) : 8300;
				CommonData.InitClientPlayer(address, port, userName, "",
						AcLogin.this);
				int resultInt = CommonData.playerclient.CLTForgetPwd(address,
						port, userName);
				if (resultInt >= 0) {
					String message = String.format(
							getString(R.string.findpass_success), userName);
					showErroUserDialog(message);
				} else {
					Toast.makeText(AcLogin.this, R.string.phone_number_fail,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		ab.show();
	}

	/**
	 * Adds the default port if missing, then stores the host and port in CommonData for AcRegister
	 * to read before starting it. The field keeps the appended port.
	 */
	public void Register() {
		if (CheckInput()) {

			String s = txtAddress.getText().toString();
			if(!s.contains(":"))
			{
				s = s+":8300";
				txtAddress.setText(s);
			}
			String[] temp = txtAddress.getText().toString().split(":");
			String address = temp[0];
			int port = Integer.parseInt(temp[1]);
			CommonData.Address = address;
			CommonData.Port = port;
			Intent intent = new Intent(AcLogin.this, AcRegister.class);
			startActivity(intent);
		}
	}

	/**
	 * Only checks that the address is not empty, then hides the panel. The text stays in the field
	 * and is written to the config later by SaveLoginInfotoXml.
	 */
	public void save() {
		Resources res = getResources();
		String msg;
		if (txtAddress.getText().toString().trim().equals("")) {
			msg = res.getString(R.string.enter_server_address);
			Toast.makeText(AcLogin.this, msg, Toast.LENGTH_SHORT).show();
		} else {
			all_content.setVisibility(View.GONE);
			animationmiss();
		}
	}

	public void cancel() {
		all_content.setVisibility(View.GONE);
		animationmiss();
	}

	/**
	 * Toggles the server panel between VISIBLE and GONE. If it is INVISIBLE, neither branch
	 * matches and nothing happens.
	 */
	public void server() {
		if (all_content.getVisibility() == View.VISIBLE) {
			all_content.setVisibility(View.GONE);
			animationmiss();
		} else if (all_content.getVisibility() == View.GONE) {

			all_content.setVisibility(View.VISIBLE);
			animationshow();
		}
	}

	// Asks the version server, on a worker thread, for the latest version and offers an update if it is newer
	public void Update()
	{
		new Thread() {
			public void run() {
				 // Only the first line of the response is read. It must be a single JSON object
				 // whose version and flag fields parse as integers.
				 String strurl =
				 StreamData.UpdateUrl; 
		 
				try {
					PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
							0);
					int versionCode = info.versionCode;

					URL url = new URL(strurl);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();
					connection.connect();
					InputStream is = connection.getInputStream();

					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					String str = br.readLine();
					br.close();
					connection.disconnect();

					final Urlentity entity;
					com.alibaba.fastjson.JSONObject object = JSON.parseObject(str);
					entity = JSON.toJavaObject(object, Urlentity.class);

					// The dialog is built on the UI thread. For example, a server version of "12"
					// against an installed versionCode of 11 offers the update. If the version is
					// the same or lower, nothing is shown.
					runOnUiThread(new Runnable() {
						public void run() {
							if (Integer.parseInt(entity.version) > versionCode) {

								// With flag 1, cancelling saves the config and ends the process,
								// so the app cannot be used without updating. With flag 0,
								// cancelling just closes the dialog. Any other flag shows nothing.
								if (Integer.parseInt(entity.flag) == 1) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(AcLogin.this);
									dialog.setTitle(R.string.want_update);
									dialog.setMessage(entity.dis);
									dialog.setPositiveButton(R.string.sure,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													// First tries the stock browser component. If no
													// activity resolves for it, the component is cleared
													// so that any app handling the url can open it.
													Intent viewIntent = new Intent("android.intent.action.VIEW",
															Uri.parse(entity.url));
													viewIntent.setClassName("com.android.browser",
															"com.android.browser.BrowserActivity");
													if (getPackageManager().resolveActivity(viewIntent, 0) == null)
														viewIntent.setComponent(null);
													startActivity(viewIntent);
												}
											});
									dialog.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0, int arg1) {

													SaveLoginInfotoXml();
													Process.killProcess(Process.myPid());
													finish();
												}
											});
									AlertDialog alertdialog = dialog.create();
									alertdialog.show();
								} else if (Integer.parseInt(entity.flag) == 0) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(AcLogin.this);
									dialog.setTitle(R.string.want_update);
									dialog.setMessage(entity.dis);
									dialog.setPositiveButton(R.string.sure,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													Intent viewIntent = new Intent("android.intent.action.VIEW",
															Uri.parse(entity.url));
													viewIntent.setClassName("com.android.browser",
															"com.android.browser.BrowserActivity");
													if (getPackageManager().resolveActivity(viewIntent, 0) == null)
														viewIntent.setComponent(null);
													startActivity(viewIntent);
												}
											});
									dialog.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface arg0, int arg1) {
												}
											});

									dialog.create().show();
								}
							}
						}
					});

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * Sends each clicked view to its action by id. Ids not listed are ignored.
	 */
	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnServer:
				server();
				break;
			case R.id.btnSave:
				save();
				break;
			case R.id.btnCancel:
				cancel();
				break;

			case R.id.btn_resign:
				Register();
				break;
			case R.id.froget_pass://忘记密码
				// An empty user name gets a toast. A name that is not digits-only gets an
				// explanatory dialog. Only a digits-only name reaches the confirmation dialog that
				// sends the request.
				String userName = txtUserName.getText().toString();
				if(!TextUtils.isEmpty(userName))
				{
					if(!TextUtils.isDigitsOnly(userName))
					{
						showErroUserDialog(R.string.forget_pass,
								R.string.findpass_message);
					}
					else 
					{
						showSendDialog(userName, R.string.forget_pass,
								R.string.retry_pass);
					}
				}
				else {
					Toast.makeText(AcLogin.this, R.string.write_phone_num,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
}
