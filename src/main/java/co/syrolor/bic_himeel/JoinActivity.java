/*
 * Hosts the sign-up flow. The top bar takes its color from the UserData category color, or gray
 * when that is missing, and the back button calls onBackPressed. JoinTermsFragment is the first
 * step in content_frame. Later steps arrive through fragmentReplace and go on the back stack, so
 * back returns to the previous step, while setStepImage changes the navigation image to match the
 * step.
 */
package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.JoinTermsFragment;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class JoinActivity extends FragmentActivity{
	private static final String tag = "JoinActivity";
	
	private FragmentTransaction transaction = null;
	private FragmentManager fm=null;
	private ImageView imgv = null;
	private Button backBtn = null;
	private RelativeLayout topLayer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		UserData ud = UserData.getInstance();
		topLayer = (RelativeLayout)findViewById(R.id.topLayer);
		if( ud.getCategoryBgColor() !=null && !ud.getCategoryBgColor().equals("") ){
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as one missing the leading '#'.
			topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		}else{
			topLayer.setBackgroundColor(android.graphics.Color.GRAY);
		}
		
		imgv =(ImageView)findViewById(R.id.topUnderLayer);
		
		backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Fragment fragment = JoinTermsFragment.newInstance(0);
		
		fm =getSupportFragmentManager();
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame , fragment);
		// The first step is committed without addToBackStack, so back from it leaves the activity.
		transaction.commit();
		
		
	}
	
	// 0 shows the terms image, 1 the user info image, and any other value the finish image.
	public void setStepImage(int step){
		if(step == 0) imgv.setBackgroundResource(R.drawable.terms_top_navi);
		else if(step ==1) imgv.setBackgroundResource(R.drawable.user_info_navi);
		else imgv.setBackgroundResource(R.drawable.member_join_finish_navi);
		
	}
	
	public void fragmentReplace(Fragment newFragment){
		
		transaction = fm.beginTransaction();
	    transaction.replace(R.id.content_frame, newFragment);
	     
	   
	    // The class name is the back stack entry name, and back pops this step to show the
	    // previous fragment.
	    transaction.addToBackStack(newFragment.getClass().getName());        
	   
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	 
	   
	    transaction.commit();
		
		
	}
	
	private void alert(String message) {
		  new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		  .setTitle(R.string.app_name).setMessage(message)
		  .setPositiveButton(android.R.string.ok, null)
		  .create()
		  .show();
		 }

}
