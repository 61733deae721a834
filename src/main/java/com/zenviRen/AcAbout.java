/*
 * Shows the about screen by loading an HTML string resource into a WebView, and lets the user go
 * back or ask for an update. The back button and the hardware back key both open AcMainCategory
 * and finish this activity, so leaving this screen always lands on the category screen rather than
 * an earlier one. ToDBC is a standalone static helper that does not touch any of the activity's
 * state.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class AcAbout extends Activity {
	private Button btnBack, btnUpdate;
	WebView tv2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_about);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnUpdate.setOnClickListener(new OnClick());
		tv2 = (WebView) findViewById(R.id.tv2);
		// The HTML comes from the about_content string resource; the base URL and history URL are
		// both passed as empty strings.
		tv2.loadDataWithBaseURL("", getString(R.string.about_content),
				"text/html", "utf-8", "");
	}

	// Converts full-width characters to their half-width forms.
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space (U+3000), which is mapped to the ASCII space 32.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// The open range 65281 to 65374 (U+FF01 to U+FF5E) is shifted down by 65248 onto 33 to
			// 126, so full-width 'A' at 65313 becomes 65, 'A'.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				Intent intent = new Intent(AcAbout.this, AcMainCategory.class);
				startActivity(intent);
				finish();
				break;
			case R.id.btnUpdate:
				new UpdateTask(AcAbout.this, null).execute();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, and it opens the category screen instead of popping
		// the stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this, AcMainCategory.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
