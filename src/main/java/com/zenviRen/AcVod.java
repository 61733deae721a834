/*
 * Reads the target address and caption from StreamData and builds one PlayerCore that draws into
 * the screen's ImageView. Playback starts as soon as the view exists. The on-screen back button
 * and the Back key both go through GoBack, which stops the player before finishing.
 */
package com.zenviRen;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

/**
 * Plays the camera AcVodList.assginAddress chose (StreamData.TargetUrl, titled StreamData.Caption)
 * in one PlayerCore. Back stops it.
 */
public class AcVod extends Activity {
	private TextView tvTitle;
	private ImageView imgVod;
	private Button btnBack;
	private PlayerCore player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_vod);
		InitView();
		player = new PlayerCore(this);
		// InitView must run first, since the player is given imgVod.
		player.InitParam(StreamData.TargetUrl, 1, imgVod);
		player.Play();
	}

	public void InitView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StreamData.Caption);
		imgVod = (ImageView) findViewById(R.id.imageview);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack();
			}
		});
	}

	public void GoBack() {
		player.Stop();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumed here so the key always stops playback before the activity closes.
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
