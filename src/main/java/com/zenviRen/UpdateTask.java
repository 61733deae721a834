/*
 * Checks for a new app package, downloads it in the background while a horizontal ProgressDialog
 * reports progress, then opens the installer. With no remoteUrl it asks Utility.IsUpdate for the
 * state and URL; with one it skips the check and downloads at once. doInBackground posts negative
 * step codes through publishProgress, and onProgressUpdate maps them to dialog messages or
 * progress. Its returned code tells onPostExecute to show a message, install, or clean up.
 * Cancelling the dialog sets isCancel, which the download loop polls.
 */
package com.zenviRen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *版本升级任务
 *
 */
public class UpdateTask extends AsyncTask<String, Integer, Integer>{
	
	/**
	 * Progress steps and results share these negative codes; UPDATE_PROGRESS and TOTAL_LENGTH
	 * carry a second value after the code.
	 */
	private final int CHECK_UPDATE = -1;
	private final int UPDATE_FAILE = -2;
	private final int UPDATE_SUCCESS = -3;
	private final int NO_NEED_UPDATE = -4;
	private final int CREATE_DIR_FAILE = -5;
	private final int START_UPDATE = -6;
	private final int UPDATE_PROGRESS = -7;
	private final int CANCEL = -8;
	private final int TOTAL_LENGTH = -9;
		
	private Context context;
	private String remoteUrl;
	private ProgressDialog dlg;
	/**
	 * Set on the UI thread when the dialog is cancelled, and checked by the download loop before
	 * each write.
	 */
	private boolean isCancel = false;
	
	public UpdateTask(Context c, String remoteUrl) {
		context = c;
		this.remoteUrl = remoteUrl;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		dlg = new ProgressDialog(context);
		dlg.setTitle(R.string.update);
		dlg.setMessage(context.getString(R.string.check_update));
		dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dlg.setOnCancelListener(new OnCancel());
		dlg.show();
		
		
		
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		publishProgress(CHECK_UPDATE);
		
		UpdateInfo info = null;
		
		if (remoteUrl == null) {
			info = Utility.IsUpdate(context);
			
			// Any state other than latest version or connection failure falls through to the
			// download.
			if (info.State == UpdateInfo.LATEST_VERSTION) {//最新版本
				return NO_NEED_UPDATE;
			} else if (info.State == UpdateInfo.CONNECT_FAIL) {//连接失败
				return UPDATE_FAILE;
			}
		
		} else {
			info = new UpdateInfo();
			info.State = UpdateInfo.NEED_UPDATE;
			info.Url = remoteUrl;
		}
		
		if (!LocalFile.CreateDirectory("/sdcard/ZenviRen/UpdateAPK/")) {//创建目录
			return CREATE_DIR_FAILE;
		}
		
		publishProgress(START_UPDATE);
		
		InputStream in =null;
		FileOutputStream fos = null;
		byte[] buffer = new byte[10 * 1024];
		
		try {
			
			// Opening the stream truncates any earlier download at this path before the connection
			// is made.
			fos = new FileOutputStream("/sdcard/ZenviRen/UpdateAPK/update.apk");
			URL url = new URL(info.Url); 
			System.out.println("url" + info.Url);
			HttpURLConnection http = (HttpURLConnection)url.openConnection();
			http.setReadTimeout(20 * 1000);
			http.setConnectTimeout(20 * 1000);
			in = http.getInputStream();
			
			// HttpURLConnection reports -1 when the length is unknown, and that value becomes the
			// dialog's maximum.
			publishProgress(TOTAL_LENGTH, http.getContentLength());
			
			// With the 10 KB buffer, a 25600-byte file may arrive as reads of 10240, 10240 and
			// 5120 bytes, each added to the bar until it reaches the maximum.
			int len = in.read(buffer);
			while (len != -1) {
				
				// Cancellation is checked only between reads; the finally block still closes both
				// streams before CANCEL reaches onPostExecute, which deletes the partial file.
				if (isCancel) {
					System.out.println("取消下载");
					return CANCEL;
				}
				
				fos.write(buffer, 0, len);				
				publishProgress(UPDATE_PROGRESS, len);
				System.out.println("下载长度：" + len);
				len = in.read(buffer);
			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("获取更新失败");
			return UPDATE_FAILE;
			
		} finally {
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
			}
			System.out.println("finally执行到这里");
		}
		
		System.out.println("return执行到这里");
		
		return UPDATE_SUCCESS;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		if (values[0] == CHECK_UPDATE) {
			dlg.setMessage(context.getString(R.string.check_updating));
		} else if (values[0] == START_UPDATE) {
			dlg.setMessage(context.getString(R.string.download_new_version));
		} else if (values[0] == UPDATE_PROGRESS) {
			dlg.incrementProgressBy(values[1]);
		} else if (values[0] == TOTAL_LENGTH) {
			dlg.setMax(values[1]);
		}
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		
		// For no-update, failure and directory results the dialog stays open, with a message the
		// user dismisses.
		if (result == NO_NEED_UPDATE) {
			dlg.setMessage(context.getString(R.string.no_need_update));
			
		} else if (result == UPDATE_FAILE) {
			dlg.setMessage(context.getString(R.string.update_fail));
			
		} else if (result == UPDATE_SUCCESS) {
			dlg.setMessage(context.getString(R.string.update_success));
			dlg.dismiss();
			// The dialog is dismissed first, and then the saved package goes to the installer.
			Utility.OpenAPKFile("/sdcard/ZenviRen/UpdateAPK/update.apk", context);//打开APK安装程序
			
		} else if (result == CREATE_DIR_FAILE) {
			dlg.setMessage(context.getString(R.string.create_dir_fail));
			
		} else if (result == CANCEL) {
			dlg.dismiss();
			Toast.makeText(context, R.string.cancel_update, Toast.LENGTH_SHORT).show();
			File file = new File("/sdcard/ZenviRen/UpdateAPK/update.apk");
			if (file.exists()) {
				file.delete();
			}
		}
		
	}


	/**
	 * 进度条取消监听器
	 *
	 */
	private class OnCancel implements DialogInterface.OnCancelListener {

		@Override
		public void onCancel(DialogInterface dialog) {
			
			isCancel = true;
		}
		
	}
}
