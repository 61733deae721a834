/*
 * Lets the logged-in user change their password. InitView wires the buttons and clears the three
 * fields. Save runs CheckInput on the main thread; if it passes, a busy dialog appears and
 * ModifyThread sends the change through CommonData.ModifyUserPwd, then posts MODIFY_OK or
 * MODIFY_FAIL to MyHandler. The handler dismisses the dialog and shows a toast with the result.
 * The back button and the Back key both open AcMainCategory and finish this screen.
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
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.widget.IphoneClearEditText;

public class AcOption extends Activity {
	private Button btnLeftOption;
	private Button btnSave;
	private IphoneClearEditText txtConfirmPassword;
	private IphoneClearEditText txtOldPassword;
	private IphoneClearEditText txtNewPassword;
	/**
	 * Codes ModifyThread posts to tell MyHandler how the request ended.
	 */
	private final int MODIFY_OK=1;
	private final int MODIFY_FAIL=2;
	private MyHandler handler;
	/**
	 * A new dialog is made on each save; MyHandler dismisses it, so ShowLoading must run before
	 * the thread starts.
	 */
	private ProgressDialog pdLoading;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_option);
		
		InitView();
	}

	public void InitView(){
		btnLeftOption=(Button)this.findViewById(R.id.btnLeftOption);
		btnLeftOption.setOnClickListener(new OnLeft());
		btnSave=(Button)this.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new OnSave());
		
		txtOldPassword=(IphoneClearEditText)this.findViewById(R.id.txtOldPassword);
		txtNewPassword=(IphoneClearEditText)this.findViewById(R.id.txtNewPassword);
		txtConfirmPassword=(IphoneClearEditText)this.findViewById(R.id.txtConfirm);
		
		this.txtOldPassword.setText("");
		this.txtNewPassword.setText("");
		this.txtConfirmPassword.setText("");
		
		this.handler=new MyHandler();
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows its toast and returns false.
	 * All text is trimmed, so an old password typed as " abc " matches a stored "abc".
	 */
	private boolean CheckInput(){
		boolean b=false;
		if(this.txtOldPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_old), Toast.LENGTH_SHORT).show();
		}else if(this.txtNewPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_new), Toast.LENGTH_SHORT).show();
		}else if(this.txtConfirmPassword.getText().toString().trim().equals("")){
			Toast.makeText(this, this.getResources().getString(R.string.enter_confirm), Toast.LENGTH_SHORT).show();
		}else if(!this.txtOldPassword.getText().toString().trim().equals(StreamData.Password.trim()))
		{
			Toast.makeText(this, this.getResources().getString(R.string.password_error), Toast.LENGTH_SHORT).show();
		}else if(!this.txtConfirmPassword.getText().toString().trim().equals(this.txtNewPassword.getText().toString().trim())){
			Toast.makeText(this, this.getResources().getString(R.string.different_password), Toast.LENGTH_SHORT).show();
		}else
			b=true;
		return b;
	}
	
	/**
	 * Returning false keeps the search key from opening search on this screen.
	 */
	@Override
	public boolean onSearchRequested(){
		
		return false;
	}
	
	class OnLeft implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent ( AcOption.this, AcMainCategory.class );
			AcOption.this.startActivity ( intent );
			AcOption.this.finish ();
		}
	}
	
	class OnSave implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(CheckInput()){
				ShowLoading();
				new ModifyThread().start();
			}
		}
	}
	
	public void ShowLoading(){
		pdLoading=new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setTitle(getString(R.string.modify));
		pdLoading.setMessage(getString(R.string.modifying_pwd));
		pdLoading.show();
	}
	
	public class ModifyThread extends Thread{
		public void run(){
			// Trimmed the same way as in CheckInput, so the values sent are the ones that were
			// validated.
			String newPwd=AcOption.this.txtNewPassword.getText().toString().trim();
			String old=AcOption.this.txtOldPassword.getText().toString().trim();
			boolean b;
			b=CommonData.ModifyUserPwd(StreamData.UserName, old, newPwd);
			if(b)
				handler.sendEmptyMessage(MODIFY_OK);
			else
				handler.sendEmptyMessage(MODIFY_FAIL);
		}
	}
	
	
	public class MyHandler extends Handler{
		public void handleMessage(Message msg){
			String info="";
			super.handleMessage(msg);
			// Dismissed before the code is checked, so the dialog closes on success and on
			// failure.
			pdLoading.dismiss();
			if(msg.what==MODIFY_OK){
				Toast.makeText(AcOption.this,R.string.modify_pwd_ok,Toast.LENGTH_SHORT).show();
			}else if(msg.what==MODIFY_FAIL){
				// The failure toast shows the client's last error text, not a fixed string.
				info=CommonData.playerclient.GetLastError();
				Toast.makeText(AcOption.this,info,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent intent = new Intent ( this, AcMainCategory.class );
			startActivity ( intent );
			this.finish ();
			// Returning true consumes the Back key, so the default handling does not also run.
			return true;
		}
		return super.onKeyDown ( keyCode, event );
	}
}
