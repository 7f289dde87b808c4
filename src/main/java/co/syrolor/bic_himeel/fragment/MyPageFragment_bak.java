/*
 * A my-page screen whose logout row asks for confirmation. On OK it removes the stored user
 * preferences, finishes the main screen through finishMain, and opens LoginActivity with a fade.
 * An inner bridge class opens ShowMsg with a given image name and uses the shared
 * Cons.mLastClickTime to ignore calls that come within a second of the previous call.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import co.syrolor.bic_himeel.Cons;
import co.syrolor.bic_himeel.LoginActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.ShowMsg;
import co.syrolor.bic_himeel.data.UserData;
import co.syrolor.bic_himeel.util.AlertUtil;

@SuppressLint("NewApi")
public class MyPageFragment_bak extends ManagerFragment {
	private static final String ARG_POSITION = "position";
	private static final String tag = "MyPageFragment";
	private int position;
	private static View v = null;
	private final Handler handler = new Handler();

	private RelativeLayout logoutBtn = null;
	private RelativeLayout joinBtn = null;
	private Button closeBtn = null;
	
	static boolean ClearHistory = false;
	
	public static MyPageFragment_bak newInstance(int position) {
		MyPageFragment_bak f = new MyPageFragment_bak();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void fieldClean() {
		
	}
	
	@Override
	public void BTData(String data) {
		
	}

	@Override
	public void viewRefresh(int position) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = getActivity().getLayoutInflater().inflate(R.layout.fragment_mypage, container, false);

		logoutBtn = (RelativeLayout) v.findViewById(R.id.mypage_logout);
		// The cancel button gets a null listener, so cancelling only closes the dialog.
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertUtil.twoButtonAlert(getActivity(), 
						R.string.app_name, 
						R.string.login_logout_alert, 
						R.string.str_ok, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Order matters: the stored user data is removed first, then the
								// main screen is finished, and only then does the login screen
								// start.
								UserData.removePreferences(getActivity());
								
								finishMain();
								startActivity(new Intent(getActivity(), LoginActivity.class));
								getActivity().overridePendingTransition(android.R.anim.fade_in,	android.R.anim.fade_out);
							}
						}, R.string.str_cancel, 
						null);
			}
		});
		
		joinBtn = (RelativeLayout) v.findViewById(R.id.mypage_join);
		closeBtn = (Button) v.findViewById(R.id.mypage_closebtn);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		return v;
	}
	
	/*
	 * 내장함수 JavaBridge
	 */
	@SuppressLint("NewApi")
	private class AndroidBridge {
		public void callAndroid(final String arg) { // must be final
			handler.post(new Runnable() {
				public void run() {
					
					Intent intent = new Intent(getActivity(), ShowMsg.class);
					intent.putExtra("imagename",arg);
					// 1초 이내 연속 호출 방지
					if ((SystemClock.elapsedRealtime() - Cons.mLastClickTime) > 1000){
						startActivity(intent);
						getActivity().overridePendingTransition(android.R.anim.fade_in,	android.R.anim.fade_out);
					}
					// The timestamp is updated even when the launch was skipped, so a steady
					// stream of calls less than a second apart never opens anything.
					Cons.mLastClickTime  = SystemClock.elapsedRealtime();
				}
			});
		}
	}
	
}
