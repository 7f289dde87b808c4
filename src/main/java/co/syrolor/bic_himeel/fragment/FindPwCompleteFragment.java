/*
 * Builds the last password-check screen. The login button takes UserData's category color, or gray
 * when none is set, and its only action is finishing the host activity.
 */
package co.syrolor.bic_himeel.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;

/**
 * The end of the password check (FindPwIpinFragment): a note and the login button, which closes
 * FindMemberActivity and returns to the login screen.
 */
public class FindPwCompleteFragment extends Fragment {
	private static final String tag = "FindPwCompleteFragment";
	private Button loginBtn = null;

	/**
	 * position is not stored; each call returns a fresh fragment with no arguments.
	 */
	public static Fragment newInstance(int position) {
		FindPwCompleteFragment f = new FindPwCompleteFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		UserData ud = UserData.getInstance();

		View v = inflater.inflate(R.layout.fragment_findpwcomplete, null);
		loginBtn = (Button)v.findViewById(R.id.findmember_loginbtn);

		// Null and empty both mean no color; any other string must be one that Color.parseColor
		// accepts.
		if(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals("")){
			loginBtn.setBackgroundColor(Color.GRAY);
		} else {
			loginBtn.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity drops every step it hosted at once, instead of popping
				// back through them one by one.
				getActivity().finish();
			}
		});

		return v;
	}
}
