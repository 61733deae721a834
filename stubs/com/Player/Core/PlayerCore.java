// Stand-in for the vendor SDK's player and renderer (a native library that pulls a camera's stream
// from the platform server, decodes it and draws it). Not served by any registry. Play succeeds for
// a device the stand-in platform server (PlatformServer) knows; while playing, a worker thread
// makes plain frames (a solid-colour bitmap per device), shows them in the view through the main
// looper, counts them for the frame rate and bit rate, and writes their bytes to the recording.
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerCore {

	static final int FRAME_WIDTH = 64;
	static final int FRAME_HEIGHT = 48;
	/** 5 frames a second */
	static final int FRAME_INTERVAL = 200;

	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private String albumPath = "";
	private String videoPath = "";
	private boolean openLog = false;
	private boolean voicePause = true;
	private boolean isPPT = false;

	private String devId;
	private int channel;
	private ImageView view;

	/** 0 ready, 1 playing, 2 stopped, 3 connect fail */
	private int state = 0;
	private int frameRate = 0;
	private int bitRate = 0;
	private Bitmap frame;
	private FileOutputStream videoFile;
	private Thread playThread;

	public PlayerCore(Context context) {
	}

	public synchronized void SetAlbumPath(String path) {
		albumPath = path;
	}

	public synchronized void SetVideoPath(String path) {
		videoPath = path;
	}

	public synchronized void SetPPtMode(boolean mode) {
	}

	public synchronized void SetOpenLog(boolean open) {
		openLog = open;
	}

	public synchronized void OpenAudio() {
		voicePause = false;
	}

	public synchronized void CloseAudio() {
		voicePause = true;
	}

	public synchronized boolean GetIsVoicePause() {
		return voicePause;
	}

	public synchronized void InitParam(String devId, int channel, ImageView view) {
		this.devId = devId;
		this.channel = channel;
		this.view = view;
	}

	public synchronized void Play() {
		if (state == 1)
			return;
		if (devId != null && PlatformServer.HasDevice(devId)) {
			state = 1;
			playThread = new PlayThread();
			playThread.setDaemon(true);
			playThread.start();
		} else
			state = 3;
		if (openLog)
			Log.d("PlayerCore", "Play " + devId + " ch " + channel + " state " + state);
	}

	public synchronized void Stop() {
		CloseVideoFile();
		playThread = null;
		isPPT = false;
		frameRate = 0;
		bitRate = 0;
		state = 2;
		if (openLog)
			Log.d("PlayerCore", "Stop " + devId);
	}

	public synchronized int GetPlayerState() {
		return state;
	}

	/** frames a second, over the last second of play */
	public synchronized int GetPlayFrameRate() {
		return frameRate;
	}

	/** kbps, over the last second of play */
	public synchronized int GetFrameBitRate() {
		return bitRate;
	}

	public synchronized boolean GetIsSnapVideo() {
		return videoFile != null;
	}

	/** true opens a .MP4 in the video path that the frames are written to, false closes it */
	public synchronized void SetSnapVideo(boolean snap) {
		if (!snap) {
			CloseVideoFile();
			return;
		}
		if (state != 1 || videoFile != null)
			return;
		try {
			videoFile = new FileOutputStream(new File(videoPath, FileTime() + ".MP4"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** true writes the current frame as a .jpeg into the album path */
	public synchronized void SetSnapPicture(boolean snap) {
		if (!snap || state != 1)
			return;
		Bitmap bmp = frame != null ? frame : NewFrame();
		try {
			FileOutputStream fos = new FileOutputStream(new File(albumPath, FileTime() + ".jpeg"));
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** the PTZ command goes to the device through the platform server; 0 stops it */
	public synchronized void SetPtz(int cmd, int speed) {
		if (devId != null)
			PlatformServer.SetPtz(devId, cmd);
	}

	public synchronized void StartPPTAudio() {
		isPPT = true;
	}

	public synchronized void StopPPTAudio() {
		isPPT = false;
	}

	public synchronized boolean GetIsPPT() {
		return isPPT;
	}

	private void CloseVideoFile() {
		if (videoFile == null)
			return;
		try {
			videoFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		videoFile = null;
	}

	private static String FileTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	private int FrameColor() {
		return 0xff000000 | (devId.hashCode() & 0xffffff);
	}

	private Bitmap NewFrame() {
		Bitmap bmp = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(FrameColor());
		return bmp;
	}

	/** the frame's pixels, ARGB, 4 bytes each */
	private byte[] FrameBytes() {
		int color = FrameColor();
		byte[] data = new byte[FRAME_WIDTH * FRAME_HEIGHT * 4];
		for (int i = 0; i < data.length; i += 4) {
			data[i] = (byte) (color >>> 24);
			data[i + 1] = (byte) (color >>> 16);
			data[i + 2] = (byte) (color >>> 8);
			data[i + 3] = (byte) color;
		}
		return data;
	}

	class PlayThread extends Thread {
		public void run() {
			long start = System.currentTimeMillis();
			int frames = 0;
			long bytes = 0;
			while (true) {
				synchronized (PlayerCore.this) {
					if (playThread != this)
						break;
					final Bitmap bmp = NewFrame();
					final ImageView v = view;
					byte[] data = FrameBytes();
					frame = bmp;
					if (videoFile != null) {
						try {
							videoFile.write(data);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					frames++;
					bytes += data.length;
					long now = System.currentTimeMillis();
					if (now - start >= 1000) {
						frameRate = (int) (frames * 1000 / (now - start));
						bitRate = (int) (bytes * 8 / (now - start));
						start = now;
						frames = 0;
						bytes = 0;
					}
					if (v != null) {
						mainHandler.post(new Runnable() {
							public void run() {
								v.setImageBitmap(bmp);
							}
						});
					}
				}
				try {
					Thread.sleep(FRAME_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
