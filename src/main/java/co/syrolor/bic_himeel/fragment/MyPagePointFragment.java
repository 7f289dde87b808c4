/*
 * Hosts a shared WebView that posts the store id and target page to the main URL, keeps the user
 * inside the main site, and hands other links to outside apps. onCreateView sets things up in a
 * fixed order: the scroll-to-top button, the settings, a WebViewClient that routes links and
 * drives the ProgressSimple loading dialog, a WebChromeClient that turns JavaScript alert and
 * confirm into native dialogs, and the AndroidBridge object. Only after all that does it call
 * webViewLoad. The static webview and the ClearHistory flag are shared between webViewLoad and the
 * client callbacks, so each fresh load wipes the back history once its page finishes.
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
import android.view.ViewGroup;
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

import java.net.URISyntaxException;

import org.apache.http.util.EncodingUtils;

@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
public class MyPagePointFragment extends ManagerFragment{
	final private static String tag = "HomeFragment";	
	private Button webviewTopBtn = null;
	
	// Static and dereferenced directly in onCreateView and webViewLoad, so it must already be
	// non-null before either runs.
	public static ObservableWebView webview;
	
	private static final String ARG_POSITION = "position";
	// Created along with the fragment, so it is bound to that thread's looper; the bridge posts
	// its UI work here.
	private final Handler handler = new Handler();
	
	// Set by webViewLoad and consumed by the next onPageFinished, which clears history exactly
	// once per reload.
	static boolean ClearHistory = false;
	private static View view = null;
	private int position;
	
	// Builds a form-encoded body and POSTs it as UTF-8 bytes. With target page T the body is
	// store_id=<StoreId>&caller=app&target_page=T&caller=app, because the caller pair is appended
	// a second time.
	public static void webViewLoad(){
		ClearHistory = true;
		UrlData urlData = UrlData.getInstance();
		UserData uc = UserData.getInstance();
		String postData = "store_id="+ Cons.StoreId +"&caller=app&target_page="+urlData.getUrlMainContent();
		String caller = "&caller=app";
		postData += caller;
		webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData,
				"UTF-8")); 
	}
	
	// Stores position in the arguments bundle under "position" so it survives fragment
	// re-creation.
	public static MyPagePointFragment newInstance(int position){
		MyPagePointFragment f = new MyPagePointFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		f.setArguments(args);
		return f;
	}
	
	// No-op; this fragment ignores data passed to BTData.
	@Override
	public void BTData(String data) {		
	}
	
	@Override
	public void fieldClean() {		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = getActivity().getLayoutInflater().inflate(
				R.layout.activity_franchise, container, false);
		
		// The static webview is passed to the base class before any listener or setting is
		// attached.
		setFragWebView(webview);
		
		webviewTopBtn = (Button)view.findViewById(R.id.home_topbtn);		
		webviewTopBtn.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v)
            {
            	// Jumps straight back to the top, and the button hides itself until the page is
            	// scrolled down again.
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
	    		// The button appears once the page is scrolled more than half a screen down; on a
	    		// 1920-pixel-tall display that is any scroll offset above 960.
	    		if(t > (metrics.heightPixels / 2)) {
	    			webviewTopBtn.setVisibility(View.VISIBLE);
	    		}else{
	    			webviewTopBtn.setVisibility(View.GONE);
	    		}
	    	}
	    });
		
		WebSettings ws = webview.getSettings();

		ws.setJavaScriptEnabled(true); 
		ws.setUseWideViewPort(true);
		ws.setPluginState(WebSettings.PluginState.ON);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		

		// Only an exact "4.0.4" release string skips this call, so every other version gets popups
		// blocked.
		if (!Build.VERSION.RELEASE.equals("4.0.4")) {
			ws.setJavaScriptCanOpenWindowsAutomatically(false);
		}
				
		
		ws.setLightTouchEnabled(false);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setSupportZoom(false);		
		webview.setHorizontalScrollBarEnabled( false );
		webview.setVerticalScrollBarEnabled( false );
		// Together with LOAD_NO_CACHE, this makes every load fetch fresh content from the server.
		webview.clearCache(true);
		
	
				
		
		webview.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("BrowserExplorerClient", "--onPageFinished() : " + webview.getOriginalUrl());
					
					// A Handler created without a looper argument binds to the current thread, so
					// hiding the dialog is queued to run after this callback returns rather than
					// inside it.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (ProgressSimple.m_loadingDialog != null) {
								ProgressSimple.hideLoading();
							}
						}
					};
					handler.sendEmptyMessageDelayed(0, 0);
					
					if(ClearHistory){
						ClearHistory = false;
						webview.clearHistory();
					}						
					
				}
				
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					boolean bContainUrl = true;
					// Returning true from this method means the WebView does not load the URL
					// itself; returning false lets it load normally.
					Log.e( "shouldOverrideUrlLoading", "★★★★★★★★1" );
					
					// bContainUrl stays true here, so the WebView also does not load these links.
					if(url.startsWith("app://upmp")){
						// app://upmp links are consumed without further handling

					} else {
						Intent intent;
						try {

							// only urlmain's own pages load here, with the page bridge; an outside page goes to the browser
							if ( ( url.startsWith( "http://" ) || url.startsWith( "https://" ) )
									&& UrlData.getInstance().isMainPage(url) ) {
								Log.e( "bContainUrl", "false" );
								
								view.loadUrl( url );
								return bContainUrl;
							}
							
							
							// If it is not handled by http or https the url will be
							// sent to the correct application out there
							
							intent = Intent.parseUri( url, Intent.URI_INTENT_SCHEME );
							
						} catch( URISyntaxException ex ) {
							// unparsable URI: let the WebView handle it
							Log.e( "Browser", "Bad URI " + url + ":" + ex.getMessage() );
							return false;
						}


						// check whether the intent can be resolved. If not we will see
						// whether we can download it from the Market.
						
						
						Log.e( "url", "~~~~~" + url );
						
						if (url.startsWith("intent")) {	
							Log.e( "url.startsWith", "intent" );
							
							
							// 패키지명 얻기
							if( getActivity().getPackageManager().resolveActivity( intent, 0 ) == null )
							{
								bContainUrl = true;
								
								String packagename = intent.getPackage();								
								if( packagename != null ){
									bContainUrl = true;
									
									Uri uri = Uri.parse( "market://search?q=pname:" + packagename );
									intent = new Intent( Intent.ACTION_VIEW, uri );			        		
					        		startActivity( intent );
					        		
									return bContainUrl;
								}
							}

							// Because runType is 431, the else branch is the one that runs.
							int runType = 431;
				        	
				        	if( runType == 43 )
				        	{
				        		Uri uri = Uri.parse( intent.getDataString() );
				        		intent = new Intent( Intent.ACTION_VIEW, uri );
				        		startActivity( intent );
				        	}
				        	else
				        	{
				        		// Adding BROWSABLE and clearing the component and selector means
				        		// the intent can reach only activities that accept browsable
				        		// links, not a component the page names explicitly.
				        		intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
									intent.setSelector(null);
								}
								try {
									// Request code -1 means no result is expected back.
									getActivity().startActivityIfNeeded(intent, -1 );
								} catch (ActivityNotFoundException ex) {
									// No application can handle intent
									bContainUrl = false;
								}					
				        	}
						} else {
							// Any failure to launch is only logged, and the method still returns
							// true, so the current page stays in place.
							try {
								bContainUrl = true;
								Uri uri = Uri.parse( url );
								Intent in = new Intent( Intent.ACTION_VIEW, uri );
				        		startActivity( in );
							} catch (Exception e) {
								ALog.e("err" , "err : "+e.toString());
								
							}
						}
										
					}
					
		    		return bContainUrl;			    		    		    	
				}	
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					
					// This check keeps a redirect chain from stacking several loading dialogs.
					if (ProgressSimple.m_loadingDialog == null) {
						ProgressSimple.showLoading(getActivity());
					}
									
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					  // Hides the dialog on a failed load so the spinner does not stay up, since
					  // onPageFinished may not be relied on to hide it.
					  if (ProgressSimple.m_loadingDialog != null) {
							ProgressSimple.hideLoading();
					  }
					  				  
				}
	    	});
		
		
		webview.setWebChromeClient(new WebChromeClient() {
		    @Override
		    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		    	
		        // The dialog cannot be cancelled, so the page's JsResult is always resolved
		        // through OK (confirm) or Cancel (cancel). Returning true tells the WebView the
		        // app is showing the dialog itself.
		        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
		        				.setIcon(R.drawable.icon)
								.setTitle(R.string.app_name)
								.setMessage( message )
								.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									}).setNegativeButton(android.R.string.cancel,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.cancel();
										}
									})
									.setCancelable(false)
									.create()
									.show();

		        return true;
		    };
		    
		    
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result ) {

		        // Same as onJsConfirm but with a single OK button, which always calls confirm and
		        // so releases the page's alert call.
		        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
		        				.setIcon(R.drawable.icon)
								.setTitle(R.string.app_name)
								.setMessage( message )
								
								.setPositiveButton(android.R.string.ok,
									new AlertDialog.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											result.confirm();
										}
									})
									.setCancelable(false)
									.create()
									.show();
		        
		        return true;
		    };

		});
				
		// Exposed to page scripts as window.android, and registered before webViewLoad so the
		// first page already sees it.
		webview.addJavascriptInterface(new AndroidBridge(), "android");		
		webViewLoad();
		
		return view;
	}
	
	
	// Methods annotated with @JavascriptInterface are invoked on a WebView background thread, so
	// each one posts its UI work through handler to the fragment's thread.
	private class AndroidBridge {
		@JavascriptInterface
		public void callShop(String arg) {

			final String number = arg;
			handler.post(new Runnable() {
				public void run() {
					Log.e(tag,"tel:" + number);
					// ACTION_DIAL only fills the number into the dialer; the user still has to
					// place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + number));
					startActivity(intent);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			});
		}

		@JavascriptInterface
		public void alert(String message) {
			final String alertMessage = message;
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(getActivity(), alertMessage, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}


	// No-op; the position argument is ignored.
	@Override
	public void viewRefresh(int position) {
		
	}
}
