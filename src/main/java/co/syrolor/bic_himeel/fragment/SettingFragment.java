/*
 * Builds the settings screen and applies its switches: login and logout, auto login, server-side
 * push, a local push-bar switch that drives BeaconServiceMonitoring, store selection and sign-up.
 * onCreateView reads the shared UserData singleton, opens a writable database through DBHelper,
 * sets each switch image from the stored flags and routes clicks to the one settingClick listener.
 * A push change for an id longer than three characters goes to a SettingPopupStatusManager thread,
 * whose reply comes back through mHandler. Other changes update UserData at once and are saved
 * with setPreferences. onResume and onPause turn the push-bar flag off whenever
 * MainActivity.main.blueCheck() returns false.
 */
package co.syrolor.bic_himeel.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.syrolor.bic_himeel.BeaconServiceMonitoring;
import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.FranchiseActivity;
import co.syrolor.bic_himeel.JoinActivity;
import co.syrolor.bic_himeel.LoginActivity;
import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.data.UrlData;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.db.DBHelper;
import co.syrolor.bic_himeel.network.SettingPopupStatusManager;
import co.syrolor.bic_himeel.util.ALog;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.AllSaveUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

import java.net.URISyntaxException;

/**
 * The fieldClean, viewRefresh and BTData hooks inherited from ManagerFragment are empty here, so
 * the screen's state comes only from UserData, the database and the click handlers.
 */
public class SettingFragment extends ManagerFragment {
	/**
	 * Key under which newInstance stores the position in the fragment's argument bundle.
	 */
	private static final String ARG_POSITION = "position";
	private int position;

	private RelativeLayout loginTv = null;
	private RelativeLayout joinTv = null;

	private RelativeLayout autologinTv = null;
	private RelativeLayout pushsettingTv = null;
	private RelativeLayout versionTv = null;
	private RelativeLayout imsi_layout = null;
	private RelativeLayout selectStore = null;

	private ImageView pushCheckIv = null;
	private ImageView autoLoginCheckIv = null;

	/**
	 * Cached UserData singleton; onCreateView and login() fetch it again, and the click handlers
	 * read and write it directly.
	 */
	private UserData ud = null;
	private TextView loginTitle = null;
	private TextView joinTitle = null;
	private TextView tvVersion = null;
	private TextView tvStoreSelect = null;

	private ImageView auto_Login_Btn = null;
	private ImageView auto_Push_Btn = null;
	private ImageView auto_Push_UpBar = null;

	/**
	 * Both are set in onCreateView before any listener is attached, so the auto-login and logout
	 * handlers always find an open database; onDestroy closes the helper.
	 */
	private DBHelper helper = null;
	private SQLiteDatabase db = null;

	/**
	 * Bound to the looper of the thread that builds the fragment. It receives the reply of a
	 * SettingPopupStatusManager started by the push toggle. what == 1 is the success path, and any
	 * other value shows the error alert. A reply that comes after the fragment has left its
	 * activity is dropped.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(getActivity() == null)
				return;

			// beaconCheck is read when the reply arrives, not when the request was sent, so a
			// change made in between is honoured.
			AllSaveUtil beaconSave = new AllSaveUtil(getActivity());
			final boolean beaconCheck = beaconSave.getBoolean("beaconCheck");

			if(msg.what == 1)
			{
				UserData result = UserData.getInstance();

				// The branch is chosen by the local push flag, not by the "1" or "0" that was
				// sent: if the flag is off, a "complete" reply turns it on. Any result code other
				// than "complete" runs neither branch, but the preferences are still saved and
				// loading is hidden.
				if(result.getResultCode().equals("complete") && !result.getSettingPush())
				{
					AlertUtil.autoDismissAlert(getActivity(), R.string.app_name, R.string.setting_push_ok, R.string.str_ok, 1000, null);
					result.setSettingPush(true);
					// JELLY_BEAN_MR1 is API 17, so the beacon service only starts on API 18 or
					// later and only when beaconCheck is set.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && beaconCheck)
					{
						getActivity().startService(new Intent(getActivity(), BeaconServiceMonitoring.class));
					}
					auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
				}
				else if(result.getResultCode().equals("complete") && result.getSettingPush())
				{
					AlertUtil.autoDismissAlert(getActivity(), R.string.app_name, R.string.setting_push_cancel, R.string.str_ok, 1000, null);
					result.setSettingPush(false);
					// Stopping ignores beaconCheck, so turning push off always stops the service
					// on API 18 or later.
					if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						getActivity().stopService(new Intent(getActivity(), BeaconServiceMonitoring.class));
					}
					auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
				}

				// Persists whatever the flag now holds, including when the result code was not
				// "complete".
				result.setPreferences(getActivity());
			}
			else
			{
				AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, R.string.setting_error, R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}

			// Runs after every reply, success or error, so the loading indicator is cleared on
			// each path.
			ProgressSimple.hideLoading();
		}
	};


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the database opened in onCreateView; helper is null if no view was made.
		if(helper != null)
			helper.close();

	}

	/**
	 * Storing the position in the arguments bundle keeps it when the system recreates the fragment
	 * with its no-argument constructor.
	 */
	public static SettingFragment newInstance(int position) {
		SettingFragment f = new SettingFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ud = UserData.getInstance();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_setting, container, false);
		/**
		 * sqlite
		 */
		helper = new DBHelper(view.getContext(), Cons.DB_NAME,
				null, Cons.DB_VERSION);

		// The database stays open until onDestroy closes the helper.
		db = helper.getWritableDatabase();

        selectStore = (RelativeLayout)view.findViewById(R.id.setting_store);
		imsi_layout = (RelativeLayout)view.findViewById(R.id.imsi_ralyout);
        joinTv = (RelativeLayout) view.findViewById(R.id.setting_join);
		loginTv = (RelativeLayout) view.findViewById(R.id.setting_login);
		loginTitle = (TextView) view.findViewById(R.id.setting_logintitle);
        tvStoreSelect = (TextView)view.findViewById(R.id.setting_select_store);
		joinTitle = (TextView) view.findViewById(R.id.setting_jointitle);
		tvVersion = (TextView) view.findViewById(R.id.tv_version);
		tvVersion.setText("ver 1.0");

        // A non-null, non-empty id counts as logged in, so the title offers the logout action;
        // otherwise it offers login.
        if (!(ud.getId() == null || ud.getId() == "" || ud.getId().length() <= 0)) {
            loginTitle.setText(this.getResources().getString(R.string.login_logout));
        }
        else {
            loginTitle.setText(this.getResources().getString(R.string.login_login));
        }

		autologinTv = (RelativeLayout) view
				.findViewById(R.id.setting_autologin);
		pushsettingTv = (RelativeLayout) view.findViewById(R.id.setting_push);
		versionTv = (RelativeLayout) view.findViewById(R.id.setting_version);
		
		auto_Login_Btn = (ImageView)view.findViewById(R.id.setting_autologin_btn);
		if(ud.getSettingAutoLogin())
			auto_Login_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
		else
			auto_Login_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
		
		auto_Push_Btn = (ImageView)view.findViewById(R.id.setting_push_btn);
		if(ud.getSettingPush())
			auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
		else
			auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
		
		// On API 17 and below the push-bar flag is forced off each time the view is built,
		// matching the click handler, which refuses to turn it on there.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			ud.setSettingPushUpBar(false);
		}
		
		auto_Push_UpBar = (ImageView)view.findViewById(R.id.setting_pushUpBar_btn);
		Log.d("push","" + ud.getSettingPushUpBar());
		if(ud.getSettingPushUpBar())
			auto_Push_UpBar.setBackgroundResource(R.drawable.toggle_switch_on);
		else
			auto_Push_UpBar.setBackgroundResource(R.drawable.toggle_switch_off);
		
		
		// Only the join and login rows get the press-colour touch listener.
		textColorChange(joinTv, joinTitle);
		textColorChange(loginTv, loginTitle);

		// All ten views share settingClick, which dispatches on the view id.
		selectStore.setOnClickListener(settingClick);
		joinTv.setOnClickListener(settingClick);
		loginTv.setOnClickListener(settingClick);
		autologinTv.setOnClickListener(settingClick);
		pushsettingTv.setOnClickListener(settingClick);
		versionTv.setOnClickListener(settingClick);
		auto_Login_Btn.setOnClickListener(settingClick);
		auto_Push_Btn.setOnClickListener(settingClick);
		auto_Push_UpBar.setOnClickListener(settingClick);
		imsi_layout.setOnClickListener(settingClick);

		return view;
	}
	
	/**
	 * Only the ids with a case do anything; a click on a registered view without a case, such as
	 * the setting_autologin row, falls through with no action.
	 */
	private View.OnClickListener settingClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_join:

                    startActivity(new Intent(getActivity(), JoinActivity.class));
                    getActivity().overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                case R.id.setting_store:

                    UrlData urlData = UrlData.getInstance();
                    // A null change-site URL in UrlData means there is no store to choose, so only
                    // a toast is shown.
                    if (urlData.getUrlChangeSite() == null) {
                        Toast.makeText(getActivity(), "선택할 매장이 없습니다.", 1000).show();
                    } else {

                        String title = "매장선택";
                        String content = "선택시 매장 선택 화면으로 넘어갑니다. 이후 재 선택하기전까지 마지막 매장이 자동으로 선택됩니다.";
                        String strOk = "Ok";
                        String strCencel = "Cancel";
                        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent intent = new Intent(getActivity(), FranchiseActivity.class);
                                // CLEAR_TOP with SINGLE_TOP reuses a FranchiseActivity already in
                                // the task and drops the activities above it; the current activity
                                // is then finished, and the "inWhere" extra tells
                                // FranchiseActivity the request came from Setting.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("inWhere", "Setting");
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        };

                        // A null listener is handed to twoButtonAlert for the cancel button.
                        DialogInterface.OnClickListener cencel = null;

                        AlertUtil.twoButtonAlert(getActivity(), title, content, strOk, ok,
                                strCencel, cencel);
                    }
                    break;

                case R.id.setting_login:

                    // With no id the login screen opens; with an id the user must confirm the
                    // logout first.
                    if (ud.getId() == null || ud.getId() == ""
                            || ud.getId().length() <= 0) {

                        startActivity(new Intent(getActivity(),
                                LoginActivity.class));
                        getActivity().overridePendingTransition(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out);

                    } else {
                        AlertUtil.twoButtonAlert(getActivity(), R.string.app_name, R.string.login_logout_alert, R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // logout() runs first, so its id check sees the id as it stands
                                // before the stored preferences are removed.
                                logout();

                                UserData.removePreferences(getActivity());
                                ud.setSettingAutoLogin(false);

                                // Writes "0" as the auto-login flag for the current store, id and
                                // password in the database.
                                helper.onUpdateAutoLogin(db, Cons.StoreId, UserData.getInstance().getId(), UserData.getInstance().getPw(), "0");

                                auto_Login_Btn.setBackgroundResource(R.drawable.toggle_switch_off);

                                //로그아웃시 하단 마이페이지버튼 invisible
                                MainActivity.main.mypageBtn.setVisibility(View.INVISIBLE);


                            }
                        }, R.string.str_cancel, null);

                    }
                    break;

                case R.id.setting_autologin_btn:
                    // Turning auto login on calls onInsertAutoLogin and then onUpdateAutoLogin,
                    // both with "1"; turning it off only calls onUpdateAutoLogin with "0".
                    if (!ud.getSettingAutoLogin()) {
                        AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                R.string.setting_autologin_ok, R.string.str_ok, 1000, null);
                        ud.setSettingAutoLogin(true);
                        helper.onInsertAutoLogin(db, Cons.StoreId, UserData.getInstance().getId(), UserData.getInstance().getPw(), "1");
                        helper.onUpdateAutoLogin(db, Cons.StoreId, UserData.getInstance().getId(), UserData.getInstance().getPw(), "1");


                        auto_Login_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
                    } else {
                        AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                R.string.setting_autologin_cancel, R.string.str_ok, 1000, null);
                        ud.setSettingAutoLogin(false);

                        helper.onUpdateAutoLogin(db, Cons.StoreId, UserData.getInstance().getId(), UserData.getInstance().getPw(), "0");


                        auto_Login_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
                    }
                    // Saved on both branches, so the preferences match the switch image.
                    ud.setPreferences(getActivity());
                    break;
                case R.id.setting_push_btn:
                    // Push toggle. An id longer than 3 characters goes to the server: "1" turns
                    // push on, "0" turns it off. The stored state and the switch image then change
                    // only later, in mHandler. With a 4-character id such as "abcd" the server is
                    // asked. With 3 characters or fewer, or no id, the copy id is tried next.
                    // Otherwise the state flips locally, with no request.
                    if (!ud.getSettingPush()) {
                        if (ud.getId() != null && ud.getId().length() > 3) {
                            SettingPopupStatusManager ssm = new SettingPopupStatusManager(Cons.StoreId, ud.getId(), "1", mHandler);
                            ssm.start();
                        } else if (ud.getCopyId() != null) {
                            if (ud.getCopyId().length() > 3) {
                                SettingPopupStatusManager ssm = new SettingPopupStatusManager(Cons.StoreId, ud.getCopyId(), "1", mHandler);
                                ssm.start();
                            } else {
                                AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                        R.string.setting_push_ok, R.string.str_ok, 1000, null);
                                ud.setSettingPush(true);
                                auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
                            }

                        } else {
                            AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                    R.string.setting_push_ok, R.string.str_ok, 1000, null);
                            ud.setSettingPush(true);
                            auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_on);
                        }
                    } else {
                        // 로그인 상태
                        if (ud.getId() != null && ud.getId().length() > 3) {
                            SettingPopupStatusManager ssm = new SettingPopupStatusManager(Cons.StoreId, ud.getId(), "0", mHandler);
                            ssm.start();
                        }
                        // 비로그인 상태
                        else {
                            if (ud.getCopyId() != null) {
                                if (ud.getCopyId().length() > 3) {
                                    SettingPopupStatusManager ssm = new SettingPopupStatusManager(Cons.StoreId, ud.getCopyId(), "0", mHandler);
                                    ssm.start();
                                } else {
                                    AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                            R.string.setting_push_cancel, R.string.str_ok, 1000, null);
                                    ud.setSettingPush(false);
                                    auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
                                }
                            } else {
                                AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                        R.string.setting_push_cancel, R.string.str_ok, 1000, null);
                                ud.setSettingPush(false);
                                auto_Push_Btn.setBackgroundResource(R.drawable.toggle_switch_off);
                            }
                        }
                    }

                    // For a server request this runs right after ssm.start(), before the reply, so
                    // it saves the unchanged push flag; mHandler saves again once it has flipped
                    // the flag.
                    ud.setPreferences(getActivity());

                    ALog.e("push", "push : " + ud.getSettingPush());
                    break;

                case R.id.setting_pushUpBar_btn:

                    // The push-bar switch is purely local: nothing is sent to a server, and only
                    // the flag, the image and the beacon service change.
                    if (!ud.getSettingPushUpBar()) {
                        AllSaveUtil beaconSave = new AllSaveUtil(getActivity());
                        final boolean beaconCheck = beaconSave.getBoolean("beaconCheck");


                        // API 18 이상일 경우에만 적응
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {

                            // Bluetooth must report on through blueCheck(); otherwise a toast is
                            // shown and the flag stays off.
                            if (MainActivity.main.blueCheck()) {

                                AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                        R.string.setting_push_ok, R.string.str_ok, 1000, null);
                                Log.d("push", "" + ud.getSettingPushUpBar());

                                auto_Push_UpBar.setBackgroundResource(R.drawable.toggle_switch_on);

                                // beaconCheck decides only whether the service starts; the flag
                                // and the image turn on either way.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && beaconCheck) {
                                    getActivity().startService(new Intent(getActivity(), BeaconServiceMonitoring.class));
                                }
                                ud.setSettingPushUpBar(true);
                            } else {
                                Toast.makeText(getActivity(), "블루투스를 켜주세요.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), "시스템 버전이 낮습니다.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        AlertUtil.autoDismissAlert(getActivity(), R.string.app_name,
                                R.string.setting_push_cancel, R.string.str_ok, 1000, null);
                        Log.d("push", "" + ud.getSettingPushUpBar());

                        auto_Push_UpBar.setBackgroundResource(R.drawable.toggle_switch_off);

                        // Turning the push bar off stops the service on API 18 or later, whatever
                        // beaconCheck holds.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            getActivity().stopService(new Intent(getActivity(), BeaconServiceMonitoring.class));
                        }
                        ud.setSettingPushUpBar(false);
                    }
                    // Saved on every path of the push-bar toggle, including the refused ones,
                    // where the flag is unchanged.
                    ud.setPreferences(getActivity());
                    break;
            }
        }
    };

	@Override
	public void fieldClean() {}

	@Override
	public void viewRefresh(int position) {}

	@Override
	public void BTData(String data) {
		
	}
	
	/**
	 * ACTION_DOWN sets menutext_nor and ACTION_UP sets menutext_pre; other actions, such as a
	 * cancelled touch, leave the colour unchanged. Returning false leaves the event unconsumed, so
	 * the row's click still reaches settingClick.
	 */
	public void textColorChange(RelativeLayout rlayout,final TextView textView){
		
		rlayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					textView.setTextColor(getResources().getColor(R.color.menutext_nor));
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					textView.setTextColor(getResources().getColor(R.color.menutext_pre));
				}
				
				return false;
			}
		});
	}

	/**
	 * Re-reads the singleton and refreshes the login title and the auto-login switch; onResume
	 * calls it, so a login made in LoginActivity shows up on return.
	 */
	public void login() {

		ud = UserData.getInstance();

		if (ud.getId() != null && ud.getId().length() > 0) {
			loginTitle.setText(getString(R.string.login_logout));
		} else {
			loginTitle.setText(getString(R.string.login_login));
		}
		if (ud.getSettingAutoLogin()) {
			auto_Login_Btn
					.setBackgroundResource(R.drawable.toggle_switch_on);
		} else {
			auto_Login_Btn
					.setBackgroundResource(R.drawable.toggle_switch_off);
		}
	}

	/**
	 * For a non-empty id the title switches to login and a WebView that is never added to a layout
	 * loads the server's logout page at getUrlMain() + "/proc/logout.php".
	 */
	public void logout() {

		if (ud.getId() != null && ud.getId().length() > 0) {
			UrlData urlData = UrlData.getInstance();
			loginTitle.setText(getString(R.string.login_login));

			WebView webview = new WebView(getActivity());
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// bContainUrl is never changed, so every path that reaches the end returns
					// true and the WebView does not load the URL by itself.
					boolean bContainUrl = true;
					Log.e("shouldOverrideUrlLoading", "★★★★★★★★1");

					if (!url.startsWith("app://upmp")) {

						// Non-http schemes are parsed as intent URIs; a parse failure returns
						// false and lets the WebView handle the URL.
						if (!(url.startsWith("http://") || url
								.startsWith("https://"))) {

							Intent intent;
							try {
								intent = Intent.parseUri(url,
										Intent.URI_INTENT_SCHEME);
							} catch (URISyntaxException ex) {

								Log.e("Browser", "Bad URI " + url + ":"
										+ ex.getMessage());

								// do nothing in such case，just let Webview
								// work
								return false;
							}
							Log.e("url", "~~~~~" + url);
							// For an "intent" URL with no activity that can resolve it and a known
							// package, a market search for that package opens instead.
							if (url.startsWith("intent")) {
								Log.e("url.startsWith", "intent");
								if (getActivity().getPackageManager()
										.resolveActivity(intent, 0) == null) {
									String packagename = intent.getPackage();
									if (packagename != null) {
										Uri uri = Uri.parse("market://search?q=pname:"
												+ packagename);
										intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
										return true;
									}
								}

								int runType = 431;

								if (runType == 43) {
									Uri uri = Uri.parse(intent.getDataString());
									intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								} else {

									// Adding CATEGORY_BROWSABLE and clearing the component keeps
									// the launch to activities that accept browsable intents; a
									// missing activity returns false.
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.setComponent(null);
									try {
										getActivity().startActivityIfNeeded(
												intent, -1);
									} catch (ActivityNotFoundException e) {
										return false;
									}
								}

							} else {
								// Any other non-http scheme is opened with ACTION_VIEW, and a
								// failure is only logged.
								try {
									Uri uri = Uri
											.parse(url);
									Intent intent2 = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent2);
								} catch (Exception e) {
									ALog.e("err", "err : " + e.toString());
								}
							}
						} else {

							Log.e("bContainUrl", "false");

							// http and https links load inside the same WebView, and the method
							// returns true.
							view.loadUrl(url);
						}
					}
					return bContainUrl;

				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {

				}
			});
			webview.loadUrl(urlData.getUrlMain() + "/proc/"
					+ "logout.php");
		} else {
			loginTitle.setText(getString(R.string.login_logout));
		}
	}

	@Override
	public void onResume() {
		// login() runs before the Bluetooth check, so the title and auto-login switch are current
		// before the preferences are saved.
		login();
		if(!MainActivity.main.blueCheck())
		{
			ud.setSettingPushUpBar(false);
		}

		ud.setPreferences(getActivity());
		
		super.onResume();
	}

	@Override
	public void onPause() {

		// Same Bluetooth check as onResume, so the push-bar flag is saved off when the screen is
		// left with Bluetooth reported off.
		if(!MainActivity.main.blueCheck())
		{
			ud.setSettingPushUpBar(false);
		}
		ud.setPreferences(getActivity());
		
		super.onPause();
	}
}
