/*
 * Each test drives the real screens under Robolectric, clicking views and typing into EditTexts.
 * Requests run on the managers' own threads, so every step that waits on a reply goes through
 * TestApp.waitUntil. Results are read from three places: the latest AlertDialog's message, the
 * last post seen by ShadowPostWebView, and the shared UserData instance. setUp loads store W01052,
 * clears the recorded posts and picks a fresh member id, so members joined by earlier tests or
 * runs never collide with this one. The helpers at the end chain the screens: next builds the
 * activity the app just started.
 */
package co.syrolor.bic_himeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.JoinCompleteFragment;
import co.syrolor.bic_himeel.network.JoinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The account jobs from where a user starts them (MainActivity's login prompt, then the login
 * screen's Join and Find buttons) through the stand-in server: member login, guest look-up, join,
 * find ID, password reset, and the join pages' checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class AccountsTest {

	/**
	 * join stores this number as the member's tel; the password reset and dropped-reply tests send
	 * it back so the member matches.
	 */
	private static final String CELL = "01012345678";

	/**
	 * Set by openLogin; memberLogsInAndMyPageShows resumes it after login to see My Page appear.
	 */
	private ActivityController<MainActivity> main;
	private String id;

	@Before
	public void setUp() throws Exception {
		TestApp.loadStore(RuntimeEnvironment.getApplication(), "W01052");
		ShadowPostWebView.posts.clear();
		// The leading letter matters: joinPagesRefuseBadInput shows that an id starting with a
		// digit is refused.
		id = "m" + System.nanoTime();
	}

	@Test
	public void memberLogsInAndMyPageShows() {
		join(id, "a&b+c=1", "Kim" + id);
		LoginActivity login = openLogin();
		assertEquals(View.INVISIBLE, main.get().mypageBtn.getVisibility());
		logIn(login, id, "a&b+c=1");
		assertTrue(ShadowPostWebView.lastPost()[1].endsWith("&loginId=" + id + "&loginPw=a%26b%2Bc%3D1"));
		// main was paused by openLogin; resuming it is the point where the test expects My Page to
		// be visible.
		main.resume();
		assertEquals(View.VISIBLE, main.get().mypageBtn.getVisibility());
	}

	@Test
	public void guestGetsTheGuestPage() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_guest_btn).performClick();
		// Lets the guest form appear before its fields are typed into.
		idle();
		type(login, R.id.loginguest_nameEt, "Guest" + id);
		type(login, R.id.loginguest_telEt2, "1234");
		type(login, R.id.loginguest_telEt3, "5678");
		login.findViewById(R.id.loginguest_loginbtn).performClick();
		TestApp.waitUntil(login::isFinishing);
		// The temporary login id is G followed by digits, and the post must end with it.
		assertTrue(ShadowPostWebView.lastPost()[1].matches(".*target_page=myPage&caller=app&loginTmpId=G\\d+"));
		FindNoMemberActivity guest = next(FindNoMemberActivity.class);
		ShadowPostWebView page = Shadow.extract(guest.findViewById(R.id.guestLogin_webview));
		assertTrue(page.getLastPost()[1].endsWith("&target_page=myPage&caller=app"));
	}

	@Test
	public void joinLogsTheNewMemberInAndTheIdIsThenTaken() {
		LoginActivity login = openLogin();
		JoinActivity join = openJoinInfo(login);
		type(join, R.id.join_memberid_et, id);
		// alertAfter returns only once the duplicate-check reply has brought up its alert.
		assertEquals(str(R.string.join_iddup_ok), alertAfter(join, R.id.join_iddupcheck_btn));
		clickAlert();
		fillInfo(join, "abc&123", "Lee");
		join.findViewById(R.id.joinmemberinfo_nextbtn).performClick();
		TestApp.waitUntil(() -> join.findViewById(R.id.joincomplete_nextbtn) != null);
		join.findViewById(R.id.joincomplete_nextbtn).performClick();
		assertFalse(join.isFinishing()); // the page waits for the login's answer
		TestApp.waitUntil(join::isFinishing);
		// The join's own login leaves the new id in the shared UserData.
		assertEquals(id, UserData.getInstance().getId());
		assertTrue(ShadowPostWebView.lastPost()[1].endsWith("&loginId=" + id + "&loginPw=abc%26123"));

		// A second pass through the same pages with the same id must now be told the id is taken.
		JoinActivity again = openJoinInfo(login);
		type(again, R.id.join_memberid_et, id);
		assertEquals(str(R.string.join_iddup_no), alertAfter(again, R.id.join_iddupcheck_btn));
	}

	@Test
	public void findIdGivesTheJoinedId() {
		join(id, "abc123", "Park" + id);
		LoginActivity login = openLogin();
		login.findViewById(R.id.loginmember_searchbtn).performClick();
		FindMemberActivity find = next(FindMemberActivity.class);
		type(find, R.id.findmember_id_et, "Park" + id);
		// Typed with hyphens, although join stored CELL without them; the test still expects the
		// id to be found.
		type(find, R.id.findmember_tel_et, "010-1234-5678");
		find.findViewById(R.id.findmember_find_btn).performClick();
		// The info view exists only once the reply has been shown, so its presence marks the
		// reply's arrival.
		TestApp.waitUntil(() -> find.findViewById(R.id.findmember_info_tv) != null);
		assertEquals("ID : " + id, ((TextView) find.findViewById(R.id.findmember_info_tv)).getText().toString());
	}

	@Test
	public void passwordResetLetsTheMemberLogInWithTheNewOne() {
		join(id, "abc123", "Choi" + id);
		LoginActivity login = openLogin();
		login.findViewById(R.id.loginmember_searchbtn).performClick();
		FindMemberActivity find = next(FindMemberActivity.class);
		// Switches the find screen to password reset; idle lets the new fields appear.
		find.findViewById(R.id.findmember_findpw_btn).performClick();
		idle();
		type(find, R.id.findmember_id_et, id);
		type(find, R.id.findmember_tel_et, CELL);
		type(find, R.id.findmember_pw_et, "new456");
		assertEquals(str(R.string.pwchange_complete), alertAfter(find, R.id.findmember_find_btn));
		clickAlert();
		// Confirming the success alert closes the find screen.
		assertTrue(find.isFinishing());
		// The login screen opened earlier is reused; success means the new password replaced the
		// old one.
		logIn(login, id, "new456");
		assertEquals(id, UserData.getInstance().getId());
	}

	/** The join pages refuse unticked terms, an id starting with a digit, a weak password,
	 *  missing fields and an unchecked id, each with its alert. */
	@Test
	public void joinPagesRefuseBadInput() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.loginmember_joinbtn).performClick();
		JoinActivity join = next(JoinActivity.class);
		// Ticking only this box must not pass the terms page.
		join.findViewById(R.id.jointerms_useconfirm_cb).performClick();
		assertEquals(str(R.string.terms_agree_alert), alertAfter(join, R.id.jointerms_nextbtn));
		// Ticking all boxes lets next open the member-info page.
		join.findViewById(R.id.jointerms_allCb).performClick();
		join.findViewById(R.id.jointerms_nextbtn).performClick();
		idle();

		type(join, R.id.join_memberid_et, "1" + id);
		assertEquals(str(R.string.login_alert7), alertAfter(join, R.id.join_iddupcheck_btn));
		// A password of letters only is refused as weak before anything is sent.
		fillInfo(join, "abcdef", "Lee");
		assertEquals(str(R.string.join_alert_pwerror1), alertAfter(join, R.id.joinmemberinfo_nextbtn));
		fillInfo(join, "abc123", "");
		assertEquals(str(R.string.join_alert_null), alertAfter(join, R.id.joinmemberinfo_nextbtn));
		// All fields are now valid, but the id field still holds the refused id and no check has
		// passed.
		fillInfo(join, "abc123", "Lee");
		assertEquals(str(R.string.join_alert_idCheck), alertAfter(join, R.id.joinmemberinfo_nextbtn));

		// an id found free, then taken by another member before this one joins: the join is refused
		type(join, R.id.join_memberid_et, id);
		assertEquals(str(R.string.join_iddup_ok), alertAfter(join, R.id.join_iddupcheck_btn));
		clickAlert();
		// Creates the member directly through JoinManager, after this page's check found the id
		// free.
		join(id, "abc123", "Kim");
		assertEquals(str(R.string.join_iddup_no), alertAfter(join, R.id.joinmemberinfo_nextbtn));
	}

	/** Find ID, password reset and the join's login: a reply that comes after the user left the screen is dropped. */
	@Test
	public void findIdReplyAfterLeavingIsDropped() {
		// Built directly rather than reached through the login screen, so the controller can be
		// destroyed.
		ActivityController<FindMemberActivity> find = Robolectric.buildActivity(FindMemberActivity.class).setup();
		type(find.get(), R.id.findmember_id_et, "Nobody");
		type(find.get(), R.id.findmember_tel_et, CELL);
		leaveBeforeReply(find, R.id.findmember_find_btn);
	}

	@Test
	public void passwordResetReplyAfterLeavingIsDropped() {
		ActivityController<FindMemberActivity> find = Robolectric.buildActivity(FindMemberActivity.class).setup();
		find.get().findViewById(R.id.findmember_findpw_btn).performClick();
		idle();
		type(find.get(), R.id.findmember_id_et, id);
		type(find.get(), R.id.findmember_tel_et, CELL);
		type(find.get(), R.id.findmember_pw_et, "new456");
		leaveBeforeReply(find, R.id.findmember_find_btn);
	}

	@Test
	public void joinLoginReplyAfterLeavingIsDropped() {
		join(id, "abc123", "Han" + id);
		// JoinCompleteFragment's next button logs in with these values, so they must name a real
		// member.
		UserData.getInstance().setId(id);
		UserData.getInstance().setPw("abc123");
		ActivityController<JoinActivity> join = Robolectric.buildActivity(JoinActivity.class).setup();
		// Shows the join's completion page without going through the terms and info pages.
		join.get().fragmentReplace(JoinCompleteFragment.newInstance(0));
		idle();
		leaveBeforeReply(join, R.id.joincomplete_nextbtn);
	}

	// ---- steps ----

	/** MainActivity's My Page while logged out, and the prompt's login button: the login screen. */
	private LoginActivity openLogin() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		// My Page while logged out brings up the login prompt.
		assertEquals(str(R.string.login_whatid), alertAfter(main.get(), R.id.main_other_mypage));
		clickAlert();
		// Pauses main, as the login screen would cover it.
		main.pause();
		return next(LoginActivity.class);
	}

	/** The login screen's Join button, all terms ticked and next: the member-info page. */
	private JoinActivity openJoinInfo(LoginActivity login) {
		login.findViewById(R.id.loginmember_joinbtn).performClick();
		JoinActivity join = next(JoinActivity.class);
		join.findViewById(R.id.jointerms_allCb).performClick();
		join.findViewById(R.id.jointerms_nextbtn).performClick();
		idle();
		return join;
	}

	private static void fillInfo(JoinActivity join, String pw, String name) {
		type(join, R.id.join_memberpw_et, pw);
		type(join, R.id.join_memberpwconfirm_et, pw);
		type(join, R.id.join_membername_et, name);
		type(join, R.id.join_membertel_et2, "1234");
		type(join, R.id.join_membertel_et3, "5678");
	}

	private static void logIn(LoginActivity login, String id, String pw) {
		type(login, R.id.loginmember_idEt, id);
		type(login, R.id.loginmember_pwEt, pw);
		login.findViewById(R.id.loginmember_loginbtn).performClick();
		TestApp.waitUntil(login::isFinishing);
	}

	/** A member made as the app makes them, through memberJoin.php. */
	private static void join(String id, String pw, String name) {
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("pw", pw);
		b.putString("name", name);
		b.putString("birth", "19900101");
		b.putString("gen", "f");
		b.putString("tel", CELL);
		b.putString("smschk", "0");
		final String[] code = new String[1];
		new JoinManager(0, b, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// what 100 is read as a reply carrying resultCode; any other what is recorded as
				// "no reply", which fails the assertion below.
				code[0] = msg.what == 100 ? msg.getData().getString("resultCode") : "no reply";
			}
		}).start();
		TestApp.waitUntil(() -> code[0] != null);
		// complete is the only result code that counts as a successful join.
		assertEquals("complete", code[0]);
	}

	// ---- helpers ----

	/** Taps the button, leaves the screen (its activity is destroyed), then handles what the request's thread posts. */
	private static void leaveBeforeReply(ActivityController<?> screen, int button) {
		screen.get().findViewById(button).performClick();
		// Destroys the screen right after the tap, before the request's thread can reply.
		screen.pause().stop().destroy();
		// Waits until no thread of a network-package class is alive, so the reply has been posted
		// before idle delivers it.
		TestApp.waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().startsWith("co.syrolor.bic_himeel.network.")));
		// Delivers the posted reply to the destroyed screen; the test fails only if that throws.
		idle();
	}

	/** Builds and shows the last activity of class cls that was started. */
	private static <T extends Activity> T next(Class<T> cls) {
		idle();
		Intent found = null;
		// Drains every started intent and keeps the last one for cls, so the next call never sees
		// an intent left over from an earlier step.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
		}
		assertNotNull(cls.getSimpleName() + " was not started", found);
		// Builds a fresh activity from the found intent and runs it through setup.
		return Robolectric.buildActivity(cls, found).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button and waits for the alert it brings up: that alert's message. */
	private static String alertAfter(Activity a, int button) {
		// Compared by identity, so a new alert is detected even when its message matches the old
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(button).performClick();
		// Waits because some alerts follow a reply from a request thread.
		TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// getMessage gives a CharSequence, so it is turned into a String for assertEquals.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void clickAlert() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted to the main looper.
		idle();
	}

	private static String str(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	private static void idle() {
		// Runs every task already queued on the main looper.
		ShadowLooper.idleMainLooper();
	}
}
