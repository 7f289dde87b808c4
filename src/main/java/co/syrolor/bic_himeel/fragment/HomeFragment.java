/*
 * Hosts two WebViews: a main page and a basket page shown inside a sliding drawer. Each is loaded
 * by POSTing a form body to the main URL from UrlData. The views are held in static fields, so the
 * static load methods can be called from elsewhere, but only after onCreateView has assigned them.
 * Both views share the same link-routing rules, native JS dialogs and an AndroidBridge that page
 * scripts call. Bridge callbacks arrive off the UI thread and are posted to the fragment's handler
 * before they touch views or start activities.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.Toast;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.LoginActivity;
import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.ObservableWebView.OnScrollChangedCallback;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.popupview.SNSPopupView;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
public class HomeFragment extends ManagerFragment {
	// Assigned in onCreateView; webViewLoad, moveCartList and the top button all act on whatever
	// instance is stored here.
	public static ObservableWebView webview = null;
	public static ObservableWebView shopping_basket_webview = null;
	// Set by each main-view load method and consumed once in onPageFinished, so the freshly posted
	// page becomes the start of the back list.
	static boolean ClearHistory = false;
	// Consumed the same way by the basket view's onPageFinished after basketWebViewLoad.
	static boolean ClearBasketHistory = false;		// shopping_basket_webview 용

	private static final String ARG_POSITION = "position";

	private final static String tag = "HomeFragment";
	private Button main_quickorderbtn;
	private int position;
	private static View view = null;
	private static boolean isFirst = true;
	// Kept locked whenever it is idle, and unlocked only just before the handle buttons animate
	// it.
	public static SlidingDrawer slidingDrawerList;
	// Reset to 0 by the page's onStart bridge call and incremented in each main-view
	// onPageStarted.
	private int count = 0;
	// Created when the fragment is constructed; bridge methods post their work here instead of
	// touching views from the JavaScript thread.
	private final Handler handler = new Handler();
	private Button handleBtn = null;
	private Button handleNewBtn = null;
	private Button webviewTopBtn = null;
	private RelativeLayout slidinglayout = null;
	// True only between onDrawerOpened and onDrawerClosed; it gates the loading dialog for the
	// basket view.
	private boolean isOpen = false;

	// Posts the main-content page, with the target page passed unencoded. Example: StoreId "7" and
	// main content "/m/index" give the body
	// "store_id=7&caller=app&target_page=/m/index&mode=debug".
	public static void webViewLoad()
	{
		ClearHistory = true;
		UrlData mUrlData = UrlData.getInstance();
		UserData.getInstance();
		String postData
		= "store_id=" + Cons.StoreId + "&caller=app&target_page="
				+ mUrlData.getUrlMainContent()
        +  "&mode=debug";
		
		webview.postUrl(mUrlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
		ALog.d(tag, Cons.StoreId);
	}

	// Same request as webViewLoad(), but the target is URL-encoded first, so an '&' or '=' inside
	// it cannot split the form into extra fields.
	public static void webViewLoad(String targetPage)
	{
		ClearHistory = true;
		UrlData mUrlData = UrlData.getInstance();
		UserData.getInstance();
		targetPage = StringUtil.urlEncode(targetPage);
		String postData
		= "store_id=" + Cons.StoreId + "&caller=app&target_page="
				+ targetPage
        +  "&mode=debug";

		webview.postUrl(mUrlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
		ALog.d(tag, Cons.StoreId);
	}

	// Posts the cart page as the target, with no mode field, and marks the history to be cleared
	// like the other loads.
	public static void moveCartList()
	{
		ClearHistory = true;
		UrlData mUrlData = UrlData.getInstance();
		UserData.getInstance();
		String postData
		= "store_id=" + Cons.StoreId + "&caller=app&target_page="
				+ mUrlData.getUrlCart();

		webview.postUrl(mUrlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	// Loads the my-page target into the basket view with dispHeader=none in the body, and arms
	// ClearBasketHistory.
	public static void basketWebViewLoad()
	{
		ClearBasketHistory = true;
		UrlData mUrlData = UrlData.getInstance();
		String postData = "store_id=" + Cons.StoreId + "&caller=app&target_page="
				+ mUrlData.getUrlMyPage()+"&caller=app&dispHeader=none";

		shopping_basket_webview.postUrl(mUrlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	// Stores position in the arguments Bundle so it survives the fragment being recreated by the
	// system.
	public static HomeFragment newInstance(int position) {
		HomeFragment f = new HomeFragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, container, false);
		
		slidinglayout = (RelativeLayout)view.findViewById(R.id.slidinglayout);

		handleBtn = (Button) view.findViewById(R.id.handle);
		handleNewBtn = (Button) view.findViewById(R.id.handleNew);

		// Closes the drawer. It must unlock first because the drawer stays locked (touch ignored)
		// while idle.
		handleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingDrawerList.unlock();
				slidingDrawerList.animateClose();
			}
		});
		// Entry point to the basket: it hides itself and makes the drawer visible and open. The
		// close listener shows this button again.
		handleNewBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingDrawerList.unlock();
				handleNewBtn.setVisibility(View.INVISIBLE);
				slidingDrawerList.setVisibility(View.VISIBLE);
				slidingDrawerList.animateOpen();
			}
		});

		webview = (ObservableWebView)view.findViewById(R.id.home_webview);

		setFragWebView(webview);

		webviewTopBtn = (Button) view.findViewById(R.id.home_topbtn);

		webviewTopBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps the main view to the top and hides the button until scrolling passes the
				// threshold again.
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});

		webviewTopBtn.setVisibility(View.GONE);

		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Shows the top button past half the screen height. Example: heightPixels 1920 gives a
		// threshold of 960, so t=1000 shows it and t=900 hides it.
		webview.setOnScrollChangedCallback(new OnScrollChangedCallback() {
			public void onScroll(int l, int t)
			{
				if(t > metrics.heightPixels / 2)
					webviewTopBtn.setVisibility(View.VISIBLE);
				else
					webviewTopBtn.setVisibility(View.GONE);
			}
		});

		WebSettings webSettings = webview.getSettings();

		webSettings.setJavaScriptEnabled(true);

		webSettings.setUseWideViewPort(true);

		webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		// 캐시 사용 안함
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

		String AndVersion = Build.VERSION.RELEASE;
		// The exact string comparison means this setting is left at its default only on release
		// "4.0.4".
		if (!AndVersion.equals("4.0.4")) {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false); // JS 새 창 자동 열기 허용유무
		}

		webSettings.setLightTouchEnabled(false);
		webSettings.setSavePassword(false); // ID/패스워드 자동저장 유무
		webSettings.setSaveFormData(false); // Form 데이터 저장 유무
		webSettings.setSupportZoom(false); // 줌 컨트롤 지원 유무

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		//캐시 비우기
		webview.clearCache(true);
		// Main view client: it handles the loading dialog, history clearing and where each link is
		// opened.
		webview.setWebViewClient(new WebViewClient() {

		
			// The hide is sent through a fresh Handler with zero delay, so it runs after this
			// callback returns. clearHistory here, after the posted page has finished, drops every
			// back entry except the current page.
			public void onPageFinished(WebView webview, String url) {
				
				ALog.e("BrowserExplorerClient", "url : "+url);
				Log.e("BrowserExplorerClient","--onPageFinished() : "+webview.getOriginalUrl());

				if (ProgressSimple.m_loadingDialog == null)
					ProgressSimple.showLoading(getActivity());

				if (ProgressSimple.m_loadingDialog == null)
					ProgressSimple.showLoading(getActivity());

				Handler handle = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(ProgressSimple.m_loadingDialog != null){
							ProgressSimple.hideLoading();
						}
					}
				};
				handle.sendEmptyMessageDelayed(0, 0);
			
				
				if(ClearHistory) {
					ALog.e("ClearHistory", "ClearHistory");
					ClearHistory = false;
					webview.clearHistory();
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bContainUrl = true;
			    Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				// app://upmp URL은 로드하지 않고 처리된 것으로 반환
				if (!url.startsWith("app://upmp")) {

					if ((!url.startsWith("http://") && !url.startsWith("https://"))
							|| !UrlData.getInstance().isMainPage(url))
					{ 
						//http페이지가 아니거나 urlmain 밖의 페이지일 경우 (밖의 페이지는 page bridge 없는 브라우저로)
						Intent intent = null;

						try 
						{
							// URI_INTENT_SCHEME turns intent: URLs into a full Intent. If parsing
							// fails, the method returns false and the WebView loads the URL
							// itself.
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} 
						catch (URISyntaxException ex) 
						{
							Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
							return false;
						}

						Log.e("url", "~~~~~"+url);

						if (url.startsWith("intent")) { //chrome 버젼 방식        

							Log.e("url.startsWith", "intent");
							if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
								String packagename = intent.getPackage();

								if (packagename != null) {
									Uri uri = Uri.parse("market://search?q=pname:" + packagename);
									intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									return true;
								}
							}

							int runType = 431;

							if (runType == 43) {
								Uri uri = Uri.parse(intent.getDataString());
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} else {
								// Adding BROWSABLE and clearing the component and selector limits
								// the launch to activities that accept browsable links, not a
								// component named in the URL.
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);

								try {
									// If no activity matches, bContainUrl becomes false and the
									// WebView falls back to loading the URL itself.
									getActivity().startActivityIfNeeded(intent, -1);
								} catch (ActivityNotFoundException e) {
									bContainUrl = false;
								}
							}
						} else {
							// Other schemes and off-site pages open through ACTION_VIEW in another
							// app. A failure is only logged, and the URL is still reported as
							// handled.
							try {

								Uri uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
							catch (Exception e) {
								ALog.e("err", "err : "+e.toString());
								
							}
						}

					} else {

						Log.e("bContainUrl", "false");
						// Loads the main-site page in this same view. Returning true then avoids a
						// second load by the WebView.
						view.loadUrl(url);
					}
				}

				return bContainUrl;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start hides the quick-order button; the page's onStart bridge call can
				// show it again.
				ALog.e("onpageStart", "onPageStart : "+url+" / "+count);
				UserData.getInstance();
				count++;
				if(count != 0)
					handleNewBtn.setVisibility(View.INVISIBLE);

				super.onPageStarted(view, url, favicon);
			}
			
			// Hides any loading dialog so it does not stay up after a failed load.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(ProgressSimple.m_loadingDialog != null){
					ProgressSimple.hideLoading();
				}
			}
		});

		// Page alert() and confirm() become native dialogs. They cannot be cancelled, so the
		// pending JsResult is always confirmed or cancelled and the page script is not left
		// waiting.
		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setCancelable(false)
				.create()
				.show();

				// True means the dialog is handled here, so the WebView shows none of its own.
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();

				return true;
			}
		});
		
		// Exposes the bridge to page scripts as window.android, for example
		// android.callShop("12345"). It is added before webViewLoad so the first page already sees
		// it.
		webview.addJavascriptInterface(new AndroidBridge(), "android");
		webViewLoad();


		// Uses the same half-screen threshold and the same top button as the main view.
		shopping_basket_webview = (ObservableWebView)view.findViewById(R.id.shopping_basket_webview);

			shopping_basket_webview.setOnScrollChangedCallback(new OnScrollChangedCallback() {
			
				
				public void onScroll(int l, int t) {
				if(t > metrics.heightPixels / 2)
					webviewTopBtn.setVisibility(View.VISIBLE);
				else
					webviewTopBtn.setVisibility(View.GONE);
			}
		});

		//--------------------------------------------
		WebSettings basketWebSettings = shopping_basket_webview.getSettings();

		basketWebSettings.setJavaScriptEnabled(true);

		// Unlike the main view, overview mode is on, so the basket page is zoomed out to fit its
		// width.
		basketWebSettings.setLoadWithOverviewMode(true);
		basketWebSettings.setUseWideViewPort(true);
		basketWebSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		// 캐시 사용 안함
		basketWebSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

		Log.i("initializeWebView()", "AndVersion"+AndVersion);
		if (!AndVersion.equals("4.0.4")) {
			basketWebSettings.setJavaScriptCanOpenWindowsAutomatically(false); // JS 새 창 자동 열기 허용유무
		}

		basketWebSettings.setLightTouchEnabled(false);
		basketWebSettings.setSavePassword(false); // ID/패스워드 자동저장 유무
		basketWebSettings.setSaveFormData(false); // Form 데이터 저장 유무
		basketWebSettings.setSupportZoom(false); // 줌 컨트롤 지원 유무

		shopping_basket_webview.setHorizontalScrollBarEnabled(false);
		shopping_basket_webview.setVerticalScrollBarEnabled(false);

		//캐시 비우기
		shopping_basket_webview.clearCache(true);
		// Routes links exactly as the main client does. It differs only in the loading dialog: it
		// never shows one in onPageFinished, and shows one at page start only while the drawer is
		// open.
		shopping_basket_webview.setWebViewClient(new WebViewClient() {

			@SuppressLint("HandlerLeak")
			public void onPageFinished(WebView view, String url) {

				Log.i("BrowserExplorerClient","--onPageFinished() : "+shopping_basket_webview.getOriginalUrl());

				Handler handle = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(ProgressSimple.m_loadingDialog != null){
							ProgressSimple.hideLoading();
						}
					}
				};
				handle.sendEmptyMessageDelayed(0, 0);

				if(ClearBasketHistory) {
					ALog.e("ClearBasketHistory", "ClearBasketHistory");
					ClearBasketHistory = false;
					shopping_basket_webview.clearHistory();
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bContainUrl = true;
			    Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				// app://upmp URL은 로드하지 않고 처리된 것으로 반환
				if (!url.startsWith("app://upmp")) {

					if ((!url.startsWith("http://") && !url.startsWith("https://"))
							|| !UrlData.getInstance().isMainPage(url))
					{ 
						//http페이지가 아니거나 urlmain 밖의 페이지일 경우 (밖의 페이지는 page bridge 없는 브라우저로)
						Intent intent = null;

						try 
						{
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} 
						catch (URISyntaxException ex) 
						{
							Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
							return false;
						}

						Log.e("url", "~~~~~"+url);

						if (url.startsWith("intent")) { //chrome 버젼 방식        

							Log.e("url.startsWith", "intent");
							if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
								String packagename = intent.getPackage();

								if (packagename != null) {
									Uri uri = Uri.parse("market://search?q=pname:" + packagename);
									intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
									return true;
								}
							}

							int runType = 431;

							if (runType == 43) {
								Uri uri = Uri.parse(intent.getDataString());
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} else {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);

								try {
									getActivity().startActivityIfNeeded(intent, -1);
								} catch (ActivityNotFoundException e) {
									bContainUrl = false;
								}
							}
						} else {
							try {

								Uri uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
							catch (Exception e) {
								ALog.e("err", "err : "+e.toString());
								
							}
						}

					} else {

						Log.e("bContainUrl", "false");
						view.loadUrl(url);
					}
				}

				return bContainUrl;
			}

			// Gating on isOpen keeps loads of the hidden basket from putting a dialog over the
			// main page.
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// progress 시작
				if (ProgressSimple.m_loadingDialog == null && isOpen)
					ProgressSimple.showLoading(getActivity());

				super.onPageStarted(view, url, favicon);
			}
			
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if(ProgressSimple.m_loadingDialog != null){
					ProgressSimple.hideLoading();
				}
			}
		});

		shopping_basket_webview.setWebChromeClient(new WebChromeClient() {

			public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						result.cancel();
					}
				})
				.setCancelable(false)
				.create()
				.show();

				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
			{
				new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();

				return true;
			}
		});
		// A separate bridge instance, but it shares this fragment's handler and views with the
		// main view's bridge.
		shopping_basket_webview.addJavascriptInterface(new AndroidBridge(), "android");
		// Runs only after the basket view is fully configured, for the same reason as webViewLoad
		// above.
		basketWebViewLoad();

		// Starts locked so users cannot drag it; only the handle buttons move it.
		slidingDrawerList = (SlidingDrawer) view.findViewById(R.id.slidingDrawer1);
		slidingDrawerList.lock();

		// slide close & open시 리스너 처리
		slidingDrawerList.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				isOpen = false;
				shopping_basket_webview.setVisibility(View.INVISIBLE);
				handleBtn.setBackgroundResource(R.drawable.btn_quickorder);
				slidingDrawerList.lock();
				slidingDrawerList.setVisibility(View.INVISIBLE);
				handleNewBtn.setVisibility(View.VISIBLE);
			}
		});

		// The basket view becomes visible only once fully open. The handle switches to its close
		// image, and the drawer is locked again.
		slidingDrawerList.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				isOpen = true;

				slidingDrawerList.lock();
				shopping_basket_webview.setVisibility(View.VISIBLE);
				handleBtn.setBackgroundResource(R.drawable.btn_quickorder_close);
			}
		});

		// Keeps the basket view hidden while the drawer is dragged or animating; onDrawerOpened
		// makes it visible.
		slidingDrawerList.setOnDrawerScrollListener(new OnDrawerScrollListener() {

			@Override
			public void onScrollStarted() {
				shopping_basket_webview.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollEnded() {
				shopping_basket_webview.setVisibility(View.INVISIBLE);
			}
		});

		return view;
	}

	// Posted through the handler so it can be called from any thread. The cast requires the host
	// activity to be MainActivity.
	public void login(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				((MainActivity) getActivity()).fragmentReplaceNoStack(SettingFragment.newInstance(0));
			}
		});
	}

	// Methods called by page JavaScript on a WebView thread. Each one only posts a Runnable to
	// handler, so the real work runs on the UI thread.
	private class AndroidBridge {
		@JavascriptInterface
		public void callShop(final String arg) { // must be final

			handler.post(new Runnable() {
				public void run() {
					Log.e(tag, "tel:"+arg);
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+arg));
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		@JavascriptInterface
		public void logE(final String log) { // must be final

			handler.post(new Runnable() {
				public void run() {
					
					Toast.makeText(getActivity(), log, Toast.LENGTH_SHORT).show();
					Log.e("NetWorkLog",log);
				}
			});
		}

		@JavascriptInterface
		public void onStart() {

			handler.post(new Runnable() {
				public void run() {
					count = 0;
					UserData ud = UserData.getInstance();

					if(ud.getId().length() > 3)
						handleNewBtn.setVisibility(View.VISIBLE);
				}
			});
		}

		@JavascriptInterface
		public void shareSNS() {

			handler.post(new Runnable() {
				public void run() {
					Log.e(tag, "ShareSNS");
					Intent intent = new Intent(getActivity(), SNSPopupView.class);
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		@JavascriptInterface
		public void payment(final String arg) { // must be final

			handler.post(new Runnable() {
				public void run() {
					String url = "";
					Uri uri = Uri.parse(url);

					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void login() {

			handler.post(new Runnable() {
				public void run() {
					((MainActivity) getActivity()).fragmentReplaceNoStack(SettingFragment.newInstance(0));

					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
		}

		@JavascriptInterface
		public void alert(final String message, final String yes, final String no) { // must be final

			handler.post(new Runnable() {
				
				public void run() {
					if(yes.equals("") && no.equals(""))
						AlertUtil.oneButtonAlert(getActivity(),
								getString(R.string.app_name),
								message,
								getString(R.string.str_ok), 
								null);

					else
						AlertUtil.twoButtonAlert(getActivity(),
								getString(R.string.app_name),
								message, 
								getString(R.string.str_ok), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if(!yes.equals(""))
											webViewLoad(yes);
									}
								}, 
								getString(R.string.str_cancel), 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if(!no.equals(""))
											webViewLoad(no);
									}
								}
								);


				}
			});
		}


	}

	// Left empty: none of these ManagerFragment hooks does anything in this fragment.
	@Override
	public void fieldClean() {

	}

	@Override
	public void viewRefresh(int state) {

	}


	@Override
	public void BTData(String str) {

	}


}
