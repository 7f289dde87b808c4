/*
 * Shows the shopping cart web page in a WebView and bridges it to native dialogs, external apps
 * and an image viewer. webViewLoad posts a form to the main URL naming a target page and flags
 * history to be cleared when that page finishes, so the loaded page becomes the start of back
 * navigation. The WebViewClient keeps the main site's pages in the WebView and hands other links
 * to other apps, while the loading indicator opens on page start and closes on finish or error.
 * Page scripts reach native code through the "callJs" object, whose calls are moved onto the UI
 * thread.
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
public class MyCartFragment extends ManagerFragment{

    private static final String ARG_POSITION = "position";
    private static final String tag = "MyCartFragment";
    private int position;

    public static MyCartFragment newInstance(int position) {
        MyCartFragment f = new MyCartFragment();
        Bundle b = new Bundle();  
        b.putInt(ARG_POSITION, position);  
        f.setArguments(b);
        return f;
    }

    // Static and assigned in onCreateView, so webViewLoad throws a NullPointerException until a
    // view has been created, and each new view replaces the one used by the static loaders.
    public static ObservableWebView webview;
    private final Handler handler = new Handler();
    // Set by each webViewLoad and consumed by the next onPageFinished.
    static boolean ClearHistory = false;
    private static View view= null ;

	// Both loaders post to urlMain; this one sends the cart URL as target_page unchanged, while
	// the string version URL-encodes its target first.
	public static void webViewLoad(){
		ClearHistory = true;
		UrlData urlData = UrlData.getInstance();
		UserData.getInstance();
 	   	String postData = "store_id="+Cons.StoreId +"&caller=app&target_page="+urlData.getUrlCart()+"&caller=app";

 	   	webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}
	
	public static void webViewLoad(String target){
		ClearHistory = true;
		UrlData urlData = UrlData.getInstance();
		target = StringUtil.urlEncode(target);
		UserData.getInstance();
 	   	String postData = "store_id="+Cons.StoreId +"&caller=app&target_page="+target+"&caller=app";

 	   	webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
	}
	// 맨 위로 이동 버튼
	private Button webviewTopBtn = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {        
        // Inflated with container as parent but not attached, so the fragment manager adds the
        // view itself.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_news, container, false) ;
        webview = (ObservableWebView) view.findViewById(R.id.news_webview);
        setFragWebView(webview);

        webviewTopBtn = (Button) view.findViewById(R.id.news_topbtn);
        webviewTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Jumps straight to the top and hides the button without waiting for the next
				// scroll callback.
				webview.setScrollY(0);
				webviewTopBtn.setVisibility(View.GONE);
			}
		});
        webviewTopBtn.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		webview.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int l, int top) {
				// The threshold is half the screen height: with heightPixels 1920 the button
				// appears once top passes 960 and hides at 960 or less.
				if(top > metrics.heightPixels / 2)
					webviewTopBtn.setVisibility(View.VISIBLE);
				else
					webviewTopBtn.setVisibility(View.GONE);
			}
		});
        
        WebSettings webSettings = webview.getSettings();
        // 웹뷰내 자바스크립트 사용 가능으로 설정
        webSettings.setJavaScriptEnabled(true);
        // 메타태그로 웹뷰가 한화면에 가득 차도록 조절
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 캐시를 쓰지 않음
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Automatic window opening is turned off on every release except exactly "4.0.4", where
        // the setting is left as it was.
        if (!android.os.Build.VERSION.RELEASE.equals("4.0.4")) {
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }
        webSettings.setLightTouchEnabled(false);
        // 비밀번호 저장 안 함
        webSettings.setSavePassword(false);
        // 폼 데이터 저장 안 함.
        webSettings.setSaveFormData(false);
        // 화면 확대축소 안 함
        webSettings.setSupportZoom(false);
        // 가로 스크롤바 안 보임
        webview.setHorizontalScrollBarEnabled(false);
        // 세로 스크롤바 안 보임
        webview.setVerticalScrollBarEnabled(false);

        webview.clearCache(true);
 
        // 자바스크립트에서 호출할 안드로이드 함수를 제공하는 객체를 정의한다.
        webview.addJavascriptInterface(new AndroidBridge() , "callJs");

        

        webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("BrowserExplorerClient","--onPageFinished() : " + webview.getOriginalUrl());  
				
				// Page 로딩이 끝났다면 진행바를 종료시킨다.
				Handler handler = new Handler() {
	                @Override
					public void handleMessage(Message msg) {
	                	if( ProgressSimple.m_loadingDialog != null )
	                		ProgressSimple.hideLoading();
	                }
	            };
	            handler.sendEmptyMessageDelayed(0, 0);
				
				// Clearing here, after the new page has been committed, drops the pages before it
				// from back history.
				if (ClearHistory) {
					ClearHistory = false;
					webview.clearHistory();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");
				if (url.startsWith("app://upmp")) {
					return true;
				}
				
				// only urlmain's own pages load here, with the page bridge; an outside page goes to the browser
				if ((!url.startsWith("http://") && !url.startsWith("https://"))
						|| !UrlData.getInstance().isMainPage(url)) {
					// Outside links are parsed as intent URIs; a parse failure returns false, so
					// the WebView tries to load the URL itself.
					Intent intent ;
					try {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					} catch (URISyntaxException ex) {
						Log.e("Browser", "Bad URI " + url + ":" + ex.getMessage());
						return false;
					}
					Log.e("url", "~~~~~" + url);
					int runType = 0 ;
					if( url.startsWith("intent") ){
						Log.e("url.startsWith", "intent");
						// When no installed activity accepts the intent but it names a package, a
						// market search for that package opens instead and the link is consumed.
						if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
							String packagename = intent.getPackage();
							if (packagename != null) {
								Uri uri = Uri.parse("market://search?q=pname:" + packagename);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								runType = 43 ;
								startActivity( intent );
								return true;
							}
						}
						
						if( runType == 43 ){
							Uri uri = Uri.parse( intent.getDataString() ) ;
							intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity( intent );
						}
						else{
							// With BROWSABLE added and component and selector cleared, the link
							// can only reach activities that accept browsable intents, not a
							// component named inside it.
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							try {
								// A false result falls through to the final return true, so the
								// link is still consumed; only ActivityNotFoundException returns
								// false and lets the WebView load it.
								if (getActivity().startActivityIfNeeded(intent, -1)) {
									return true;
								}
							} catch (ActivityNotFoundException ex) {
								return false;
							}
						}
					}
					else{
						try{
							// Any other outside link, such as a tel: URI or a page off the main
							// site, is opened with ACTION_VIEW; a failure is only logged and the
							// link is still consumed.
							Uri uri = Uri.parse( url ) ;
							intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity( intent );
						}catch( Exception e ){
							ALog.e("err", "err : " + e.toString()) ;
						}
					}
					return true;
				} else {
					Log.e("bContainUrl", "false");
					// Main-site pages load in this same WebView.
					view.loadUrl(url);
					return true;
				}
			}

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
				
				// Page 로딩 진행바 시작.
				if( ProgressSimple.m_loadingDialog == null )
					ProgressSimple.showLoading(getActivity());
				
                super.onPageStarted(view, url, favicon);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,
            		String description, String failingUrl) {
            	if( ProgressSimple.m_loadingDialog != null )
            		ProgressSimple.hideLoading();
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                    final JsResult result) {

            	// The dialog cannot be cancelled, so one of its two buttons must resolve the
            	// JsResult; the page script waits until confirm or cancel is called.
            	new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
				.setIcon(R.drawable.icon)
				.setTitle(R.string.app_name)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						}).setCancelable(false).create().show();

                return true;
            }
            
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
            		final JsResult result) {

            	// Like the confirm dialog, this one cannot be cancelled, and OK is the only way to
            	// resolve the JsResult.
            	new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
            	.setIcon(R.drawable.icon)
            	.setTitle(R.string.app_name)
            	.setMessage(message)
            	.setPositiveButton(android.R.string.ok,
            			new AlertDialog.OnClickListener() {
            		public void onClick(DialogInterface dialog,
            				int which) {
            			result.confirm();
            		}
            	}).setCancelable(false).create().show();

            	return true;
            }
        });
		
		webViewLoad();
		
		return view;
    }
    
    // WebView calls these methods on its own background thread, so each posts its work to handler,
    // which runs it on the thread that created the fragment.
    private class AndroidBridge
    {
	    @JavascriptInterface
	    public void callAndroid(final String arg)
	    { // must be final
	    	handler.post(new Runnable()
	    	{
	    		public void run()
	    		{
			    	Intent intent = new Intent(getActivity(), ShowMsg.class);
			    	intent.putExtra("imagename",arg);
			    	
					// 버튼 중복 클릭 방지
					if(SystemClock.elapsedRealtime() - Cons.mLastClickTime > 1000) {
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			        }
					Cons.mLastClickTime = SystemClock.elapsedRealtime();
	    		}
	    	});
	    }
	    @JavascriptInterface     
	    public void alert(final String message,final String yes, final String no) {  
	    	handler.post(new Runnable() {  
	    		public void run() {
	    			// With both targets empty a single OK alert is shown; otherwise OK and cancel
	    			// each load their own target through webViewLoad(String), and an empty target
	    			// just closes the dialog.
	    			if(yes.equals("") && no.equals(""))
	                    AlertUtil.oneButtonAlert(getActivity(), getString(R.string.app_name), message, getString(R.string.str_ok), null);
	                else
	                     AlertUtil.twoButtonAlert(getActivity(), getString(R.string.app_name), message,  getString(R.string.str_ok), new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                          if(!yes.equals(""))
	                             webViewLoad(yes);
	                        }
	                     }, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                           if(!no.equals(""))
	                              webViewLoad(no);
	                        }
	                     });

	    		}  
	    	});  
	    }  
    }

	// The three hooks from ManagerFragment do nothing here, so viewRefresh1, getBTData and clean
	// have no effect on this screen.
	@Override
	public void viewRefresh(int position) {
		
	}

	@Override
	public void BTData(String data) {
		
	}

	@Override
	public void fieldClean() {
		
	}
}
