/*
 * Shows the first join-procedure screen and hands over to JoinProc2Fragment when its next button
 * is pressed, using the host UserConfirmActivity to replace the fragment. The position given to
 * newInstance travels in the arguments bundle, is restored in onCreate and is only logged once the
 * activity exists.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.UserConfirmActivity;

public class JoinProc1Fragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private static final String tag = "JoinProc1Fragment";
	private int mPosition;
	private final Handler mHandler = new Handler();
	private Button nextBtn = null;
	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
			Log.d(tag, "onCreate " + mPosition);
		}
	};

	public static Fragment newInstance(int position) {
		JoinProc1Fragment f = new JoinProc1Fragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment came from newInstance, in which case this
		// line throws a NullPointerException.
		mPosition = getArguments().getInt(ARG_POSITION);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null parent means the root's layout params are not applied against
		// container.
		View v = inflater.inflate(R.layout.fragment_joinproc1, null);
		nextBtn = (Button)v.findViewById(R.id.joinproc1_nextbtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((UserConfirmActivity)getActivity()).fragmentReplace(JoinProc2Fragment.newInstance(0));
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e(tag, mPosition + " select");
	}

	
}
