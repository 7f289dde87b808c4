/*
 * Shows the member ID held by the UserData singleton, with buttons to leave the flow or switch to
 * the password search. Both buttons take the category background colour, or gray when none is set.
 * The host must be FindMemberActivity, since the password button casts the activity to it.
 */
package co.syrolor.bic_himeel.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.syrolor.bic_himeel.FindMemberActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;

public class FindIdCompleteFragment extends Fragment {
	private static final String tag = "FindIdCompleteFragment";
	private static final String ARG_POSITION = "position";
	private int mPosition;
	private Button loginBtn = null;
	private Button findPwBtn = null;
	private TextView infoTv = null;
	private TextView resultTv = null;
	private String memberId = null;
	
	/**
	 * position is ignored; every call returns a new fragment with no arguments.
	 */
	public static Fragment newInstance(int position) {
		FindIdCompleteFragment f = new FindIdCompleteFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		UserData ud = UserData.getInstance();
		// Read once per view creation, so the ID shown is whatever UserData holds when this
		// fragment is inflated.
		memberId = ud.getReturnId();
		
		View v = inflater.inflate(R.layout.fragment_findidcomplete, null);
		infoTv = (TextView)v.findViewById(R.id.findmember_info_tv);
		infoTv.setText("ID : " + memberId);
		resultTv = (TextView)v.findViewById(R.id.findmember_result_tv);
		loginBtn = (Button)v.findViewById(R.id.findmember_loginbtn);
		
		
		// A null or empty colour falls back to gray; otherwise parseColor needs a form such as
		// #RRGGBB or #AARRGGBB and throws IllegalArgumentException on anything else.
		if(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals("")){
			loginBtn.setBackgroundColor(Color.GRAY);
		} else {
			loginBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
        }		
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//FindMemberActivity finish
				getActivity().finish();
			}
		});
		findPwBtn = (Button)v.findViewById(R.id.findmember_findpw_btn);
		
		if(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals("")){
			findPwBtn.setBackgroundColor(Color.GRAY);
		} else {
			findPwBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
        }		
		findPwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				((FindMemberActivity) getActivity()).findMemberFlg(1);
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
}
