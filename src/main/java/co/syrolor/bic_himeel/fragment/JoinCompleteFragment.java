/*
 * Final step of the join flow: one button logs the newly joined user in and then closes the join
 * screen. The tap starts a background LoginManager with the id and password held in the UserData
 * singleton, and the outcome comes back to mHandler. On a "complete" result code, the handler
 * posts the login form to the main URL in a new WebView, saves the singleton to preferences,
 * writes the auto-login flag through DBHelper and finishes the activity. Any other result code
 * shows a failure alert. The database opened in onCreate stays open so the handler can use it
 * later.
 */
package co.syrolor.bic_himeel.fragment;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.JoinActivity;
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

public class JoinCompleteFragment extends Fragment{

	private static final String tag = "JoinCompleteFragment"; 
	
	private Button nextBtn = null;
	
	private static final String ARG_POSITION = "position";

	private int mPosition;

	private SQLiteDatabase db;
	private DBHelper helper;
	
	/**
	 * The position goes into the arguments bundle, and onCreate reads it back from there.
	 */
	public static Fragment newInstance(int position){

		JoinCompleteFragment f = new JoinCompleteFragment();
		Bundle b = new Bundle();

		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		mPosition = getArguments().getInt(ARG_POSITION);
		
		// The writable database is kept in a field because the login handler writes the auto-login
		// row through it after the network reply arrives.
		helper = new DBHelper(getActivity(), Cons.DB_NAME, null, Cons.DB_VERSION);
		db = helper.getWritableDatabase();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_joincomplete, null);
		
		nextBtn = (Button)v.findViewById(R.id.joincomplete_nextbtn);
		
		UserData ud = UserData.getInstance();
		
		// Null or empty colour falls back to gray; any other value must be a colour string that
		// Color.parseColor accepts.
		if(ud.getCategoryBgColor() != null && !ud.getCategoryBgColor().equals("")){
			nextBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		}
		else{
			nextBtn.setBackgroundColor(Color.GRAY);
		}
		
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				UserData result = UserData.getInstance();
				String pushId = result.getPushId();
				
				// When the singleton holds an empty push id, the value stored under "PUSHID" by
				// AllSaveUtil is used instead.
				if(pushId.length() < 1)
					pushId = new AllSaveUtil(getActivity()).getString("PUSHID");
				
				// The loading indicator shown here is hidden at the end of mHandler.handleMessage,
				// whatever message arrives.
				ProgressSimple.showLoading(getActivity());
				// mHandler gets the reply; it judges success by the singleton's result code, not
				// by data carried in the message.
				LoginManager lm = new LoginManager(result.getId().toString(), result.getPw().toString(), pushId, mHandler);
				
				// This logs the singleton's push id, not the fallback value chosen above.
				ALog.e("result.getPushId()", "result.getPushId() : " + result.getPushId());
				
				lm.start();
				
			}
		});
		
		return v;
	}
	
	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
		
			Log.d(tag, "onCreate "+mPosition);
		}
	};
	
	/**
	 * Tells the hosting JoinActivity to show step image 2; the cast requires the host to be a
	 * JoinActivity.
	 */
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) 
	{ 
		super.onActivityCreated(savedInstanceState); 
		((JoinActivity)getActivity()).setStepImage(2);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 1 && getActivity() != null){ // 응답 전에 화면을 떠났으면 로딩바만 닫는다
				UserData result = UserData.getInstance();
				
				// The result code is read from UserData, where the login is expected to have
				// stored it.
				if(result.getResultCode().equals("complete")){					
					final UrlData urlData = UrlData.getInstance();
					final UserData ud = UserData.getInstance();
					WebView webview = new WebView(getActivity());
					// Only the id and password pass through StringUtil.urlEncode; the store id and
					// target page are inserted as they are.
					String postData = "store_id="+Cons.StoreId+"&caller=app&target_page="+urlData.getUrlMainContent()+"&caller=app&loginId="+StringUtil.urlEncode(ud.getId())+"&loginPw="+StringUtil.urlEncode(ud.getPw());
					// The form body is sent as UTF-8 bytes in a POST to the main URL.
					webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "UTF-8"));
					
					
					// Preferences are saved before the activity is finished, so the stored user
					// data outlives this screen.
					result.setPreferences(getActivity());
					// The auto-login setting becomes "1" or "0", and the same value is passed to
					// both the insert and the update call.
					if(result.getSettingAutoLogin()){
						helper.onInsertAutoLogin(db, Cons.StoreId, ud.getId(), ud.getPw(), "1");
						helper.onUpdateAutoLogin(db, Cons.StoreId, ud.getId(), ud.getPw(), "1");
					} else {
						helper.onInsertAutoLogin(db, Cons.StoreId, ud.getId(), ud.getPw(), "0");
						helper.onUpdateAutoLogin(db, Cons.StoreId, ud.getId(), ud.getPw(), "0");
					}
					getActivity().finish();
					
				}
				else{
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_faillogin, R.string.str_ok, new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}			
			ProgressSimple.hideLoading();
		}	
	};
	
}
