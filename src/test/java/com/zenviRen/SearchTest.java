/*
 * Checks the live list's search end to end: LiveList adds three named cameras to a new account,
 * logs in and opens the live list from menu row 0, Query builds a SEARCH intent, and Results
 * builds the AcSearchLiveResult screen the live list started and collects its row captions. One
 * test searches by a shared character and by pinyin initials and opens a result; the other
 * searches with no match and uses Back.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The live list's search: SEARCH intent → AcLiveList → AcSearchLiveResult → live; Back → the live list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/** Logged in with cameras 前门, 后院 and 大门口 and the live list open. */
	private static ActivityController<AcLiveList> LiveList() throws Exception {
		// LiveList resets nothing itself, so the caller runs Phone.Setup first.
		Phone.Account("13900000001", "123456");
		// All three cameras share vendor, address, port and credentials; only the name differs, so
		// any filtering comes from the names.
		for (String name : new String[] { "前门", "后院", "大门口" })
			CommonData.AddDevNodeLine(null, name, StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK, "192.168.1.10", 8000,
					"admin", "admin", 1, 0);
		AcMainCategory menu = Phone.Login("13900000001", "123456");
		((ListView) menu.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(AcLiveList.class, shadowOf(menu).getNextStartedActivity()).setup();
	}

	private static Intent Query(String key) {
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, key);
	}

	/** The results AcLiveList opened, with the captions they list. */
	private static AcSearchLiveResult Results(AcLiveList live, List<String> names) {
		// Fails the test when the live list started something other than the result screen; with
		// nothing started the null intent throws.
		Intent it = shadowOf(live).getNextStartedActivity();
		assertEquals(AcSearchLiveResult.class.getName(), it.getComponent().getClassName());
		AcSearchLiveResult result = Robolectric.buildActivity(AcSearchLiveResult.class, it).setup().get();
		ListView lv = (ListView) result.findViewById(R.id.lvResult);
		// Each row is rendered fresh to read its caption, in list order.
		for (int i = 0; i < lv.getCount(); i++)
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvCaption)).getText()
					.toString());
		return result;
	}

	@Test
	public void searchByPartOfNameAndByPinyinInitialsOpensLive() throws Exception {
		Phone.Setup();
		ActivityController<AcLiveList> live = LiveList();
		live.get().findViewById(R.id.btnLiveSearch).performClick();
		// newIntent delivers the query to the running live list, as a search from its own button
		// would.
		live.newIntent(Query("门"));
		List<String> names = new ArrayList<String>();
		Results(live.get(), names);
		// Two of the three names contain the character searched for, and they come back in the
		// order they were added.
		assertEquals(Arrays.asList("前门", "大门口"), names);

		// As from AcVodList's search: a new live list gets the query.
		AcLiveList fresh = Robolectric.buildActivity(AcLiveList.class, Query("qm")).setup().get();
		names.clear();
		AcSearchLiveResult result = Results(fresh, names);
		// The initials "qm" match only 前门.
		assertEquals(Arrays.asList("前门"), names);
		((ListView) result.findViewById(R.id.lvResult)).performItemClick(null, 0, 0);
		assertEquals(AcLive.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		// Tapping a result also sets CommonData.playNode to the chosen camera before AcLive
		// starts.
		assertEquals("前门", CommonData.playNode.getName());
	}

	@Test
	public void noMatchIsEmptyAndBackBringsTheLiveListBack() throws Exception {
		Phone.Setup();
		ActivityController<AcLiveList> live = LiveList();
		live.newIntent(Query("仓库"));
		List<String> names = new ArrayList<String>();
		AcSearchLiveResult result = Results(live.get(), names);
		assertEquals(0, names.size());
		// btnLeftSearch is the result screen's Back; it is expected to start the live list again
		// rather than just finish.
		result.findViewById(R.id.btnLeftSearch).performClick();
		Phone.Settle();
		Intent back = shadowOf(live.get()).getNextStartedActivity();
		assertEquals(AcLiveList.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the existing live list instead of stacking a second one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
