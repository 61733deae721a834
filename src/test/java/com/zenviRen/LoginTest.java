/*
 * Covers the login screen against the platform. Start gives a fresh phone with the static
 * StreamData login fields blanked, so nothing from an earlier test fills the form. Login types the
 * address, user and password, sets the remember box, clicks login and settles so the asynchronous
 * result is in place. Tests then check the activity started, the static values the login sets, the
 * toast or dialog shown on a refusal, and the config file written when the login is remembered.
 * Registration runs through AcRegister with the code from Phone.Code and ends on a login screen
 * already filled in.
 */
package com.zenviRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import java.nio.file.Files;
import java.nio.file.Paths;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Player.Core.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, remember the login, the server panel, forgotten password and register by phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	static final String PHONE = "13800000001";

	/** A first start: no saved login, nothing typed before. */
	static AcLogin Start() throws Exception {
		Phone.Setup();
		// A chained assignment sets all four fields to the same empty string.
		StreamData.ServerAddress = StreamData.UserName = StreamData.Password = StreamData.Domain = "";
		return Robolectric.buildActivity(AcLogin.class).setup().get();
	}

	static EditText Text(Activity a, int id, String s) {
		EditText t = (EditText) a.findViewById(id);
		// A null s leaves the field untouched, which is how tests read a field's current text.
		if (s != null)
			t.setText(s);
		return t;
	}

	static void Login(AcLogin a, String address, String user, String pwd, boolean remember) throws Exception {
		Text(a, R.id.txtAddress, address);
		Text(a, R.id.userid, user);
		Text(a, R.id.password, pwd);
		((CheckBox) a.findViewById(R.id.cbRemeber)).setChecked(remember);
		a.findViewById(R.id.btn_login).performClick();
		Phone.Settle();
	}

	static void Click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	@Test
	public void loginLoadsTheTreeAndOpensTheMainMenu() throws Exception {
		AcLogin a = Start();
		Phone.Account(PHONE, "pw1");
		CommonData.AddDirectory(null, "一楼");
		// The seeded directory is dropped from the local list, so the assertion after login shows
		// the tree was reloaded from the platform.
		CommonData.NodeList.clear();
		Login(a, "127.0.0.1", PHONE, "pw1", false);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AcMainCategory.class.getName(), next.getComponent().getClassName());
		// An address entered without a port is stored with :8300 appended.
		assertEquals("127.0.0.1:8300", StreamData.ServerAddress);
		assertEquals("一楼", CommonData.NodeList.get(0).getName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theLoginIsRememberedAndThePasswordOnlyWhenAsked() throws Exception {
		AcLogin a = Start();
		Phone.Account(PHONE, "pw1");
		Login(a, "127.0.0.1:8300", PHONE, "pw1", true);
		// Clearing the statics makes the next AcLogin fill its fields from the saved login, not
		// from values still in memory.
		StreamData.ServerAddress = StreamData.UserName = StreamData.Password = "";
		AcLogin b = Robolectric.buildActivity(AcLogin.class).setup().get();
		assertEquals("127.0.0.1:8300", Text(b, R.id.txtAddress, null).getText().toString());
		assertEquals(PHONE, Text(b, R.id.userid, null).getText().toString());
		assertEquals("pw1", Text(b, R.id.password, null).getText().toString());
		assertTrue(((CheckBox) b.findViewById(R.id.cbRemeber)).isChecked());

		// Logging in again with remember off keeps the user but drops the password: the config
		// file no longer contains it, and a new screen shows an empty password field.
		Login(b, "127.0.0.1:8300", PHONE, "pw1", false);
		assertFalse(new String(Files.readAllBytes(Paths.get(StreamData.ConfigXmlname)), "UTF-8").contains("pw1"));
		AcLogin c = Robolectric.buildActivity(AcLogin.class).setup().get();
		assertEquals(PHONE, Text(c, R.id.userid, null).getText().toString());
		assertEquals("", Text(c, R.id.password, null).getText().toString());
	}

	@Test
	public void serverPanelShowsAndHides() throws Exception {
		AcLogin a = Start();
		View panel = a.findViewById(R.id.all_content);
		// The server button opens the panel. Save with an empty address toasts and keeps it open;
		// Save with an address hides it; Cancel also hides it.
		Click(a, R.id.btnServer);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Click(a, R.id.btnSave);
		assertEquals("请输入服务器地址", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		Text(a, R.id.txtAddress, "127.0.0.1");
		Click(a, R.id.btnSave);
		assertEquals(View.GONE, panel.getVisibility());
		Click(a, R.id.btnServer);
		Click(a, R.id.btnCancel);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void loginRefusals() throws Exception {
		AcLogin a = Start();
		Phone.Account(PHONE, "pw1");
		// The refusals run in order: an empty address, a port containing letters, a colon with no
		// port, an octet above 255, a negative port, a wrong password with the platform's message,
		// and port 0, which fails to connect.
		Login(a, "", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.enter_server_address), ShadowToast.getTextOfLatestToast());
		Login(a, "localhost:80x", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.malformat_address), ShadowToast.getTextOfLatestToast());
		Login(a, "127.0.0.1:", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.malformat_address), ShadowToast.getTextOfLatestToast());
		Login(a, "300.1.2.3", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.malformat_address), ShadowToast.getTextOfLatestToast());
		Login(a, "127.0.0.1:-1", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.malformat_address), ShadowToast.getTextOfLatestToast());
		Login(a, "127.0.0.1", PHONE, "wrong", false);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		Login(a, "127.0.0.1:0", PHONE, "pw1", false);
		assertEquals(a.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
		// None of the refused attempts started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsSentToThePhone() throws Exception {
		AcLogin a = Start();
		Phone.Account(PHONE, "pw1");
		Text(a, R.id.txtAddress, "127.0.0.1");
		// With an empty user the request is refused with a toast asking for a phone number.
		Click(a, R.id.froget_pass);
		assertEquals(a.getString(R.string.write_phone_num), ShadowToast.getTextOfLatestToast());
		Text(a, R.id.userid, "admin");
		// With any non-empty user the confirmation dialog shows findpass_message.
		Click(a, R.id.froget_pass);
		assertEquals(a.getString(R.string.findpass_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		Text(a, R.id.userid, PHONE);
		Click(a, R.id.froget_pass);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.Settle();
		assertEquals(a.getString(R.string.findpass_success, PHONE),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// LastSms returns the text sent to that number, and it carries the account's password.
		assertTrue(PlatformServer.LastSms(PHONE).contains("pw1"));

		// A number with no account is refused with phone_number_fail after confirmation.
		Text(a, R.id.userid, "13900000000");
		Click(a, R.id.froget_pass);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.Settle();
		assertEquals(a.getString(R.string.phone_number_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerByPhoneThenBackToLoginFilledIn() throws Exception {
		AcLogin a = Start();
		Text(a, R.id.txtAddress, "127.0.0.1");
		Click(a, R.id.btn_resign);
		Intent it = shadowOf(a).getNextStartedActivity();
		// CommonData.Address holds the address exactly as typed, without the port that login would
		// append.
		assertEquals("127.0.0.1", CommonData.Address);
		AcRegister r = Robolectric.buildActivity(AcRegister.class, it).setup().get();
		Text(r, R.id.txtPhoneNumber, PHONE);
		Button get = (Button) r.findViewById(R.id.btnGet);
		get.performClick();
		Phone.Settle();
		// After a code is sent, the button stays disabled and its label starts with re_get.
		assertFalse(get.isEnabled());
		assertTrue(get.getText().toString().startsWith(r.getString(R.string.re_get)));
		assertEquals(r.getString(R.string.phone_success), ShadowToast.getTextOfLatestToast());

		Text(r, R.id.txtConfirmNumber, "000000");
		Click(r, R.id.btnOK);
		Phone.Settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// Phone.Code returns the code sent to the number, so this confirmation succeeds.
		Text(r, R.id.txtConfirmNumber, Phone.Code(PHONE));
		Click(r, R.id.btnOK);
		Phone.Settle();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		String shown = shadowOf(done).getMessage().toString();
		assertTrue(shown.contains(PHONE));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two settles run before the button is checked; by then it is enabled again.
		Phone.Settle();
		Phone.Settle();
		assertTrue(get.isEnabled());
		AcLogin b = Robolectric.buildActivity(AcLogin.class, shadowOf(r).getNextStartedActivity()).setup().get();
		assertEquals(PHONE, Text(b, R.id.userid, null).getText().toString());
		String password = Text(b, R.id.password, null).getText().toString();
		// The new password is six digits, is not 123456, and ends the dialog message, which is the
		// value the login screen was filled with.
		assertTrue(password.matches("\\d{6}") && !password.equals("123456") && shown.endsWith(password));
		Login(b, "127.0.0.1", PHONE, password, false);
		assertEquals(AcMainCategory.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
