/*
 * Shows a web page inside an ObservableWebView. onCreateView binds the view into a static field
 * and calls setWebView, which configures it, installs a WebViewClient that routes link taps, and
 * calls webViewLoad. webViewLoad POSTs the store id and the my-page target to the main URL from
 * UrlData. The WebView and the ClearHistory flag are static, so every static call acts on the most
 * recently created view, and webViewLoad must not run before onCreateView has set it. onPause
 * posts the same form again with loginTmpId=null added.
 */
package co.syrolor.bic_himeel.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.ObservableWebView;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

public class FindPwNoMemFragment extends Fragment {
	private static final String tag = "FindPwNoMemFragment";
	/**
	 * Static, so it holds the view from the latest onCreateView and outlives this fragment
	 * instance; webViewLoad and onPause both use it.
	 */
	private static ObservableWebView webview = null;
	
	/**
	 * Set by webViewLoad and cleared by the next onPageFinished, which then wipes the back
	 * history. Going back therefore cannot return to pages from before the reload.
	 */
	static boolean ClearHistory = false;
	public static Fragment newInstance(int position) {
		FindPwNoMemFragment f = new FindPwNoMemFragment();
		return f;
	}
	public static void webViewLoad() {
		ClearHistory = true;
		UrlData urlData = UrlData.getInstance();
		String postData = "";
		postData += "store_id=" + Cons.StoreId;
		postData += "&caller=app";
		postData += "&target_page=" + urlData.getUrlMyPage();
		postData += "&caller=app";
		
		webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	private int mPosition;
	private static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	private void setWebView() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 화면사이즈를 맞추기 위해 추가합니다.
		webSettings.setUseWideViewPort(true);
		// 플러그인 사용
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 캐쉬 사용 하지 않기
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUserAgentString("1");
		// On release "4.0.4" the window-opening setting keeps its default; on every other release,
		// JavaScript may not open windows on its own.
		if (!Build.VERSION.RELEASE.equals("4.0.4")) {
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		}
		webSettings.setLightTouchEnabled(false);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(false);
		// 가로 * 세로 스크롤바 사용하지 않기
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		// 이전 Cache 삭제 하기

		webview.clearCache(true);
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("BrowserExplorerClient", "--onPageFinished() : " + webview.getOriginalUrl());
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Dialog loadingDialog = ProgressSimple.m_loadingDialog;
					};
				};
				handler.sendEmptyMessageDelayed(0, 0);
				// Only the first page to finish after webViewLoad clears the history; pages loaded
				// later keep theirs.
				if (ClearHistory) {
					ClearHistory = false;
					webview.clearHistory();
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				if (url.startsWith("app://upmp"))
					return true;
				boolean bContainUrl = false;
				bContainUrl = url.startsWith("http://") || url.startsWith("https://");
				// http and https links load in this same WebView rather than an outside app; the
				// method then falls through to the final return true.
				if(bContainUrl)
				{
					Log.e("bContainUrl", "false");
					// WebView에 URL을 로드합니다.
					view.loadUrl(url);
				}
				else if (url.startsWith("intent") || true) {
					Intent intent = null;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
						return false;
					}
					
					Log.e("url", "~~~~~" + url);
					if(url.startsWith("intent")){
						Log.e("url.startsWith", "intent");
						if(getActivity().getPackageManager().resolveActivity(intent, 0) == null){
							String packagename = intent.getPackage();
							if(packagename != null){
								Uri uri = Uri.parse("market://search?q=pname:" + packagename);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
								return true;		
							}
						}
						
						int runType = 431;
						if(runType == 43) {
							Uri uri = Uri.parse(intent.getDataString());
							intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						else {
							// Marking the intent browsable and clearing its component and selector
							// stops the page from aiming at one specific component. false is
							// returned when no activity can take the intent.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);     
							intent.setComponent(null);
							intent.setSelector(null);
							boolean result = true;
							try{
								getActivity().startActivityIfNeeded(intent, -1);
							}catch(ActivityNotFoundException e){
								result = false;
							}
							return result;
						}
					}
					
					else {
						// Other schemes, such as tel: or mailto:, are opened with ACTION_VIEW. A
						// failure to start is only logged and true is still returned, so the
						// WebView never loads such a URL.
						boolean result = true;
						Uri uri;
						try {
							uri = Uri.parse(url);
							Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent2);
						} catch (Exception e) {
							ALog.e("err", "err : "+e.toString());
						}
						return result;
					}
				}
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Dialog loadingDialog = ProgressSimple.m_loadingDialog;
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Dialog loadingDialog = ProgressSimple.m_loadingDialog;
			}
		});
		
		webViewLoad();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Posts the main page again each time the fragment pauses, through the static webview, so
		// that view must still be set.
		UrlData urlData = UrlData.getInstance();
		String postData = "";
		postData += "store_id=" + Cons.StoreId;
		postData += "&caller=app";
		postData += "&target_page=" + urlData.getUrlMyPage();
		postData += "&caller=app";
		postData += "&loginTmpId=null";
		webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_nomem_finps, null);
		
		webview = (ObservableWebView)v. findViewById(R.id.guestLogin_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		UserData ud = UserData.getInstance();
		webview.setVisibility(View.VISIBLE);
		setWebView();
		
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	/**
	 * With finishActivity true, the host activity is finished once the single-button dialog is
	 * dismissed.
	 */
	private void openAlert(String app_name, String msg, String btn_Text , final boolean finishActivity) {
		AlertUtil.oneButtonAlert(getActivity(), app_name, msg, btn_Text, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishActivity) {
					getActivity().finish();
				}
			}
		});
	}

}
