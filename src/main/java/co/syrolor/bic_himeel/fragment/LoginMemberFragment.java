/*
 * Shows the member login form, prefilled with the last typed ID and the saved auto-login choice,
 * and routes its three buttons to a login request, the join screen or the member-search screen. A
 * login click starts a LoginManager with the typed ID, password, a push ID and mHandler, and
 * mHandler then reads the outcome from the UserData singleton. On "complete" it posts the
 * credentials to the main web page, stores them in UserData and in the auto-login table, and
 * finishes the host activity. Any other outcome shows a login-failure alert.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.FindMemberActivity;
import co.syrolor.bic_himeel.JoinActivity;
import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.network.LoginManager;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;


import org.apache.http.util.EncodingUtils;

/**
 * Registers as a list scroll listener, but both scroll callbacks below do nothing.
 */
public class LoginMemberFragment extends ScrollTabHolderFragment implements AbsListView.OnScrollListener
{
	
	private static final String tag = "LoginMemberFragment";
	private Button loginBtn;
	public static String webResult;
	private Button joinBtn;
	private Button findmemberBtn;
	/**
	 * The position argument is not stored; each call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(int position) {
		LoginMemberFragment f = new LoginMemberFragment();
		return f;
	}
	
	/**
	 * Opened in onCreateView and used by mHandler to write the auto-login row after a successful
	 * login.
	 */
	private DBHelper helper;
	private SQLiteDatabase db;
	private Context context;
	public ProgressDialog dialog;
	private SharedPreferences prefs;
	private EditText idEt, pwEt;
	private CheckBox autoLoginCb = null;
	private String autoLoginId = null;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_loginmember, null);
		
		helper = new DBHelper(v.getContext(), Cons.DB_NAME, null, Cons.DB_VERSION);
		db = helper.getWritableDatabase();
		
		context = getActviity();
		dialog = new ProgressDialog(context);
		prefs = getActivity().getSharedPreferences("ma", Context.MODE_PRIVATE);

		loginBtn = (Button) v.findViewById(R.id.loginmember_loginbtn);
		loginBtn.setOnClickListener(btn_listener);
		joinBtn = (Button) v.findViewById(R.id.loginmember_joinbtn);
		joinBtn.setOnClickListener(btn_listener);
		findmemberBtn = (Button) v.findViewById(R.id.loginmember_searchbtn);
		findmemberBtn.setOnClickListener(btn_listener);
		
		// 저장된 ID를 셋팅
		idEt = (EditText) v.findViewById(R.id.loginmember_idEt);
		// The value under "autoLoginId" prefills the field, and the focus listener rewrites that
		// key whenever the field gains or loses focus, so the text present at the last focus
		// change is what the next visit shows.
		autoLoginId = new AllSaveUtil(getActivity()).getString("autoLoginId");
        idEt.setText(autoLoginId);
		idEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				new AllSaveUtil(getActivity()).setString("autoLoginId", idEt.getText().toString());
			}
		});
		pwEt = (EditText) v.findViewById(R.id.loginmember_pwEt);
		autoLoginCb = (CheckBox)v.findViewById(R.id.loginmember_autologin_cb);
		
		// This only ever checks the box; when the saved setting is false the box keeps its layout
		// default.
		UserData result = UserData.getInstance();
        if (result.getSettingAutoLogin())
        	autoLoginCb.setChecked(true);
		
		prefs = getActivity().getSharedPreferences("ma", Context.MODE_PRIVATE);
		return v;
	}
	
	@Override
	public void onTabSelect(int selectTab) {

	}

	@Override
	public void viewRefresh(int pos) {

	}
	@Override
	public void BTData(String data) {

	}

	@Override
	public void fieldClean() {
		
	}
	
	@Override
	public void adjustScroll(int scrollHeight) {

    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
	
	private View.OnClickListener btn_listener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginmember_loginbtn:

				UserData result = UserData.getInstance();
   	
				String pushId = result.getPushId() ;
				// An empty push ID in UserData falls back to the value saved under "PUSHID"; if
				// that is empty too, the empty value is still sent.
				if( pushId.length() < 1 ){
					pushId = new AllSaveUtil(getActivity()).getString("PUSHID") ;
				}
				
				// The indicator is shown before the request thread starts, and mHandler hides it
				// once any reply arrives.
				ProgressSimple.showLoading(getActviity()) ;
				// The field texts are read here, so edits made while the request runs do not
				// change what is sent.
				LoginManager lm = new LoginManager(idEt.getText().toString(), pwEt.getText().toString(), pushId, mHandler) ;
				ALog.e("result.getPushId()", "result.getPushId() : " + result.getPushId()) ;
				lm.start() ;
				
				break;
			case R.id.loginmember_joinbtn:

				Intent intent = new Intent(getActivity(), JoinActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;

			case R.id.loginmember_searchbtn:

				intent = new Intent(getActivity(),
						FindMemberActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Built without a looper argument, so messages arrive on the looper of the thread that created
	 * the fragment. Success needs both what == 1 and result code "complete"; any other what or
	 * code shows the same failure alert.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg) ;
			if( msg.what == 1 ){
				final UserData result = UserData.getInstance() ;
				if (result.getResultCode().equals("complete")) {
					
					UrlData urlData = UrlData.getInstance();
					UserData.getInstance();
					
					WebView webview = new WebView(context);
			 	   	// The form body carries the store ID, the main content URL as target_page, and
			 	   	// the URL-encoded ID and password; it goes through a WebView that is created
			 	   	// here and never added to a layout.
			 	   	String postData = "store_id="+Cons.StoreId +"&caller=app&target_page="+urlData.getUrlMainContent()+"&caller=app"+ "&loginId=" + StringUtil.urlEncode(idEt.getText().toString()) + "&loginPw=" + StringUtil.urlEncode(pwEt.getText().toString());

			 	   	webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
			 	   	
			 	   	 // 쉐어드 프리퍼랜스에 로그인 값 셋팅
					result.setSettingAutoLogin(autoLoginCb.isChecked());
					result.setId(idEt.getText().toString());
					result.setPw(pwEt.getText().toString());
					result.setPreferences(getActivity());
						
					// 자동로그인을 사용한다면
					if(result.getSettingAutoLogin()) {
						helper.onInsertAutoLogin(db, Cons.StoreId, idEt.getText().toString(), pwEt.getText().toString(), "1");
						helper.onUpdateAutoLogin(db, Cons.StoreId, idEt.getText().toString(), pwEt.getText().toString(), "1");
					}
					else {
						helper.onInsertAutoLogin(db, Cons.StoreId, idEt.getText().toString(), pwEt.getText().toString(), "0");
						helper.onUpdateAutoLogin(db, Cons.StoreId, idEt.getText().toString(), pwEt.getText().toString(), "0");
					}
					// Closing the host activity ends the login screen once the credentials are
					// stored.
					getActivity().finish() ;
				}
				else{									
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_faillogin, R.string.str_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			else{
				AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_faillogin, R.string.str_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			// This runs after every branch, so the indicator opened by the login click is always
			// closed.
			ProgressSimple.hideLoading() ;
		}
	} ;
	
	/**
	 * Opens MainActivity with a slide animation and finishes the host, so back does not return to
	 * this screen.
	 */
	private void moveToMain() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
		getActivity().finish();
	}
}
