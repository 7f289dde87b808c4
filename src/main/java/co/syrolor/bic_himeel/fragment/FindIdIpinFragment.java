/*
 * Takes a name and phone number and, once both are long enough, moves the host FindMemberActivity
 * straight to FindIdCompleteFragment without sending any request, so the ID shown there is
 * whatever UserData already holds.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import co.syrolor.bic_himeel.FindMemberActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.util.AlertUtil;

public class FindIdIpinFragment extends Fragment {
	private static final String tag = "FindIdFragment";
	private static final String ARG_POSITION = "position";
	private int mPosition;
	private Button findBtn = null;
	private EditText nameEt = null;
	private EditText telEt = null;
	
	/**
	 * position is ignored and no arguments are stored.
	 */
	public static Fragment newInstance(int position) {
		FindIdIpinFragment f = new FindIdIpinFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_findid_ipin, null);
		
		nameEt = (EditText)v.findViewById(R.id.findmember_id_et);
		telEt = (EditText)v.findViewById(R.id.findmember_tel_et);
		
		findBtn = (Button)v.findViewById(R.id.findmember_find_btn);		
		
		findBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Needs at least 5 name characters and 11 phone characters, stricter on names than
				// FindIdFragment's minimum of 2; a 4-character name shows the alert.
				if(nameEt.getText().length() > 4 && telEt.getText().length() > 10) {
					((FindMemberActivity) getActivity()).fragmentReplace(FindIdCompleteFragment.newInstance(0));
				}else{
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name,R.string.findmember_idalert, R.string.str_ok, null);	
				}
			}
		});
		
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
