/*
 * Shows one level of the shared node tree at a time, tracked by a depth and a parent id. It
 * rebuilds its adapter from CommonData whenever the level changes or a reload broadcast arrives.
 * Taps descend into directories or pick a camera, and the back button and the Back key both walk
 * up through GoBack. Two BroadcastReceiverHelper instances turn broadcasts into message 0 on their
 * handlers. Their register and unregister calls are paired in onResume/onPause and in
 * onCreate/onDestroy.
 */
package com.zenviRen;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Live list: browses the node tree one level at a time like AcRecordList. A camera opens live view,
 * or, when AcLive asked for a camera ("addDevice"), is handed back as RESULT_OK. It is also the
 * searchable activity: a SEARCH intent becomes StreamData.SEARCH_KEY and opens AcSearchLiveResult,
 * whose Back sends the "search" broadcast that brings this list back to the front.
 */
public class AcLiveList extends ListActivity {
	private Button btnLiveBack;
	private ImageButton btnLiveSearch;
	private TextView tvListTitle;
	private LiveAdapter adapter;
	private List<PlayNode> nodeList;

	/**
	 * Depth of the shown level and id of its directory; both are 0 at the root.
	 */
	private int currentLevel = 0;
	private int currentParent = 0;
	/**
	 * Read once in onCreate and never changed afterwards.
	 */
	private boolean isAddDevice = false;

	/** "com.zenviRen.sendMsg", registered while in front. */
	private BroadcastReceiverHelper brh;
	/** "search", registered while this list lives, since the results are in front when it comes. */
	private BroadcastReceiverHelper searchBrh;

	/**
	 * Matches the 0 that BroadcastReceiverHelper always sends.
	 */
	public static final int REFRESH = 0;

	/**
	 * The node tree was reloaded: the same level is shown again.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				RefreshListView(currentLevel, currentParent);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Back from the search results: this list comes to the front again, and CLEAR_TOP closes the
	 * results above it.
	 */
	public Handler searchHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent(AcLiveList.this, AcLiveList.class);
				// SINGLE_TOP makes the existing instance take this intent through onNewIntent. The
				// intent carries no SEARCH action, so AcceptSearch does nothing and the results
				// are not reopened.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_live_list);
		isAddDevice = getIntent().getBooleanExtra("addDevice", false);
		currentLevel = 0;
		currentParent = 0;
		InitView();
		// The search receiver and AcceptSearch come after the first list is set, so a SEARCH
		// intent at creation leaves a filled list under the results.
		RefreshListView(currentLevel, currentParent);
		searchBrh = new BroadcastReceiverHelper(this, searchHandler);
		searchBrh.registerAction("search");
		AcceptSearch(getIntent());
	}

	public void InitView() {
		tvListTitle = (TextView) findViewById(R.id.tvListTitle);
		tvListTitle.setText(R.string.main_category_live);
		btnLiveBack = (Button) findViewById(R.id.btnLiveBack);
		btnLiveBack.setOnClickListener(new OnBack());
		btnLiveSearch = (ImageButton) findViewById(R.id.btnLiveSearch);
		btnLiveSearch.setOnClickListener(new OnSearch());
	}

	/**
	 * Replaces the adapter rather than updating it, so the rows reflect CommonData.NodeList as it
	 * is at this call.
	 */
	public void RefreshListView(int level, int parentId) {
		nodeList = CommonData.GetList(level, parentId);
		adapter = new LiveAdapter(this, nodeList, true);
		setListAdapter(adapter);
	}

	/**
	 * A SEARCH intent, at creation or later through onNewIntent, opens the results for its query.
	 */
	private void AcceptSearch(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// The query is handed to the results screen through a static field, not through the
			// intent.
			StreamData.SEARCH_KEY = intent.getStringExtra(SearchManager.QUERY);
			startActivity(new Intent(this, AcSearchLiveResult.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AcceptSearch(intent);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		PlayNode node = nodeList.get(position);
		if (node.IsDirectory()) {
			currentLevel++;
			// Descending: the tapped directory's id becomes the parent whose children are listed.
			currentParent = node.node.dwNodeId;
			tvListTitle.setText(node.getName());
			RefreshListView(currentLevel, currentParent);
		} else {
			// Stored before either branch, since both the RESULT_OK path and the new AcLive read
			// the chosen camera from CommonData.
			CommonData.playNode = node;
			if (isAddDevice) {
				setResult(RESULT_OK);
				finish();
			} else {
				Intent intent = new Intent(this, AcLive.class);
				intent.putExtra("index", 0);
				intent.putExtra("parent", AcLiveList.class.getName());
				startActivity(intent);
			}
		}
	}

	public void GoBack() {
		// Example: at level 2 under node 7, whose parent is node 3, GoBack moves to level 1 under
		// node 3 and titles the list with node 3's name. If GetParent gives null, the list returns
		// to the root and its title.
		if (currentLevel > 0) {
			currentLevel--;
			PlayNode temp = CommonData.GetParent(currentParent);
			if (temp == null) {
				currentParent = 0;
			} else {
				currentParent = temp.node.dwNodeId;
			}
			if (currentParent == 0)
				tvListTitle.setText(R.string.main_category_live);
			else
				tvListTitle.setText(temp.getName());
			RefreshListView(currentLevel, currentParent);
		} else if (isAddDevice) {
			// Opened by AcLive to fill a slot: its root Back goes back to live view with no camera.
			finish();
		} else {
			Intent intent = new Intent(this, AcMainCategory.class);
			startActivity(intent);
			finish();
		}
	}

	class OnBack implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GoBack();
		}
	}

	class OnSearch implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onSearchRequested();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so it walks up the tree like the on-screen button, instead of closing
		// the list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GoBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// A new receiver is made on each resume and matched by the unregister in onPause, so
		// reload broadcasts only refresh the list while it is in front.
		brh = new BroadcastReceiverHelper(this, uiHandler);
		brh.registerAction("com.zenviRen.sendMsg");
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(brh);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Paired with the register in onCreate.
		unregisterReceiver(searchBrh);
		super.onDestroy();
	}
}
