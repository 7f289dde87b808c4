package co.syrolor.bic_himeel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.LoginGuestFragment;
import co.syrolor.bic_himeel.fragment.LoginMemberFragment;
import co.syrolor.bic_himeel.fragment.ScrollTabHolderFragment;

/**
 * The login screen: two tabs, member login (LoginMemberFragment) and guest order look-up
 * (LoginGuestFragment), swapped in content_frame. A page that succeeds finishes this activity.
 */
public class LoginActivity extends FragmentActivity {

	private final static String tag = "LoginActivity";

	private Button backBtn = null;
	private Button memberBtn = null;
	private Button guestBtn = null;

	private RelativeLayout topLayer = null;

	private FragmentManager fm = null;

	// 탭 순서대로의 페이지: 0 회원, 1 비회원
	private ScrollTabHolderFragment[] pages = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		UserData ud = UserData.getInstance();

		this.topLayer = (RelativeLayout) findViewById(R.id.topLayer);
		if (!(ud.getCategoryBgColor() == null || ud.getCategoryBgColor().equals(""))) {
			this.topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
		} else {
			this.topLayer.setBackgroundColor(Color.GRAY);
		}

		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		pages = new ScrollTabHolderFragment[] {
				(ScrollTabHolderFragment) LoginMemberFragment.newInstance(0),
				(ScrollTabHolderFragment) LoginGuestFragment.newInstance(1) };
		this.fm = getSupportFragmentManager();

		memberBtn = (Button) findViewById(R.id.login_member_btn);
		guestBtn = (Button) findViewById(R.id.login_guest_btn);
		memberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(0);
			}
		});
		guestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(1);
			}
		});
		selectTab(0);
	}

	/**
	 * Shows the page of the tab at position (0 member, 1 guest) without a back stack entry, so
	 * Back leaves the screen, and tells the page it was selected.
	 */
	private void selectTab(int position) {
		memberBtn.setSelected(position == 0);
		guestBtn.setSelected(position == 1);
		FragmentTransaction transaction = this.fm.beginTransaction();
		transaction.replace(R.id.content_frame, pages[position]);
		transaction.commit();
		pages[position].onTabSelect(position);
	}
}
