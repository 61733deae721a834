/*
 * Runs phone-number registration in two steps: request a security code, then register with it.
 * GetConfirmNumber sets up the client with the number and the drawn password, starts a countdown
 * on btnGet and starts RequestThread. Register starts RegisterTread with the typed code. The
 * worker threads and the timer only post messages to MyHandler, which updates the UI on the main
 * thread: TIME_COUNT for ticks, SEND_TIP for the code request and CONFIRM for registration. isStop
 * is shared between Register, onDestroy and the tick handler; once it is true, the next tick ends
 * the countdown.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registration by phone in two steps: request a security code, then register that number with the
 * code and a password drawn for this screen.
 */
public class AcRegister extends Activity 
{
	private Button btnOK,btnCancel;
	private ProgressDialog pdLoading;
	private EditText txtPhoneNumber,txtConfirmNumber;
	
	private Button btnGet;
	private Timer timer;
	private MyHandler handler;
	/**
	 * The password of the account created here: six random digits, drawn anew for each screen. It
	 * is shown in the success dialog and passed on to AcLogin.
	 */
	private final String DEFAUL_PASSWORD=String.format("%06d", new SecureRandom().nextInt(1000000));
	/**
	 * Length of the resend countdown, in seconds, given one tick per 1000 ms.
	 */
	private final int SLEEP_TIME=60;
	/**
	 * Read on each timer tick. When true, that tick cancels the timer and restores btnGet.
	 */
	private boolean isStop=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register_phone);
		IntiView();
		handler=new MyHandler();
	}
	
	public void IntiView()
	{
		btnOK=(Button)findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new OnClick());
		btnCancel=(Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClick());
		btnGet=(Button)findViewById(R.id.btnGet);
		btnGet.setOnClickListener(new OnClick());
		txtPhoneNumber=(EditText)findViewById(R.id.txtPhoneNumber);
		txtConfirmNumber=(EditText)findViewById(R.id.txtConfirmNumber);	
	}
	
	public void Register()
	{
		// Only the code box is checked here; the phone number is read again in RegisterTread.
		if(txtConfirmNumber.getText().toString().trim().equals(""))
		{
			Toast.makeText(this, getString(R.string.write_phone), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// Setting isStop ends the countdown on its next tick. The loading dialog is shown
			// before the thread starts, so the CONFIRM handler always has a dialog to dismiss.
			isStop=true;
			ShowLoading();
			new RegisterTread().start();
		}
	}
	
	public void GetConfirmNumber()
	{
		String num=txtPhoneNumber.getText().toString().trim();
		if(num.equals(""))
		{
			Toast.makeText(this, getString(R.string.write_phone_num), Toast.LENGTH_SHORT).show();	
		}
		else
		{
			// The button stays disabled until the countdown ends or the request fails, which stops
			// a second request while one is pending.
			btnGet.setEnabled(false);
			btnGet.setBackgroundResource(R.drawable.btn_phone_number1);
			isStop=false;
			// A new Timer is made for each request. It is cancelled when the countdown ends, on
			// request failure, or by isStop.
			timer=new Timer();
			// The timer fires at once and then every 1000 ms. With Count at SLEEP_TIME (60), the
			// label shows 60 down to 1, and the button resets on the 60th tick.
			Count=SLEEP_TIME;
			timer.schedule(new MyTask(), 0, 1000);		
			// The client must be set up first, because RequestThread calls playerclient.LoginEx.
			CommonData.InitClientPlayer(CommonData.Address, CommonData.Port, num,DEFAUL_PASSWORD, this);
			new RequestThread().start();
		}
	}
	
	/**
	 * Count is decremented only in MyHandler on the main thread and reset by GetConfirmNumber.
	 */
	private int Count=SLEEP_TIME;
	public class MyTask extends TimerTask
	{
		@Override
		public void run() 
		{
			// TimerTask runs on the timer's own thread, so it only posts a message and leaves the
			// views to the handler.
			handler.sendEmptyMessage(TIME_COUNT);		
		}	
	}
	
	public class OnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
				case R.id.btnOK:
				{
					Register();
					break;
				}
				case R.id.btnCancel:
				{
					finish();
					break;
				}
				case R.id.btnGet:
				{
					GetConfirmNumber();
					break;
				}
				default:
					break;
			}		
		}	
	}
	
	/**
	 * These are the values for msg.what; SEND_OK, SEND_FAIL, REGISTER_OK and REGISTER_FAIL travel
	 * in msg.arg1.
	 */
	private final int TIME_COUNT=1;
	private final int CONFIRM=2;
	private final int SEND_TIP=3;
	
	private final int SEND_OK=8;
	private final int SEND_FAIL=9;
	
	private final int REGISTER_OK=4;
	private final int REGISTER_FAIL=5;
	
	public class RequestThread extends Thread
	{
		@Override
		public void run() 
		{
			// This runs on a worker thread, so the login and the code request do not block the UI.
			CommonData.playerclient.LoginEx();
			Message msg=Message.obtain();
			msg.what=SEND_TIP;
			if(CommonData.RequestSendSecurityCode(txtPhoneNumber.getText().toString().trim()))
			{
				msg.arg1=SEND_OK;
				System.out.println("请求成功");
			}
			else
			{
				msg.arg1=SEND_FAIL;
				System.out.println("请求失败");
			}
			handler.sendMessage(msg);
		}
	}
	
	public class MyHandler extends Handler
	{
		@Override
		public void dispatchMessage(Message msg) 
		{	
			// Default dispatch runs first, then the message kind chosen by what is handled below.
			super.dispatchMessage(msg);
			// Each tick shows Count before decrementing it. Starting at 60, the label reads 60,
			// 59, down to 1; at that tick Count becomes 0 and the button resets. If isStop is set,
			// the current number is shown briefly before the reset.
			if(msg.what==TIME_COUNT)
			{
				String text=getString(R.string.re_get)+Count+getString(R.string.second);
				btnGet.setText(text);
				Count--;		
				if(Count<=0||isStop)
				{
					timer.cancel();
					btnGet.setEnabled(true);
					btnGet.setBackgroundResource(R.drawable.btn_phone_number0);
					btnGet.setText(R.string.get_phone);
				}			
			}
			else if(msg.what==CONFIRM)
			{
				pdLoading.dismiss();
				// On success the trimmed phone number becomes the account shown with the drawn
				// password.
				if(msg.arg1==REGISTER_OK)
				{
					String account=txtPhoneNumber.getEditableText().toString().trim();
					ShowSuccessDialog(account,DEFAUL_PASSWORD);
				}
				else
				{
					isStop=true;
					Toast.makeText(AcRegister.this,CommonData.playerclient.GetLastError(),Toast.LENGTH_SHORT).show();
				}
			}
			else if(msg.what==SEND_TIP)
			{
				if(msg.arg1==SEND_OK)
				{
					Toast.makeText(AcRegister.this, getString(R.string.phone_success), Toast.LENGTH_SHORT).show();
				}
				else if(msg.arg1==SEND_FAIL)
				{
					// On a failed request the countdown stops at once, and the button is restored
					// so the user can retry.
					timer.cancel();
					btnGet.setEnabled(true);
					btnGet.setBackgroundResource(R.drawable.btn_phone_number0);
					btnGet.setText(R.string.get_phone);
					Toast.makeText(AcRegister.this, R.string.phone_number_fail,Toast.LENGTH_SHORT).show();
				}
			}
		}	
	}
	
	public class RegisterTread extends Thread
	{
		@Override
		public void run() 
		{		
			String confirm=txtConfirmNumber.getText().toString().trim();
			String no=txtPhoneNumber.getText().toString().trim();
			// The registration call blocks, so it runs here off the main thread, and its result is
			// passed back as REGISTER_OK or REGISTER_FAIL in arg1.
			boolean b=CommonData.RegisterBySecurityCode(no, DEFAUL_PASSWORD, confirm, AcRegister.this);
			Message msg=Message.obtain();
			msg.what=CONFIRM;
			if(b)
			{
				msg.arg1=REGISTER_OK;
			}
			else
			{
				msg.arg1=REGISTER_FAIL;
			}
			handler.sendMessage(msg);		
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isOk=false;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back closes the screen directly, without confirming.
			finish();
			isOk=true;
		}
		else
		{
			isOk=super.onKeyDown(keyCode, event);
		}
		return isOk;
	}
	
	/**
	 * The positive button opens AcLogin with the account and password filled in and closes this
	 * screen. The negative button only dismisses the dialog, so the user stays here.
	 */
	private void ShowSuccessDialog(final String userName,final String password)
	{
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(R.string.massage_title);
        builder.setMessage(getString(R.string.massage_register) + "\n" + getString(R.string.user) + userName + "\n" + getString(R.string.password_dvr) + password);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) 
			{
				Intent it = new Intent(AcRegister.this, AcLogin.class);
				it.putExtra("user", userName);
				it.putExtra("password", password);
				startActivity(it);
				finish();
			}
	});
	builder.setNegativeButton(R.string.cancel_dvr, new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which) {
		}
	});
        builder.create().show();
	}
	
	public void ShowLoading()
	{
		pdLoading=new ProgressDialog(this);
		// The dialog cannot be cancelled, so only the CONFIRM message dismisses it.
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.check_out));
		pdLoading.setMessage(getString(R.string.check_outing));
		pdLoading.show();	
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// If the timer is still running, its next tick sees isStop and cancels it.
		isStop=true;
	}
}
