/*
 * Keeps a start and an end Calendar, edited through date and time pickers. It runs the record
 * query on a worker thread, shows the results in a list, and downloads a tapped result on another
 * worker thread. Both threads report to MyHandler, which dismisses the progress dialog shown
 * before each job and then swaps in new results or shows a toast. fileList and isVideo change only
 * when search results arrive, so the rows, the tapped position and the saved file's extension
 * always belong to the same search.
 */
package com.zenviRen;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Searches the recordings kept on one device ("deviceId" extra, titled "title") between two times,
 * videos or pictures, and downloads a tapped one into /sdcard/FileDownLoad/ (.mp4 video, .jpg
 * picture: the names AcDownFileManager's lists look for).
 */
public class AcSearchRecord extends Activity {
	/**
	 * Created before every download; GetFileName places files directly in it.
	 */
	public static final String DOWNLOAD_DIR = "/sdcard/FileDownLoad/";
	private Button btnBack, btnStartDate, btnStartTime, btnEndDate, btnEndTime, btnSearch;
	private RadioButton rbVideo;
	private ListView lvResult;
	private ProgressDialog pdLoading;
	private MyHandler handler;
	private String deviceId;
	private Calendar start, end;
	/** The results and whether they are videos, as of the last search. */
	private List<TVideoFile> fileList = new ArrayList<TVideoFile>();
	private boolean isVideo = true;

	/**
	 * Message codes sent from the worker threads to MyHandler.
	 */
	private final int SEARCH_OK = 1, SEARCH_NONE = 2, DOWNLOAD_OK = 3, DOWNLOAD_FAIL = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_search_record);
		deviceId = getIntent().getStringExtra("deviceId");
		// From today 00:00 to now.
		end = Calendar.getInstance();
		start = Calendar.getInstance();
		// Only hour, minute and second are reset; the milliseconds stay as they were when the
		// instance was made.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		// Created on the UI thread, so messages from the worker threads are handled there.
		handler = new MyHandler();
		InitView();
		ShowTime();
	}

	public void InitView() {
		OnClick l = new OnClick();
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(l);
		btnStartDate = (Button) findViewById(R.id.btnStartDate);
		btnStartDate.setOnClickListener(l);
		btnStartTime = (Button) findViewById(R.id.btnStartTime);
		btnStartTime.setOnClickListener(l);
		btnEndDate = (Button) findViewById(R.id.btnEndDate);
		btnEndDate.setOnClickListener(l);
		btnEndTime = (Button) findViewById(R.id.btnEndTime);
		btnEndTime.setOnClickListener(l);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(l);
		rbVideo = (RadioButton) findViewById(R.id.file_video);
		lvResult = (ListView) findViewById(R.id.lv);
		lvResult.setOnItemClickListener(new OnItemClick());
	}

	public void ShowTime() {
		// Year, zero-padded month and day, then a 24-hour hour and minute; month 3 prints as 03.
		btnStartDate.setText(String.format("%1$tY-%1$tm-%1$td", start));
		btnStartTime.setText(String.format("%1$tH:%1$tM", start));
		btnEndDate.setText(String.format("%1$tY-%1$tm-%1$td", end));
		btnEndTime.setText(String.format("%1$tH:%1$tM", end));
	}

	/** Date and time pickers write into the Calendar they were opened for. */
	public void PickDate(final Calendar c) {
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based like Calendar's, so it is stored unchanged, and
				// the time of day is kept.
				c.set(year, month, day);
				ShowTime();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void PickTime(final Calendar c) {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Seconds are left alone: start keeps 0 from onCreate, and end keeps the second at
				// which it was created.
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				ShowTime();
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	/** A point of time as the SDK takes it, in the start fields. */
	public static TVideoFile ToVideoFile(Calendar c) {
		TVideoFile f = new TVideoFile();
		f.syear = c.get(Calendar.YEAR);
		// Calendar months are zero-based and the SDK's are not: March is 2 in Calendar and becomes
		// 3 here.
		f.smonth = c.get(Calendar.MONTH) + 1;
		f.sday = c.get(Calendar.DAY_OF_MONTH);
		f.shour = c.get(Calendar.HOUR_OF_DAY);
		f.sminute = c.get(Calendar.MINUTE);
		f.ssecond = c.get(Calendar.SECOND);
		return f;
	}

	/**
	 * Example: a video of device "a" starting 2024-03-05 08:00:00 is saved as
	 * /sdcard/FileDownLoad/a_20240305080000.mp4.
	 */
	public String GetFileName(TVideoFile f) {
		// The extension comes from isVideo as of the last search, which is also the kind of every
		// file in fileList.
		return DOWNLOAD_DIR + deviceId + "_" + String.format("%04d%02d%02d%02d%02d%02d", f.syear,
				f.smonth, f.sday, f.shour, f.sminute, f.ssecond) + (isVideo ? ".mp4" : ".jpg");
	}

	public void Search() {
		// Equal start and end pass this check; only a start later than the end is refused.
		if (start.after(end)) {
			Toast.makeText(this, R.string.start_big_end, Toast.LENGTH_SHORT).show();
			return;
		}
		// Read on the UI thread and captured, so the worker and the results message use the choice
		// made at the moment of the tap.
		final boolean video = rbVideo.isChecked();
		ShowLoading(getString(R.string.searching));
		new Thread() {
			public void run() {
				int type = video ? StreamData.NPC_D_MON_REC_FILE_TYPE_ALL
						: StreamData.NPC_D_MON_REC_FILE_TYPE_PIC_ALL;
				List<TVideoFile> list = new ArrayList<TVideoFile>();
				// A count of zero or below leaves the list empty and leads to SEARCH_NONE.
				int iTotal = CommonData.playerclient.QueryRecFileList(deviceId, type,
						ToVideoFile(start), ToVideoFile(end));
				for (int i = 0; i < iTotal; i++) {
					list.add(CommonData.playerclient.GetRecFileByIndex(i));
				}
				// Every file is copied out before the SDK's list is released.
				CommonData.playerclient.ReleaseRecFileList();
				Message msg = Message.obtain();
				msg.what = list.size() > 0 ? SEARCH_OK : SEARCH_NONE;
				msg.obj = list;
				// The file kind travels with the results, so isVideo is updated together with
				// fileList.
				msg.arg1 = video ? 1 : 0;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public void ShowLoading(String msg) {
		// A new dialog is made for each job; MyHandler dismisses the one made for the job that
		// just finished.
		pdLoading = new ProgressDialog(this);
		pdLoading.setMessage(msg);
		pdLoading.setCancelable(false);
		pdLoading.show();
	}

	class OnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnStartDate:
				PickDate(start);
				break;
			case R.id.btnStartTime:
				PickTime(start);
				break;
			case R.id.btnEndDate:
				PickDate(end);
				break;
			case R.id.btnEndTime:
				PickTime(end);
				break;
			case R.id.btnSearch:
				Search();
				break;
			}
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!Utility.isSDCardAvaible()) {
				Toast.makeText(AcSearchRecord.this, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
				return;
			}
			// The position indexes fileList, which is the list the current adapter was built from.
			final TVideoFile file = fileList.get(position);
			ShowLoading(getString(R.string.down_loading));
			new Thread() {
				public void run() {
					// Makes sure the target directory exists before the SDK writes into it.
					LocalFile.CreateDirectory(DOWNLOAD_DIR);
					int ret = CommonData.playerclient.DownloadRecFile(deviceId, file, GetFileName(file));
					// Any non-negative SDK return counts as success.
					handler.sendEmptyMessage(ret >= 0 ? DOWNLOAD_OK : DOWNLOAD_FAIL);
				}
			}.start();
		}
	}

	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message here follows a ShowLoading call, so the dialog is dismissed first in
			// all cases.
			pdLoading.dismiss();
			if (msg.what == SEARCH_OK || msg.what == SEARCH_NONE) {
				fileList = (List<TVideoFile>) msg.obj;
				isVideo = msg.arg1 == 1;
				// An empty result still replaces the adapter, which clears the rows of the
				// previous search.
				lvResult.setAdapter(new SearchAdapter(AcSearchRecord.this, fileList, isVideo));
				if (msg.what == SEARCH_NONE)
					Toast.makeText(AcSearchRecord.this, R.string.not_found_record, Toast.LENGTH_SHORT).show();
			} else if (msg.what == DOWNLOAD_OK) {
				Toast.makeText(AcSearchRecord.this, R.string.download_completed, Toast.LENGTH_SHORT).show();
			} else if (msg.what == DOWNLOAD_FAIL) {
				Toast.makeText(AcSearchRecord.this, R.string.download_break, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	}
}
