/*
 * Drives push handling end to end: push builds a RECEIVE broadcast, lets the app's receiver start
 * GCMIntentService, runs that service's onHandleIntent on the test thread and collects every
 * activity it launched. Tests then build those activities from the captured intents, or read the
 * notification manager, the vibrator, the beaconuid table and the started and stopped services.
 * setUp runs TestApp.loadStore before each test, so UserData and the beacon table hold what the
 * intro would have saved. ShadowPostWebView records WebView posts, which lets the tickerText case
 * see the page that PushPageFragment posts.
 */
package co.syrolor.bic_himeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.fragment.PushPageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 19-21: a pushed message, delivered as Google's push service delivers it, to its result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class PushTest {

	/**
	 * One test swaps its target_page value to build a second, different page URL.
	 */
	private static final String PAGE = "http://shop.franchise.example/?store_id=W01052&target_page=eventDetail";

	private Application app;

	@Before
	public void setUp() throws Exception {
		// Each test loads the store's settings afresh; the beacon test relies on the uid rows this
		// saves.
		app = RuntimeEnvironment.getApplication();
		TestApp.loadStore(app, "W01052");
	}

	/**
	 * Sends the RECEIVE broadcast with the message's fields (the ones not given are empty, as the
	 * server sends them; a field given as null is left out) to the app's receiver, then runs the
	 * service it starts; returns the activities the message started.
	 */
	private List<Intent> push(String... fields) {
		// The broadcast action the app's push receiver is registered for.
		Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// Every text field starts as an empty string, the full shape the server sends; callers
		// then override fields or remove them.
		for (String k : new String[] { "title", "content", "thumnail", "msg", "tickerText", "appActivity", "thumnailMoveUrl" })
			gcm.putExtra(k, "");
		// The flag fields default to "0": no vibration, no beacon update and pushType 0, which the
		// push-off test shows is dropped when the push setting is off.
		gcm.putExtra("vibrate", "0").putExtra("update", "0").putExtra("pushType", "0");
		// Arguments are read as key/value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException. For example, push("title", "Sale", "vibrate", "1") sets
		// two extras, and a null value removes that key instead.
		for (int i = 0; i < fields.length; i += 2)
			if (fields[i + 1] == null)
				gcm.removeExtra(fields[i]);
			else
				gcm.putExtra(fields[i], fields[i + 1]);
		// idleMainLooper on the next line delivers the ordered broadcast to the receiver.
		app.sendOrderedBroadcast(gcm, null);
		ShadowLooper.idleMainLooper();
		// This is null if the receiver started no service, and the next line then throws
		// NullPointerException.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		// onHandleIntent is called directly, so the service's work has finished before the started
		// activities are read.
		Robolectric.buildService(GCMIntentService.class, service).create().get().onHandleIntent(service);
		List<Intent> started = new ArrayList<Intent>();
		// This drains the started-activity queue, so the next push call returns only its own
		// activities.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(i);
		return started;
	}

	/**
	 * Returns the first intent whose component is class c, or null when there is none.
	 */
	private static Intent of(List<Intent> started, Class<?> c) {
		for (Intent i : started)
			if (i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	@Test
	public void messageWithVibrateOpensShowPushMsgThatOpensTheApp() {
		// vibrate "1" gives the ShowPushMsg popup and a 500 ms vibration, both checked below.
		Intent i = of(push("title", "Sale", "msg", "Two for one", "vibrate", "1"), ShowPushMsg.class);
		ShowPushMsg popup = Robolectric.buildActivity(ShowPushMsg.class, i).setup().get();
		assertEquals("Sale", ((TextView) popup.findViewById(R.id.showpushmsg_title)).getText().toString());
		assertEquals("Two for one", ((TextView) popup.findViewById(R.id.showpushmsg_msg)).getText().toString());
		ShadowVibrator vibrator = shadowOf((android.os.Vibrator) popup.getSystemService(Context.VIBRATOR_SERVICE));
		assertEquals(500, vibrator.getMilliseconds());

		// the app is not running (islive false): its button starts the app
		popup.findViewById(R.id.showpushmsg_okbtn).performClick();
		// The OK button starts IntroActivity and finishes the popup.
		assertEquals(IntroActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popup.isFinishing());
	}

	@Test
	public void contentOpensShowWebPushPageOnThatPageAndASecondPushReplacesIt() {
		// A non-empty content opens ShowWebPushPage, and the empty thumnailMoveUrl keeps the move
		// button GONE.
		Intent i = of(push("title", "Event", "content", PAGE), ShowWebPushPage.class);
		ActivityController<ShowWebPushPage> c = Robolectric.buildActivity(ShowWebPushPage.class, i).setup();
		WebView web = c.get().findViewById(R.id.showwebpush_webview);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, c.get().findViewById(R.id.showwebpush_movebtn).getVisibility());

		String page2 = PAGE.replace("eventDetail", "couponList");
		// newIntent delivers the second push to the same activity, so the same WebView must load
		// the new page.
		c.newIntent(of(push("content", page2, "thumnailMoveUrl", "http://shop.franchise.example/coupon"), ShowWebPushPage.class));
		assertEquals(page2, shadowOf(web).getLastLoadedUrl());
		c.get().findViewById(R.id.showwebpush_movebtn).performClick();
		// The move button opens an activity whose data is the pushed thumnailMoveUrl.
		assertEquals("http://shop.franchise.example/coupon", shadowOf(c.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void messageOnlyPostsTheTextNotification() {
		push("title", "Hello", "msg", "Open today");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The text notification is read back under id 101.
		Notification n = shadowOf(nm).getNotification(101);
		assertNotNull(n);
		assertEquals("Open today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void aPushWithoutTheFieldsItDoesNotUseIsStillShown() {
		// a plain text message with no thumbnail, content, update, vibrate or page fields
		List<Intent> started = push("title", "Hello", "msg", "Open today", "thumnail", null, "content", null, "update", null,
				"vibrate", null, "tickerText", null, "pushType", null, "thumnailMoveUrl", null);
		// The listed keys are removed rather than sent empty, so the service must cope with absent
		// extras.
		assertNotNull(of(started, ShowPushMsg.class));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Open today", shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// a page with no move button
		assertNotNull(of(push("content", PAGE, "thumnailMoveUrl", null), ShowWebPushPage.class));
	}

	@Test
	public void tickerTextOpensThePushedPageInMainActivity() {
		// A tickerText push opens MainActivity with the receive extra set to 2.
		Intent i = of(push("tickerText", "eventDetail"), MainActivity.class);
		assertEquals(2, i.getIntExtra("receive", 0));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		// Idling lets the fragment transaction run, so PushPageFragment is attached and its post
		// is recorded.
		ShadowLooper.idleMainLooper();
		assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PushPageFragment);
		// The trailing & shows that target_page ends there and another parameter follows.
		assertTrue(ShadowPostWebView.lastPost()[1].contains("target_page=eventDetail&"));

		// a second one while MainActivity is up
		c.newIntent(of(push("tickerText", "couponList"), MainActivity.class));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowPostWebView.lastPost()[1].contains("target_page=couponList&"));
	}

	/**
	 * Returns every uid in the beaconuid table, in cursor order.
	 */
	private static List<String> uids(SQLiteDatabase db) {
		List<String> list = new ArrayList<String>();
		Cursor c = db.rawQuery("select uid from beaconuid", null);
		while (c.moveToNext())
			list.add(c.getString(0));
		c.close();
		return list;
	}

	@Test
	public void beaconListPushRefillsTheBeaconTableAndRestartsMonitoring() {
		// Uses the same database name and version as the app, so it opens the app's own table.
		DBHelper helper = new DBHelper(app, "bict.sqlite", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		// These are the rows that loadStore saved.
		final List<String> fromIntro = uids(db);
		assertTrue(fromIntro.size() > 0);
		// The intro's rows are replaced by one different row, so the refill after the push can be
		// seen.
		helper.onDelete(db);
		helper.onInsert(db, new ArrayList<String>(Arrays.asList("00000000000000000000000000000000")));
		// Clearing here means the later peek only sees the restart caused by the push.
		shadowOf(app).clearStartedServices();

		// update "1" must stop monitoring, refill the table and then start monitoring again.
		push("update", "1");
		assertEquals(BeaconServiceMonitoring.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The refill finishes off the main thread, so the test polls. equals also compares order,
		// so the rows must come back in the intro's order.
		TestApp.waitUntil(() -> uids(db).equals(fromIntro));
		TestApp.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
		assertEquals(BeaconServiceMonitoring.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void pushOffDropsAMessageUnlessItsTypeIs1() {
		// Turns the member's push setting off before the messages are sent.
		UserData.getInstance().setSettingPush(false);
		// With push off and pushType "0", no activity starts and notification 101 is never posted.
		assertTrue(push("msg", "Dropped").isEmpty());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(101));

		// pushType "1" is still shown while push is off.
		assertNotNull(of(push("msg", "Forced", "pushType", "1"), ShowPushMsg.class));
	}
}
