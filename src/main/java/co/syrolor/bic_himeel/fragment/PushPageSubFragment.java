/*
 * Shows a web page named by a push message inside a scroll-observing WebView. onCreateView wakes
 * and unlocks the screen and configures the WebView with clients for the loading dialog, link
 * routing and JavaScript dialogs. It then exposes an AndroidBridge object to page scripts and
 * calls webViewLoad, which POSTs the store id and target page to the main URL. The WebView, target
 * page and ClearHistory flag are static, so webViewLoad depends on onCreateView having assigned
 * them. ClearHistory ties that load to onPageFinished, which wipes back history once the load
 * completes.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
public class PushPageSubFragment extends ManagerFragment {
	
	private static final String tag = PushPageSubFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    private final Handler handler = new Handler();
	private int position;
	private Button webviewTopBtn = null;
	
	static boolean ClearHistory = false;
	private static View view = null;
	private static String targetPage = null;
	public static ObservableWebView webview;

	// ClearHistory is set before posting so the finished page becomes the first history entry and
	// back cannot return to a page shown earlier. targetPage is URL-encoded because it sits inside
	// a form-encoded body next to store_id.
	public static void webViewLoad(){
		ClearHistory = true;
		UrlData urlData = UrlData.getInstance();
		UserData.getInstance();
		String postData = "store_id=" + Cons.StoreId + "&caller=app&target_page=" + StringUtil.urlEncode(PushPageSubFragment.targetPage) + "&caller=app";
		webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
		ALog.e("urlData.getUrlMain()", "urlData.getUrlMain() : " + urlData.getUrlMain());
		ALog.e("postData", "postData : " + postData);
	}
	
	public static PushPageSubFragment newInstance(int position, String page){
		PushPageSubFragment f = new PushPageSubFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("page", page);
        f.setArguments(b);
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These flags let the push page show over the lock screen, dismiss a non-secure keyguard
		// and turn the screen on when the fragment appears.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_mypage_buylist, container, false);
		
		// Kept in a static field because webViewLoad is static and reads it from there.
		PushPageSubFragment.targetPage = getArguments().getString("page");
		webview = (ObservableWebView)view.findViewById(R.id.mypage_buylist_webview);
		setFragWebView(webview);
		
		webviewTopBtn = (Button)view.findViewById(R.id.home_topbtn);
		webviewTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumping to the top also hides the button at once, without waiting for the next
				// scroll callback.
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});
		webviewTopBtn.setVisibility(View.GONE);
		
		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			public void onScroll(int l, int t) {
				// The button appears once the page is scrolled more than half the display height,
				// for example beyond 960 px on a 1920 px tall display, and hides again above that
				// point.
				if(t>metrics.heightPixels/2) webviewTopBtn.setVisibility(View.VISIBLE);
				else webviewTopBtn.setVisibility(View.GONE);
			}
		});

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true); //html 문서 안의 viewport 사용
		
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Together with clearCache below, pages are fetched from the network instead of a stored
		// copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// On release 4.0.4 the window-opening setting keeps its default; on other releases scripts
		// may not open windows on their own.
		if(Build.VERSION.RELEASE.equals("4.0.4")) {
		} else {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		}
		
		webSettings.setLightTouchEnabled(false);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.clearCache(true);
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("BrowserExplorerClient", "--onPageFinished() : "+webview.getOriginalUrl());

				// Hiding the loading dialog is posted as a message so it runs after this callback
				// returns, on the thread that created the Handler.
				new Handler() {
					public void handleMessage(Message msg) {
						if(ProgressSimple.m_loadingDialog != null){
							ProgressSimple.hideLoading();
						}
					};				
				}.sendEmptyMessageDelayed(0, 0);

				// Only webViewLoad sets this flag, so history is wiped once per such load, after
				// its page has become the current entry.
				if (ClearHistory) {
					ClearHistory = false;
					webview.clearHistory();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bReturn = true;
				Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				if(!url.startsWith("app://upmp")) {
					// only urlmain's own pages load here, with the page bridge; an outside page goes to the browser
					if((url.startsWith("http://") || url.startsWith("https://"))
							&& UrlData.getInstance().isMainPage(url)){
						Log.e("bContainUrl", "false");
						view.loadUrl(url);
					}else{
						Intent intent;
						
						try {
							// Any other URL is parsed as an intent URI first; a malformed one
							// returns false, so the WebView tries to load it itself.
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException ex) {
							Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
							return false;
						}
						Log.e("url", "~~~~~" + url);
						if(url.startsWith("intent")){
							Log.e("url.startsWith", "intent");
							PackageManager packageManager = getActivity().getPackageManager();
							ResolveInfo info = packageManager.resolveActivity(intent, 0);
							if(info == null){
								String packagename = intent.getPackage();
								if(packagename != null){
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
							}else{
								try {
									// Adding the browsable category and clearing the explicit
									// component and selector limits the launch to activities that
									// accept browser links, matched by action and data; if none
									// exists, false lets the WebView handle the URL.
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.setComponent(null);
									intent.setSelector(null);
									getActivity().startActivityIfNeeded(intent, -1);
								} catch (ActivityNotFoundException ex) {
									bReturn = false;
								}
							}
						}else{
							try{
								// Other schemes, such as tel: or mailto:, go to whatever app views
								// them; a failure is only logged and the URL still counts as
								// handled.
								Uri uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}catch(Exception e){
								ALog.e("err", "err : " + e.toString());
							}
						}
					}
				}
				return bReturn;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// The null check keeps repeated page starts from opening a second loading dialog.
				if(ProgressSimple.m_loadingDialog == null){
					ProgressSimple.showLoading(PushPageSubFragment.this.getActivity());
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A reported load error hides the loading dialog straight away.
				if(ProgressSimple.m_loadingDialog != null){
					ProgressSimple.hideLoading();
				}
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {
					
			@Override
			public boolean onJsConfirm(WebView view, String url,	String message, final JsResult result) {
				// Page confirm() calls become a native dialog; returning true tells the WebView
				// the answer comes later through result.confirm or result.cancel, which the two
				// buttons call. The dialog cannot be cancelled, so the page gets its answer only
				// from a button press.
				new AlertDialog.Builder(PushPageSubFragment.this.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon).setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
				.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					})
				.setCancelable(false).create().show();
				return true;
			};
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,	final JsResult result) {
				// Page alert() calls become a non-cancellable dialog whose OK button releases the
				// waiting script.
				new AlertDialog.Builder(PushPageSubFragment.this.getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					})
				.setCancelable(false).create()
				.show();
				return true;
			}

		});


		// Page scripts reach AndroidBridge as window.android; on newer platform versions only
		// methods annotated @JavascriptInterface are callable.
		webview.addJavascriptInterface(new AndroidBridge(), "android");

		webViewLoad();
		return view;
	}
	
	@Override
	public void BTData(String data) {}
	
	@Override
	public void fieldClean() {
	}
	@Override
	public void viewRefresh(int position) {
	}
	
	// 웹뷰 안의 자바스크립트가 호출하는 브릿지
	private class AndroidBridge {
		@JavascriptInterface
		public void callShop(final String arg) { // must be final
        	// Bridge calls arrive on a WebView background thread, so the work is posted to the
        	// fragment's handler and runs on the thread the fragment was created on.
        	handler.post(new Runnable() {
            	public void run() {
            		Log.e(tag, "tel:" + arg);
            		// ACTION_DIAL only fills the number into the dialer; the user still has to
            		// place the call.
            		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arg));
            		startActivity(intent);
            		getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            	}
        	});
    	}
		@JavascriptInterface
		public void alert(final String message) { // must be final
        	handler.post(new Runnable() {
            	public void run() {
            		// Unlike a page's own alert(), which onJsAlert shows as a dialog, this shows
            		// the message as a short toast.
            		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            	}
        	});
    	}
		
	}
	
}
