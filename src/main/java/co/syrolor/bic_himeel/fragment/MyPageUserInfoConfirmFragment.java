/*
 * Asks the user to re-enter their password before showing their account details. The stored id is
 * displayed, the typed text is compared with the password held in UserData, and a match swaps the
 * MyPage content to MyPageUserInfoFragment through MyPageFragment.fragmentReplace. A mismatch
 * shows a one-button alert instead.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.AlertUtil;

public class MyPageUserInfoConfirmFragment extends Fragment{
	final private static String tag = "MyPageUserInfoConfirmFragment";

	private static final String ARG_POSITION = "position";
	private int mPosition;
	
	private Button okBtn = null;
	private EditText pwEt = null;
	private TextView idTv = null;
	
	/**
	 * The position argument is not stored, so the fragment carries no arguments.
	 */
	public static Fragment newInstance(int position) {
		MyPageUserInfoConfirmFragment f = new MyPageUserInfoConfirmFragment();

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_mypage_userinfoconfirm, null);
		
		final UserData ud = UserData.getInstance();
		
		idTv = (TextView)rootView.findViewById(R.id.mypage_userinfoconfirm_id_tv);
		idTv.setText(ud.getId());
		
		pwEt = (EditText)rootView.findViewById(R.id.mypage_userinfoconfirm_pw_et);
		okBtn = (Button)rootView.findViewById(R.id.mypage_userinfoconfirm_ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is an exact, case-sensitive string match against the stored password; for
				// example, a trailing space typed by the user makes it fail.
				if(ud.getPw().equals(pwEt.getText().toString())){
					MyPageFragment.fragmentReplace(MyPageUserInfoFragment.newInstance(0));
				}else{
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.login_alert4, R.string.str_ok, null);
				}
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
}
