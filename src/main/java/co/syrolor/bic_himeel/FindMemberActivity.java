/*
 * Runs an account-recovery screen that swaps an ID-search fragment and a password-search fragment
 * inside content_frame. onCreate tints the top bar from the shared UserData colour, wires the back
 * and two tab buttons, and commits the ID fragment as the base content. Each tab click clears the
 * whole back stack and then calls fragmentReplace, which pushes the new fragment onto the back
 * stack with a fade. The tab buttons live in static fields, so findMemberFlg and code outside this
 * instance can change their selected state.
 */
package co.syrolor.bic_himeel;

import android.content.SharedPreferences;
import android.content.res.Resources;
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
import co.syrolor.bic_himeel.fragment.FindIdFragment;
import co.syrolor.bic_himeel.fragment.FindPwFragment;

import java.util.ArrayList;

public class FindMemberActivity extends FragmentActivity {

	/**
	 * Probes drawable names built by formatting pattern with 1, 2, 3 and so on, stopping at the
	 * first name getIdentifier cannot resolve (it returns 0). For example, if a pattern resolves
	 * for 1 and 2 but not 3, the result holds two ids; if 1 is missing, the list is empty even
	 * when later indexes exist.
	 */
	public ArrayList<Integer> createResourceList(String pattern) {
        ArrayList<Integer> resourceList = new ArrayList<Integer>();
        int index = 1;
        Resources resources = getResources();
        String packageName = getPackageName();
        while (true) {
            String name = String.format(pattern, index);
            int resId = resources.getIdentifier(name, "drawable", packageName);
            if (resId == 0) {
                break;
            }
            resourceList.add(resId);
            index++;
        }
        return resourceList;
    }
	
	/**
	 * 사용되는 변수들
	 */
	private final static String tag = "FindMemberActivity";

	private Button backBtn = null;
	public static Button idBtn = null;
	public static Button pwBtn = null;

	private SharedPreferences prefs;

	private FragmentTransaction transaction = null;
	private FragmentManager fm = null;
	private boolean findWhat = false;

	private RelativeLayout topLayer = null;

	/**
	 * 액티비티가 생성될때 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findmember);
		UserData ud = UserData.getInstance();

		this.topLayer = (RelativeLayout) findViewById(R.id.topLayer);
        // Only a non-null, non-empty string is parsed, and Color.parseColor throws
        // IllegalArgumentException on a format it does not recognise.
        if(!(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals(""))) {
            this.topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
        }
        else
        {
            this.topLayer.setBackgroundColor(Color.GRAY);
    	}
		// 프레퍼런스 초기화
		prefs = getSharedPreferences("ma", MODE_PRIVATE);

		// 프레그먼트 초기화
		idBtn = (Button) findViewById(R.id.findmember_findid_btn);
		pwBtn = (Button) findViewById(R.id.findmember_findpw_btn);
		backBtn = (Button) findViewById(R.id.backBtn);

		// The ID tab starts selected to match the fragment committed below.
		idBtn.setSelected(true);

		Fragment f = FindIdFragment.newInstance(0);//FindIdFragment 초기화
		this.fm = getSupportFragmentManager();//프레그먼트 매니저 호출
		this.transaction = this.fm.beginTransaction();
		this.transaction.replace(R.id.content_frame, f);//프레그먼트 변경
		// This commit has no back-stack entry, so popping the whole stack returns to this ID
		// fragment.
		this.transaction.commit();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();//백프레스
			}
		});
		idBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 아이디 찾기 화면
				FindMemberActivity.this.findWhat = false;
				idBtn.setSelected(true);
				pwBtn.setSelected(false);
				// Clears every stacked transaction first, so repeated tab taps do not leave a
				// trail of entries for Back to walk through.
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentReplace(FindIdFragment.newInstance(0));

			}
		});

		pwBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 비밀번호 찾기 화면
				FindMemberActivity.this.findWhat = true;

				idBtn.setSelected(false);
				pwBtn.setSelected(true);
				fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentReplace(FindPwFragment.newInstance(0));

			}
		});
	}
	/**
	 * A value of 0 selects the ID tab and any other value selects the password tab; the other
	 * tab's selection is not cleared.
	 */
	public void findMemberFlg(int findWhat){
		if(findWhat == 0){
			idBtn.setSelected(true);
		}else{
			pwBtn.setSelected(true);
		}

	}
	/**
	 * 프레그먼트를 전환시키기위한 함수
	 * @param newFragment - 전환될 프레그먼트가 넘어온다
	 */
	public void fragmentReplace(Fragment newFragment)
	{
		this.transaction = this.fm.beginTransaction();
		this.transaction.replace(R.id.content_frame, newFragment);
		// The fragment's class name tags the entry, and Back pops it to restore the previous
		// content.
		this.transaction.addToBackStack(newFragment.getClass().getName());
		this.transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		this.transaction.commit();		
	}	
}
