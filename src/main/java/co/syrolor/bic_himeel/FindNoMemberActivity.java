/*
 * Shows a single password-recovery fragment for non-members in content_frame_nomember, under a top
 * bar tinted from the UserData colour or grey. onCreate commits that fragment as the base content
 * and routes the back button to onBackPressed. fragmentReplace lets callers push further fragments
 * onto the back stack with a fade, and Back unwinds those before the activity itself closes.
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
import co.syrolor.bic_himeel.fragment.FindPwNoMemFragment;

import java.util.ArrayList;

public class FindNoMemberActivity extends FragmentActivity {

	/**
	 * Builds the list by formatting pattern with 1 upward until getIdentifier returns 0. For
	 * example, names for 1 to 3 give three ids, and a missing index ends the loop even if higher
	 * indexes exist.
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
	private final static String tag = "FindNoMemberActivity";

	private Button backBtn = null;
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
		setContentView(R.layout.activity_findnomember);
		UserData ud = UserData.getInstance();

		this.topLayer = (RelativeLayout) findViewById(R.id.topLayer);
        // A null or empty colour string falls back to grey, and a non-empty one must be a format
        // Color.parseColor accepts.
        if(!(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals(""))) {
            this.topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
        }
        else
    		this.topLayer.setBackgroundColor(Color.GRAY);
		// 프레퍼런스 초기화
		prefs = getSharedPreferences("ma", MODE_PRIVATE);

		backBtn = (Button) findViewById(R.id.backBtn);

		Fragment f = FindPwNoMemFragment.newInstance(0);//FindPwNoMemFragment 초기화
		this.fm = getSupportFragmentManager();//프레그먼트 매니저 호출
		this.transaction = this.fm.beginTransaction();
		this.transaction.replace(R.id.content_frame_nomember, f);//프레그먼트 변경
		// No addToBackStack is called here, so popping the back stack never removes this base
		// fragment.
		this.transaction.commit();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button behaves exactly like the system Back key.
				onBackPressed();//백프레스
			}
		});
	}

	/**
	 * 프레그먼트를 전환시키기위한 함수
	 * @param newFragment - 전환될 프레그먼트가 넘어온다
	 */
	public void fragmentReplace(Fragment newFragment)
	{
		this.transaction = this.fm.beginTransaction();
		this.transaction.replace(R.id.content_frame_nomember, newFragment);
		// The entry is tagged with the fragment's class name, so Back returns to the content shown
		// before this replace.
		this.transaction.addToBackStack(newFragment.getClass().getName());
		this.transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		this.transaction.commit();		
	}	
}
