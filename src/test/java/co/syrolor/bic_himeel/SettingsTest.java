/*
 * Exercises the settings screen inside MainActivity: the push, auto-login, logout and store-alert
 * switches. loginMember joins a fresh member through JoinManager, logs it in through LoginManager
 * (both threads answering through FranchiseServer), then saves the login to UserData, the
 * preferences and the auto-login table. openSettings then builds MainActivity and opens the
 * settings. The tests read each switch's state from the drawable resource its background was
 * created from, server-side effects from FranchiseServer.members, and local effects through
 * DBHelper.
 */
package co.syrolor.bic_himeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.network.JoinManager;
import co.syrolor.bic_himeel.network.LoginManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.FranchiseServer;

/** Jobs 15-18: the settings screen inside MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class SettingsTest {

	/**
	 * The same password is used to join, to log in and in the stored auto-login row.
	 */
	private static final String PW = "pass1234";

	private Application app;
	/**
	 * This is set by openSettings, which must run before toggle or any findViewById on it.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		TestApp.loadStore(app, "W01052");
	}

	/** The "on"/"off" alerts close themselves from a timer thread after a second: close them before the next test. */
	@After
	public void closeDialogs() {
		// Every dialog shown during the test is dismissed, so no timer-closed alert carries into
		// the next test.
		for (Dialog d : ShadowDialog.getShownDialogs())
			d.dismiss();
	}

	/** A new member joined through memberJoin.php and logged in through login.php, saved as LoginMemberFragment saves it. */
	private String loginMember(boolean autoLogin) throws Exception {
		// nanoTime gives each call a new id, so a join never collides with a member an earlier
		// test created on the same server.
		String id = "set" + System.nanoTime();
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("pw", PW);
		b.putString("name", "Tester");
		b.putString("birth", "19900101");
		b.putString("gen", "m");
		b.putString("tel", "01012345678");
		b.putString("smschk", "1");
		// The managers post their replies to the main looper. The results checked here are read
		// from UserData after join.
		Handler h = new Handler(Looper.getMainLooper());
		JoinManager jm = new JoinManager(0, b, h);
		jm.start();
		// join waits for the member to exist on the server before the login is tried.
		jm.join();
		LoginManager lm = new LoginManager(id, PW, "", h);
		lm.start();
		lm.join();
		UserData ud = UserData.getInstance();
		// "complete" is the login's result code; anything else stops the test here.
		assertEquals("complete", ud.getResultCode());
		ud.setSettingAutoLogin(autoLogin);
		ud.setId(id);
		ud.setPw(PW);
		ud.setPreferences(app);
		DBHelper helper = new DBHelper(app, "bict.sqlite", null, 1);
		// The flag is stored as "1" or "0", the form that autoLoginRow's index 3 is checked
		// against.
		helper.onInsertAutoLogin(helper.getWritableDatabase(), Cons.StoreId, id, PW, autoLogin ? "1" : "0");
		return id;
	}

	/** MainActivity with the settings opened from the More box. */
	private void openSettings() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the fragment transaction that the More box's settings button queues.
		main.findViewById(R.id.main_other_setting).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int toggle(int id) {
		// Returns the resource the view's background was inflated from, for example
		// R.drawable.toggle_switch_on.
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private List<String> autoLoginRow() {
		DBHelper helper = new DBHelper(app, "bict.sqlite", null, 1);
		// Index 1 of this row holds the id and index 3 the auto-login flag.
		return helper.onSelectAutoLogin(helper.getWritableDatabase(), Cons.StoreId);
	}

	@Test
	public void pushOffThenOnChangesTheMembersSettingOnTheServer() throws Exception {
		String id = loginMember(false);
		openSettings();
		final UserData ud = UserData.getInstance();
		// Members are keyed as store id, "/", member id.
		final java.util.Map<String, String> member = FranchiseServer.members.get(Cons.StoreId + "/" + id);
		assertEquals(R.drawable.toggle_switch_on, toggle(R.id.setting_push_btn));

		main.findViewById(R.id.setting_push_btn).performClick();
		// The push change goes through a network thread, so the test polls until its reply updates
		// UserData.
		TestApp.waitUntil(() -> !ud.getSettingPush());
		assertEquals("0", member.get("push"));
		assertEquals(R.drawable.toggle_switch_off, toggle(R.id.setting_push_btn));

		main.findViewById(R.id.setting_push_btn).performClick();
		TestApp.waitUntil(() -> ud.getSettingPush());
		assertEquals("1", member.get("push"));
		assertEquals(R.drawable.toggle_switch_on, toggle(R.id.setting_push_btn));
	}

	/** The server's answer to the push switch comes after the user has left the settings: it is dropped. */
	@Test
	public void pushReplyAfterLeavingTheSettingsIsDropped() throws Exception {
		loginMember(false);
		openSettings();
		main.findViewById(R.id.setting_push_btn).performClick();
		// Leaving for the news screen right after the click means the server's reply arrives after
		// the settings are gone.
		main.findViewById(R.id.main_other_news).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		// Waits until no thread from the network package is alive; the idle after it then delivers
		// the late reply. The test passes as long as handling that reply throws nothing.
		TestApp.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith("co.syrolor.bic_himeel.network.")));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void autoLoginOffThenOnChangesTheStoredRow() throws Exception {
		String id = loginMember(true);
		openSettings();
		assertEquals(R.drawable.toggle_switch_on, toggle(R.id.setting_autologin_btn));

		main.findViewById(R.id.setting_autologin_btn).performClick();
		// The auto-login switch writes the row at once, so no waiting is needed.
		assertEquals("0", autoLoginRow().get(3));
		assertEquals(R.drawable.toggle_switch_off, toggle(R.id.setting_autologin_btn));

		main.findViewById(R.id.setting_autologin_btn).performClick();
		// Switching back on keeps the member's id in the row.
		assertEquals(id, autoLoginRow().get(1));
		assertEquals("1", autoLoginRow().get(3));
		assertEquals(R.drawable.toggle_switch_on, toggle(R.id.setting_autologin_btn));
	}

	@Test
	public void logoutHidesMyPageAndClearsTheSavedId() throws Exception {
		loginMember(true);
		openSettings();
		assertEquals(View.VISIBLE, main.mypageBtn.getVisibility());

		main.findViewById(R.id.setting_login).performClick();
		// Logout only happens once the confirmation dialog's positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals(View.INVISIBLE, main.mypageBtn.getVisibility());
		assertEquals(app.getString(R.string.login_login), ((TextView) main.findViewById(R.id.setting_logintitle)).getText());
		// After logout the row's id is empty and its flag is "0", and the saved userid preference
		// is empty.
		assertEquals("", autoLoginRow().get(1));
		assertEquals("0", autoLoginRow().get(3));
		assertEquals("", app.getSharedPreferences("userdata", 0).getString("userid", null));
	}

	@Test
	public void storeAlertsNeedBluetoothAndStartAndStopMonitoring() throws Exception {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth disabled, turning store alerts on must be refused.
		shadowOf(bt).setEnabled(false);
		openSettings();
		UserData ud = UserData.getInstance();
		// Cleared so the assertNull below sees only what this click started.
		shadowOf(app).clearStartedServices();

		// Bluetooth off: refused
		main.findViewById(R.id.setting_pushUpBar_btn).performClick();
		assertFalse(ud.getSettingPushUpBar());
		// The refusal is shown as this exact toast text.
		assertEquals("블루투스를 켜주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());

		shadowOf(bt).setEnabled(true);
		// With Bluetooth enabled the same click turns alerts on and starts
		// BeaconServiceMonitoring.
		main.findViewById(R.id.setting_pushUpBar_btn).performClick();
		assertTrue(ud.getSettingPushUpBar());
		assertEquals(R.drawable.toggle_switch_on, toggle(R.id.setting_pushUpBar_btn));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BeaconServiceMonitoring.class.getName(), started.getComponent().getClassName());

		// A third click turns alerts off and stops the monitoring service.
		main.findViewById(R.id.setting_pushUpBar_btn).performClick();
		assertFalse(ud.getSettingPushUpBar());
		assertEquals(R.drawable.toggle_switch_off, toggle(R.id.setting_pushUpBar_btn));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(BeaconServiceMonitoring.class.getName(), stopped.getComponent().getClassName());
	}
}
