/*
 * Lists the image or video files of one storage directory in a ListView. onCreate reads the intent
 * extras, shows a busy dialog and starts LoadDataThread, whose LoadMediaData creates the
 * directory, collects files by extension into data with placeholder bitmaps, and posts INIT_LIST
 * or CREATE_FAILE to MyHandler. On the main thread the handler binds a MediaAdapter over data,
 * dismisses the dialog and, for images, starts ImageLoadTask to swap in 50x50 thumbnails. The
 * loader thread, the handler, the task and the click listeners all use the same data list, and
 * item positions index into it directly.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcMediaList extends Activity {
	private MediaAdapter adapter = null;
	private TextView tvTitle;
	private ListView list;
	private Button btnBack;
	private Button btnDelete;
	/**
	 * Rebuilt by MyHandler after each message with one entry per element of MediaAdapter.list,
	 * every entry set to -1.
	 */
	public static int[] isSelected;
	private Button btnEdit;
	private Button btnCancel;
	private List<MediaListItem> data = null;
	/**
	 * Message codes telling MyHandler whether loading finished (INIT_LIST) or the directory could
	 * not be created (CREATE_FAILE).
	 */
	private final int INIT_LIST = 8888;
	private Handler handler;
	private ProgressDialog dlgBusy;
	private final int CREATE_FAILE = 8889;
	/**
	 * True between Edit and Cancel; while set, item taps do not open files.
	 */
	private boolean isEdit=false;
	private boolean isImage=true;
	public boolean isDownLoadFile=false;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.ac_media_list );
		// Missing extras fall back to image mode and the non-download directories.
		isImage=getIntent().getBooleanExtra("isImage", true);
		isDownLoadFile=getIntent().getBooleanExtra("isDownLoad",false);//是否是下载的文件
		data =new ArrayList<MediaListItem>();
		data.clear();
		this.handler=new MyHandler();
		tvTitle=(TextView)this.findViewById(R.id.tvTitle);
		// Image mode always gets the image title; only video mode uses the download flag to choose
		// its title.
		if(isImage){
			tvTitle.setText(R.string.main_category_image);
		}
		else{
			if(this.isDownLoadFile){
				tvTitle.setText(R.string.download_video_file);
			}else{
				tvTitle.setText(R.string.main_category_video);
			}
		}
		btnBack = ( Button ) this.findViewById ( R.id.btnBack );
		btnBack.setOnClickListener ( new OnClick () );
		btnEdit = ( Button ) this.findViewById ( R.id.btnEdit );
		btnEdit.setOnClickListener ( new OnClick () );
		btnDelete = ( Button ) this.findViewById ( R.id.btnDeleteSome );
		btnDelete.setOnClickListener ( new OnClick () );
		btnCancel = ( Button ) this.findViewById ( R.id.btnCancel );
		btnCancel.setOnClickListener ( new OnClick () );
		dlgBusy=new ProgressDialog(this);
		dlgBusy.setCancelable(false);
		dlgBusy.setTitle(getString(R.string.loading_list));
		dlgBusy.setMessage(getString(R.string.wait_list));
		// The dialog cannot be cancelled and only MyHandler dismisses it, so LoadMediaData must
		// post one of its two messages on every path.
		dlgBusy.show();
		new LoadDataThread().start();
	}

	/**
	 * Starts a fresh AcMainCategory and finishes this activity.
	 */
	public void GoBack () {
		Intent intent = new Intent ( this, AcMainCategory.class );
		startActivity ( intent );
		this.finish ();
	}

	public void OpenMp4 ( String fileName ) {
		Intent it = new Intent ( Intent.ACTION_VIEW );
		File f = new File ( fileName );
		Uri uri = Uri.fromFile ( f );
		it.setDataAndType ( uri, "video/mp4" );
		startActivity ( it );
	}

	public void OpenImage ( String fileName ) {
		System.out.println ( "文件名：" + fileName );
		Intent it = new Intent ( Intent.ACTION_VIEW );
		File f = new File ( fileName );
		Uri uri = Uri.fromFile ( f );
		it.setDataAndType ( uri, "image/*" );
		startActivity ( it );
	}

	/**
	 * Runs on the loader thread, appending to the list the adapter is later built on.
	 */
	public void AddPicture ( Bitmap bmp, String fileName, String des ) {
		MediaListItem item = new MediaListItem ();
		item.bmp = bmp;
		item.fileName = fileName;
		item.description = des;
		data.add ( item );
	}
	
	public class OnClick implements View.OnClickListener {
		@Override
		public void onClick ( View v ) {
			switch ( v.getId () ) {
				case R.id.btnBack:
					GoBack ();
					break;
				case R.id.btnEdit:
					// No list to edit when the directory could not be created.
					if ( adapter == null )
						break;
					adapter.ShowEditState ();
					btnDelete.setVisibility ( View.VISIBLE );
					btnEdit.setVisibility ( View.GONE );
					btnCancel.setVisibility ( View.VISIBLE );
					btnBack.setVisibility ( View.GONE );
					isEdit=true;
					break;

				// Reverses every visibility change made by Edit and leaves edit mode.
				case R.id.btnCancel:
					btnDelete.setVisibility ( View.GONE );
					btnEdit.setVisibility ( View.VISIBLE );
					btnCancel.setVisibility ( View.GONE );
					btnBack.setVisibility ( View.VISIBLE );
					adapter.ShowFinishState ();
					isEdit=false;
					break;
				case R.id.btnDeleteSome:
					// The delete button is visible only in edit mode.
					adapter.delete ();
					System.out.println("长度:"+data.size());
					break;
				default:
					break;
			}
		}
	}
	
	/***
	 * 加载图片数据
	 */
	public void LoadMediaData () {

		List<String> files;
		// Four cases: image+download reads /sdcard/FileDownLoad/ for "jpg", image reads
		// Config.UserImageDir for "jpeg", video+download reads /sdcard/FileDownLoad/ for "mp4",
		// video reads Config.UserVideoDir for "MP4".
		if ( isImage ) {
			boolean b = false;
			if ( isDownLoadFile ) {
				b = LocalFile.CreateDirectory ( "/sdcard/FileDownLoad/" );
			} else
				b = LocalFile.CreateDirectory ( Config.UserImageDir );
			// Returning here skips the list and INIT_LIST, so adapter stays null; the Edit handler
			// checks for that.
			if ( ! b ) {
				handler.sendEmptyMessage ( CREATE_FAILE );
				return;
			}
			if ( isDownLoadFile )
				files = LocalFile.GetMatchExtFiles ( "/sdcard/FileDownLoad/", "jpg" );
			else
				files = LocalFile.GetMatchExtFiles ( Config.UserImageDir, "jpeg" );
		} else {
			boolean b = false;
			if ( isDownLoadFile ) {
				b = LocalFile.CreateDirectory ( "/sdcard/FileDownLoad/" );
			} else
				b = LocalFile.CreateDirectory ( Config.UserVideoDir );
			if ( ! b ) {
				handler.sendEmptyMessage ( CREATE_FAILE );
				return;
			}
			if ( isDownLoadFile )
				files = LocalFile.GetMatchExtFiles ( "/sdcard/FileDownLoad/", "mp4" );
			else
				files = LocalFile.GetMatchExtFiles ( Config.UserVideoDir, "MP4" );
		}

		Bitmap bitmap = null;
		String fileName,des;
		int index;
		for ( int i = 0; i < files.size (); i++ ) {
			fileName = files.get ( i );
			// For "/sdcard/FileDownLoad/a.jpg" the last slash is at index 20, so des is "a.jpg"; a
			// name without a slash gives -1 and substring(0) keeps it whole.
			index = fileName.lastIndexOf ( "/" );
			des = fileName.substring ( index + 1 );
			bitmap = null;
			// Every item first gets a bundled placeholder; only images later get real thumbnails
			// from ImageLoadTask.
			if ( isImage ) {
				bitmap = BitmapFactory.decodeResource ( getResources (), R.drawable.icon );
			} else {
				bitmap = BitmapFactory.decodeResource ( getResources (),
						R.drawable.video_thumb );
			}

			AddPicture ( bitmap, fileName, des );
		}
		// Posted after the loop so the handler sees the complete list.
		Message msg=Message.obtain();
		msg.what=INIT_LIST;
		handler.sendMessage(msg);
	}
	
	
	
	class LoadDataThread extends Thread{
		public void run(){
			AcMediaList.this.LoadMediaData();
		}
	}
	
	
	/***
	 * 处理消息：接收子线程发送的数据，在主线程中更新列表。
 	*/
	class MyHandler extends Handler{
		/**
		 * The handler is created in onCreate, so this runs on the main thread where views may be
		 * touched.
		 */
		public void handleMessage(Message msg){
			if(msg.what==INIT_LIST){
				//将对象放到对应的 adapter中进行列表显示。
				//adapter对象：数据源
				//AcMediaList  adapter对象对应的 视图显示。  display的视图上下文。
				if(isImage)
				{
					// The directory passed matches the one LoadMediaData read from.
					adapter = new MediaAdapter ( data, AcMediaList.this,isDownLoadFile?"/sdcard/FileDownLoad/":Config.UserImageDir );//数据源data  2   --》进入view展示的上下文  非对象本身===activity ，灵活运用。AcMediaList.this
				}
				else
				{
					adapter = new MediaAdapter ( data, AcMediaList.this, isDownLoadFile?"/sdcard/FileDownLoad/":Config.UserVideoDir );
				}
				// An empty list is still bound; the toast only tells the user no files were found.
				if(data.size () == 0)
				{
					Toast.makeText ( AcMediaList.this, R.string.none_files, Toast.LENGTH_SHORT ).show ();
				}
				list = ( ListView ) AcMediaList.this.findViewById ( R.id.list );
				list.setAdapter ( adapter );
				list.setOnItemClickListener ( new OnItemClick () );
				dlgBusy.dismiss();
				if(isImage){
					// Video items keep the placeholder, so no thumbnail task runs for them.
					new ImageLoadTask().execute ();
				}
			}
			else if(msg.what==CREATE_FAILE)
			{
				Toast.makeText ( AcMediaList.this, "无法创建访问SD卡内容", Toast.LENGTH_SHORT ).show ();
				dlgBusy.dismiss ();
			}
			
			// Runs after both message types, including the directory failure.
			isSelected = new int[MediaAdapter.list.size ()];
			for ( int i = 0; i < isSelected.length; i++ ) {
				isSelected[i] = - 1;
			}
			
			super.handleMessage(msg);
		}
	}
	
	
	class OnItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick ( AdapterView<?> arg0, View arg1,
				int position, long arg3 ) {
			// position indexes data because the adapter was built on the same list.
			if(isEdit==false){
				if(isImage){
					OpenImage(data.get(position).fileName);
				}else{
					OpenMp4(data.get(position).fileName);
				}
			}
		}
		
	}
	
	/**
	 * Linear scan comparing full paths case-insensitively; "/X/A.JPG" matches "/x/a.jpg". Returns
	 * the first match, or null.
	 */
	public MediaListItem GetItemByName(String fileName){
		MediaListItem item;
		for(int i=0;i<data.size();i++){
			item=data.get(i);
			if(item.fileName.equalsIgnoreCase(fileName))
				return item;
		}
		return null;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			GoBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Decodes a 50x50 thumbnail for each item in the background and publishes after each one, so
	 * onProgressUpdate refreshes the list on the main thread once per item.
	 */
	public class ImageLoadTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground ( Void... arg0 ) {
			MediaListItem item;
			for(int i=0;i<data.size();i++)
			{
				item=data.get(i);
				item.bmp=Utility.GetThumbImage(item.fileName,50,50);
				publishProgress();
			}
			return null;
		}
		
		
		@Override
		protected void onProgressUpdate ( Void... values ) {
			
			super.onProgressUpdate ( values );
			adapter.notifyDataSetChanged();
		}

	}
	
	
}
