/*
 * Shows the three join agreements with a select-all checkbox, opens each agreement's text in
 * TermsPointPopupView, and moves the host JoinActivity on to JoinMemberInfoFragment once all three
 * are checked. The select-all box and the three item boxes drive each other through their change
 * listeners. The allcheck flag lets an item being unchecked clear select-all without select-all
 * then clearing the remaining items. Views are looked up in onCreateView, and onActivityCreated
 * updates the host's step image.
 */
package co.syrolor.bic_himeel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.JoinActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.popupview.TermsPointPopupView;
import co.syrolor.bic_himeel.util.AlertUtil;

public class JoinTermsFragment extends Fragment {
	private static final String ARG_POSITION = "position";
	private static final String tag = "JoinTermsFragment";
	private int mPosition;
	private Button showTermsBtn1 = null;
	private Button showTermsBtn2 = null;
	private Button showTermsBtn3 = null;
	private Button nextBtn = null;
	private CheckBox allCb = null;
	private CheckBox useCb = null;
	private CheckBox pointCb = null;
	private CheckBox memberCb = null;
	private TextView useTv = null;
	private TextView pointTv = null;
	private TextView memberTv = null;
	/**
	 * Raised when an item box is unchecked and lowered at the end of every select-all callback;
	 * while it is raised, unchecking select-all leaves the item boxes alone.
	 */
	private boolean allcheck = false;

	private final Runnable mUpdateUITimerTask = new Runnable() {
		public void run() {
			Log.d(tag, "onCreate " + mPosition);
		}
	};

	public static Fragment newInstance(int position) {
		JoinTermsFragment f = new JoinTermsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);

	}

	/**
	 * Runs when select-all turns off: only a direct user uncheck, with the flag down, clears all
	 * three items.
	 */
	private void setCheck() {
		if (!allcheck) {
			useCb.setChecked(false);
			pointCb.setChecked(false);
			memberCb.setChecked(false);
		}
	}

	private void setAllCheck(boolean check) {
		allcheck = check;
	}

	/**
	 * Shared by the three item boxes. CompoundButton fires only on a real state change, so a
	 * setChecked that leaves allCb unchanged triggers nothing. Example: all boxes checked, user
	 * unchecks pointCb, the flag goes up and allCb turns off; its listener skips setCheck and
	 * lowers the flag, leaving useCb and memberCb checked.
	 */
	CheckBox.OnCheckedChangeListener checkChange = new CheckBox.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (useCb.isChecked() && pointCb.isChecked()
						&& memberCb.isChecked()) {
					allCb.setChecked(true);
				}
			} else {
				setAllCheck(true);
				allCb.setChecked(false);
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_jointerms, null);
		allCb = (CheckBox) v.findViewById(R.id.jointerms_allCb);
		useCb = (CheckBox) v.findViewById(R.id.jointerms_useconfirm_cb);
		pointCb = (CheckBox) v.findViewById(R.id.jointerms_pointconfirm_cb);
		memberCb = (CheckBox) v.findViewById(R.id.jointerms_memberconfirm_cb);
		showTermsBtn1 = (Button) v.findViewById(R.id.jointerms_showterms1);
		showTermsBtn2 = (Button) v.findViewById(R.id.jointerms_showterms2);
		showTermsBtn3 = (Button) v.findViewById(R.id.jointerms_showterms3);
		// btn_listener is declared below, but field initializers have run before onCreateView, so
		// it is already set here.
		showTermsBtn1.setOnClickListener(btn_listener);
		showTermsBtn2.setOnClickListener(btn_listener);
		showTermsBtn3.setOnClickListener(btn_listener);
		allCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking select-all checks each item, and the last one makes checkChange call
				// allCb.setChecked(true), which does nothing because allCb is already on.
				if (isChecked) {
					useCb.setChecked(true);
					pointCb.setChecked(true);
					memberCb.setChecked(true);
				} else {
					setCheck();
				}
				setAllCheck(false);
			}
		});
		useCb.setOnCheckedChangeListener(checkChange);
		pointCb.setOnCheckedChangeListener(checkChange);
		memberCb.setOnCheckedChangeListener(checkChange);
		nextBtn = (Button) v.findViewById(R.id.jointerms_nextbtn);
		nextBtn.setOnClickListener(btn_listener);
		UserData ud = UserData.getInstance();
		// app color process
		if (ud.getCategoryBgColor() == null
				|| ud.getCategoryBgColor().equals("")) {
			nextBtn.setBackgroundColor(Color.GRAY);
		} else {
			nextBtn.setBackgroundColor(Color.parseColor(ud
					.getCategoryBgColor()));
		}
		return v;
	}

	private View.OnClickListener btn_listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// The button order and the "terms" extra differ: button 1 shows the service terms,
			// button 2 the point terms and button 3 the user terms.
			case R.id.jointerms_showterms1:
				startActivity(new Intent(getActivity(),
						TermsPointPopupView.class).putExtra("terms", Cons.TERMS_SERVICE));
				break;
			case R.id.jointerms_showterms2:
				startActivity(new Intent(getActivity(),
						TermsPointPopupView.class).putExtra("terms", Cons.TERMS_POINT));
				break;
			case R.id.jointerms_showterms3:
				startActivity(new Intent(getActivity(),
						TermsPointPopupView.class).putExtra("terms", Cons.TERMS_USER));
				break;
			case R.id.jointerms_nextbtn:
				// Reads the item boxes themselves rather than allCb, so the rule holds whatever
				// the select-all box shows.
				if (useCb.isChecked() && pointCb.isChecked()
						&& memberCb.isChecked()) {
					((JoinActivity) getActivity()).fragmentReplace(JoinMemberInfoFragment.newInstance(0));
				} else {
					AlertUtil.oneButtonAlert(getActivity(), R.string.app_name,
							R.string.terms_agree_alert, R.string.str_ok, null);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((JoinActivity) getActivity()).setStepImage(0);
		Log.e(tag, mPosition + " select");
	}

}
