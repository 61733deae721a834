/*
 * A menu that opens AcMediaList for downloaded images or videos. It passes isDownLoad true and
 * uses isImage to pick the kind. Both choices first check for an SD card with
 * Utility.isSDCardAvaible and show a toast instead when it is missing. Leaving by button or Back
 * starts AcMainCategory and finishes this screen.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

public class AcDownFileManager extends Activity implements View.OnClickListener{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_download);
		findViewById(R.id.btnLiveBack).setOnClickListener(this);
		findViewById(R.id.btn_file_image).setOnClickListener(this);
		findViewById(R.id.btn_file_video).setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		Intent it;
		switch (v.getId()) {
		case R.id.btnLiveBack:
			it=new Intent(this,AcMainCategory.class);
			startActivity(it);
			finish();
			break;
		case R.id.btn_file_video:
			if(!Utility.isSDCardAvaible()){
				Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
				// Returning here keeps this screen open, so the user can choose again.
				return;
			}
			it=new Intent(this,AcMediaList.class);
			it.putExtra("isDownLoad", true);
			it.putExtra("isImage", false);
			startActivity(it);
			finish();
			break;
		case R.id.btn_file_image:
			if(!Utility.isSDCardAvaible()){
				Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
				return;
			}
			it=new Intent(this,AcMediaList.class);
			it.putExtra("isDownLoad", true);
			it.putExtra("isImage", true);
			startActivity(it);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown=false;
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			isDown=true;
			startActivity(new Intent(this, AcMainCategory.class));
			finish();
		} else {
			// Keys other than Back return false and so are reported as not handled.
			isDown=false;
		}
		return isDown;
	}
}
