/*
 * Collects a name and phone number, sends them through FindIdManager, and handles the reply in
 * mHandler. On a complete result the host FindMemberActivity swaps in FindIdCompleteFragment,
 * which displays the ID from UserData; any other reply shows a failure alert. Creating the view
 * also marks the ID tab as the active one among the host's tab buttons.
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
import co.syrolor.bic_himeel.network.FindIdManager;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

public class FindIdFragment extends Fragment {
	private static final String tag = "FindIdFragment";
	private static final String ARG_POSITION = "position";
	private int mPosition;
	private Button findBtn = null;
	private EditText nameEt = null;
	private EditText telEt = null;
	
	/**
	 * Created by the field initializer on the thread that builds the fragment, so messages sent to
	 * it are handled there; what 1 leads to the result-code check, and any other what value shows
	 * the failure alert.
	 */
	private Handler mHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getActivity() == null) // 응답 전에 화면을 떠났을 경우 아무것도 하지 않는다
				return;
			
			if(msg.what == 1){
				UserData result = UserData.getInstance();				
				if(result.getResultCode().equals("complete"))
					((FindMemberActivity) getActivity()).fragmentReplace(FindIdCompleteFragment.newInstance(0));
				else
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.findmember_resultinfo_fail, R.string.str_ok,  new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			}
			else
				AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.findmember_resultinfo_fail, R.string.str_ok,  new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			// Runs after both the success and the failure branch, but not after the early return
			// above.
			ProgressSimple.hideLoading();	
		}		
	};
	
	public static Fragment newInstance(int position) {
		FindIdFragment f = new FindIdFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These tab buttons are static fields of the host activity, so they must already be set
		// when this view is created.
		FindMemberActivity.idBtn.setBackgroundResource(R.drawable.tab_serch_id_on);
		FindMemberActivity.pwBtn.setBackgroundResource(R.drawable.tab_serch_pw_off);
		
		View v = inflater.inflate(R.layout.fragment_findid, null);
		nameEt = (EditText)v.findViewById(R.id.findmember_id_et);
		telEt = (EditText)v.findViewById(R.id.findmember_tel_et);
		findBtn = (Button)v.findViewById(R.id.findmember_find_btn);		
		UserData ud = UserData.getInstance();	
		
		if(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals("")){
			findBtn.setBackgroundColor(Color.GRAY);
		} else {
			findBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
        }		
		findBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString();
				String tel = telEt.getText().toString();
				// Requires at least 2 name characters and at least 11 phone characters; an
				// 11-digit number passes and a 10-digit one gets the alert.
				if( name.length() > 1 && tel.length() > 10 ) {
					// 회원정보 보내서 받기
					FindIdManager fim = new FindIdManager(name, tel, mHandler);
					fim.start();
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
