/*
 * Hosts the app's main screen: it restores a saved login by posting credentials through an
 * off-screen WebView, may start the beacon monitoring service when Bluetooth is on, then builds
 * the title bar, a left slide-out drawer, five bottom tabs and an overflow box, and swaps
 * ManagerFragment screens into content_frame. Tabs, drawer rows, overflow entries and push intents
 * all lead to the fragmentReplace methods, plus a LeftMenu helper that tracks the current
 * position. Back first lets a registered WebView go back, then pops the fragment back stack, and
 * asks before finishing when one entry or none remains. Login state is read from the UserData
 * singleton's id length.
 */
package co.syrolor.bic_himeel;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.syrolor.bic_himeel.adapter.LeftMenuAdapter;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.fragment.EventFragment;
import co.syrolor.bic_himeel.fragment.HomeFragment;
import co.syrolor.bic_himeel.fragment.ManagerFragment;
import co.syrolor.bic_himeel.fragment.MyCartFragment;
import co.syrolor.bic_himeel.fragment.MyPageFragment;
import co.syrolor.bic_himeel.fragment.NewsFragment;
import co.syrolor.bic_himeel.fragment.PushPageFragment;
import co.syrolor.bic_himeel.fragment.SettingFragment;
import co.syrolor.bic_himeel.fragment.ShopInfoFragment;
import co.syrolor.bic_himeel.fragment.StuffFragment;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;
import co.syrolor.bic_himeel.util.StringUtil;

import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity
{
	/**
	 * Request code checked in onActivityResult; a cancelled result with this code returns early
	 * and never reaches the superclass.
	 */
	private static final int REQUEST_ENABLE_BT = 1;

	private static final String tag = "MainActivity";
	/**
	 * onBackPressed reopens StuffFragment at this position when leaving a detail page while
	 * pageCount is non-zero.
	 */
	public static int pagePosition = 0;
	public static int pageCount = 0;
	
	public boolean touch = true;
	private RelativeLayout titleLayout = null;
	
	// left Menu 관련 변수
	private Button backBtn = null;
	private Button menuBtn = null;
	public Button mypageBtn = null;
	private Button mypageCloseBtn = null;
	private Button leftMenuLinkBtn = null;

	// left Menu container
	private SimpleSideDrawer mNav = null;

	//FragmentManager 변수들
	public FragmentTransaction transaction = null;
	public FragmentManager fm = null;

	/**
	 * Tracks the current menu position and performs drawer navigation; it is created in
	 * initLayout, so the methods that call it need initLayout to have run first.
	 */
	private LeftMenu menu = null;								//좌측 메뉴 클래스
	/**
	 * Created on the main thread together with the activity, so Runnables posted here run on the
	 * UI thread.
	 */
	private Handler uiHandler = new Handler();

	// 변수 선언 및 타이틀 구성
	public TextView titleTv = null;
	private String[] titleArr = null;
	private Drawable oldBackground = null;
	private int currentColor = 0xFF666666;
	/**
	 * Drives the animation frames that drawableCallback schedules below API 17.
	 */
	private final Handler handler = new Handler();						// 화면 바뀔때 사용하는 핸들러
	public static ObservableWebView webview = null;						// 웹뷰
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static MainActivity main = null;
	/**
	 * WebView registered through setCurrentWebView; onBackPressed walks its history and reads its
	 * tag, which is "detail" or "menu".
	 */
	private WebView wv = null;
	private WebView wv1 = null;

	// 좌측 Menu관련
	private ListView leftList = null;
	private LeftMenuAdapter leftMenuAdapter = null;
	private ArrayList<String> leftMenuArl = new ArrayList<String>();
	private LinearLayout otherBox = null;
	private RelativeLayout otherMenu1 = null;
	private RelativeLayout otherMenu2 = null;
	private RelativeLayout otherMenu3 = null;
	private RelativeLayout otherMenu4 = null;
	private RelativeLayout topLayer = null;


	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager mBluetoothManager;

	/**
	 * Bottom tab image ids at indices 0 to 4; setTabSelect marks one of them, and onColorClicked
	 * derives the index from the tapped view's tag.
	 */
	private int[] ivArr = { R.id.main_tab_1, R.id.main_tab_2, R.id.main_tab_3, R.id.main_tab_4,
			R.id.main_tab_5 };
  
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

		// 유저 데이터 값 등록 및 URL prox 생성
		UserData uData = UserData.getInstance();
		UrlData urlData = UrlData.getInstance();
		main = this;
		
		// 자동 로그인 설정
		if (uData.getSettingAutoLogin() && (uData.getId().length() > 3)) {
			String storeId = UserData.getInstance().getStoreId();
			Log.d(tag, "login : " + storeId);
			// Each value is URL-encoded into a form body that carries the store id, the page to
			// land on and the stored credentials.
			String postData = "store_id=" + StringUtil.urlEncode(Cons.StoreId) + "&caller=app&target_page=" + StringUtil.urlEncode(urlData.getUrlMainContent()) + "&caller=app&loginId=" + StringUtil.urlEncode(uData.getId()) + "&loginPw=" + StringUtil.urlEncode(uData.getPw());

			// An off-screen WebView is created only to send this POST to the main URL.
			WebView webview = new WebView(MainActivity.this);

			
			webview.postUrl(urlData.getUrlMain(), EncodingUtils.getBytes(postData, "BASE64"));
		} else {
			uData.setId("");
		}

		// BluetoothManager exists from API 18, so initBluetooth runs only above JELLY_BEAN_MR1
		// (API 17); on older devices the adapter stays null and blueCheck returns false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			initBluetooth();
		}
		// When no category font color is stored, initLayout finishes the activity before any
		// listener or the LeftMenu is set up.
		initLayout();
	}

	/**
	 * 블루투스 서비스 관련 메소드
	 */
	private void initBluetooth(){
		mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		
		AllSaveUtil save = new AllSaveUtil(this);
		// Persisted flag that must also be true before the beacon service is started below.
		boolean beaconCheck = save.getBoolean("beaconCheck");
		
	    // A missing or disabled adapter turns the push-up bar setting off and shows a toast that
	    // invites the user to turn Bluetooth on.
	    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
	    	UserData uData = UserData.getInstance();
	    	
			uData.setSettingPushUpBar(false);
			
      		Toast.makeText(this, "블루투스를 사용하시면 매장정보를 받아보실 수 있습니다.", Toast.LENGTH_SHORT).show();
	    }
	    
	    // 상단 광고 띄우기를 설정하고 있다면 블루투스 켜져 있을때와 꺼져 있을 때 구분 필요
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			UserData uData = UserData.getInstance();
			// The service starts only when Bluetooth is on, the push-up bar setting is still
			// enabled and beaconCheck is true; the version test repeats the caller's guard.
			if (uData.getSettingPushUpBar() && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && beaconCheck) {
	    		Intent intent = new Intent(this, BeaconServiceMonitoring.class);
	    		startService(intent);
	    	}
	    }		
	}
	
	private void initLayout() {
		// The drawer rows are built from the same array, so titleArr[n] is the title for drawer
		// row n.
		titleArr = getResources().getStringArray(R.array.arr_menutitle);
		titleTv = (TextView) findViewById(R.id.funcTitle);
		AllSaveUtil sav = new AllSaveUtil(this);
		// When a store-list entry was saved, the title shows the saved store name instead of the
		// home string; onColorClicked repeats this rule for the first tab.
		if(sav.getBoolean("STORELIST")){
			titleTv.setText(sav.getString("STORENAME"));
		}else{
			titleTv.setText(getResources().getString(R.string.str_home));
		}		
		topLayer = (RelativeLayout)findViewById(R.id.topLayer);

		//변경된 상단의 색상을 변경한다. (폰트색상은 안한다..)
		UserData ud = UserData.getInstance();
		// A non-null category font color lets the screen open at all; the title text is then set
		// white in every branch.
		if(ud.getCategoryFontColor() != null){
			if(!ud.getCategoryFontColor().equals("") && ud.getCategoryFontColor() != null){
				try{
					titleTv.setTextColor(Color.WHITE);
				}catch(IllegalArgumentException ex){
					titleTv.setTextColor(Color.WHITE);
				}
			}else{
				titleTv.setTextColor(Color.WHITE);
			}

			// The background comes from the stored string via Color.parseColor; an unparsable
			// value leaves the background as laid out and turns the title text gray instead.
			if(ud.getCategoryBgColor() != null && !ud.getCategoryBgColor().equals("")){
				try{
					topLayer.setBackgroundColor(Color.parseColor(ud.getCategoryBgColor()));
				}catch(IllegalArgumentException e){
					titleTv.setTextColor(Color.GRAY);
				}
			}else{
				// An empty or missing background color falls back to Color.GRAY.
				topLayer.setBackgroundColor(Color.GRAY);
			}			
		}else{
			// 색상 정보가 없으면 화면을 닫는다
			finish();
			return;
		}

		menu = new LeftMenu(this);

		fm = getSupportFragmentManager();
		Intent intent = getIntent();
		// The int extra receive selects the first screen: 1 opens StuffFragment on tab index 1, 2
		// opens PushPageFragment for the page extra, and any other value, including a missing
		// extra (0), opens HomeFragment on tab 0.
		int pushType = intent.getIntExtra("receive", 0);
		String page = intent.getStringExtra("page");
		if (pushType == 1) {
			fragmentReplaceNoStackPopup(StuffFragment.newInstance(0));
			setTabSelect(1);

			titleTv.setText(titleArr[0]);
		} else if (pushType == 2) {
			fragmentReplaceNoStackPopup(PushPageFragment.newInstance(0, page));

			titleTv.setText(getResources().getString(R.string.title_company));
		} else {
			fragmentReplaceNoStack(HomeFragment.newInstance(0));
			setTabSelect(0);

		}
		
		// Same view as topLayer; changeColor and drawableCallback paint through this reference.
		titleLayout = (RelativeLayout) findViewById(R.id.topLayer);
		
		mNav = new SimpleSideDrawer(this);
		mNav.setLeftBehindContentView(R.layout.view_leftmenu);

		// The list is looked up inside the drawer's view rather than the activity layout.
		leftList = (ListView) mNav.findViewById(R.id.leftmenu_list);
		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Log.e(tag, "select left List : " + position);
				// Drawer row 6 needs a login: an id shorter than three characters shows a dialog
				// whose OK opens LoginActivity, and the drawer stays open.
				if (position == 6) {
					UserData uData = UserData.getInstance();
					if (uData.getId().length() < 3) {
						AlertUtil.twoButtonAlert(MainActivity.this, getString(R.string.login_login),
								getString(R.string.login_whatid), getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(MainActivity.this, LoginActivity.class);
										startActivity(intent);
										dialog.dismiss();
									}
								}, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
					} else {
						menu.goFragment(position);
						titleTv.setText(titleArr[position]);
						mNav.toggleLeftDrawer();
					}
				} else {

					// Other rows navigate through LeftMenu, take their title from the same array
					// index and close the drawer.
					menu.goFragment(position);
					titleTv.setText(titleArr[position]);
					mNav.toggleLeftDrawer();
				}

			}

		});
		menuBtn = (Button) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mNav.toggleLeftDrawer();
			}
		});
		backBtn = (Button) findViewById(R.id.backBtn);
		// The back button starts hidden; onBackPressedImage and onBackPressed hide it again once
		// the stack gets short.
		backBtn.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressedImage();
			}
		});

		mypageBtn = (Button) findViewById(R.id.mypageBtn);
		mypageBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
				fragmentReplaceNoStack(MyPageFragment.newInstance(0));
				titleTv.setText(getResources().getString(R.string.menu_mypage));
			}
		});
		leftMenuLinkBtn = (Button) findViewById(R.id.leftmenu_linkbtn);
		leftMenuLinkBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				UrlData urlData = UrlData.getInstance();
				// Opens the main site for this store in an outside app through ACTION_VIEW.
				Uri uri = Uri.parse(urlData.getUrlMain() + "?store_id=" + Cons.StoreId);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Same array as titleArr, so row positions and title indices line up.
		String[] arrtitle = getResources().getStringArray(R.array.arr_menutitle);
		for (String item : arrtitle) {
			leftMenuArl.add(item);
		}
		leftMenuAdapter = new LeftMenuAdapter(leftMenuArl, getLayoutInflater());
		leftList.setAdapter(leftMenuAdapter);
		otherBox = (LinearLayout) findViewById(R.id.main_otherbox);
		// The overflow box starts hidden and is toggled by the fifth tab.
		otherBox.setVisibility(View.GONE);
		otherMenu1 = (RelativeLayout) findViewById(R.id.main_other_setting);
		otherMenu1.setOnClickListener(otherBoxClick);
		otherMenu2 = (RelativeLayout) findViewById(R.id.main_other_news);
		otherMenu2.setOnClickListener(otherBoxClick);
		otherMenu3 = (RelativeLayout) findViewById(R.id.main_other_mypage);
		otherMenu3.setOnClickListener(otherBoxClick);
		otherMenu4 = (RelativeLayout) findViewById(R.id.main_other_mycart);
		otherMenu4.setOnClickListener(otherBoxClick);
	}
	
	/**
	 * Clears the selected state on all five tabs, then selects the one at position; a position
	 * outside 0 to 4 makes the array access throw.
	 */
	private void setTabSelect(int position) {
		for (int i = 0; i < 5; i++) { // 탭바들의 선택 상태 초기화
			ImageView iv = (ImageView) findViewById(ivArr[i]);
			iv.setSelected(false);
		}
		((ImageView) findViewById(ivArr[position])).setSelected(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 블루투스 활성화를 취소한 경우에는 아무것도 하지 않음
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Handles the four overflow entries; each branch, including the login dialog, ends with the
	 * box hidden.
	 */
	private View.OnClickListener otherBoxClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
				case R.id.main_other_setting:
					fragmentReplaceNoStack(SettingFragment.newInstance(0));
					titleTv.setText(getResources().getString(R.string.setting_setting));
					break;
				case R.id.main_other_news:
					fragmentReplaceNoStack(NewsFragment.newInstance(0));
					titleTv.setText(getResources().getString(R.string.menu_news));
					break;
				case R.id.main_other_mypage:
					// 로그인 되어 있지 않으면 로그인 안내
					if (UserData.getInstance().getId().length() < 3) {
						AlertUtil.twoButtonAlert(MainActivity.this, getString(R.string.login_login),
								getString(R.string.login_whatid), getString(R.string.str_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(MainActivity.this, LoginActivity.class);
										startActivity(intent);
										dialog.dismiss();
									}
								}, getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						// break leaves the switch without opening MyPageFragment, but the box is
						// still hidden below.
						break;
					}
					fragmentReplaceNoStack(MyPageFragment.newInstance(0));
					titleTv.setText(getResources().getString(R.string.menu_mypage));
					break;
				case R.id.main_other_mycart:
					fragmentReplaceNoStack(MyCartFragment.newInstance(0));
					titleTv.setText(getResources().getString(R.string.menu_mycart));
					break;
				default:
					break;
			}
			otherBox.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Builds a layer of the new color under actionbar_bottom; the first call shows it directly,
	 * and later calls crossfade from the previous layer over 200 ms. Below API 17 the drawable
	 * gets drawableCallback, which sets it as the background when it invalidates. The layer is
	 * kept as oldBackground for the next crossfade; below Honeycomb only currentColor changes.
	 */
	private void changeColor(int newColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Drawable newDrawable = new ColorDrawable(newColor);
			
			final Drawable bottomDrawable = getResources().getDrawable(R.drawable.actionbar_bottom);
			
			Drawable[] ds = new Drawable[2];
			ds[0] = newDrawable;
			ds[1] = bottomDrawable;
			LayerDrawable ld = new LayerDrawable(ds);
			
			if (oldBackground == null) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
					ld.setCallback(drawableCallback);
				else
					titleLayout.setBackgroundDrawable(ld);

			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] {oldBackground, ld});

				// API 17 미만에서는 콜백으로 배경을 갱신
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
					td.setCallback(drawableCallback);
				else
					titleLayout.setBackgroundDrawable(td);

				td.startTransition(200);
			}

			oldBackground = ld;
		}
		currentColor = newColor;
	}

	/**
	 * Clears LeftMenu's fragment, hides the overflow box unless the fifth tab was tapped, since
	 * that tab toggles the box itself, swaps the content, then selects the tab whose index is its
	 * tag minus 1000: a tag of "1002" selects ivArr[2], the third tab. A tag that is not a number
	 * throws NumberFormatException.
	 */
	public void onColorClicked(View v) {
		menu.removeFragment();
		if (otherBox.isShown() && (v.getId() != R.id.main_tab_5)) otherBox.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.main_tab_1:
			fragmentReplaceNoStack(HomeFragment.newInstance(0));
			AllSaveUtil sav = new AllSaveUtil(this);
			if(sav.getBoolean("STORELIST")){
				titleTv.setText(sav.getString("STORENAME"));
			}else{
				titleTv.setText(getResources().getString(R.string.str_home));
			}
			break;
		case R.id.main_tab_2:
			fragmentReplaceNoStack(StuffFragment.newInstance(0));
			titleTv.setText(titleArr[0]);
			break;
		case R.id.main_tab_3:
			fragmentReplaceNoStack(ShopInfoFragment.newInstance(0));
			titleTv.setText(titleArr[1]);
			break;
		case R.id.main_tab_4:
			fragmentReplaceNoStack(EventFragment.newInstance(0));
			titleTv.setText(getResources().getString(R.string.str_eventcoupon));
			break;
		case R.id.main_tab_5:
			if (otherBox.isShown()) otherBox.setVisibility(View.GONE);
			else otherBox.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		setTabSelect(Integer.parseInt(v.getTag().toString()) - 1000);
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the last color passed to changeColor; onRestoreInstanceState only hands off to the
		// superclass.
		outState.putInt("currentColor", currentColor);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Lets the pre-API-17 path of changeColor repaint and animate: an invalidation sets the
	 * drawable as the title background again, and frame Runnables run through handler at the
	 * uptime they ask for.
	 */
	private Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(final Drawable who) {
			titleLayout.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(final Drawable who, final Runnable what) {
			handler.removeCallbacks(what);
		}
	};
	
	/**
	 * 오른쪽에 팝업처럼 띄워주는 fragment
	 * @param newFragment
	 */
	public void rigthFragmentReplace(Fragment newFragment) {
        // Targets mypage_content_frame instead of content_frame and adds no back-stack entry.
        transaction =  fm.beginTransaction();
        transaction.replace(R.id.mypage_content_frame, newFragment);
        transaction.commit();
	}

	/**
	 * fragment 교체 백스텍이 없음
	 * @param newFragment
	 */
	public void fragmentReplaceNoStack(ManagerFragment newFragment) {
		// No back-stack entry is added, so Back does not return to the previous screen; commit()
		// throws if called after the state has been saved.
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, newFragment);
		transaction.commit();
	}
	
	public void fragmentReplaceNoStackPopup(ManagerFragment newFragment) {
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, newFragment);
		// commitAllowingStateLoss lets push intents and back navigation swap screens even after
		// onSaveInstanceState, and this change is lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * fragment 교체 백스텍을 가짐
	 * @param newFragment
	 */
	public void fragmentReplace(ManagerFragment newFragment) {
		transaction = fm.beginTransaction();
		transaction.replace(R.id.content_frame, newFragment);

		// Entries are named by fragment class; onBackPressed and onBackPressedImage pop them.
		transaction.addToBackStack(newFragment.getClass().getName());
		transaction.commit();
	}

	/**
	 * 부모 번호를 인자로 받아서 해당 fragment 를 가져옴
	 * @param position
	 */
	public void moveFragment(int position) {
		// Hides the overflow box so it does not stay open over the new screen.
		if (otherBox.isShown()) otherBox.setVisibility(View.GONE);
		menu.goFragment(position);
	}

	/**
	 * 현재 postion을 가진 fragment를 제거 하는 것
	 */
	public void removeFragment() {
		menu.removeFragment();
	}

	/**
	 * progress bar 관련
	 */
	public void visibleProgress() {
		ProgressSimple.showLoading(this);
	}

	public void goneProgress() {
		ProgressSimple.hideLoading();
	}

	/**
	 *  홈 버튼을 누르면 홈으로 가게함
	 */
	public void goHome() {
		// Posting defers LeftMenu navigation to the UI thread, so callers on other threads can use
		// it.
		uiHandler.post(new Runnable() {
			public void run() {
				menu.goHome();
			}

		});
	}

	public interface FragmentControl {
		/**
		 * fragment 에서 일어난 keyboard 를 숨기는 method
		 */
		public void hideKeyboard();

	}

	/**
	 * 백스텍이 1개 이하이면 일반 뒤로가기 처리, 아니면 pop 후 2개 이하일 때 back 버튼을 숨김
	 */
	private void onBackPressedImage() {
		
		// With one entry or none, hands off to onBackPressed, which may ask to quit; otherwise
		// pops the stack and drops LeftMenu's current position.
		if (fm.getBackStackEntryCount() <= 1) {
			onBackPressed();
		} else {
			// popBackStack is asynchronous, so the count read right after still includes the entry
			// being popped.
			fm.popBackStack();
			menu.removeCurrPostion();
			if (fm.getBackStackEntryCount() <= 2) {
				uiHandler.post(new Runnable() {
					public void run() {
						backBtn.setVisibility(View.INVISIBLE);
					}

				});
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		Log.e(tag,"BackPressed from : " + menu.getCurrentPos());
		Log.e(tag,"pageCount : " + pageCount);
		if (otherBox.isShown()) otherBox.setVisibility(View.GONE);
		// Positions 0 to 3 first let the registered WebView handle Back.
		if (menu.getCurrentPos() == 0 || menu.getCurrentPos() == 1 || menu.getCurrentPos() == 2 || menu.getCurrentPos() == 3) {

			// If no WebView was registered, or its tag is null, the NullPointerException is caught
			// and the back-stack handling below still runs.
			try{
				Log.e(tag,"webView Tag : " + wv.getTag());
				// One step back in the WebView's history uses up the press.
				if(wv.canGoBack()){
					wv.goBack();
					return;
				}else{
					// A detail page with no history and a non-zero pageCount returns to
					// StuffFragment at pagePosition and is retagged "menu", so the next press
					// takes the normal path.
					if(wv.getTag().equals("detail") && pageCount != 0){
						Log.e(tag,"current url : "+wv.getUrl());
						fragmentReplaceNoStackPopup(StuffFragment.newInstance(0, pagePosition));
						setTabSelect(1);
						titleTv.setText(titleArr[0]);						
						wv.setTag("menu");
						return;
					}
				}
			}catch(NullPointerException ne){
				
			}
			// A stack with one entry or none asks whether to quit; OK finishes the activity.
			if (fm.getBackStackEntryCount() <= 1) {
				AlertUtil.twoButtonAlert(MainActivity.this, R.string.app_name, R.string.ask_quit,
						R.string.str_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}, R.string.str_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				return;
			} else {
				fm.popBackStack();
				menu.removeCurrPostion();
				if (fm.getBackStackEntryCount() <= 2) {
					uiHandler.post(new Runnable() {
						public void run() {
							backBtn.setVisibility(View.INVISIBLE);
						}

					});
				}
			}				
		}else {
			// Other positions skip the WebView step and use the same quit-or-pop handling.
			if (fm.getBackStackEntryCount() <= 1) {
				AlertUtil.twoButtonAlert(MainActivity.this, R.string.app_name, R.string.ask_quit,
						R.string.str_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}, R.string.str_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				return;
			} else {
				fm.popBackStack();
				menu.removeCurrPostion();
				if (fm.getBackStackEntryCount() <= 2) {
					uiHandler.post(new Runnable() {
						public void run() {
							backBtn.setVisibility(View.INVISIBLE);
						}

					});
				}
			}
					
		}
	}

	/* 
	 * 푸시를 클릭하여서 메인 액티비티가 최상위에 있을때 푸시를 받을 수 있는 메소드
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Same push routing as initLayout, except that receive 0 changes nothing and leaves the
		// current screen.
		int pushType = intent.getIntExtra("receive", 0);
		String page = intent.getStringExtra("page");
		ALog.e("page", "page : " + page);
		
		if (pushType == 1) {
			fragmentReplaceNoStackPopup(StuffFragment.newInstance(0));
			setTabSelect(1);

			titleTv.setText(titleArr[0]);
		} else if (pushType == 2) {
			fragmentReplaceNoStackPopup(PushPageFragment.newInstance(0, page));

			titleTv.setText(getResources().getString(R.string.title_company));
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * Fragments register their WebView here so onBackPressed can drive it; the two-argument form
	 * also stores wv1.
	 */
	public void setCurrentWebView(WebView wv) {
		this.wv = wv;
	}
	
	public void setCurrentWebView(WebView wv, WebView wv1) {
		this.wv = wv;
		this.wv1 = wv1;
	}
	
	@Override
	protected void onResume() {
		UserData uData = UserData.getInstance();
		// The my page button shows only for ids of at least three characters; the check runs on
		// each resume, so a login done in LoginActivity shows up on return.
		if (uData.getId().length() < 3) {
			mypageBtn.setVisibility(View.INVISIBLE);
		}
		else {
			mypageBtn.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}

	public boolean blueCheck() {
		// False when initBluetooth never ran, when the device has no adapter, or when Bluetooth is
		// off.
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	@Override
	protected void onDestroy() {
		UrlData urlData = UrlData.getInstance();
		// A new WebView requests the logout page under the main URL while the activity is
		// destroyed.
		WebView webview = new WebView(MainActivity.this);
		webview.loadUrl(urlData.getUrlMain() + "/proc/" + "logout.php");
		super.onDestroy();
	}
}
