/*
 * Loads the raw help page as UTF-8 text and hands it to the WebView as HTML. The back button only
 * finishes, so the screen below resumes unchanged.
 */
package com.zenviRen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Help for the live view and the menu: the page R.raw.help in a WebView. Back returns to the
 * screen that opened it (live view or the menu).
 */
public class AcLiveHelp extends Activity {
	private Button btnBack;
	private WebView wvHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_help);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wvHelp = (WebView) findViewById(R.id.tv2);
		wvHelp.loadDataWithBaseURL("", ReadHelp(), "text/html", "utf-8", "");
	}

	/**
	 * Copies the raw resource into memory in 1024-byte chunks until read reports end of stream,
	 * then decodes the bytes as UTF-8. On an I/O error it prints the trace and returns an empty
	 * string.
	 */
	private String ReadHelp() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			InputStream in = getResources().openRawResource(R.raw.help);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
