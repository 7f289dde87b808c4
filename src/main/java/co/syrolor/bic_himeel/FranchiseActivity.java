package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.ChangeSiteManager;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.BackPressCloseHandlerUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.Util;

import org.apache.http.util.EncodingUtils;

public class FranchiseActivity extends Activity {

	private final static String tag = "FranchiseAcitivty";
	public static ObservableWebView webview = null;	
    private final Handler handler = new Handler();
	BackPressCloseHandlerUtil backPressCloseHandler = null;
	private String inWhere = "First";
	/************************************************************************/
	/* 함수명 : webViewLoad ()
	/* 설명 : webViewLoad
	/************************************************************************/  
	public static void webViewLoad() {
		UrlData urlData = UrlData.getInstance(); 		
		UserData.getInstance(); 
		String postData = "store_id="+ Cons.StoreId +"&caller=app";
		
        webview.postUrl( urlData.getUrlChangeSite() ,  EncodingUtils.getBytes(postData, "BASE64"));
        Log.d(tag, urlData.getUrlChangeSite() + postData);
	}
	/************************************************************************/
	/* 함수명 : errorAlert ()
	/* 설명 : 매장 선택이 안됬을경우와 네트워크 에러시 에러메세지 함수
	/* 인수 : int appName - 제목, int msg - 본문내용, int btn_Msg - 버튼텍스트
	/************************************************************************/
	private void errorAlert(int appName,int msg, int btn_Msg){
		AlertUtil.oneButtonAlert(this, appName,msg,btn_Msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();//액티비티 종료
			}
		});		
	}
	/************************************************************************/
	/* 함수명 : onCreate (Bundle savedInstanceState)
	/* 설명 : 액티비티 생성시
	/* 인수 : Bundle savedInstanceState - 전달값
	/************************************************************************/
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		int networkType = Util.getNetworkType(this);//현재 네트워크 상태 체크
		String AndVersion = Build.VERSION.RELEASE; // 안드로이드 버전
		String version = AndVersion.substring(0, Math.min(3, AndVersion.length())); // 버전을 String으로 자름
		float ver = Float.parseFloat(version); // String버전을 float으로 변환
		super.onCreate(savedInstanceState);
		Bundle getData = getIntent().getExtras(); // intent로 넘어온 값을 받는다
		try {	
			inWhere = getData.getString("inWhere"); // 전달받은 값을 변수에 저장
		} catch (Exception e) {
			inWhere = "First"; // 예외 발생시 inWhere 변수는 First로 한다
		}
		
		ChangeSiteManager changeSite = new ChangeSiteManager(null); // 매장을 선택하기 위한 목록을 얻기위한 스레드
		if(4.3f > ver){ // 안드로이드 버전이 4.3보다 낮을 경우 시스템(에러) 메세지 출력
			errorAlert(R.string.app_name,R.string.alert_version_error,R.string.str_ok);
			return;
		}else if(networkType == 3){ // 네트워크가 끊겨있을 경우 시스템(에러) 메세지 출력
			errorAlert(R.string.app_name, R.string.alert_network_error , R.string.str_ok);
			return;
		}else{
			// 모든것에 문제가 없을 경우 스레드가 시작된다
			changeSite.start();
		}
		try {
			changeSite.join(1000); // 스레드가 끝날 때까지 최대 1초를 기다린다
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.e("", inWhere);
		if (inWhere.equals("First") && (UrlData.getInstance().getUrlChangeSite() == null || new AllSaveUtil(this).getBoolean("FIRSTINTRO"))) {
			String code = new AllSaveUtil(FranchiseActivity.this).getString("STOREIDCODE");
			if (code.length() > 4) {
				Cons.StoreId = code;
			}			
			startActivity(new Intent(FranchiseActivity.this, IntroActivity.class));
			finish();
			return;
		} 
		new AllSaveUtil(this).setBoolean("FIRSTINTRO", true);		
		setContentView(R.layout.activity_franchise); // 웹뷰레이아웃 생성

		webview = (ObservableWebView) findViewById(R.id.webview_fran); // 웹뷰 객체 얻기

		backPressCloseHandler = new BackPressCloseHandlerUtil(this);
		/********************************************************************/
		/* 함수명 : WebSettings
		/* 설명 : 웹뷰 객체와 웹세팅 객체 바인딩을 통하여 웹뷰 세팅
		/********************************************************************/
		WebSettings webSettings = webview.getSettings();		
		webSettings.setJavaScriptEnabled(true); // 자바스크립트 사용여부 true / false
		webSettings.setUseWideViewPort(true); // 0 Y축 움직임 셋팅 / false
		webSettings.setPluginState(WebSettings.PluginState.ON); //  FLASH 사용설정
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 브라우저 캐시 사용 안함
		if(!AndVersion.equals("4.0.4")){					
			webSettings.setJavaScriptCanOpenWindowsAutomatically(false);	//자바스크립트 새창 자동 열기 허용 안함
		}		
		webSettings.setLightTouchEnabled(false); // 터치 하이라이트 효과 적용 여부
		webSettings.setSavePassword(false); // 패스워드 저장 기능
		webSettings.setSaveFormData(false); // 폼데이터 저장기능
		webSettings.setSupportZoom(false); // Zooming지원 여부
		webview.setHorizontalScrollBarEnabled(false); // 가로 스크롤 사용 여부
		webview.setVerticalScrollBarEnabled(false); // 세로 스크롤 사용여부
		webview.clearCache(true); // 캐쉬삭제 여부
		/***************************************************************************************************************/
		/* 함수명 : WebViewClient()
		/* 설명 : 웹뷰의 기본적인 기능을 사용자의 필요에 의하여 커스터마이징 시킬수 있는 기능
		/***************************************************************************************************************/ 	
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) { // 페이지 로딩이 끝났을 때
				Log.i("BrowserExplorerClient", "--onPageFinished() : " + webview.getOriginalUrl());
				new Handler(){
					public void handleMessage(android.os.Message msg) {
						if(ProgressSimple.m_loadingDialog!=null) 
						{
							ProgressSimple.hideLoading();
						}
					}
				}.sendEmptyMessageDelayed(0, 0);	
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) { // 페이지 로딩이 시작될 때
				if(ProgressSimple.m_loadingDialog==null) //로딩바가 안보인다면
					ProgressSimple.showLoading(FranchiseActivity.this); // 로딩바 출력
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {//로딩이 안될 때 !! 로딩바를 종료시킨다
				if(ProgressSimple.m_loadingDialog!=null) //로딩바
					ProgressSimple.hideLoading();
			}
		});

		webview.addJavascriptInterface(new AndroidBridge(), "android"); // 자바 스크립트 함수 접근 인터페이스
		
		webViewLoad();
	}
	@Override
	public void onBackPressed() {
		if(backPressCloseHandler == null){ // 에러 메세지만 띄우고 화면을 만들지 않았을 경우 바로 종료
			finish();
			return;
		}
		// 뒤로가기 버튼 누를 시 
		webview.goBack(); // 이전 페이지로 돌아간다
		backPressCloseHandler.onBackPressed(); // 한번 더 누르면 앱을 종료시킨다 
	}
	// 자바스크립트 인터페이스
	private class AndroidBridge {
		@JavascriptInterface
		public void login(final String arg) {
			Log.e(tag, "NO Login script : ");
			handler.post(new Runnable() {
				public void run() {
					final Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + arg));
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			});	
		}
	
		// 자바스크립트 인터페이스
		@JavascriptInterface
		public void callShop(final String arg) {
				handler.post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + arg));
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			});	
		}

		// 자바스크립트 인터페이스
		@JavascriptInterface
		public void getStore(final String storeId) { // 자바스크립트 getStore 함수 호출
			handler.post(new Runnable() {
				@Override
				public void run() {					
					new AllSaveUtil(FranchiseActivity.this).setString("STOREIDCODE", storeId);
					Cons.StoreId = storeId; //전역변수 접근
					Toast.makeText(FranchiseActivity.this, "매장선택은 설정창에서 다시 하실 수 있습니다." , 1000).show();								
					UserData.getInstance().setStoreId(storeId);
					Intent intent = new Intent(FranchiseActivity.this, IntroActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					new AllSaveUtil(FranchiseActivity.this).setBoolean("STORELIST", true);
					ALog.d(tag, storeId);		
					finish();
				}
			});
		}
	}
}
