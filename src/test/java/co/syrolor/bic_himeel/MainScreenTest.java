/*
 * Exercises MainActivity and its fragments, ShowMsg and SNSPopupView under Robolectric, with
 * ShadowPostWebView recording every WebView post in its static posts list. setUp empties that list
 * and loads store W01052. Each test then starts the activity through start with a chosen
 * auto-login member and drives it by clicks, side-menu item clicks, moveFragment or direct calls
 * into a page's JavaScript bridge. After each step the main looper is idled so fragment
 * transactions and posted work finish. Assertions read the fragment in content_frame, the title
 * bar, tab selection and visibility, started intents, dialogs, and, through posted, the form data
 * each page sent to the shop URL.
 */
package co.syrolor.bic_himeel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.BICServiceFragment;
import co.syrolor.bic_himeel.fragment.CouponFragment;
import co.syrolor.bic_himeel.fragment.EventFragment;
import co.syrolor.bic_himeel.fragment.FAQFragment;
import co.syrolor.bic_himeel.fragment.HomeFragment;
import co.syrolor.bic_himeel.fragment.LeftMenuFragment;
import co.syrolor.bic_himeel.fragment.MyCartFragment;
import co.syrolor.bic_himeel.fragment.MyPageFragment;
import co.syrolor.bic_himeel.fragment.NewsFragment;
import co.syrolor.bic_himeel.fragment.NoticeFragment;
import co.syrolor.bic_himeel.fragment.SettingFragment;
import co.syrolor.bic_himeel.fragment.ShopInfoFragment;
import co.syrolor.bic_himeel.fragment.StuffFragment;
import co.syrolor.bic_himeel.popupview.SNSPopupView;
import co.syrolor.bic_himeel.util.AllSaveUtil;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-9: the main screen, its side menu, its pages and the SNS popup, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostWebView.class)
public class MainScreenTest {

	/**
	 * Base URL the pages post to and whose links stay in the app; posted and keepsOwnPages compare
	 * against it exactly.
	 */
	private static final String URLMAIN = "http://shop.franchise.example";

	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// posts is static and outlives each test, so it is emptied before the store is loaded.
		ShadowPostWebView.posts.clear();
		TestApp.loadStore(app, "W01052");
	}

	/** MainActivity as the intro starts it, with a member logged in by auto-login, or no one (""). */
	private void start(String memberId) {
		UserData ud = UserData.getInstance();
		// An empty id turns auto-login off, so no member is logged in and member-only entries ask
		// to log in.
		ud.setSettingAutoLogin(!memberId.equals(""));
		ud.setId(memberId);
		ud.setPw("pw1234");
		// setup() runs create, start, resume and visible, so the home fragment is committed before
		// the idle below.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Each navigation replaces the fragment in content_frame, so its class tells which page is
	 * open.
	 */
	private Fragment page() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private String title() {
		return ((TextView) main.findViewById(R.id.funcTitle)).getText().toString();
	}

	/** Whether a WebView posted target_page=target (followed by extra) to urlmain. */
	private static boolean posted(String target, String extra) {
		// target must start the target_page value and extra may sit anywhere in the data, e.g.
		// "store_id=W01052&caller=app&target_page=goodsList&categoryCode=A01" matches
		// posted("goodsList", "&categoryCode=A01").
		for (String[] p : ShadowPostWebView.posts)
			if (p[0].equals(URLMAIN) && p[1].startsWith("store_id=W01052&caller=app&target_page=" + target)
					&& p[1].contains(extra))
				return true;
		return false;
	}

	private static Object bridge(WebView wv, String name) {
		return shadowOf(wv).getJavascriptInterface(name);
	}

	/**
	 * Looks up a method declared on the bridge's own class taking args.length String parameters,
	 * so shareSNS is found with none and callShop with one.
	 */
	private static void call(Object bridge, String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getDeclaredMethod(method, types);
		// A page's script reaches only methods carrying @JavascriptInterface, so an unannotated
		// match fails here rather than passing unseen.
		assertTrue(method + " is not open to the page", m.isAnnotationPresent(JavascriptInterface.class));
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
		// Bridge methods may post their work to the main thread, so the looper is idled before the
		// caller checks results.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void job6_mainShellShowsTheStoreWithItsSessionAndHome() {
		new AllSaveUtil(app).setBoolean("STORELIST", true);
		start("member1");

		assertEquals("BICT COFFEE", title());
		assertEquals(0xFF242659, ((ColorDrawable) main.findViewById(R.id.topLayer).getBackground()).getColor());
		// The first post is the auto-login, its data ending with the member's id and the fixed
		// password.
		String[] login = ShadowPostWebView.posts.get(0);
		assertEquals(URLMAIN, login[0]);
		assertTrue(login[1].endsWith("&loginId=member1&loginPw=pw1234"));
		assertTrue(page() instanceof HomeFragment);
		assertTrue(posted("mainContent", "&mode=debug"));
		assertTrue(main.findViewById(R.id.main_tab_1).isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mypageBtn).getVisibility());
		// The More box stays hidden until the fifth tab opens it.
		assertFalse(main.findViewById(R.id.main_otherbox).isShown());
		// Cleared so that posted sees only what the My Page button sends.
		ShadowPostWebView.posts.clear();
		click(R.id.mypageBtn);
		assertTrue(page() instanceof MyPageFragment);
		assertTrue(posted("myPage", "&caller=app"));
	}

	@Test
	public void mainShellTakesAnyIdNoBackgroundColourAndAnEarlyBack() throws Exception {
		UserData ud = UserData.getInstance();
		ud.setSettingAutoLogin(true);
		// An id with + and & and a password with = and a space check URL encoding: "kim+lee&co"
		// must travel as kim%2Blee%26co.
		ud.setId("kim+lee&co");
		ud.setPw("p=w 1");
		ud.setCategoryBgColor(null);
		// Only create(), so the home page has not yet registered its WebView when back is pressed
		// below.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).create().get();
		String login = ShadowPostWebView.posts.get(0)[1];
		assertTrue(login.contains("&loginId=kim%2Blee%26co&"));
		assertEquals("p=w 1", URLDecoder.decode(login.substring(login.indexOf("&loginPw=") + 9), "UTF-8"));
		// With no category colour the top bar falls back to 0xFF888888.
		assertEquals(0xFF888888, ((ColorDrawable) main.findViewById(R.id.topLayer).getBackground()).getColor());
		// Back before the home page has registered its WebView
		main.onBackPressed();
		assertEquals(app.getString(R.string.ask_quit), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void backOnHomeAsksBeforeQuitting() {
		start("");
		// No member logged in hides the My Page button, leaving its space.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mypageBtn).getVisibility());
		main.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.ask_quit), shadowOf(quit).getMessage().toString());
		assertFalse(main.isFinishing());
		// The activity finishes only on the positive answer, not when the dialog opens.
		quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	@Test
	public void job7_everyTabMoreRowAndSideMenuEntryOpensItsPage() {
		start("member1");
		String[] titles = app.getResources().getStringArray(R.array.arr_menutitle);

		// the bottom tabs: Home, Menu, Store info, Events; the fifth opens and shuts the More box
		int[] tabs = { R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4 };
		Class<?>[] tabPages = { HomeFragment.class, StuffFragment.class, ShopInfoFragment.class, EventFragment.class };
		String[] tabTargets = { "mainContent", "goodsList", "shopInfo", "eventList" };
		// Posts are cleared before each tab so a match comes from that tab's page alone.
		for (int i = 0; i < tabs.length; i++) {
			ShadowPostWebView.posts.clear();
			click(tabs[i]);
			assertEquals(tabPages[i], page().getClass());
			assertTrue(main.findViewById(tabs[i]).isSelected());
			assertTrue(tabTargets[i], posted(tabTargets[i], ""));
		}
		// the More box's rows: Settings, News, My Page, Cart
		int[] rows = { R.id.main_other_setting, R.id.main_other_news, R.id.main_other_mypage, R.id.main_other_mycart };
		Class<?>[] rowPages = { SettingFragment.class, NewsFragment.class, MyPageFragment.class, MyCartFragment.class };
		// null means no post is checked for that row, as for Settings.
		String[] rowTargets = { null, "articleList", "myPage", "cart" };
		for (int i = 0; i < rows.length; i++) {
			ShadowPostWebView.posts.clear();
			// The More box is reopened for every row because choosing a row closes it.
			click(R.id.main_tab_5);
			assertTrue(main.findViewById(R.id.main_otherbox).isShown());
			assertTrue(main.findViewById(R.id.main_tab_5).isSelected());
			click(rows[i]);
			assertFalse(main.findViewById(R.id.main_otherbox).isShown());
			assertEquals(rowPages[i], page().getClass());
			if (rowTargets[i] != null) assertTrue(rowTargets[i], posted(rowTargets[i], ""));
		}
		// the side menu: its ten entries in arr_menutitle's order, each closing the drawer
		Class<?>[] entryPages = { StuffFragment.class, ShopInfoFragment.class, CouponFragment.class, EventFragment.class,
				NoticeFragment.class, FAQFragment.class, MyPageFragment.class, MyCartFragment.class, SettingFragment.class,
				BICServiceFragment.class };
		String[] entryTargets = { "goodsList", "shopInfo", "couponList", "eventList", "notice", "faq", "myPage", "cart",
				null, "bicInfo" };
		ListView list = (ListView) main.findViewById(R.id.leftmenu_list);
		assertEquals(10, list.getAdapter().getCount());
		for (int i = 0; i < entryPages.length; i++) {
			ShadowPostWebView.posts.clear();
			click(R.id.menuBtn);
			assertTrue(list.isShown());
			// Passes position and id i with no row view; entry 0 opens StuffFragment titled
			// titles[0].
			list.performItemClick(null, i, i);
			ShadowLooper.idleMainLooper();
			assertFalse(list.isShown());
			assertEquals(entryPages[i], page().getClass());
			assertEquals(titles[i], title());
			if (entryTargets[i] != null) assertTrue(entryTargets[i], posted(entryTargets[i], ""));
		}
		// the store's web-site link opens urlmain outside the app
		click(R.id.leftmenu_linkbtn);
		// The link starts ACTION_VIEW on the shop URL with the store's id as the query.
		Intent site = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse(URLMAIN + "?store_id=W01052"), site.getData());
	}

	@Test
	public void newsAndTheMenuFragmentShowTheirOwnPages() {
		start("");
		// moveFragment(10) opens the News page, which posts articleList.
		main.moveFragment(10);
		ShadowLooper.idleMainLooper();
		assertTrue(page() instanceof NewsFragment);
		assertTrue(posted("articleList", ""));
		// the menu as a fragment, its view made twice
		Fragment menu = LeftMenuFragment.newInstance(0);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, menu).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		// Detaching then attaching destroys and recreates the fragment's view, so its view is made
		// a second time on the same instance.
		main.getSupportFragmentManager().beginTransaction().detach(menu).attach(menu).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(10, ((ListView) menu.getView().findViewById(R.id.leftmenu_list)).getAdapter().getCount());
	}

	/** The page keeps the app's own pages and hands an outside page to the browser. */
	private void keepsOwnPages(WebView wv) {
		String own = URLMAIN + "/?store_id=W01052&target_page=notice", outside = "https://partner.example/coffee";
		// Both URLs are overridden: the shop's own URL is loaded in the same WebView, while the
		// outside one leaves the last loaded URL unchanged and goes to ACTION_VIEW instead.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, own));
		assertEquals(own, shadowOf(wv).getLastLoadedUrl());
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, outside));
		assertEquals(own, shadowOf(wv).getLastLoadedUrl());
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(outside), browser.getData());
	}

	@Test
	public void homeFaqAndCartPagesOpenOutsideLinksInTheBrowser() throws Exception {
		start("member1");
		// The home page holds two WebViews, the main one and the basket, and each must keep its
		// own links.
		keepsOwnPages(HomeFragment.webview);
		keepsOwnPages(HomeFragment.shopping_basket_webview);
		main.moveFragment(5);
		ShadowLooper.idleMainLooper();
		keepsOwnPages(FAQFragment.webview);
		main.moveFragment(7);
		ShadowLooper.idleMainLooper();
		keepsOwnPages(MyCartFragment.webview);
		// the cart page's callAndroid opens ShowMsg
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// The two-second advance above keeps this call from falling within a second of an earlier
		// one.
		call(bridge(MyCartFragment.webview, "callJs"), "callAndroid", "img/cart1.png");
		assertEquals(ShowMsg.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPageAsksToLogInFirst() {
		start("");
		click(R.id.main_tab_5);
		// With no member the row shows the login question and the page stays on Home.
		click(R.id.main_other_mypage);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.login_whatid), shadowOf(ask).getMessage().toString());
		assertTrue(page() instanceof HomeFragment);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive answer starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		click(R.id.menuBtn);
		ListView list = (ListView) main.findViewById(R.id.leftmenu_list);
		// Entry 6 is My Page in the side menu's order.
		list.performItemClick(null, 6, 6);
		ShadowLooper.idleMainLooper();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A new dialog is made each time rather than the first one being shown again.
		assertTrue(again != ask);
		assertEquals(app.getString(R.string.login_whatid), shadowOf(again).getMessage().toString());
		// The drawer stays open because the page did not change.
		assertTrue(list.isShown());
		assertTrue(page() instanceof HomeFragment);
	}

	@Test
	public void job8_pagesPostTheirPagesAndAnswerTheirBridges() throws Exception {
		start("member1");
		// Home: shareSNS opens the SNS popup, callShop dials
		WebView home = (WebView) main.findViewById(R.id.home_webview);
		call(bridge(home, "android"), "shareSNS");
		assertEquals(SNSPopupView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// callShop hands the number to the dialer as a tel: URI rather than calling it.
		call(bridge(home, "android"), "callShop", "0212345678");
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:0212345678"), dial.getData());
		// Home's quick-order drawer: My Page without its header, opened by the button that the page's onStart shows a member
		assertTrue(posted("myPage", "&dispHeader=none"));
		// The page's onStart, called as a logged-in member, shows the drawer's handleNew button.
		call(bridge(home, "android"), "onStart");
		assertEquals(View.VISIBLE, main.findViewById(R.id.handleNew).getVisibility());
		click(R.id.handleNew);
		// The clock is advanced a second before idling so work the click scheduled ahead of time
		// runs.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		ShadowLooper.idleMainLooper();
		assertTrue(((SlidingDrawer) main.findViewById(R.id.slidingDrawer1)).isOpened());

		// the menu: a page a category in categoryCode order, the first one shown
		click(R.id.main_tab_2);
		// Three categories give three pages, the first shown and posting A01.
		assertEquals(3, MainActivity.pageCount);
		assertEquals(0, MainActivity.pagePosition);
		assertTrue(posted("goodsList", "&categoryCode=A01"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.stuff_pager);
		assertEquals("Tea", pager.getAdapter().getPageTitle(1));
		// Moving to page 2 updates pagePosition and posts that page's category, C01.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, MainActivity.pagePosition);
		assertTrue(posted("goodsList", "&categoryCode=C01"));

		// FAQ: the page's callAndroid opens ShowMsg, which shows that image from the store's site
		ShadowPostWebView.posts.clear();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // callAndroid ignores a call within a second of the last
		main.moveFragment(5);
		ShadowLooper.idleMainLooper();
		assertTrue(posted("faq", ""));
		call(bridge((WebView) main.findViewById(R.id.faq_webview), "callJs"), "callAndroid", "img/faq1.png");
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowMsg.class.getName(), show.getComponent().getClassName());
		ShowMsg msg = Robolectric.buildActivity(ShowMsg.class, show).setup().get();
		// ShowMsg loads the shop URL joined with "/" and the argument: "img/faq1.png" gives
		// URLMAIN + "/img/faq1.png".
		assertEquals(URLMAIN + "/img/faq1.png", shadowOf((WebView) msg.findViewById(R.id.showmsg_webview)).getLastLoadedUrl());
		msg.findViewById(R.id.showmsg_closebtn).performClick();
		assertTrue(msg.isFinishing());
	}

	@Test
	public void backFromAGoodsDetailReopensItsCategory() {
		start("");
		click(R.id.main_tab_2);
		ViewPager pager = (ViewPager) main.findViewById(R.id.stuff_pager);
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		WebView list = null;
		// The pager keeps the neighbouring pages' views as children, so the B01 list is picked out
		// by its last post rather than by index.
		for (int i = 0; i < pager.getChildCount(); i++) {
			String[] post = pager.getChildAt(i) instanceof WebView
					? ((ShadowPostWebView) Shadow.extract(pager.getChildAt(i))).getLastPost() : null;
			if (post != null && post[1].contains("&categoryCode=B01")) list = (WebView) pager.getChildAt(i);
		}
		// the list page's link to a goods detail
		String detail = URLMAIN + "/?store_id=W01052&target_page=goodsDetail&goods=7";
		assertTrue(shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, detail));
		assertEquals(detail, shadowOf(list).getLastLoadedUrl());
		// Opening a goods detail tags the list WebView "detail", which back uses below.
		assertEquals("detail", list.getTag());

		ShadowPostWebView.posts.clear();
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		// Back from a detail reopens the category instead of asking to quit, so no dialog exists.
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(page() instanceof StuffFragment);
		// The category page shown before the detail, position 1 (B01), is restored and posted
		// again.
		assertEquals(1, MainActivity.pagePosition);
		assertTrue(posted("goodsList", "&categoryCode=B01"));
		assertTrue(main.findViewById(R.id.main_tab_2).isSelected());
		assertEquals(app.getResources().getStringArray(R.array.arr_menutitle)[0], title());
	}

	@Test
	public void job9_snsShareGoesToTheChosenAppOrSaysItIsNotThere() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = app.getString(R.string.package_sns_facebook);
		// Only the package named by package_sns_facebook is installed, so the other SNS button
		// finds no app.
		shadowOf(app.getPackageManager()).installPackage(facebook);
		SNSPopupView popup = Robolectric.buildActivity(SNSPopupView.class).setup().get();

		popup.findViewById(R.id.t_sns_btn).performClick();
		// A missing app gives a toast and starts nothing.
		assertEquals(app.getString(R.string.toast_msg_app_notfound), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(popup).getNextStartedActivity());

		popup.findViewById(R.id.f_sns_btn).performClick();
		Intent share = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(facebook.packageName, share.getPackage());
		assertEquals("image/*", share.getType());
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/snsimg.png"));
		popup.findViewById(R.id.close_btn).performClick();
		assertTrue(popup.isFinishing());
	}
}
