/*
 * Drives camera sharing between two accounts against the platform: the owner opens the share list
 * from live view or straight from a deviceId intent, adds the other account through AcAddAuth,
 * revokes it in delete mode, and is refused for empty, repeated and unknown names. Camera
 * registers both accounts and leaves the owner signed in with one camera; Add walks the add screen
 * and passes its result back to the list; logging in as the friend afterwards shows whether the
 * share took effect.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing a camera with another account (AcLive → AcAuthList → AcAddAuth), revoking it, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Both accounts use the same password.
	 */
	static final String OWNER = "13900000001", FRIEND = "13900000002", PWD = "123456";

	/** Both accounts, the owner with one camera "前门"; its device id. */
	private static String Camera() {
		// The friend is registered first and the owner last, so CommonData's client is signed in
		// as the owner when the camera is added.
		Phone.Account(FRIEND, PWD);
		Phone.Account(OWNER, PWD);
		return CommonData.AddDevNodeLine(null, "前门", StreamData.HKS_NPC_D_MON_VENDOR_ID_HZHK,
				"192.168.1.10", 8000, "admin", "admin", 1, 0);
	}

	private static AcAuthList AuthList(Intent intent) throws Exception {
		AcAuthList list = Robolectric.buildActivity(AcAuthList.class, intent).setup().get();
		Phone.Settle();
		return list;
	}

	/** btnAddAuth, the name typed, OK, then AcAddAuth's Back hands its result to the list. */
	private static void Add(AcAuthList list, String name) throws Exception {
		list.findViewById(R.id.btnAddAuth).performClick();
		Intent it = shadowOf(list).getNextStartedActivity();
		AcAddAuth add = Robolectric.buildActivity(AcAddAuth.class, it).setup().get();
		((EditText) add.findViewById(R.id.txtUserName)).setText(name);
		add.findViewById(R.id.btnOK).performClick();
		Phone.Settle();
		add.findViewById(R.id.btnBack).performClick();
		// Separately built Robolectric activities don't pass results to each other, so the add
		// screen's result code is handed to the list by hand, as the system would on return.
		shadowOf(list).receiveResult(it, shadowOf(add).getResultCode(), null);
		Phone.Settle();
	}

	private static ListView Rows(AcAuthList list) {
		return (ListView) list.findViewById(R.id.lvLive);
	}

	private static String Text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void sharedFromLiveViewTheAccountSeesIt() throws Exception {
		Phone.Setup();
		Camera();
		AcLiveList live = LiveTest.LiveList(Phone.Login(OWNER, PWD));
		// Row 0 is the owner's only camera.
		live.getListView().performItemClick(null, 0, 0);
		ActivityController<AcLive> view = Robolectric.buildActivity(AcLive.class,
				shadowOf(live).getNextStartedActivity()).setup();
		view.get().findViewById(R.id.btnAuth).performClick();
		AcAuthList list = AuthList(shadowOf(view.get()).getNextStartedActivity());
		// The live view is torn down once the share list is open, so the list is checked without
		// it running.
		view.pause().stop().destroy();
		assertEquals(0, Rows(list).getCount());

		Add(list, FRIEND);
		assertEquals(Text(R.string.add_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Rows(list).getCount());
		// The new row's AuthInfo carries the friend's account as its Name.
		assertEquals(FRIEND, ((AuthInfo) Rows(list).getAdapter().getItem(0)).Name);

		Phone.Login(FRIEND, PWD);
		assertEquals(1, CommonData.NodeList.size());
		PlayNode shared = CommonData.NodeList.get(0);
		assertEquals("前门", shared.getName());
		// The friend sees the shared camera as a single node of kind 1.
		assertEquals(1, shared.node.ucNodeKind);
	}

	@Test
	public void revokeTheSelectedAccount() throws Exception {
		Phone.Setup();
		String id = Camera();
		Phone.Login(OWNER, PWD);
		// The share list can be opened from an intent carrying only deviceId.
		AcAuthList list = AuthList(new Intent().putExtra("deviceId", id));
		Add(list, FRIEND);
		// btnDelete enters delete mode; tapping row 0 then checks its box, which a freshly built
		// row view shows.
		list.findViewById(R.id.btnDelete).performClick();
		Rows(list).performItemClick(null, 0, 0);
		CheckBox mark = (CheckBox) Rows(list).getAdapter().getView(0, null, Rows(list)).findViewById(R.id.cbDelete);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(true, mark.isChecked());
		list.findViewById(R.id.btnFinish).performClick();
		Phone.Settle();
		assertEquals(0, Rows(list).getCount());
		// Finishing sends the revocation, empties the list and brings btnDelete back.
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnDelete).getVisibility());

		Phone.Login(FRIEND, PWD);
		// After the revocation the friend's login finds no camera.
		assertEquals(0, CommonData.NodeList.size());
	}

	@Test
	public void addRefusesEmptyListedAndUnknownNames() throws Exception {
		Phone.Setup();
		String id = Camera();
		Phone.Login(OWNER, PWD);
		AcAuthList list = AuthList(new Intent().putExtra("deviceId", id));
		// Two spaces count as an empty name.
		Add(list, "  ");
		assertEquals(Text(R.string.input_name), ShadowToast.getTextOfLatestToast());
		Add(list, FRIEND);
		// Adding the same account a second time is refused as already present.
		Add(list, FRIEND);
		assertEquals(Text(R.string.user_exist), ShadowToast.getTextOfLatestToast());
		// An account that was never registered cannot be added.
		Add(list, "13900000009");
		assertEquals(Text(R.string.add_fail), ShadowToast.getTextOfLatestToast());
		// Only the first FRIEND entry remains after the three refusals.
		assertEquals(1, Rows(list).getCount());
	}
}
