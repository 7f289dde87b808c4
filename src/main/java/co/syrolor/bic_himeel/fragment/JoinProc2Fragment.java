/*
 * Inflates the page's layout and wires its next button, which hands a new terms page to the host
 * activity to swap in; the fragment keeps no state between these steps.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.UserConfirmActivity;

/**
 * The second identity-check step; next leads on to the membership terms (JoinMemberTermsFragment).
 */
public class JoinProc2Fragment extends Fragment {
	private static final String tag = "JoinProc2Fragment";
	private Button nextBtn = null;

	/**
	 * The position is ignored and no arguments are set.
	 */
	public static Fragment newInstance(int position) {
		JoinProc2Fragment f = new JoinProc2Fragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent, the layout_ attributes on the layout's root are not applied.
		View v = inflater.inflate(R.layout.fragment_joinproc2, null);
		nextBtn = (Button)v.findViewById(R.id.joinproc2_nextbtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			// The cast means the host must be UserConfirmActivity; any other host throws
			// ClassCastException on click.
			@Override
			public void onClick(View v) {
				((UserConfirmActivity)getActivity()).fragmentReplace(JoinMemberTermsFragment.newInstance(0));
			}
		});
		return v;
	}
}
