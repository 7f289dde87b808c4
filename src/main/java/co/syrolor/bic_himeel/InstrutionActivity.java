/*
 * Shows a three-page user instruction slider and records in AllSaveUtil that it has been opened.
 * onCreate builds a SlidingViewUtil from three inflated layouts and connects the side areas and
 * arrow buttons to movePage. movePage reads the current page from the slider, scrolls one step and
 * updates the arrow drawables and the page dots to match. The OK button, leaving the screen and
 * destruction all finish the activity.
 */
package co.syrolor.bic_himeel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import co.syrolor.bic_himeel.fragment.Instrution01Fragment;
import co.syrolor.bic_himeel.fragment.Instrution02Fragment;
import co.syrolor.bic_himeel.fragment.Instrution03Fragment;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.SlidingViewUtil;

public class InstrutionActivity extends FragmentActivity {

	private final static String tag = "InstrutionActivity";
	private LinearLayout lBtn = null;
	private LinearLayout rBtn = null;
	private Button llBtn = null;
	private Button rrBtn = null;
	private Button okBtn = null;
	private FrameLayout lf = null;
	private Fragment f1 = null;
	private Fragment f2 = null;
	private Fragment f3 = null;
	private FragmentTransaction transaction=null;
	private FragmentManager fm = null;
	private SlidingViewUtil slidview = null;
	private ImageView i1 = null;
	private ImageView i2 = null;
	private ImageView i3 = null;
	private int type = 1;
	private LinearLayout ll_instruction = null;
	
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_instruction);
		
		Window win = getWindow();
		// The instructions show over the lock screen, dismiss the keyguard, turn the screen on and
		// keep it on while displayed.
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		AllSaveUtil all = new AllSaveUtil(InstrutionActivity.this);
		// The flag is stored as soon as the screen is created, before the user has gone past the
		// first page.
		all.setBoolean("FUI",true);
		
		lBtn = (LinearLayout)findViewById(R.id.btn1_instru);
		rBtn = (LinearLayout)findViewById(R.id.btn3_instru);
		okBtn = (Button)findViewById(R.id.btn2_instru);
		llBtn = (Button)findViewById(R.id.btn_instru_1);
		rrBtn =(Button)findViewById(R.id.btn_instru_2);
		// Only the right arrow gets a drawable here; the left arrow keeps its layout background
		// until the first move sets one.
		rrBtn.setBackgroundResource(R.drawable.bold_r);
		f1 = new Instrution01Fragment();
		f2 = new Instrution02Fragment();
		f3 = new Instrution03Fragment();
		fm = getSupportFragmentManager();
		
		i1 = (ImageView)findViewById(R.id.in_im1);
		i2 = (ImageView)findViewById(R.id.in_im2);
		i3 = (ImageView)findViewById(R.id.in_im3);
		// Marks the first dot active, matching the starting page 0.
		i1.setBackgroundResource(R.drawable.page_active);
		
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		// The same dot views and arrow buttons are given to the slider and also changed directly
		// by movePage.
		slidview = new SlidingViewUtil(this,width,i1,i2,i3,llBtn, rrBtn);
		View v1 = View.inflate(this,R.layout.fragment_first_user_instructions1,null);
		View v2 = View.inflate(this,R.layout.fragment_first_user_instructions2,null);
		View v3 = View.inflate(this,R.layout.fragment_first_user_instructions3,null);
		// Views are added in page order. Their indexes 0, 1 and 2 are the values movePage() checks
		// through getMCurPage().
		slidview.addView(v1);
		slidview.addView(v2);
		slidview.addView(v3);
		((FrameLayout)findViewById(R.id.ll_instruction)).addView(slidview);
		
		// OK closes the instructions from any page.
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The layout area and the button on each side both call movePage(), and movePage() ignores
				// its first argument.
				movePage(type,true);
			}
		});
		
		lBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movePage(type,false);
			}
		});
		
		rrBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movePage(type,true);
			}
		});
		
		llBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movePage(type,false);
			}
		});
	}
	
	/**
	 * Moves one page right (toRight true) or left within pages 0 to 2. Moving left from page 0 or
	 * right from page 2 does nothing. The arrow on an edge page is shown light, and the dot for
	 * the current page is set active.
	 */
	private void movePage(int i,boolean toRight){
		Log.d(tag,slidview.getMCurPage()+"");
		// The page index is read from the slider on each call and not stored here, so the branch
		// always follows the page the slider reports.
		if(slidview.getMCurPage()==0){
			if(toRight){
			// Example: on page 0 with toRight true, the slider scrolls to 1, both arrows become
			// bold and the second dot becomes active.
			slidview.menuScroll(1);
			rrBtn.setBackgroundResource(R.drawable.bold_r);
			llBtn.setBackgroundResource(R.drawable.bold_l);
			i1.setBackgroundResource(R.drawable.page_noactive);
			i2.setBackgroundResource(R.drawable.page_active);
			i3.setBackgroundResource(R.drawable.page_noactive);
			}
		}else if(slidview.getMCurPage()==1){
			if(toRight){
				// Reaching page 2 makes the right arrow light to show there is no further page.
				slidview.menuScroll(2);
				rrBtn.setBackgroundResource(R.drawable.light_r);
				llBtn.setBackgroundResource(R.drawable.bold_l);
				i1.setBackgroundResource(R.drawable.page_noactive);
				i2.setBackgroundResource(R.drawable.page_noactive);
				i3.setBackgroundResource(R.drawable.page_active);
			}else{
				slidview.menuScroll(0);
				rrBtn.setBackgroundResource(R.drawable.bold_r);
				llBtn.setBackgroundResource(R.drawable.light_l);
				i1.setBackgroundResource(R.drawable.page_active);
				i2.setBackgroundResource(R.drawable.page_noactive);
				i3.setBackgroundResource(R.drawable.page_noactive);
			}
		}else if(slidview.getMCurPage()==2){
			if(!toRight){
				slidview.menuScroll(1);
				llBtn.setBackgroundResource(R.drawable.bold_l);
				rrBtn.setBackgroundResource(R.drawable.bold_r);
				i1.setBackgroundResource(R.drawable.page_noactive);
				i2.setBackgroundResource(R.drawable.page_active);
				i3.setBackgroundResource(R.drawable.page_noactive);
			}
		}
	}
	
	/**
	 * Swaps the fragment in the ll_instruction container with a fade; commit() schedules the
	 * change rather than applying it at once.
	 */
	public void fragmentReplace(Fragment newFragment) {
		transaction = fm.beginTransaction();
		transaction.replace(R.id.ll_instruction, newFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, such as pressing Home or starting another activity, ends the instructions, so
		// returning does not bring them back.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

}
