/*
 * Hosts the identity-check steps. onCreate tints the top bar from UserData, points the back button
 * at onBackPressed and places JoinProc1Fragment. Each later step calls fragmentReplace on this
 * activity, as JoinProc2Fragment does, so the steps stack up in content_frame.
 */
package co.syrolor.bic_himeel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.JoinProc1Fragment;

/**
 * Hosts the identity-check steps as fragments in content_frame, starting with JoinProc1Fragment.
 */
public class UserConfirmActivity extends FragmentActivity {
	private static final String tag = "UserConfirmActivity";

	/**
	 * Reused field. Each method begins a new transaction, since a committed one can't be committed
	 * again.
	 */
	private FragmentTransaction transaction = null;
	private FragmentManager fm = null;
	private Button backBtn = null;
	private RelativeLayout topLayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userconfirm);
		UserData ud = UserData.getInstance();
		topLayer = (RelativeLayout)findViewById(R.id.topLayer);
		// Null or empty means gray. Any other value must parse with Color.parseColor, e.g.
		// "#3366CC", or it throws.
		if( ud.getCategoryBgColor() !=null && !ud.getCategoryBgColor().equals("") ){
			topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		}else{
			topLayer.setBackgroundColor(Color.GRAY);
		}

		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The first step has no back stack entry, so back from it leaves the activity.
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, JoinProc1Fragment.newInstance(0));
		transaction.commit();
	}

	/** Shows the next step; back returns to the previous one. */
	public void fragmentReplace(Fragment newFragment){
		// Each step is pushed onto the back stack under its class name. Back, from the button or
		// the device, then returns to the step before it.
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, newFragment);
		transaction.addToBackStack(newFragment.getClass().getName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
	}
}
