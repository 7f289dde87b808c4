/*
 * Lets a user reset a password. The view collects an id, a phone number and a new password, checks
 * them when the button is tapped, and starts a FindPwManager with mHandler as its callback. The
 * reply comes back through mHandler, which reads the outcome from the shared UserData singleton
 * and shows a dialog through openAlert. onCreateView also switches the host FindMemberActivity's
 * static tab buttons so the password tab looks selected, so that activity must have set those
 * buttons before this view is built.
 */
package co.syrolor.bic_himeel.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import co.syrolor.bic_himeel.FindMemberActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.network.FindPwManager;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

public class FindPwFragment extends Fragment {
	private Button findBtn = null;
	private EditText idEt = null;
	private EditText telEt = null;
	private EditText pwEt = null;
	private static final String tag = "FindPwFragment";
	
	/**
	 * Stores the position under ARG_POSITION in the fragment's arguments, so the framework keeps
	 * it when it recreates the fragment.
	 */
	public static Fragment newInstance(int position)
	{
		FindPwFragment f = new FindPwFragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);

		f.setArguments(b);

		return f;
	}
	
	private int mPosition;
	private static final String ARG_POSITION = "position";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		FindMemberActivity.idBtn.setBackgroundResource(R.drawable.tab_serch_id_off);
		FindMemberActivity.pwBtn.setBackgroundResource(R.drawable.tab_serch_pw_on);
		View v = inflater.inflate(R.layout.fragment_findpw, null);
		idEt = (EditText) v.findViewById(R.id.findmember_id_et);
		telEt = (EditText) v.findViewById(R.id.findmember_tel_et);
		pwEt = (EditText) v.findViewById(R.id.findmember_pw_et);
		findBtn = (Button) v.findViewById(R.id.findmember_find_btn);
		
		UserData ud = UserData.getInstance();
		// A non-empty category colour goes to Color.parseColor, so it must be in a form that
		// method accepts, such as "#RRGGBB". A null or empty value falls back to gray.
		if(ud.getCategoryBgColor() != null && !ud.getCategoryBgColor().equals(""))
			findBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		else
			findBtn.setBackgroundColor(Color.GRAY);
		
			
		findBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String id = idEt.getText().toString();
				String tel = telEt.getText().toString();
				String pw = pwEt.getText().toString();
				
				// String.matches needs the whole text to fit one branch. The password must
				// therefore begin and end with a letter or digit and hold at least one of each.
				// For example, "abc123" and "1a1" pass, "abcdef" fails, and "a1!" fails because
				// its last character is neither.
				String pat = "[a-zA-Z].*[0-9]|[0-9].*[a-zA-Z]|[0-9].*[a-zA-Z].*[0-9]|[a-zA-Z].*[0-9].*[a-zA-Z]"; 
				if (!pwEt.getText().toString().matches(pat)) {
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.join_alert_pwerror1, R.string.str_ok,null);
					return;
				}
				
				// This runs only after the pattern check, and the limits are strict. The id needs
				// at least 5 characters, the phone at least 11 and the password at least 5. "ab1"
				// passes the pattern but is stopped here.
				if(idEt.getText().length() > 4 && telEt.getText().length() > 10 && pwEt.getText().length() > 4){
					// The outcome is not returned here; the fragment learns it only when the
					// manager messages mHandler.
					FindPwManager fpm = new FindPwManager(id, pw, tel, mHandler);
					fpm.start();
					return;
				}else{
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.findmember_pwalert, R.string.str_ok, null);
				}
			}
		});
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}
	

	/**
	 * Only what == 1 with result code "complete" counts as success and closes the activity. Every
	 * other outcome shows the failure text and stays on this screen. A reply that comes after the
	 * fragment has left its activity is dropped.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(getActivity() == null)
				return;
			if(msg.what == 1){
				UserData result = UserData.getInstance();
				// UserData is a singleton, so the result code read here is whatever was last
				// stored in it.
				if(result.getResultCode().equals("complete")){
					openAlert(getString(R.string.app_name), getString(R.string.pwchange_complete), getString(R.string.str_ok), true);
				}else{
					openAlert(getString(R.string.app_name), getString(R.string.pwchange_fail), getString(R.string.str_ok), false);
				}
			}else{
				openAlert(getString(R.string.app_name), getString(R.string.pwchange_fail), getString(R.string.str_ok), false);
			}
			// Runs on every path below, so the loading dialog is hidden whatever the outcome.
			ProgressSimple.hideLoading();
		}
	};
	
	/**
	 * When finishActivity is true, the host activity finishes after the dialog is dismissed.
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
