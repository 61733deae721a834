/*
 * Shows live video from up to four camera slots, each with its own PlayerCore, in either a single
 * view or a two-by-two grid. onCreate puts CommonData.playNode into the current slot and creates
 * four cores, but binds only that slot's core to its ImageView. It then restores the saved layout,
 * reads the device's rights, starts a polling thread and plays. The polling thread posts state and
 * rate text through MyHandler, which updates the buttons and screen orientation and calls
 * Reconnect on failure codes. currentPlay is the shared slot index that play, stop, PTZ, talk,
 * snap and record act on; a touch on an image view changes it, and a double tap switches the
 * layout.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;

/**
 * Implements Runnable so that isDoubleClick can post this activity to clickHandler; run then
 * resets the tap counter.
 */
public class AcLive extends Activity implements Runnable{

	private GestureDetector gd;
	/**
	 * Request code for the AcLiveList device picker opened from isDoubleClick; onActivityResult
	 * matches only this value when it loads a new device into the current slot.
	 */
	private int requestCode = 0;
	private static final int FLING_MIN_DISTANCE = 100;
	private static final int FLING_MIN_VELOCITY = 200;
	/**
	 * Command bytes passed to PlayerCore.SetPtz by ColudThread. MD_STOP is sent after each 500 ms
	 * burst of any other command.
	 */
	public static final byte MD_STOP = 0;
    public static final byte ACTION_ZOOMReduce = 5;
    public static final byte ACTION_ZOOMADD = 6;
    public static final byte ACTION_FOCUSADD = 7;
    public static final byte ACTION_FOCUSReduce = 8;
    public static final byte MD_UP = 9;
    public static final byte MD_DOWN = 10;
    public static final byte MD_LEFT = 11;
    public static final byte MD_RIGHT = 12;
    public static final byte ACTION_Circle_Add = 13;
    public static final byte ACTION_Circle_Reduce = 14;
	/**
	 * Starts true. A PTZ button press sets it false; release or onDestroy sets it true.
	 * ColudThread keeps sending only while it is false.
	 */
	private boolean isStopCloudCommand=true;
	
	/**
	 * Values of Message.what posted by ShowStateInfo and read by MyHandler.
	 */
	private final int SHOW_STATE = 0;
	private final int SHOW_INFO = 1;
	private final int SHOW_CONTROL = 2;
	
	private RelativeLayout rlTitle;
	private TextView tvTitle;
	private TextView tvState;
	private TextView tvInfo;
	
	private RelativeLayout rlCloudPanel;
	private ImageButton btnUp;
	private ImageButton btnDown;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnZoomIn;
	private ImageButton btnZoomOut;
	private ImageButton btnNear;
	private ImageButton btnFar;
	private ImageButton btnCircleAdd;
	private ImageButton btnCircleReduce;
	
	private LinearLayout llControlPanel;
	
	private ImageButton  btnFull;
	private ImageButton  btnPlay;
	private ImageButton  btnStop;
	private ImageButton  btnSnap;
	private ImageButton  btnRecord;
	private ImageButton  btnPPT;
	private ImageButton  btnAudio;
	private ImageButton  btnFavorite;
	private ImageButton  btnHelp;
	
	private RelativeLayout rlState;

	private Button btnBack;
	private Button btnAuth;
	
	/**
	 * Created and registered in onResume and unregistered in onPause. Because the two calls come
	 * in pairs, each resume gets a fresh receiver.
	 */
	private BroadcastReceiverHelper brh;
	
	/**
	 * Route of the device first shown; the two directories are built from it by getCurrentImageDir
	 * and getCurrentVideoDir. Snap and StartRecord recompute them from the current slot.
	 */
	private String route;
	private String videoDir;
	private String imageDir;
	/**
	 * Request code for AcAuthList. onActivityResult acts only on requestCode, so a result with
	 * this code goes straight to the super call.
	 */
	private static final int ACAUTH = 101;

	/**
	 * Created in onCreate on the main thread, so it handles messages on the main looper. This is
	 * what lets the polling thread's state updates reach the views.
	 */
	class MyHandler extends Handler{

		@Override
		public void dispatchMessage(Message msg) {
			// Overrides dispatchMessage, not handleMessage. The super call runs the default
			// handling first, and then the updates below run for every message.
			super.dispatchMessage(msg);
			if(msg.what==SHOW_STATE){
				tvState.setText(msg.obj.toString());
				// Codes 3 (connect fail), -10 (no data), -9 (net error) and -11 (exception)
				// trigger Reconnect. Because the polling thread posts every 500 ms, a failure that
				// persists retries about twice a second.
				if( msg.arg1 == 3 || msg.arg1 == -10 || msg.arg1 == -9||msg.arg1==-11){
					Log.d("需要重连", "状态码是："+ msg.arg1);
					Reconnect();
				}
			} else if(msg.what == SHOW_INFO){
				// Pause (6) and stop (2) blank the rate line instead of showing stale frame and
				// bit rates.
				if( msg.arg1==6 || msg.arg1==2)
					tvInfo.setText("");
				else
					tvInfo.setText(msg.obj.toString());
			}
			// Runs for both message kinds, since each carries the state in arg1. Ready 0, playing
			// 1, connecting 4 and connected 5 show Stop and allow sensor rotation. Any other state
			// shows Play and locks the screen to portrait.
			if( msg.arg1 == 1 || msg.arg1 == 5 ||  msg.arg1 == 0 || msg.arg1 == 4){
				btnPlay.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else{
				btnPlay.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			// The record icon follows GetIsSnapVideo of the current core. The lock is the core
			// object, the same one the polling thread and onDestroy synchronize on, and the null
			// check covers a slot already cleared by onDestroy.
			if(mPlayerCore[currentPlay] != null)
			{
				synchronized(mPlayerCore[currentPlay]){
					if( mPlayerCore[currentPlay].GetIsSnapVideo() )
						btnRecord.setBackgroundResource(R.drawable.live_record_1);
					else
						btnRecord.setBackgroundResource(R.drawable.live_record_0);
				}
			}
			else
				btnRecord.setBackgroundResource(R.drawable.live_record_0);
			
		}

		
	}

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Starts locked to portrait; MyHandler unlocks rotation once a poll reports state 0, 1, 4
		 // or 5.
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 setContentView(R.layout.ac_live);

		 // parent is only printed. index selects the starting slot and defaults to 0.
		 parent = getIntent().getStringExtra("parent");
		 index = getIntent().getIntExtra("index", 0);
         currentPlay = index;
         
         // CommonData.playNode must already hold the device to show, because InitView and the
         // lines below read playList[currentPlay].node.
         playList[currentPlay] = CommonData.playNode;

         System.out.println("parent------>" + parent);

         InitView();

         route = playList[currentPlay].getRoute();
         imageDir = getCurrentImageDir(route);
         videoDir = getCurrentVideoDir(route);

         // All four cores are created up front, with the first device's album and video
         // directories, audio closed and logging on. Only the current slot is bound to a device
         // here; the other slots get one through onActivityResult.
         for (int i = 0; i < 4; i++) {
        	 mPlayerCore[i] = new PlayerCore(this);
        	 mPlayerCore[i].SetAlbumPath(imageDir);
        	 mPlayerCore[i].SetVideoPath(videoDir);
        	 mPlayerCore[i].SetPPtMode(false);
        	 mPlayerCore[i].CloseAudio();
        	 
        	 mPlayerCore[i].SetOpenLog(true);
         }
         // Binds the current core to the device id and to the ImageView of the same slot, so
         // frames render into that view.
         mPlayerCore[currentPlay].InitParam(playList[currentPlay].node.sDevId, 1, mImageView[currentPlay]);

         // The handler must exist before the polling thread starts, since ShowStateInfo sends
         // through it.
         handler = new MyHandler();

         // Restores the layout flag that Close saves.
         isOnePlayer = Utility.ReadLocalBoolean(this, StreamData.configfile,"isOne");
         if (isOnePlayer){
        	 // selectView runs after isOnePlayer is true, so the selected frame gets the black
        	 // single-view background rather than the grid frame.
        	 selectView(currentPlay);
        	 fourToOne(currentPlay);
         } else
        	 oneToFour();

         // Rights are read for the current slot only; the other slots keep false until
         // onActivityResult fills rightPPT and rightRecord. ExcuteCommand queries the PTZ right
         // again on each press rather than reading rightPTZ.
         int isRight = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
        		 PlayerClient.NPC_D_MPI_MON_USER_POP_PTZ);
         if (isRight > 0)
			rightPTZ[currentPlay] = true;
         else
        	 rightPTZ[currentPlay] = false;

         int isRightTalk = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
        		 PlayerClient.NPC_D_MPI_MON_USER_POP_VOC_TALK);
        if (isRightTalk > 0)
        	rightPPT[currentPlay] = true;
         else
       	   rightPPT[currentPlay] = false;

         int isRightRecord = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
        		 PlayerClient.NPC_D_MPI_MON_USER_POP_MANUAL_RECORD);
         if (isRightRecord > 0)
        	 rightRecord[currentPlay] = true;
         else
        	 rightRecord[currentPlay] = false;

         // The PTZ panel starts visible; btnFull toggles it through CloudPanelCtontrol.
         ShowCloudPanel();
         // The thread runs until onDestroy sets isShowInfo to false.
         new ShowStateInfoThread().start();
		 // Play comes last, after the views, cores and handler exist.
		 Play();
	 }

	
	 // Polls the current player's state twice a second and posts it to the UI
	 class ShowStateInfoThread extends Thread{
		@Override
		public void run() {
			while(isShowInfo){
				try {
					// Checked again inside the lock because onDestroy can null the slot while this
					// thread waits for the core's monitor.
					if(mPlayerCore[currentPlay]!=null)
					{
						synchronized(mPlayerCore[currentPlay]){

							if(mPlayerCore[currentPlay] == null)
								continue;

							// Example: state 1 at 25 fps and 512 kbps posts the playing text as
							// SHOW_STATE and "25fps  512kbps" as SHOW_INFO, each with arg1 = 1.
							int state = mPlayerCore[currentPlay].GetPlayerState();
							System.out.println("状态码："+ state);
							String frameRate = mPlayerCore[currentPlay].GetPlayFrameRate() + "fps";
							String bitRate = mPlayerCore[currentPlay].GetFrameBitRate() + "kbps";
							String des1 = GetDescription(state);
							String des2 = frameRate + "  " + bitRate;
							// Each poll posts two messages: SHOW_STATE for the state text and
							// SHOW_INFO for the rate text.
							ShowStateInfo(des1, state,SHOW_STATE);
							ShowStateInfo(des2, state,SHOW_INFO);
						}
					}
					// Two polls a second, each posting two messages, so MyHandler runs about four
					// times a second.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		// Undoes the registration made in onResume, so no receiver stays registered while the
		// activity is paused.
		unregisterReceiver(brh);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Broadcasts with this action reach uiHandler, which refreshes the current slot's PlayNode
		// from CommonData.NodeList.
		brh = new BroadcastReceiverHelper(this,uiHandler);
		brh.registerAction("com.zenviRen.sendMsg");
		super.onResume();
	}

	public void InitView()
	{
		// Group 0 holds slots 0 and 1 and group 1 holds slots 2 and 3, which is the split
		// fourToOne relies on. Each image view routes touches to OnTouch.
		LinearLayout_Group[0] = (LinearLayout)findViewById(R.id.LinearLayout_Group0);
		LinearLayout_Group[1] = (LinearLayout)findViewById(R.id.LinearLayout_Group1);
		for (int i = 0; i < 4; i++) {
			mImageView[i] = (ImageView) findViewById(imgId[i]);
			ImageLinearLayout[i] = (FrameLayout)findViewById(layoutId[i]);
			mImageView[i].setOnTouchListener(new OnTouch());
		}
 
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(playList[currentPlay].node.sNodeName);
		tvState = (TextView)findViewById(R.id.tvState);
		tvInfo = (TextView)findViewById(R.id.tvInfo);
		
		btnFull = (ImageButton)findViewById(R.id.btnFull);
		
		// One touch listener serves the PTZ, talk and audio buttons, so both press and release
		// reach it; the PTZ buttons depend on release to stop moving.
		OnCloudClick onCloudClick = new OnCloudClick();
		btnUp = (ImageButton)findViewById(R.id.btnUp);
		btnUp.setOnTouchListener(onCloudClick);
		
		btnDown = (ImageButton)findViewById(R.id.btnDown);
		btnDown.setOnTouchListener(onCloudClick);
		
		btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		btnLeft.setOnTouchListener(onCloudClick);
		
		btnRight = (ImageButton)findViewById(R.id.btnRight);
		btnRight.setOnTouchListener(onCloudClick);
		
		btnZoomIn = (ImageButton)findViewById(R.id.btnZoomIn);
		btnZoomIn.setOnTouchListener(onCloudClick);
		
		btnZoomOut = (ImageButton)findViewById(R.id.btnZoomOut);
		btnZoomOut.setOnTouchListener(onCloudClick);
		
		btnNear = (ImageButton)findViewById(R.id.btnNear);
		btnNear.setOnTouchListener(onCloudClick);
		
		btnFar = (ImageButton)findViewById(R.id.btnFar);
		btnFar.setOnTouchListener(onCloudClick);
		
		btnCircleAdd = (ImageButton)findViewById(R.id.btnCircleAdd);
		btnCircleAdd.setOnTouchListener(onCloudClick);

		btnCircleReduce = (ImageButton)findViewById(R.id.btnCircleReduce);
		btnCircleReduce.setOnTouchListener(onCloudClick);

		btnPPT=(ImageButton)findViewById(R.id.btnPPT);
		btnPPT.setOnTouchListener(onCloudClick);
		
		btnAudio = (ImageButton)findViewById(R.id.btnAudio);
		btnAudio.setOnTouchListener(onCloudClick);
		
        // Play, stop, snap, record, favorite, help, full and auth share one click listener that
        // switches on the view id.
        OnControlClick onCtontrolClick = new OnControlClick();
        btnPlay = (ImageButton)findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(onCtontrolClick);
        btnStop = (ImageButton)findViewById(R.id.btnStop);
        btnStop.setOnClickListener(onCtontrolClick);

        
        btnSnap = (ImageButton)findViewById(R.id.btnSnap);
        btnSnap.setOnClickListener(onCtontrolClick);
        
        btnRecord = (ImageButton)findViewById(R.id.btnRecord);
        btnRecord.setOnClickListener(onCtontrolClick);
        
        btnFavorite = (ImageButton)findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(onCtontrolClick);
        
        btnHelp = (ImageButton)findViewById(R.id.btnHelp);
        btnHelp.setOnClickListener(onCtontrolClick);
        
        btnFull = (ImageButton)findViewById(R.id.btnFull);
        btnFull.setOnClickListener(onCtontrolClick);
        
        btnBack = (Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnBackClick());
        
        btnAuth = (Button)findViewById(R.id.btnAuth);
        btnAuth.setOnClickListener(onCtontrolClick);
        
        rlTitle = (RelativeLayout)findViewById(R.id.rlTitle);
        rlCloudPanel = (RelativeLayout)findViewById(R.id.rlCloudPanel);
        llControlPanel = (LinearLayout)findViewById(R.id.llControlPanel);
        rlState = (RelativeLayout)findViewById(R.id.rlState);
        
        // Auth button visibility is decided once here, from the node kind of the device shown at
        // start.
        if (playList[currentPlay].node.ucNodeKind ==1)
        	btnAuth.setVisibility(View.INVISIBLE);
        else
        	btnAuth.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * On press, checks the PTZ right and the device's ucIfPtz flag, shows the pressed image bg1,
	 * clears the stop flag and starts a new ColudThread. On release, it restores bg0 and sets the
	 * stop flag. Any other action, such as a move, changes nothing.
	 */
	private void ExcuteCommand(ImageButton btn,int bg0,int bg1,int action,byte command){
		int isRight;

		if(action==MotionEvent.ACTION_DOWN){
			isRight = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
					PlayerClient.NPC_D_MPI_MON_USER_POP_PTZ);
			if (isRight > 0){
				if(playList[currentPlay].node.ucIfPtz == 1){
					btn.setBackgroundResource(bg1);
					isStopCloudCommand=false;
					// cloudThread is assigned before start, so the new thread passes its own
					// cloudThread == this check, and any older thread fails it and exits.
					cloudThread = new ColudThread(command);
					cloudThread.start();
				}else
					CommonData.showRightDialog(AcLive.this, R.string.unsupport_PTZ);
			}else{
				CommonData.showRightDialog(AcLive.this, R.string.no_right_PTZ);
			}			
		}else if(action==MotionEvent.ACTION_UP){
			// The stop flag ends the running ColudThread at its next loop check, after the stop
			// command that follows its current burst.
			btn.setBackgroundResource(bg0);
			isStopCloudCommand=true;
		}		
	}
	
	/**
	 * Per-slot right flags filled in onCreate and onActivityResult; rightPPT gates the talk
	 * button.
	 */
	private boolean[] rightPTZ = new boolean[4];
	private boolean[] rightPPT = new boolean[4];
	private boolean[] rightRecord = new boolean[4];
	/**
	 * Latest PTZ thread. Older threads compare themselves to it and stop once replaced.
	 */
	private ColudThread cloudThread;
	
	// Repeats the PTZ command while the button is held and the stream is playing
	class ColudThread extends Thread {
		private byte cmd;
		public ColudThread(byte cmd) {
			this.cmd = cmd;
		}
		
		public void run() {
			// Also ends once the slot leaves state 1. Each cycle sends cmd, waits 500 ms, then
			// sends MD_STOP, so the camera moves in bursts. currentPlay is
			// read on every pass, so switching slots mid-press redirects the commands; each stop goes
			// to the core that got the move, even once onDestroy has cleared the slot. A newer press
			// ends this thread and sends its own commands, so this one sends no further stop.
			while (!isStopCloudCommand && cloudThread == this && mPlayerCore[currentPlay].GetPlayerState() == 1) {
				PlayerCore core = mPlayerCore[currentPlay];
				core.SetPtz(cmd,0);
				System.out.println("发送云台命令：" + cmd);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (cloudThread == this)
					core.SetPtz(MD_STOP,0);
			}
			System.out.println("停止命令");
		}
	}
	
	/**
	 * Does nothing for an empty slot or a core already playing (1). Starting is attempted only
	 * from stopped 2, ready 0, connect fail 3 or no data -10; other states leave the core alone.
	 */
	public void Play(){
		if(playList[currentPlay] == null)
			return;

		if(mPlayerCore[currentPlay].GetPlayerState()==1)
			return;

		if ((mPlayerCore[currentPlay].GetPlayerState()==2)
				|| (mPlayerCore[currentPlay].GetPlayerState()==0)
				||(mPlayerCore[currentPlay].GetPlayerState()==3)
				||(mPlayerCore[currentPlay].GetPlayerState()==-10) ){
			btnPlay.setVisibility(View.GONE);
			btnStop.setVisibility(View.VISIBLE);

			// Logs the client in first if needed. The login result is only logged, and Play goes
			// ahead either way.
			if(!CommonData.playerclient.IsLogin()){
				int ret = CommonData.playerclient.Login();
				Log.d("StreamData.playerclient.Login()", "StreamData.playerclient.Login() " + ret);
			}
			// Exceptions from the core are dropped; the polling thread reports the resulting state
			// text.
			try{
				mPlayerCore[currentPlay].Play();
			}catch(Exception e){}
			
			System.out.println("-------------播放-----------------");
		}		
	}
	
	/**
	 * Does nothing for an empty slot or a core already stopped (2). Otherwise it shows Play, tells
	 * the user where an active recording was saved and stops the core.
	 */
	public void Stop(){
		if (playList[currentPlay] == null)
			return;
		if (mPlayerCore[currentPlay].GetPlayerState() == 2) {
			System.out.println("如果状态已经是停止，则不执行");
			return;
		}
			btnPlay.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.GONE);
			// The save path shown is recomputed from the slot's route, matching the directory
			// StartRecord set.
			if (mPlayerCore[currentPlay].GetIsSnapVideo()) {
				Toast.makeText(this, getString(R.string.video_save_in) + getCurrentVideoDir(playList[currentPlay].getRoute()),
						Toast.LENGTH_SHORT).show();
				System.out.println("---------停止录制----------");
			}
			try
			{
				mPlayerCore[currentPlay].Stop();
			}catch(Exception e){}
			
			System.out.println("-------------停止-----------------");
	}

		

	public void Help(){
		Intent intent = new Intent(this, AcLiveHelp.class);
		startActivity(intent);
	}	
	
	
	/**
	 * Saves the current device into a preference file whose name Utility.ToFileName builds from
	 * the server address, user name and password.
	 */
	public void Favorite(){
		if (playList[currentPlay] == null)
			return;
		String xmlName = Utility.ToFileName(StreamData.ServerAddress, StreamData.UserName,StreamData.Password);
		// The key uses slashes and the value keeps the raw route. Example: route "Area###Cam1"
		// gives key "Area/Cam1", and the value joins device id, "Area###Cam1" and IsSupportPtz()
		// with "@".
		String key = playList[currentPlay].getRoute().replace("###", "/");
		String value = playList[currentPlay].getDeviceId() + "@" + playList[currentPlay].getRoute() + "@"
				+ playList[currentPlay].IsSupportPtz();
		Utility.WriteLocal(this, xmlName, key, value);
		Toast.makeText(this, R.string.add_favorite, Toast.LENGTH_SHORT).show();

		System.out.println("Key--->" + key);
	}
	
	/**
	 * Checks the SD card first, then queries the manual-record right again rather than reading
	 * rightRecord. After that it toggles: an active recording is stopped with a save notice,
	 * otherwise StartRecord runs.
	 */
	public void RecordControl(){
		if (playList[currentPlay] == null)
			return;
		if (!Utility.isSDCardAvaible()) {
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
					.show();
		} else {
			int isRightRecord = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
					PlayerClient.NPC_D_MPI_MON_USER_POP_MANUAL_RECORD);
			if (isRightRecord > 0){
				if (mPlayerCore[currentPlay].GetIsSnapVideo())
					{StopRecord(true);}
				else
					StartRecord();
			}
			else{
				CommonData.showRightDialog(AcLive.this,
						R.string.no_right_record);
			}
		}
	}

	/**
	 * Records only while playing and not already recording, into the current slot's camera
	 * directory. The directory is created first, and a failure shows record_fail.
	 */
	public void StartRecord() {
		if (mPlayerCore[currentPlay] != null
			&& mPlayerCore[currentPlay].GetPlayerState() == 1
			&& !mPlayerCore[currentPlay].GetIsSnapVideo()) {

			videoDir = getCurrentVideoDir(playList[currentPlay].getRoute());
			// The path is handed to the core before the directory is created. If creation fails,
			// the core keeps the new path but recording is not switched on.
			mPlayerCore[currentPlay].SetVideoPath(videoDir);
			if (!LocalFile.CreateDirectory( videoDir )) {
				Toast.makeText(this, R.string.record_fail, Toast.LENGTH_SHORT)
						.show();
			} else {
				mPlayerCore[currentPlay].SetSnapVideo(true);
				Toast.makeText(this, R.string.start_record, Toast.LENGTH_SHORT)
						.show();
			}
		} else
			Toast.makeText(this, R.string.only_play_record, Toast.LENGTH_SHORT)
					.show();
	}
	
	/**
	 * Acts only while recording. isReminde chooses whether the save directory is shown.
	 */
	public void StopRecord(boolean isReminde){
		if (mPlayerCore[currentPlay] != null && mPlayerCore[currentPlay].GetIsSnapVideo()){
			mPlayerCore[currentPlay].SetSnapVideo(false);
			if(isReminde)
				Toast.makeText(this, getString(R.string.video_save_in) + getCurrentVideoDir(playList[currentPlay].getRoute()), Toast.LENGTH_SHORT).show();			
			System.out.println("---------停止录制----------");
		}
	}
	
	/**
	 * Needs a working SD card and a playing core (1). It refreshes imageDir from the current slot,
	 * creates the directory and then asks the core to take a picture there, without checking any
	 * right.
	 */
	public void Snap(){
		if (!Utility.isSDCardAvaible()) {
			Toast.makeText(this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (mPlayerCore[currentPlay] != null
					&& mPlayerCore[currentPlay].GetPlayerState() == 1) {
				imageDir = getCurrentImageDir(playList[currentPlay].getRoute());
				mPlayerCore[currentPlay].SetAlbumPath(imageDir);
				if (!LocalFile.CreateDirectory(imageDir)){
					Toast.makeText(this, R.string.snap_fail, Toast.LENGTH_SHORT).show();}
				else {
					mPlayerCore[currentPlay].SetSnapPicture(true);
					Toast.makeText(this,
							getString(R.string.image_save_in) + imageDir,
							Toast.LENGTH_SHORT).show();	
				}
			} else
				Toast.makeText(this, R.string.only_play_snap, Toast.LENGTH_SHORT)
						.show();
		}				
	}
	
	/**
	 * May run on the polling thread. Message.obtain takes a pooled message, and sendMessage queues
	 * it for MyHandler on the main looper.
	 */
	public void ShowStateInfo(String info,int state,int cmd){
		Message msg = Message.obtain();
		msg.arg1 = state;
		msg.obj = info;
		msg.what = cmd;
		handler.sendMessage(msg);
	}
	
	/**
	 * Known codes map to fixed strings. Any other code keeps the default built first, e.g. state
	 * -14 gives the error_code text followed by ":-14".
	 */
	public String GetDescription(int state){
		String des = getString(R.string.error_code)+ ":" + state;
		switch(state)
		{
		case 0:
			des = getString(R.string.ready);
			break;
		case 1:
			des = getString(R.string.playing);
			break;
		case 2:
			des = getString(R.string.stop);
			break;
		case 3:
			des = getString(R.string.connect_fail);
			break;
		case 4:
			des = getString(R.string.connecting);
			break;
		case 5:
			des = getString(R.string.connect_success);
			break;
		case 6:
			des = getString(R.string.pause);
			break;
		case 7:
			des = getString(R.string.buffering);
			break;
		case -7:
			des = getString(R.string.unknown_error);
			break;
		case -8:
			des = getString(R.string.protocal_error);
			break;
		case -9:
			des = getString(R.string.net_error);
			break;
		case -10:
			des = getString(R.string.no_data);
			break;
		case -11:
			des = getString(R.string.exception_error);
			break;
		case -12:
			des = getString(R.string.unsupport_device);
			break;
		case -13:
			des = getString(R.string.max_channel);
			break;
		}
		return des;
	}
	
	 /**
	  * Called on the main thread from MyHandler. It stops the current core, pauses 100 ms and
	  * calls Play, which starts again only if the state after Stop is one Play accepts.
	  */
	 public void Reconnect(){
		 if(mPlayerCore[currentPlay] != null)
		 {
			 Stop();
			 
			 try {
				// This sleep blocks the main thread for its whole 100 ms.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			 
			 System.out.println("正在重新连接");
			 Play();
			 // The reconnect text stays until the next SHOW_STATE message replaces it, at most
			 // about half a second later.
			 tvState.setText(R.string.reconnect);
		 }
	 }
	 
	/**
	 * True while the PTZ panel is shown. onConfigurationChanged reads it to re-hide the panel
	 * after returning to portrait.
	 */
	private boolean isShowCloudPanel = true;
	public void CloudPanelCtontrol(){
		if(isShowCloudPanel)
			HideCloudPanel();
		else
			ShowCloudPanel();
	}
	
	/**
	 * Hides the panel and re-anchors the control bar below the state bar. It flips btnFull's image
	 * to the show icon.
	 */
	public void HideCloudPanel(){
		  rlCloudPanel.setVisibility(View.GONE);
		  RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)llControlPanel.getLayoutParams();
		  // addRule stores a single anchor per verb, so toggling replaces the BELOW target instead
		  // of stacking rules.
		  p.addRule(RelativeLayout.BELOW,R.id.rlState);
		  llControlPanel.setLayoutParams(p);
		  btnFull.setBackgroundResource(R.drawable.live_show_selector);
		  isShowCloudPanel = false;
	}
	
	public void ShowCloudPanel() {
		rlCloudPanel.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) llControlPanel.getLayoutParams();
		p.addRule(RelativeLayout.BELOW, R.id.rlCloudPanel);
		llControlPanel.setLayoutParams(p);
		btnFull.setBackgroundResource(R.drawable.live_hide_selector);
		isShowCloudPanel = true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides every bar and stretches all four views with FIT_XY. Portrait restores
		// the bars and FIT_CENTER.
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE	){
			rlTitle.setVisibility(View.GONE);
			rlState.setVisibility(View.GONE);
			rlCloudPanel.setVisibility(View.GONE);
			llControlPanel.setVisibility(View.GONE);
			for (int i=0;i<4;i++)
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
		} else{
			rlTitle.setVisibility(View.VISIBLE);
			rlState.setVisibility(View.VISIBLE);
			rlCloudPanel.setVisibility(View.VISIBLE);
			llControlPanel.setVisibility(View.VISIBLE);
			for (int i=0;i<4;i++)
			{
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			// The branch above made the panel visible; a panel the user had hidden is hidden again
			// here.
			if( !isShowCloudPanel )
				HideCloudPanel();
		}
	}	 
	
	/**
	 * Driven by the global StreamData.PtzRight and StreamData.yt. PtzRight 0 hides the panel and
	 * btnFull. Otherwise the panel is shown and its buttons are enabled or disabled by yt.
	 */
	public void InitCloudPanel(){
		if( StreamData.PtzRight == 0 ){
			HideCloudPanel();
			btnFull.setVisibility(View.INVISIBLE);
			System.out.println("云台不存在，将被隐藏");
		} else{
			System.out.println("云台存在，将显示");
			ShowCloudPanel();
			if( StreamData.yt == 0 ){
				SetControlPanelEnable(false);
				System.out.println("云台权限不存在");
			}
			else{
				SetControlPanelEnable(true);
				System.out.println("云台权限存在");
			}
			btnFull.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Disabling also swaps in the greyed "3" images. Enabling changes only the enabled state and
	 * leaves each background as it was.
	 */
	public void SetControlPanelEnable(boolean enable){
		btnUp.setEnabled(enable);
		btnDown.setEnabled(enable);
		btnLeft.setEnabled(enable);
		btnRight.setEnabled(enable);
		btnZoomIn.setEnabled(enable);
		btnZoomOut.setEnabled(enable);
		btnNear.setEnabled(enable);
		btnFar.setEnabled(enable);
		btnCircleAdd.setEnabled(enable);
		btnCircleReduce.setEnabled(enable);
		if(!enable) {
			btnUp.setBackgroundResource(R.drawable.up3);
			btnDown.setBackgroundResource(R.drawable.down3);
			btnLeft.setBackgroundResource(R.drawable.left3);
			btnRight.setBackgroundResource(R.drawable.right3);
			btnZoomIn.setBackgroundResource(R.drawable.zoom_in3);
			btnZoomOut.setBackgroundResource(R.drawable.zoom_out3);
			btnNear.setBackgroundResource(R.drawable.near3);
			btnFar.setBackgroundResource(R.drawable.far3);
			btnCircleAdd.setBackgroundResource(R.drawable.circle_add3);
			btnCircleReduce.setBackgroundResource(R.drawable.circle_reduce3);
		}
	}
	
	/**
	 * Index 0 to 3 of the selected slot. It is written on touch-down by setMovingEvent and read by
	 * the main thread, the polling thread and ColudThread.
	 */
	private int currentPlay = 0;
	/**
	 * Repaints the highlight: black behind slot n in single view, a fourview_1 frame in grid view,
	 * and fourview_0 on the rest. Audio follows the selection: a playing core in slot n gets its
	 * audio opened and the other playing cores are muted.
	 */
	public void selectView(int n)
	{
			if (playList[n] != null)
			{
				tvTitle.setText(playList[n].node.sNodeName);
			}
			else
			{
				tvTitle.setText("");
			}
			for (int i = 0; i < 4; i++)
			{
				if (i == n)
				{
					if (isOnePlayer)
						ImageLinearLayout[i]
								.setBackgroundColor(0xff000000);
					else
						ImageLinearLayout[i]
								.setBackgroundResource(R.drawable.fourview_1);
					
					// Only cores in state 1 have their audio switched; others keep their current
					// audio setting.
					if(mPlayerCore[i] != null)
					{
						if (mPlayerCore[i].GetPlayerState() == 1)
						{
							mPlayerCore[i].OpenAudio();
						}
					}
					
				}
				else
				{
					ImageLinearLayout[i]
							.setBackgroundResource(R.drawable.fourview_0);
					if(mPlayerCore[i] != null)
					{
						if (mPlayerCore[i].GetPlayerState() == 1)
						{
							mPlayerCore[i].CloseAudio();
						}
					}
					
				}
			}
		 
	 }
	 

	 public Handler clickHandler = new Handler(); 
	 /**
	  * Only ACTION_DOWN matters. isDoubleClick runs before currentPlay changes, so the first tap
	  * on another slot only selects it. Example: slot 0 selected, tap slot 2, isDoubleClick(2)
	  * sees currentPlay 0 and returns true without counting, then currentPlay becomes 2.
	  */
	 public boolean setMovingEvent( MotionEvent event,int n)
	 {
		 boolean flag = true;
		 int action = event.getAction(); 
		 switch (action & MotionEvent.ACTION_MASK)
		 {	 
		 	case MotionEvent.ACTION_DOWN:
				flag = isDoubleClick(n);
				currentPlay = n;
				break;
		 }
		
		return flag;
	 }
	
	private long fTime = 0;
	private long sTime = 0;
	private int count = 0;
	// Two taps on the same view within 500 ms switch between one and four views
	public boolean isDoubleClick(int n) 
	{
		// First tap on the selected slot. If the core is neither ready (0) nor stopped (2), the
		// tap is counted and a reset is scheduled 500 ms later. Otherwise it opens AcLiveList with
		// addDevice set so the user can pick a device for this slot.
		if (count == 0 && currentPlay == n)
		{
			if (mPlayerCore[currentPlay].GetPlayerState() != 0 && mPlayerCore[currentPlay].GetPlayerState() != 2)
			{
				count++;
				fTime = System.currentTimeMillis();
				clickHandler.postDelayed(this, 500);
			}
			else
			{
				Log.w("111111111111", "添加设备~~~~~~~~~~~~~~~~~~~~~~~");
				Intent it = new Intent(AcLive.this,AcLiveList.class);
				it.putExtra("addDevice", true);
				startActivityForResult(it,requestCode);
			}
		}	
		else if (count == 1 && currentPlay == n)
		{
			// Example: first tap at t = 1000 ms and second at 1350 ms gives 350 < 500, so the
			// layout switches. A second tap at 1600 ms finds count already reset by run at about
			// 1500 ms and is treated as a new first tap.
			sTime = System.currentTimeMillis();
			if (sTime - fTime < 500)
			{	
				if (isOnePlayer)
				{
					oneToFour();
				}
				else
				{	
					fourToOne(currentPlay);
					// The flag is set under the handler's lock before scheduling. oneToFour clears
					// it, so going back to the grid within 20 s makes the delayed task return
					// without stopping anything.
					synchronized(stopOtherHander){
	                       isOneToStop = true;
	                       // Stops the hidden players if still in single view after 20 s
	                       stopOtherHander.postDelayed(new Runnable()
	                       {
	                                @Override
	                                public void run()
	                                {
	                                       Log.e("isOneToStop","isOneToStop:"+isOneToStop);
	                                       // currentPlay is read when the task fires, so the slot
	                                       // selected at that moment keeps playing and only cores
	                                       // in state 1 in the other slots are stopped.
	                                       if(!isOneToStop) return;
	                                       isOneToStop = false;
	                                       for (int i = 0; i < 4; i++)
	                                       {
	                                               if(i != currentPlay){
	                                                if (mPlayerCore[i].GetPlayerState() == 1)
	                                                {	                                                	
	                                                	mPlayerCore[i].Stop();
	                                                }
	                                               }
	                                       }                                      
	                                }
	                       }, 1000 * 20);
					}	
				}

				// Returning false here marks a handled double tap; the touch listener ignores the
				// value.
				count = 0;
				Log.i("count","click~~~~~~!!!count is "+count);
				return false;
			}
		}
		return true;
	 }

	 /**
	  * Shows both rows and all four frames. Players stopped by the 20 s task are not restarted
	  * here.
	  */
	 public void oneToFour() {
		Log.i("click","click~~~16~~!!!!!!!1 to 4");
		isOnePlayer = false;
		// Cancels a pending stop of the hidden players.
		isOneToStop = false;
		Log.w("isOneToStop","isOneToStop:"+isOneToStop);
		LinearLayout_Group[0].setVisibility(View.VISIBLE);
		LinearLayout_Group[1].setVisibility(View.VISIBLE);
		for (int i = 0; i < 4; i++) {
			ImageLinearLayout[i].setVisibility(View.VISIBLE);
		}
	 }
	
	 /**
	  * Sets single view and keeps only slot n's row and frame visible.
	  */
	 public void fourToOne(int n) {
		Log.i("click","click~~~16~~!!!!!!!4 to 1");
		isOnePlayer = true;
		// Integer division picks the row. Example: n = 3 gives 3 / 2 = 1, so group 0 is hidden,
		// group 1 shown and frame 2 hidden.
		if (n / 2 == 0) {
			LinearLayout_Group[0].setVisibility(View.VISIBLE);
			LinearLayout_Group[1].setVisibility(View.GONE);
		} else if (n / 2 == 1) {
			LinearLayout_Group[0].setVisibility(View.GONE);
			LinearLayout_Group[1].setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < 4; i++) {
			if (i != n) {
				ImageLinearLayout[i].setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Arrays indexed by slot 0 to 3; imgId[i] and layoutId[i] are the view ids for slot i,
	 * matching the ids OnTouch maps to slots.
	 */
	public ImageView[] mImageView = new ImageView[4];
	private FrameLayout[] ImageLinearLayout = new FrameLayout[4];
	private LinearLayout[] LinearLayout_Group = new LinearLayout[2];
	public PlayerCore[] mPlayerCore = new PlayerCore[4];
	private MyHandler handler;
	private int index = 0;
	public int imgId[] = new int[] { R.id.imageview, R.id.imageview1,
			R.id.imageview2, R.id.imageview3 };

	public int layoutId[] = new int[] { R.id.LinearLayout_Image0,
			R.id.LinearLayout_Image1, R.id.LinearLayout_Image2,
			R.id.LinearLayout_Image3 };

	/**
	 * isOnePlayer is overwritten in onCreate from saved settings. isShowInfo keeps the polling
	 * thread alive. isOneToStop arms the delayed stop of hidden players.
	 */
	private boolean isOnePlayer = true;
	private boolean isShowInfo = true;
	private boolean isOneToStop = false;
	private String parent = null;

	/**
	 * Clears the loop flags so the polling and PTZ threads wind down. It then nulls the current
	 * slot while holding that core's lock, and the polling thread re-checks the slot inside the
	 * same lock. Cores in the other slots stay in the array.
	 */
	@Override
	protected void onDestroy(){
		try{
			super.onDestroy();
			isShowInfo = false;
			isStopCloudCommand = true;
			// Gives the worker threads time to see the flags before the slot is cleared.
			Thread.sleep(200);
		
			synchronized(mPlayerCore[currentPlay]){
				mPlayerCore[currentPlay] = null;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Joins the base directory with the route, "###" turned into "/", and a trailing slash.
	 * Example: route "Area###Cam1" gives Config.UserImageDir + "Area/Cam1/".
	 */
	public String getCurrentImageDir(String sub){
		String s =  Config.UserImageDir + sub.replace("###", "/") + "/";
		System.out.println("图片地址：" + s);
		return s;
	}
	
	public String getCurrentVideoDir(String sub){
		String s = Config.UserVideoDir + sub.replace("###", "/") + "/";
		System.out.println("录像地址：" + s);
		return s;
	}

	/**
	 * Stops every non-null core on a background thread so Close can finish right away. Each stop
	 * has its own try, so one failure does not skip the remaining cores.
	 */
	void closePlay(){
		Thread thread = new Thread()
		{
			public void run()
			{
				for (int i = 0; i < 4; i++) {
					if (mPlayerCore[i] != null) {
						try {
							mPlayerCore[i].Stop();
						} catch (Exception e) {
							System.out.println("关闭出现错误");
							e.printStackTrace();
						}
					}
				}
			}
		};
		thread.start();

	}
	
	/**
	 * Routes press and release of the PTZ, talk and audio buttons. Exceptions, such as from a null
	 * slot, are dropped.
	 */
	public class OnCloudClick implements View.OnTouchListener{

		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			try{
				switch(v.getId()){
					case R.id.btnUp:
						ExcuteCommand(btnUp,R.drawable.up0,R.drawable.up1,action, MD_UP);
						break;
					case R.id.btnDown:
						ExcuteCommand(btnDown,R.drawable.down0,R.drawable.down1,action, MD_DOWN);
						break;
					case R.id.btnLeft:
						ExcuteCommand(btnLeft,R.drawable.left0,R.drawable.left1,action, MD_LEFT);
						break;
					case R.id.btnRight:
						ExcuteCommand(btnRight,R.drawable.right0,R.drawable.right1,action, MD_RIGHT);
						break;
					case R.id.btnZoomIn:
						ExcuteCommand(btnZoomIn,R.drawable.zoom_in0,R.drawable.zoom_in1,action, ACTION_ZOOMADD);
						break;
					case R.id.btnZoomOut:
						ExcuteCommand(btnZoomOut,R.drawable.zoom_out0,R.drawable.zoom_out1,action, ACTION_ZOOMReduce);
						break;
					case R.id.btnNear:
						ExcuteCommand(btnNear,R.drawable.near0,R.drawable.near1,action, ACTION_FOCUSADD);
						break;
					case R.id.btnFar:
						ExcuteCommand(btnFar,R.drawable.far0,R.drawable.far1,action, ACTION_FOCUSReduce);
						break;
					case R.id.btnCircleAdd:
						ExcuteCommand(btnCircleAdd,R.drawable.circle_add0,R.drawable.circle_add1,action, ACTION_Circle_Add);
						break;
					case R.id.btnCircleReduce:
						ExcuteCommand(btnCircleReduce,R.drawable.circle_reduce0,R.drawable.circle_reduce1,action, ACTION_Circle_Reduce);
						break;

					// Talk needs rightPPT for the slot. On press, it starts talking only when
					// playing and not already talking, but shows the call_on image either way. On
					// release, it stops an active talk and restores the image. Without the right,
					// release does nothing.
					case R.id.btnPPT:
						if (action == MotionEvent.ACTION_DOWN) {
							if (rightPPT[currentPlay]) {
								System.out.println("对讲按下");
								if (mPlayerCore[currentPlay].GetPlayerState() == 1
										&& !mPlayerCore[currentPlay].GetIsPPT()) {
									mPlayerCore[currentPlay].StartPPTAudio();
									btnPPT.setBackgroundResource(R.drawable.call_on);
								}
								btnPPT.setBackgroundResource(R.drawable.call_on);
							} else {
								CommonData.showRightDialog(AcLive.this,
										R.string.no_right_talk);
							}
						} else if (action == MotionEvent.ACTION_UP) {
							if (rightPPT[currentPlay]) {
								System.out.println("对讲弹起");
								if (mPlayerCore[currentPlay].GetIsPPT())
									mPlayerCore[currentPlay].StopPPTAudio();
								btnPPT.setBackgroundResource(R.drawable.call);
							}
						}
						break;
					// Toggles on press only: a paused voice stream is opened, otherwise it is
					// closed, and the icon follows.
					case R.id.btnAudio:
						if (action == MotionEvent.ACTION_DOWN)
							if (mPlayerCore[currentPlay].GetIsVoicePause()) {
								mPlayerCore[currentPlay].OpenAudio();
								btnAudio
										.setBackgroundResource(R.drawable.mic_pressed);
							} else {
								mPlayerCore[currentPlay].CloseAudio();
								btnAudio.setBackgroundResource(R.drawable.mic);
							}
						break;
					default:
						break;
				}
			}catch(Exception e){
				
			}
			// Consuming every event keeps ACTION_UP coming to this listener after ACTION_DOWN,
			// which ExcuteCommand needs to stop the camera.
			return true;
		}
		
	}
	
	public class OnControlClick implements View.OnClickListener{

		public void onClick(View v) {
			switch(v.getId()){
				case R.id.btnPlay:
					Play();
					break;
				case R.id.btnStop:
					Stop();
					break;
				// btnHelp switches between single and grid view. Going to the grid reselects the
				// current slot so its frame highlight is repainted.
				case R.id.btnHelp:
					if(isOnePlayer) {
						oneToFour();
						selectView(currentPlay);
					}
					else
						fourToOne(currentPlay);
					break;
				case R.id.btnSnap:
					Snap();
					
					break;
				case R.id.btnRecord:
					RecordControl();
					break;
				case R.id.btnFavorite:					
					Favorite();
					break;
				case R.id.btnFull:
					CloudPanelCtontrol();
					break;
				case R.id.btnAuth:
					// Opening the auth list requires the DEV_EMP right. An empty slot has no device.
					if (playList[currentPlay] == null)
						break;
					int isRight = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,PlayerClient.NPC_D_MPI_MON_USER_POP_DEV_EMP);
					if(isRight>0){
						Intent intent = new Intent(AcLive.this,AcAuthList.class);
						intent.putExtra("deviceId", playList[currentPlay].node.sDevId);
						startActivityForResult(intent, ACAUTH);
					} else
						CommonData.showRightDialog(AcLive.this, R.string.no_right_emp);
					break;
			}
		}
		
	}
	
	/**
	 * Maps the four image view ids to slots 0 to 3.
	 */
	public class OnTouch implements View.OnTouchListener
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (v.getId())
			{
				case R.id.imageview:
				{
					setMovingEvent(event, 0);
					break;
				}
				case R.id.imageview1:
				{
					setMovingEvent(event, 1);
					break;
				}
				case R.id.imageview2:
				{
					setMovingEvent(event, 2);
					break;
				}
				case R.id.imageview3:
				{
					setMovingEvent(event, 3);
					break;
				}
				default:
					break;
			}
			selectView(currentPlay);
			// Returning false leaves the event unconsumed, so for a non-clickable view the later
			// events of the gesture are not delivered here. selectView runs after every event that
			// does arrive.
			return false;
		}
	}
	
	public class OnBackClick implements View.OnClickListener{

		public void onClick(View v) {
			Close();
		}
		
	}
	
	 /**
	  * Back goes through Close so the layout is saved and the players are stopped; other keys keep
	  * default handling.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean flag=false;
	  if(keyCode==KeyEvent.KEYCODE_BACK){
		  Close();
		  flag=true;
	  }else{
		  flag=super.onKeyDown(keyCode, event);
	  }
	  return flag;
	 }
	
	/**
	 * closePlay runs asynchronously, so finish does not wait for the cores to stop.
	 */
	public void Close(){
		closePlay();

		// The flag saved here is read back by onCreate.
		Utility.WriteLocalBoolean(this,StreamData.configfile,"isOne",isOnePlayer);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only the device picker's result with RESULT_OK is used; the new node comes from
		// CommonData.playNode, not from the Intent.
		if(requestCode == this.requestCode && resultCode==RESULT_OK ){
			playList[currentPlay] = CommonData.playNode;
			// Binds and plays directly rather than through Play, so Play's state and login checks
			// are not applied here. The talk and record rights and the title are then refreshed
			// for the slot.
			mPlayerCore[currentPlay].InitParam(playList[currentPlay].getDeviceId(), 1, mImageView[currentPlay]);
			mPlayerCore[currentPlay].Play();

			int isRightPPT = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
					PlayerClient.NPC_D_MPI_MON_USER_POP_VOC_TALK );
			if (isRightPPT > 0)
				rightPPT[currentPlay] = true;
	        else
	        	rightPPT[currentPlay] = false;

			int isRightRecord = CommonData.playerclient.CheckPoporNot(playList[currentPlay].node,
					PlayerClient.NPC_D_MPI_MON_USER_POP_MANUAL_RECORD);
			if(isRightRecord>0)
				rightRecord[currentPlay] = true;
			else
				rightRecord[currentPlay] = false;

			tvTitle.setText(playList[currentPlay].node.sNodeName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	// Resets the tap counter once the double-tap window has passed
	@Override
	public void run()
	{
		count = 0;
	}
	
	/**
	 * what 0 arrives through the broadcast receiver. The current slot is refreshed from NodeList
	 * by dwNodeId; if no node matches, the slot keeps its old PlayNode, and an empty slot stays
	 * empty.
	 */
	public Handler uiHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg)
	    {
		    switch (msg.what)
		    {
		    	case 0:
		    	{
		    		for (int i = 0; i < CommonData.NodeList.size(); i++)
		    		{
		    			PlayNode node = CommonData.NodeList.get(i);
		                        if (playList[currentPlay] != null && playList[currentPlay].node.dwNodeId == node.node.dwNodeId)
		                        {
		                                playList[currentPlay] = node;
		                                break;
		                        }
		    		}
		    		break;
		    	}
		    	default:
		    			break;
		    }
	                super.handleMessage(msg);
	    }
	};
	
	/**
	 * Main-thread handler that runs the 20 s delayed stop; isDoubleClick also uses it as the lock
	 * around isOneToStop.
	 */
	private Handler stopOtherHander = new Handler();
	/**
	 * Slots stay null until a device is assigned; Play, Stop, Favorite and RecordControl return
	 * early on a null slot.
	 */
	private PlayNode[] playList = new PlayNode[4];
}
