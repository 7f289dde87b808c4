/*
 * Inflates the third guide page's layout and nothing else; the page keeps no state and sets no
 * listeners.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syrolor.bic_himeel.R;

/**
 * Page 3 of the first-run guide (InstrutionActivity).
 */
public class Instrution03Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the host adds the view itself; container only supplies the
		// layout parameters.
		return inflater.inflate(R.layout.fragment_first_user_instructions3, container, false);
	}
}
