/*
 * Wires a WebView to this client: the constructor turns on script, turns off cache and zoom,
 * routes the page's alert and confirm to dialogs and adds the callJs bridge. post() loads a named
 * page by posting the store's form to urlmain and marks the history to be cleared once that page
 * finishes. shouldOverrideUrlLoading keeps urlmain links in the view and hands others to apps. The
 * loading dialog opens on each page start and closes on finish or error.
 */
package co.syrolor.bic_himeel.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.ShowMsg;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

/**
 * One web page of the menu pages (WebPageFragment, StuffFragment), set up as FAQFragment and
 * MyCartFragment set theirs up: script on, no cache, the loading dialog while a page loads, the
 * page's alerts as dialogs, links to other apps handed to them, and the "callJs" bridge
 * (callAndroid opens ShowMsg, alert asks and opens the answer's page).
 */
class WebPage extends WebViewClient {
	private static final String tag = "WebPage";

	final WebView webview;
	private final Fragment fragment;
	/**
	 * Built on the thread that constructs this WebPage. The bridge's calls arrive on a WebView
	 * thread and are posted here, so their dialogs and activity starts run on this one.
	 */
	private final Handler handler = new Handler();
	/** Set by post(): the history is cleared once the posted page has loaded. */
	boolean clearHistory = false;

	WebPage(Fragment fragment, WebView webview) {
		this.fragment = fragment;
		this.webview = webview;
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		webview.setWebViewClient(this);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Returning true replaces the WebView's own alert; the page's script waits until
				// result is confirmed.
				dialog(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				dialog(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				}).show();
				return true;
			}
		});
		// Pages loaded here reach AndroidBridge as window.callJs.
		webview.addJavascriptInterface(new AndroidBridge(), "callJs");
	}

	private AlertDialog.Builder dialog(String message) {
		// setCancelable(false) leaves the buttons as the only way out, so every JsResult gets an
		// answer.
		return new AlertDialog.Builder(fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setIcon(R.drawable.icon)
				.setTitle(R.string.app_name).setMessage(message).setCancelable(false);
	}

	/** Opens target (a page name of UrlData) as the app does: posted to urlmain; extra is "" or "&name=value...". */
	void post(String target, String extra) {
		// Set before posting, so the posted page's onPageFinished clears the history and Back
		// can't return to the page shown before it.
		clearHistory = true;
		UrlData urlData = UrlData.getInstance();
		String postData = "store_id=" + Cons.StoreId + "&caller=app&target_page=" + target + "&caller=app" + extra;
		webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A redirect, or a second load while one is running, finds the dialog already open and
		// adds no other.
		if (ProgressSimple.m_loadingDialog == null)
			ProgressSimple.showLoading(fragment.getActivity());
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		ProgressSimple.hideLoading();
		// Reset first, so only the page that post() or StuffFragment marked clears the history,
		// not the links followed after it.
		if (clearHistory) {
			clearHistory = false;
			view.clearHistory();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		ProgressSimple.hideLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only an http(s) link that UrlData.isMainPage accepts is loaded here; anything else, even
		// an http(s) page, falls to the intent below.
		if ((url.startsWith("http://") || url.startsWith("https://"))
				&& UrlData.getInstance().isMainPage(url)) {
			view.loadUrl(url);
			return true;
		}
		// tel:, market:, intent:, pages outside urlmain and the like go to the app that takes them
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// With the component and selector cleared, the intent resolves by its action, data and
			// the browsable category, not to one named class.
			intent.setComponent(null);
			intent.setSelector(null);
			fragment.startActivity(intent);
		} catch (URISyntaxException | ActivityNotFoundException e) {
			ALog.e(tag, "no app for " + url);
		}
		// Returns true in every case, so the WebView never loads a link itself, even one that no
		// app could open.
		return true;
	}

	private class AndroidBridge {
		@JavascriptInterface
		public void callAndroid(final String arg) {
			handler.post(new Runnable() {
				public void run() {
					// a second call within a second is ignored
					if (SystemClock.elapsedRealtime() - Cons.mLastClickTime > 1000)
						fragment.startActivity(new Intent(fragment.getActivity(), ShowMsg.class).putExtra("imagename", arg));
					// Stamped even when the call was ignored: calls at 5000, 5600 and 6400 ms open
					// ShowMsg only once, since each later gap is under 1000 ms.
					Cons.mLastClickTime = SystemClock.elapsedRealtime();
				}
			});
		}

		@JavascriptInterface
		public void alert(final String message, final String yes, final String no) {
			handler.post(new Runnable() {
				public void run() {
					// Empty yes and no give a notice with one OK button. Otherwise OK posts yes
					// and Cancel posts no, each only when not empty; e.g. yes "login" with no ""
					// makes Cancel just close.
					if (yes.equals("") && no.equals("")) {
						AlertUtil.oneButtonAlert(fragment.getActivity(), fragment.getString(R.string.app_name), message,
								fragment.getString(R.string.str_ok), null);
						return;
					}
					AlertUtil.twoButtonAlert(fragment.getActivity(), fragment.getString(R.string.app_name), message,
							fragment.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (!yes.equals("")) post(yes, "");
								}
							}, fragment.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if (!no.equals("")) post(no, "");
								}
							});
				}
			});
		}
	}
}
