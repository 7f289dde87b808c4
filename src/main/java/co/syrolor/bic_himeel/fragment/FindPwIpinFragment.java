/*
 * Shows a variant of the password search screen that only checks two fields on the device. On a
 * tap, a name of at least 5 characters and a number of at least 11 move the host activity to
 * FindPwCompleteFragment; otherwise an alert is shown. No request is sent, and nothing entered is
 * passed on.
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

public class FindPwIpinFragment extends Fragment {
	private Button findBtn = null;
	private EditText nameEt = null;
	private EditText telEt = null;

	private static final String tag = "FindPwFragment";

	/**
	 * Ignores position and sets no arguments, unlike FindPwFragment.newInstance.
	 */
	public static Fragment newInstance(int position) {
		FindPwIpinFragment f = new FindPwIpinFragment();
		return f;
	}

	private int mPosition;
	private static final String ARG_POSITION = "position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_findpw_ipin, null);
		nameEt = (EditText) v.findViewById(R.id.findmember_name_et);
		telEt = (EditText) v.findViewById(R.id.findmember_id_et);
		findBtn = (Button) v.findViewById(R.id.findmember_find_btn);

		findBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast means this fragment must be hosted by FindMemberActivity, whose
				// fragmentReplace swaps in the completion screen.
				if (nameEt.getText().length() > 4
						&& telEt.getText().length() > 10) {
					((FindMemberActivity) getActivity())
							.fragmentReplace(FindPwCompleteFragment
									.newInstance(0));

				} else {
					AlertUtil.oneButtonAlert(getActivity(),
							R.string.app_name, R.string.findmember_pwalert,
							R.string.str_ok, null);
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
