/*
 * Shows the my-page purchase list as a web page inside an ObservableWebView and decides where each
 * link from that page goes. onCreateView inflates the layout and wires a scroll-to-top button. It
 * then configures WebSettings, installs a WebViewClient, registers AndroidBridge under the name
 * "android" and POSTs the first page through webViewLoad. The static webview and ClearHistory
 * fields are shared between the static load methods and the client: each load sets the flag, and
 * the next onPageFinished clears the back history and resets it. Both webViewLoad overloads use
 * the static webview, so onCreateView must have run before either is called.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
public class MyPageBuyListFragment extends ManagerFragment {
	private static final String ARG_POSITION = "position";
	private static final String tag = "MyPageBuyListragment";
	private int position;
	// Static, so it outlives this instance and is overwritten by each onCreateView.
	private static View view = null;
	// Public and static so the static loaders and other classes can reach it; it holds the view of
	// the most recently created fragment and is null until onCreateView runs.
	public static ObservableWebView webview;
	// Bridge methods are invoked on a WebView background thread, so they post their UI work
	// through this handler, which is bound to the thread that constructed the fragment.
	private final Handler handler = new Handler();
	private Button webviewTopBtn = null;
	// Set by webViewLoad and consumed by onPageFinished, so the page loaded after a webViewLoad
	// becomes the first history entry and back cannot return to earlier pages.
	static boolean ClearHistory = false;
	
	/*
	 * 웹뷰 Clear History 하고 웹뷰 불러오기
	 */
	public static void webViewLoad() {

		ClearHistory = true;

		UrlData urldata = UrlData.getInstance();
		UserData.getInstance();
		// The form body names the store and passes the my-page address as target_page, and it is
		// POSTed to the main URL rather than loading the my-page address directly.
		String postData = "store_id=" + Cons.StoreId + "&caller=app&target_page=" +
				urldata.getUrlMyPage() + "&caller=app";

		webview.postUrl(urldata.getUrlMain(), EncodingUtils.getBytes(postData, "UTF-8"));
	}

	/*
	 * 웹뷰 Clear History 하고 웹뷰 불러오기
	 */
	public static void webViewLoad(String url) {

		ClearHistory = true;

		UrlData urldata = UrlData.getInstance();
		UserData.getInstance();
		// The caller's URL goes through StringUtil.urlEncode before it is placed in the form body,
		// unlike the no-argument overload, which inserts getUrlMyPage unchanged.
		url = StringUtil.urlEncode(url);
		String postData = "store_id=" + Cons.StoreId + "&caller=app&target_page=" +
				url + "&caller=app";

		webview.postUrl(urldata.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	// Keeps the position in the argument bundle under "position" so it comes back when the system
	// recreates the fragment.
	public static MyPageBuyListFragment newInstance(int position) {
		MyPageBuyListFragment f = new MyPageBuyListFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	// These ManagerFragment hooks do nothing for this page.
	@Override
	public void fieldClean() {

	}
	
	@Override
	public void BTData(String data) {

	}

	@Override
	public void viewRefresh(int position) {

	}


	@SuppressLint({ "NewApi", "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(tag, "마이페이지 오픈");
		// The inflated view is stored in the static field as well as returned.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_mypage_buylist, container, false);

		webview = (ObservableWebView) view.findViewById(R.id.mypage_buylist_webview);
		setFragWebView(webview);

		webviewTopBtn = (Button) view.findViewById(R.id.home_topbtn);
		webviewTopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps straight to the top and hides the button at once, without waiting for the
				// scroll callback to hide it.
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});
		// Starts hidden because a freshly loaded page is at the top.
		webviewTopBtn.setVisibility(View.GONE);

		// 화면 높이의 절반 이상 스크롤되면 상단 이동 버튼 표시
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			public void onScroll(int x, int y) {

				// The threshold is half the display height in pixels; on a 1920 px tall screen the
				// button appears once y passes 960 and hides again at 960 or less.
				if (y > (metrics.heightPixels/2)) {
					webviewTopBtn.setVisibility(View.VISIBLE);
				} else {
					webviewTopBtn.setVisibility(View.GONE);
				}
			}
		});

		// JavaScript 사용 허락
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 자바 스크립트 사용
		webSettings.setUseWideViewPort(true); // 태그에 지정한 화면 너비 및 초기 접속 화면 구성 지원
		webSettings.setPluginState(WebSettings.PluginState.ON); // Enable the HTML embed (<embed> element) plug-ins when the HTML object (<object> element) tag is not supported.
		// Together with clearCache(true) below, this makes each load fetch from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 웹창에서 window.open설정 (자바스크립트는 window.open을 이용한 부모창 조작하기)
		if (!Build.VERSION.RELEASE.equals("4.0.4")) {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		}

		webSettings.setLightTouchEnabled(false); // 롱터치 시 클릭 이벤트 발생여부 설정 (이미지에는 안됨.)
		webSettings.setSavePassword(false); // 자동으로 비밀번호 저장여부 설정
		webSettings.setSaveFormData(false); // 자동으로 텍스트입력값 저장여부 설정
		webSettings.setSupportZoom(false); // 줌 지원 여부
		
		//가로/세로 스크롤바 숨기기
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		webview.clearCache(true);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				Log.i("BrowserExplorerClient", "--onPageFinished() : " + webview.getOriginalUrl());

				// Hiding the loading dialog is deferred to a later pass of the main looper instead
				// of running inside this callback.
				Handler nhandler = new Handler() {
					public void handleMessage(Message msg) {

						if (ProgressSimple.m_loadingDialog != null) {
							ProgressSimple.hideLoading();
						}
					}
				};
				nhandler.sendEmptyMessageDelayed(0, 0);

				// This runs after the page finishes, so the page that was just loaded stays and
				// only the entries before it are dropped.
				if (ClearHistory) {
					ClearHistory = false;
					webview.clearHistory();
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,String url) {
				Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				if (url.startsWith("app://upmp")) {
					return true;
				}

				// only urlmain's own pages load here, with the page bridge; an outside page goes to the browser
				if ((url.startsWith("http://") || url.startsWith("https://"))
						&& UrlData.getInstance().isMainPage(url)) {
					Log.e("bContainUrl", "false");
					view.loadUrl(url);
				} else {
					// 외부 앱을 호출하도록 해야하는 상황일 시, 처리
					Intent intent = null;
					try {
						// URI_INTENT_SCHEME turns intent: URLs into full intents; if parsing
						// fails, false lets the WebView try to load the URL itself.
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
						return false;
					}
					Log.e("url", "~~~~~" + url);

					// interapp scheme 으로 실행되는 업체가 있는 경우..
					if (url.startsWith("intent")) {
						// intent scheme 에 대해 처리가 필요한 경우. 아래와 같이 함 (수정 전에 참조 부탁드림)
						Log.e("url.startsWith", "intent");

						// When no installed activity can handle the intent but it names a package,
						// the market search for that package opens instead; if the package is
						// null, execution falls through to the launch below.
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
						if(runType == 43){
							Uri uri = Uri.parse(intent.getDataString());
							intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else {
							// With BROWSABLE required and the component and selector cleared, the
							// intent resolves only through action, data and category, and only
							// among activities that accept browsable launches.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								// startActivityIfNeeded returns false when this activity itself
								// would handle the intent, and execution then falls to the final
								// return true; if no activity is found, false hands the URL back
								// to the WebView.
								if (getActivity().startActivityIfNeeded(intent, -1)) {
									return true;
								}
							} catch (ActivityNotFoundException ex) {
								return false;
							}
						}

					// 그리고 기타 scheme 인지 체크하고, 입력된 주소로 이동
					} else {
						try {
							// Every other scheme, and any http or https address outside the main
							// site, is opened with ACTION_VIEW; a failure is only logged, and the
							// URL still counts as handled.
							Uri uri = Uri.parse(url);
							Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent1);
						} catch (Exception e) {
							ALog.e("err", "err : " + e.toString());
						}
					}
				}

				// True tells the WebView not to load the URL itself, because it was already loaded
				// here or sent to another app.
				return true;
			}

			/*
			 * onPageStarted
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is shown only when none exists, so redirects that start several pages
				// do not stack dialogs.
				if (ProgressSimple.m_loadingDialog == null) {
					ProgressSimple.showLoading(getActivity());
				}

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Also hides the dialog on error, so the spinner does not stay on screen after a
				// failed load.
				if (ProgressSimple.m_loadingDialog != null) {
					ProgressSimple.hideLoading();
				}
			}

		});

		// 자바스크립트 브리지 등록
		webview.addJavascriptInterface(new AndroidBridge(), "android");

		// 웹뷰 url 열기
		webViewLoad();

		return view;
	}

	/*
	 * 내장함수 JavaBridge
	 */
	@SuppressLint("NewApi")
	private class AndroidBridge {
		AndroidBridge() {

		}

		/**
		 * Despite its name, this opens the dialer with arg as the number, exactly as callShop
		 * does.
		 */
		@JavascriptInterface
		public void login(final String arg) {
			Log.e(tag, "NO Login script : ");
			// Called on a WebView thread; posting moves startActivity onto the handler's thread.
			handler.post(new Runnable() {
				public void run() {
					// ACTION_DIAL only fills in the number; no call is placed until the user
					// confirms.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arg));
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		@JavascriptInterface
		public void callShop(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					Log.e(tag, "tel:" + arg);
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arg));
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		@JavascriptInterface
		public void alert(final String message, final String yes, final String no) {
			handler.post(new Runnable() {
				public void run() {
					// If both targets are empty, one OK button is shown. Otherwise each button
					// reloads through webViewLoad(String) when its URL is non-empty, e.g.
					// alert("Done", "", "/list") makes OK do nothing and Cancel load /list. A null
					// yes or no throws here on the handler thread.
					if (yes.equals("") && no.equals("")) {
						AlertUtil.oneButtonAlert(getActivity(), getString(R.string.app_name), message, getString(R.string.str_ok), null);
					} else {
						AlertUtil.twoButtonAlert(getActivity(), getString(R.string.app_name), message, getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!yes.equals(""))
									webViewLoad(yes);
							}
						}, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!no.equals(""))
									webViewLoad(no);
							}
						});
					}
				}
			});
		}
	}
}
