/*
 * Attaches MainCategoryAdapter to the list, and the click listener turns a row position into an
 * intent. Every target but help is started and then the menu finishes, which leaves the menu off
 * the back stack.
 */
package com.zenviRen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Main menu. Row i of MainCategoryAdapter opens screen i below. Every screen but help comes back
 * by opening this menu anew, so the menu closes itself when it opens one of them.
 */
public class AcMainCategory extends Activity {
	private ListView lvMain;
	private MainCategoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_category);
		InitView();
	}

	public void InitView() {
		lvMain = (ListView) findViewById(R.id.lv);
		adapter = new MainCategoryAdapter(this);
		lvMain.setAdapter(adapter);
		lvMain.setOnItemClickListener(new OnItemClick());
	}

	class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent;
			// Positions must stay in step with MainCategoryAdapter's row order. Any position past
			// 8 falls to the about screen.
			switch (position) {
			case 0:
				intent = new Intent(AcMainCategory.this, AcLiveList.class);
				break;
			case 1:
				intent = new Intent(AcMainCategory.this, AcPlayNodeList.class);
				break;
			case 2:
				intent = new Intent(AcMainCategory.this, AcMediaList.class);
				// Rows 2 and 3 open the same media list. Row 2 sets isImage to false, and row 3
				// leaves the extra unset so the screen uses its own default.
				intent.putExtra("isImage", false);
				break;
			case 3:
				intent = new Intent(AcMainCategory.this, AcMediaList.class);
				break;
			case 4:
				intent = new Intent(AcMainCategory.this, AcRecordList.class);
				break;
			case 5:
				intent = new Intent(AcMainCategory.this, AcDownFileManager.class);
				break;
			case 6:
				intent = new Intent(AcMainCategory.this, AcOption.class);
				break;
			case 7:
				intent = new Intent(AcMainCategory.this, AcAlarmList.class);
				break;
			case 8:
				// Help comes back with a plain finish, so the menu stays.
				startActivity(new Intent(AcMainCategory.this, AcLiveHelp.class));
				return;
			default:
				intent = new Intent(AcMainCategory.this, AcAbout.class);
				break;
			}
			startActivity(intent);
			finish();
		}
	}
}
