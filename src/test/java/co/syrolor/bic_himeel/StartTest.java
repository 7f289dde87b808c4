/*
 * Covers launch through the first screens: the store list, choosing a store, the intro, the first
 * popup and the guide, then the branches they depend on. AppStart launches the app and keeps each
 * started activity in its started list, which opened searches; FranchiseServer supplies the
 * replies. newProcess resets the app's statics before each test, because the tests depend on them
 * starting as they do in a new process. The later tests cover going offline, a server error, an
 * older installed version, the popup's day limit and the push id sent at auto-login.
 */
package co.syrolor.bic_himeel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.data.urlLimitData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.popupview.FirstPopupView;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.InputUtil;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: launch, store choice, intro, first popup, first-run guide; then the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class StartTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each test gets its own AppStart, so started holds only that test's activities.
	 */
	private final AppStart host = new AppStart();

	/** A new process: the app's statics as a fresh start has them. */
	@Before
	public void newProcess() {
		// The store id is put back and the URL, user and popup statics are cleared, as at a fresh
		// start.
		Cons.StoreId = "W01052";
		UrlData.release();
		UserData.release();
		IntroActivity.urlPopup = null;
	}

	/** A later launch: the store chosen before, straight to the intro. */
	private void launchWithSavedStore(String storeId) {
		// FIRSTINTRO true skips the store list, and STOREIDCODE holds the store chosen earlier.
		AllSaveUtil save = new AllSaveUtil(app);
		save.setBoolean("FIRSTINTRO", true);
		save.setString("STOREIDCODE", storeId);
		host.launch();
	}

	/**
	 * Returns the first started activity of class cls, or null when none was started.
	 */
	private <T extends Activity> T opened(Class<T> cls) {
		for (Activity a : host.started) {
			if (cls.isInstance(a)) {
				return cls.cast(a);
			}
		}
		return null;
	}

	/**
	 * Returns the resource the view's background was created from, so page dots and arrows can be
	 * compared with drawables.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * After the click, the main looper is idled so the dialog's handler runs before the next
	 * assertion.
	 */
	private static void clickAlert(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void job1_firstLaunchShowsStoreList_backTwiceCloses() {
		// With no saved store, the launch opens FranchiseActivity, which posts the store-list
		// request with the store id and caller=app.
		host.launch();
		Activity list = host.top();
		assertTrue(list instanceof FranchiseActivity);
		assertArrayEquals(new String[] { "http://shop.franchise.example/storeList.php", "store_id=W01052&caller=app" },
				ShadowPostWebView.lastPost());
		// The first back press only shows the quit toast; the second finishes the activity.
		list.onBackPressed();
		assertEquals(app.getString(R.string.toast_back_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	@Test
	public void job2_choosingStoreRestartsIntroForIt() throws Exception {
		host.launch();
		// getStore is called as the store-list page would call it. settle then lets the restarted
		// intro run through to MainActivity.
		AppStart.bridge(host.top(), "getStore", "W02015");
		host.settle();
		assertEquals("W02015", new AllSaveUtil(app).getString("STOREIDCODE"));
		assertEquals("BICT BAKERY", AppStart.title(opened(MainActivity.class)).toString());
		assertTrue(opened(IntroActivity.class).isFinishing());
	}

	@Test
	public void job3_introLoadsStoreRegistersPushAndOpensMain() {
		launchWithSavedStore("W02015");
		// FranchiseActivity finishes even when the store was already saved.
		assertTrue(opened(FranchiseActivity.class).isFinishing());
		assertEquals("W02015", Cons.StoreId);
		// A saved PUSHID longer than 10 characters shows that push registration ran and stored an
		// id.
		assertTrue(new AllSaveUtil(app).getString("PUSHID").length() > 10);
		assertEquals("BICT BAKERY", new AllSaveUtil(app).getString("STORENAME"));
		assertEquals("http://shop.franchise.example", UrlData.getInstance().getUrlMain());
		// The updateDay value comes from the server's reply.
		assertEquals("2026-08-01", PreferenceManager.getDefaultSharedPreferences(app).getString("updateDay", null));
		// The intro must have filled the beacon table; its first uid is checked exactly.
		Cursor c = new DBHelper(app, "bict.sqlite", null, 1).getReadableDatabase().rawQuery("select uid from beaconuid", null);
		assertTrue(c.moveToFirst());
		assertEquals("5A4BCFCE174E4BACA81492B77F0A45C1", c.getString(0));
		assertTrue(opened(IntroActivity.class).isFinishing());
		assertFalse(opened(MainActivity.class).isFinishing());
	}

	@Test
	public void job4_firstPopupShowsStorePageAndSavesDayLimit() {
		launchWithSavedStore("W01052");
		FirstPopupView popup = opened(FirstPopupView.class);
		assertEquals("http://shop.franchise.example/popup.php?store_id=W01052",
				shadowOf(AppStart.webViews(popup.getWindow().getDecorView()).get(0)).getLastLoadedUrl());
		// The label is the day count "1" followed by the popup string.
		assertEquals("1" + app.getString(R.string.popup), ((TextView) popup.findViewById(R.id.firtpopup_tv)).getText().toString());
		// Ticking the check box before OK is what saves the day limit.
		popup.findViewById(R.id.firstpop_check).performClick();
		popup.findViewById(R.id.first_ok_btn).performClick();
		assertTrue(popup.isFinishing());
		InputUtil saved = new InputUtil(app);
		// getTxt and then getUrlL run before saved.data is read; exactly one entry must hold
		// addDate(today, "1").
		saved.getTxt();
		saved.getUrlL();
		assertEquals(1, saved.data.size());
		assertEquals(popup.addDate(today(), "1"), saved.data.get(0).getDateLimit());
	}

	@Test
	public void job5_guideTurnsPagesOnceThenNotAgain() {
		launchWithSavedStore("W01052");
		InstrutionActivity guide = opened(InstrutionActivity.class);
		// FUI is saved as soon as the guide is shown.
		assertTrue(new AllSaveUtil(app).getBoolean("FUI"));
		ImageView[] dots = { guide.findViewById(R.id.in_im1), guide.findViewById(R.id.in_im2), guide.findViewById(R.id.in_im3) };
		View left = guide.findViewById(R.id.btn_instru_1), right = guide.findViewById(R.id.btn_instru_2);
		// The right arrow moves to the second page: its dot turns active and the left arrow turns
		// bold.
		right.performClick();
		assertEquals(R.drawable.page_active, background(dots[1]));
		assertEquals(R.drawable.bold_l, background(left));
		// a swipe to the left turns to the last page
		View pages = ((FrameLayout) guide.findViewById(R.id.ll_instruction)).getChildAt(0);
		// DOWN at x 250, MOVE to 150 and UP at 50, all at y 100 and one timestamp: a 200-pixel
		// drag to the left.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_MOVE, 150 }, { MotionEvent.ACTION_UP, 50 } }) {
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 100, 0));
		}
		assertEquals(R.drawable.page_active, background(dots[2]));
		assertEquals(R.drawable.page_noactive, background(dots[1]));
		// On the last page the right arrow is drawn light.
		assertEquals(R.drawable.light_r, background(right));
		left.performClick();
		assertEquals(R.drawable.page_active, background(dots[1]));
		guide.findViewById(R.id.btn2_instru).performClick();
		assertTrue(guide.isFinishing());
		// A second launch must not show the guide again, because FUI is already set.
		AppStart again = new AppStart();
		again.launch();
		for (Activity a : again.started) {
			assertFalse(a instanceof InstrutionActivity);
		}
	}

	@Test
	public void offline_alertThatCloses() {
		// With no active network, the launch shows the network-error alert instead of starting.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.launch();
		assertEquals(app.getString(R.string.alert_network_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Its positive button closes every screen, and neither the intro nor MainActivity is
		// opened.
		assertTrue(host.screens().isEmpty());
		assertEquals(null, opened(IntroActivity.class));
		assertEquals(null, opened(MainActivity.class));
	}

	/** The launch waits for the store list's address as long as its request takes, not a fixed second. */
	@Test
	public void launchWaitsOnlyForTheStoreListAddress() {
		stub.FranchiseServer.ensureStarted();
		// The first create absorbs one-time start-up cost, so only the second one is timed against
		// one second.
		Robolectric.buildActivity(FranchiseActivity.class).create(); // a first request, as a warm-up
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(FranchiseActivity.class).create();
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	public void serverError_alertThatCloses() {
		// The server does not know this store id, so the intro shows the server-error alert.
		launchWithSavedStore("W09999");
		assertEquals(app.getString(R.string.alert_server_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.screens().isEmpty());
		assertEquals(null, opened(MainActivity.class));
	}

	@Test
	public void otherMarketVersion_updatePromptOpensMarket() throws Exception {
		stub.FranchiseServer.ensureStarted();
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class);
		// an older installed version than the store publishes (1.0)
		Field ver = IntroActivity.class.getDeclaredField("app_Ver");
		ver.setAccessible(true);
		ver.set(intro.get(), "0.9");
		host.started.add(intro.setup().get());
		host.settle();
		assertEquals(null, opened(MainActivity.class));
		assertEquals(app.getString(R.string.str_appupdate_ask),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickAlert(DialogInterface.BUTTON_POSITIVE);
		// Accepting the prompt opens the market page for the app's package and finishes the intro.
		Intent market = shadowOf(intro.get()).getNextStartedActivity();
		assertEquals("market://details?id=co.syrolor.bic_himeel", market.getDataString());
		assertTrue(intro.get().isFinishing());
	}

	@Test
	public void firstPopupDayLimit_hidesUntilItsDay() throws Exception {
		TestApp.loadStore(app, "W01052");
		IntroActivity.urlPopup = UrlData.getInstance().getUrlPopup();
		String url = UrlData.getInstance().getUrlPopup();
		// Each case saves a limit that many days from today. Only "tomorrow" (limit after today)
		// finishes the popup at once. c[0] names the case in a failure message.
		for (String[] c : new String[][] { { "tomorrow", "1" }, { "today", "0" }, { "yesterday", "-1" } }) {
			urlLimitData limit = new urlLimitData();
			limit.setUrl(url);
			limit.setDate("1");
			// addDate shifts today's yyyyMMdd date by c[1] days.
			limit.setDateLimit(new FirstPopupView().addDate(today(), c[1]));
			ArrayList<urlLimitData> list = new ArrayList<urlLimitData>();
			list.add(limit);
			new InputUtil(app).setTxt(list);
			FirstPopupView popup = Robolectric.buildActivity(FirstPopupView.class).create().get();
			assertEquals(c[0], c[0].equals("tomorrow"), popup.isFinishing());
		}
	}

	/**
	 * Today in yyyyMMdd, the form addDate takes.
	 */
	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	@Test
	public void autoLoginIntroSendsThePushIdUnderItsOwnName() throws Exception {
		// A ConcurrentHashMap is used because the server thread writes pushId into it.
		java.util.Map<String, String> m = new java.util.concurrent.ConcurrentHashMap<String, String>();
		for (String[] f : new String[][] { { "store", "W01052" }, { "id", "auto01" }, { "pw", "pw1234" }, { "name", "Auto" }, { "cell", "01000000000" } })
			m.put(f[0], f[1]);
		stub.FranchiseServer.members.put("W01052/auto01", m);
		DBHelper helper = new DBHelper(app, "bict.sqlite", null, 1);
		// An auto-login row for the member with flag "1" makes the intro log in.
		helper.onInsertAutoLogin(helper.getWritableDatabase(), "W01052", "auto01", "pw1234", "1");
		// The pushId preference is the value the intro must send.
		app.getSharedPreferences("userdata", 0).edit().putString("pushId", "push-01").commit();
		TestApp.loadStore(app, "W01052");
		// The member is removed from the server, but m is still held, so the check below reads
		// what the server wrote.
		stub.FranchiseServer.members.remove("W01052/auto01");
		// The server stored the push id under the key pushId.
		assertEquals("push-01", m.get("pushId"));
	}
}
