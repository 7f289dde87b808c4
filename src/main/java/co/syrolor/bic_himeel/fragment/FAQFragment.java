/*
 * Shows a web page in a WebView by posting a store id and a target page to the main URL, and
 * connects that page to the app. The static webViewLoad methods use the webview that onCreateView
 * stores in a static field, so they need a created view. Each load sets ClearHistory, which the
 * page-finished callback consumes to reset the back list. The WebViewClient keeps main-site links
 * inside the WebView and sends other links to other apps. It shows the shared ProgressSimple
 * dialog on page start and hides it on finish or error, while page scripts reach the app through
 * the callJs bridge.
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
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.ShowMsg;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "NewApi" })
public class FAQFragment extends ManagerFragment {
	private static final String tag = "FAQFragment";
	private static final String ARG_POSITION = "position";
	private int position;
	private static View view = null;
	// Static so the static webViewLoad methods can reach it; it holds the view from the most
	// recently created instance and is null until onCreateView runs.
	public static ObservableWebView webview = null;
	// Set by each webViewLoad call and reset in onPageFinished, so clearHistory runs once per
	// load.
	static boolean ClearHistory = false;
	// Created on the thread that constructs the fragment; the bridge posts through it because
	// JavaScript interface calls arrive on a WebView background thread, not the UI thread.
	private final Handler handler = new Handler();
	private Button webviewTopBtn = null;

	@Override
	public void BTData(String data) {}

    @Override
    public void fieldClean(){}

	@Override
	public void viewRefresh(int position) {
	}

	// Posts store_id, caller and the FAQ page from UrlData as target_page to the main URL; webview
	// must already be set by onCreateView, or this throws NullPointerException.
	public static void webViewLoad() {
		ClearHistory = true;
		UrlData urldata = UrlData.getInstance();

		UserData.getInstance();
		String postData = "store_id=" + Cons.StoreId + "&caller=app" + "&target_page=" + urldata.getUrlFAQ() + "&caller=app";
		webview.postUrl(urldata.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	// Same post as webViewLoad(), but with a caller-given page that is URL-encoded first, so an &
	// or = inside it cannot split the form body into extra fields.
	public static void webViewLoad(String targetPage) {
        ClearHistory = true;
        UrlData urldata = UrlData.getInstance();
        targetPage = StringUtil.urlEncode(targetPage);

        UserData.getInstance();
        String postData = "store_id=" + Cons.StoreId + "&caller=app" + "&target_page=" + targetPage + "&caller=app";
        webview.postUrl(urldata.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
    }

	public static FAQFragment newInstance(int position) {
		FAQFragment f = new FAQFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_faq, container, false);

		webview = (ObservableWebView) view.findViewById(R.id.faq_webview);
		setFragWebView(webview);

		webviewTopBtn = (Button) view.findViewById(R.id.faq_topbtn);
		webviewTopBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});
		webviewTopBtn.setVisibility(View.GONE);

		final DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

			@Override
			public void onScroll(int l, int t) {
				// The button shows once the page is scrolled past half the screen height; with
				// heightPixels 1920, t 961 shows it and t 960 hides it.
				if( t > metrics.heightPixels / 2){
					webviewTopBtn.setVisibility(View.VISIBLE);
				}else{
					webviewTopBtn.setVisibility(View.GONE);
				}
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if( !Build.VERSION.RELEASE.equals("4.0.4") ){
			settings.setJavaScriptCanOpenWindowsAutomatically(false);
		}
		settings.setLightTouchEnabled(false);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setSupportZoom(false);
		webview.setHorizontalScrollBarEnabled(false); // use
										// horizontal
										// scrollbar
										// or not
		webview.setVerticalScrollBarEnabled(false); // use vertical
										// scrollbar or
										// not
		webview.clearCache(true);

		webview.addJavascriptInterface(new AndroidBridge(), "callJs");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("BrowserExplorerClient", "--onPageFinished() : " + webview.getOriginalUrl());
				// hide the loading dialog once the page has finished loading

				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						if (ProgressSimple.m_loadingDialog != null)
							ProgressSimple.hideLoading();
					}
				};
				// A zero delay still queues the hide behind the current callback on the looper
				// rather than running it inside onPageFinished.
				handler.sendEmptyMessageDelayed(0, 0);

				// Only the first finished page after a webViewLoad call clears history, so going
				// back cannot return to pages from before that load.
				if (ClearHistory) {
					ClearHistory = false;
					webview.clearHistory();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true tells the WebView not to load url itself; every path returns it except a
				// URI that fails to parse and a browsable launch with no matching activity, which
				// return false so the WebView loads the url.
				boolean bRet = true;
				Log.e("shouldOverrideUrlLoading", "★★★★★★★1");

				if( url.startsWith("app://upmp")) {
				    // app://upmp URLs are consumed without loading
				} else {
				    // only urlmain's own pages load here, with the page bridge; an outside page goes to the browser below
				    if ((url.startsWith("http://") || url.startsWith("https://"))
				            && UrlData.getInstance().isMainPage(url)) {
	                    Log.e("bContainUrl", "false");
	                    view.loadUrl(url);
	                    return bRet;
	                }

	                Intent intent = null;
	                try {
	                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	                } catch (URISyntaxException ex) {
	                    Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
	                    return false;
	                }
	                Log.e("url", "~~~~~" + url);

	                if (url.startsWith("intent")) {
	                    Log.e("url.startsWith", "intent");

	                    // An intent URL for an app that is not installed opens a store search for
	                    // its package; with no package named it falls through to the browsable
	                    // launch, where ActivityNotFoundException makes the method return false.
	                    if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
	                        String packagename = intent.getPackage();
	                        if (packagename != null) {
	                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
	                            intent = new Intent(Intent.ACTION_VIEW, uri);
	                            startActivity(intent);
	                            return bRet;
	                        }
	                    }

	                    // 43 opens the intent's data URL directly; any other value launches the intent as browsable
	                    int runType = 431;

	                    if (runType == 43) {
	                        Uri uri = Uri.parse(intent.getDataString());
	                        intent = new Intent(Intent.ACTION_VIEW, uri);

	                        startActivity(intent);
	                    } else {
	                        // Adding CATEGORY_BROWSABLE and clearing component and selector stop
	                        // the page from naming an exact component, so only activities that
	                        // accept browsable links can receive it.
	                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                        intent.setComponent(null);
	                        intent.setSelector(null);
	                        try {
	                            // startActivityIfNeeded returns false when the calling activity
	                            // would handle the intent itself; execution then falls through to
	                            // return true, so the url is dropped.
	                            if (getActivity().startActivityIfNeeded(intent, -1)) {
	                                return bRet = true;
	                            }
	                        } catch (ActivityNotFoundException ex) {
	                            return bRet = false;
	                        }

	                    }
	                }
	                else {
	                    try {
	                        // Other schemes, for example tel: or mailto:, go to whatever app views
	                        // them; a failure is only logged and the url is still consumed.
	                        Uri parseuri = Uri.parse(url);
	                        Intent intent2 = new Intent(Intent.ACTION_VIEW, parseuri);
	                        startActivity(intent2);

	                        return bRet = true;
	                    } catch (Exception e) {
	                        ALog.e("err", "err : " + e.toString());
	                    }
	                }
	            }

	            return bRet;
	        }

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (ProgressSimple.m_loadingDialog == null)
					ProgressSimple.showLoading(getActivity());
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (ProgressSimple.m_loadingDialog != null)
					ProgressSimple.hideLoading();
			}


		});

		webview.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Returning true means the app shows the dialog; making it non-cancelable ensures
				// OK or Cancel always resolves the JsResult that the page's confirm() waits on.
				new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						}).setCancelable(false).create().show();
				return true;
			}

			//--- alert
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIcon(R.drawable.icon).setTitle(R.string.app_name).setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						}).setCancelable(false).create().show();
				return true;
			};
		});

		webViewLoad();

		return view;
	}



	private class AndroidBridge {
		@JavascriptInterface
		public void callAndroid(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent(getActivity(), ShowMsg.class);
					intent.putExtra("imagename", arg);
					// The timestamp is updated even when the launch is skipped; with a last time
					// of 0 and calls at 1500, 2100 and 2700 ms, only the first opens ShowMsg,
					// since each later call comes under 1000 ms after the one before.
					if (SystemClock.elapsedRealtime() - Cons.mLastClickTime > 1000) {
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); // page change effect
					}
					Cons.mLastClickTime = SystemClock.elapsedRealtime();
				}
			});
		}

		@JavascriptInterface
		public void alert(final String message, final String yes, final String no) {
			handler.post(new Runnable() {
				public void run() {
					if( yes.equals("") && no.equals("") ) {
						AlertUtil.oneButtonAlert(getActivity(), getString(R.string.app_name), message, getString(R.string.str_ok), null);
					} else {
						AlertUtil.twoButtonAlert(getActivity(), getString(R.string.app_name), message, getString(R.string.str_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if( !yes.equals("") )	webViewLoad(yes);
								}
							},
							getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if( !no.equals("") )	webViewLoad(no);
								}
							});
					}
				}
			});
		}
	}
}
