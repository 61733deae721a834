package com.zenviRen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;

/**
 * Plays the camera AcVodList.assginAddress chose (StreamData.TargetUrl, titled StreamData.Caption)
 * in one PlayerCore, with its state line polled like AcLive's. Back stops it.
 */
public class AcVod extends Activity {
	private TextView tvTitle;
	private TextView tvState;
	private ImageView imgVod;
	private Button btnBack;
	private PlayerCore player;
	private Handler handler;
	private boolean isShowInfo = true;
	private final int SHOW_STATE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_vod);
		InitView();
		handler = new MyHandler();
		player = new PlayerCore(this);
		player.InitParam(StreamData.TargetUrl, 1, imgVod);
		player.Play();
		new ShowStateThread().start();
	}

	public void InitView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(StreamData.Caption);
		tvState = (TextView) findViewById(R.id.tvState);
		imgVod = (ImageView) findViewById(R.id.imageview);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack();
			}
		});
	}

	/**
	 * The state codes of AcLive.GetDescription.
	 */
	public String GetDescription(int state) {
		switch (state) {
		case 0:
			return getString(R.string.ready);
		case 1:
			return getString(R.string.playing);
		case 2:
			return getString(R.string.stop);
		case 3:
			return getString(R.string.connect_fail);
		case 4:
			return getString(R.string.connecting);
		case 5:
			return getString(R.string.connect_success);
		case 6:
			return getString(R.string.pause);
		case 7:
			return getString(R.string.buffering);
		default:
			return getString(R.string.error_code) + ":" + state;
		}
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_STATE) {
				tvState.setText(GetDescription(msg.arg1));
			}
			super.handleMessage(msg);
		}
	}

	// Polls the player's state twice a second until Back.
	class ShowStateThread extends Thread {
		@Override
		public void run() {
			while (isShowInfo) {
				Message msg = Message.obtain();
				msg.what = SHOW_STATE;
				msg.arg1 = player.GetPlayerState();
				handler.sendMessage(msg);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void GoBack() {
		isShowInfo = false;
		player.Stop();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		isShowInfo = false;
		super.onDestroy();
	}
}
