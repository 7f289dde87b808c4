/*
 * Keeps the side menu's entries, each tying an index and icon to a ManagerFragment instance made
 * once in menuList, and swaps those instances into the host's content_frame. goFragment and the
 * drawer click listener choose entries by list position, record it in positionList and keep the
 * shown fragment in mf, which lets sendBarcodeText forward scanner text to it. goHome clears that
 * history and pops the back stack down to its first entry. The same fragment objects are reused on
 * every visit.
 */
package co.syrolor.bic_himeel;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import co.syrolor.bic_himeel.data.LeftMenuData;
import co.syrolor.bic_himeel.fragment.BICServiceFragment;
import co.syrolor.bic_himeel.fragment.CouponFragment;
import co.syrolor.bic_himeel.fragment.EventFragment;
import co.syrolor.bic_himeel.fragment.FAQFragment;
import co.syrolor.bic_himeel.fragment.HomeFragment;
import co.syrolor.bic_himeel.fragment.ManagerFragment;
import co.syrolor.bic_himeel.fragment.MyCartFragment;
import co.syrolor.bic_himeel.fragment.MyPageFragment;
import co.syrolor.bic_himeel.fragment.NewsFragment;
import co.syrolor.bic_himeel.fragment.NoticeFragment;
import co.syrolor.bic_himeel.fragment.SettingFragment;
import co.syrolor.bic_himeel.fragment.ShopInfoFragment;
import co.syrolor.bic_himeel.fragment.StuffFragment;
import co.syrolor.bic_himeel.util.AlertUtil;

import java.util.ArrayList;
import java.util.List;

public class LeftMenu {
	private static final String tag = "MenuView";
	
	private FragmentActivity mActivity = null;
	private boolean isShow = false;
	private ActivityControl control = null;
	private RelativeLayout left_menu = null;

	/**
	 * Positions shown, in order; the last one blocks reselecting the current screen, and goHome
	 * clears the list.
	 */
	private ArrayList<Integer> positionList = new ArrayList<Integer>();
	/**
	 * Set only by goFragment; drawer clicks do not change it.
	 */
	private int CurrentFragPos; 
	private List<LeftMenuData> dataList  ;
	private ManagerFragment mf = null;
	/**
	 * Static flag flipped by removeFragment.
	 */
	public static boolean REFRESHVIEW = false;
	/** 전체 레이어  */
	private DrawerLayout mDrawerLayout ;
	
	public LeftMenu(FragmentActivity act){
		mActivity = act;
		init();
	}
	
	private void init() {
		menuList();
	}
	
	/**
	 * 블루투스 바코드 리스너
	 * @param displayMessage
	 */
	public void sendBarcodeText(String displayMessage){
		// Scanner text is lost, apart from a log line, until a fragment has been shown.
		if( mf != null )
			mf.getBTData(displayMessage);
		else
			Log.d( tag , "Null Fragment");
	}
	
	/**
	 * 현재 화면 프래그먼트 포지션 값.
	 * @return
	 */
	public int getCurrentPos(){
		return CurrentFragPos;
	}
	
	/**
	 * List positions differ from the index values: position 0 holds index 1 (StuffFragment),
	 * position 9 holds index 12 (News) and position 10 holds index 11 (Home), which has no icon.
	 * Callers select by position, so goFragment(10) shows HomeFragment.
	 */
	private void menuList(){
		dataList  = new ArrayList<LeftMenuData>();
		/** 1 메뉴 */
		LeftMenuData data = new LeftMenuData();
		data.setIndex(1);
		data.setMenuicon(R.drawable.ico_sidemenu_menu);
		data.setFragment(new StuffFragment());
		dataList.add(data);
		/** 2 매장 정보 */
		data = new LeftMenuData();
		data.setIndex(2);
		data.setMenuicon(R.drawable.ico_sidemenu_store);
		data.setFragment(new ShopInfoFragment());
		dataList.add(data);
		/** 3 쿠폰함 */
		data = new LeftMenuData();
		data.setIndex(3);
		data.setMenuicon(R.drawable.ico_sidemenu_coupon);
		data.setFragment(new CouponFragment());
		dataList.add(data);
		/** 4 이벤트 */
		data = new LeftMenuData();
		data.setIndex(4);
		data.setMenuicon(R.drawable.ico_sidemenu_event);
		data.setFragment(new EventFragment());
		dataList.add(data);
		/** 5 공지사항 */
		data = new LeftMenuData();
		data.setIndex(5);
		data.setMenuicon(R.drawable.ico_sidemenu_notice);
		data.setFragment(new NoticeFragment());
		dataList.add(data);
		/** 6 FAQ */
		data = new LeftMenuData();
		data.setIndex(6);
		data.setMenuicon(R.drawable.ico_sidemenu_faq);
		data.setFragment(new FAQFragment());
		data.setLineVisible(true);
		dataList.add(data);
		/** 7 MyPage */
		data = new LeftMenuData();
		data.setIndex(7);
		data.setMenuicon(R.drawable.ico_sidemenu_my);
		data.setFragment(new MyPageFragment());
		data.setLineVisible(true);
		dataList.add(data);
		/** 8 MyCart */
		data = new LeftMenuData();
		data.setIndex(8);
		data.setMenuicon(R.drawable.ico_sidemenu_mycart);
		data.setFragment(new MyCartFragment());
		dataList.add(data);
		/** 9 Setting */
		data = new LeftMenuData();
		data.setIndex(9);
		data.setMenuicon(R.drawable.ico_sidemenu_setting);
		data.setFragment(new SettingFragment());
		data.setLineVisible(true);
		dataList.add(data);
		/** 10. BICS*/
		data = new LeftMenuData();
		data.setIndex(10);
		data.setMenuicon(R.drawable.ico_sidemenu_coupon);
		data.setFragment(new BICServiceFragment());
		dataList.add(data);
		/** 12. News*/
		data = new LeftMenuData();
		data.setIndex(12);
		data.setMenuicon(R.drawable.ico_sidemenu_setting);
		data.setFragment(new NewsFragment());
		data.setLineVisible(true);
		dataList.add(data);
		/** 11. Home */
		data = new LeftMenuData();
		data.setIndex(11);
		data.setFragment(new HomeFragment());
		dataList.add(data);
	}
	
	public boolean isShow(){
		
		return isShow ;
	}
	
	public void setAcitivityControl(ActivityControl control){
		this.control = control;
	}
	
	/**
	 * 이동하고자 하는 프래그먼트로 이동.
	 */
	private void moveFragment(ManagerFragment fragment , boolean byFragment ) {
		Log.e(tag,"moveFragment: " + fragment.getClass());
		FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.commit();
		mf = fragment;
	}
	
	/**
	 * 뒤로 미루어 놨던 프래그먼트를 삭제한다.
	 */
	private void clearFragment(){
		// Needs at least two back stack entries, because getBackStackEntryAt throws when there are
		// fewer; popping entry 1 inclusively leaves only entry 0.
		FragmentManager fragmentMng = mActivity.getSupportFragmentManager();
		FragmentManager.BackStackEntry first = fragmentMng.getBackStackEntryAt(1);
		fragmentMng.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
	
	public void removeCurrPostion(){
		
	}
	
	/**
	 * 해당 프래그먼트 이동
	 * @param position
	 */

	public void goFragment(int position ){
		// Positions outside 0 to 10 make dataList.get throw IndexOutOfBoundsException.
		Log.e(tag, "goFragment position : " + position);
		CurrentFragPos = position;
		
		ManagerFragment fragment = dataList.get(position).getFragment() ;
		if( fragment != null ){
			positionList.add(position); 
			if( position == 0 ) 
				moveFragment(fragment,false);
			else
				moveFragment(fragment,true);				
			mf = fragment;
			
			// clean runs on the reused instance after the commit is queued, so data left from its
			// last visit can be reset.
			mf.clean();
			
		}
	}
	
	/**
	 * 홈 Fragment 이동
	 */
	public void goHome(){
		positionList.clear();
		clearFragment();
	}
	
	/**
	 * Toggles the shared flag and returns its new value: the first call turns false into true.
	 */
	public boolean removeFragment(){
		REFRESHVIEW = !REFRESHVIEW;
		return REFRESHVIEW;
		
	}
	
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// A click on the position already shown does nothing.
        	if( positionList.size() > 0 && (position == positionList.get(positionList.size()-1) )){
        		//같은 화면 이동방지
        	}else{
        		ManagerFragment fragment =dataList.get( position).getFragment();
        		if( fragment != null  ){
        			// Position 0 goes through goHome and is not recorded, since goHome clears the
        			// list.
        			if( position == 0 )
        				goHome();
        			else{
        				positionList.add(position);
    					moveFragment(fragment,false);
        				mf = fragment;
        			}
        		}else{
        			AlertUtil.oneButtonAlert(mActivity, R.string.app_name , R.string.str_ready , R.string.str_ok, new DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();
        				}
        			});
        		}
        	}
        }
	}
	
	/**
	 * Callback for the host activity, given whether the menu is shown.
	 */
	public interface ActivityControl{
		public void menuPost(boolean isShow);
	}
}
