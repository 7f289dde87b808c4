/*
 * Base class for the app's screen fragments: subclasses supply viewRefresh, BTData and fieldClean,
 * and this class adds title setting, alert helpers, the shared loading indicator and navigation
 * calls forwarded to MainActivity. viewRefresh1, getBTData and clean let callers on any thread run
 * those three hooks by posting them to uiHandler.
 */
package co.syrolor.bic_himeel.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import co.syrolor.bic_himeel.MainActivity;
import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.util.AlertUtil;
import co.syrolor.bic_himeel.util.ProgressSimple;

public abstract class ManagerFragment extends Fragment
{
	/**
	 * Created without a looper argument when the fragment is built, so posted hooks run on that
	 * thread's looper after the current message finishes.
	 */
	private Handler uiHandler = new Handler();
	
	public abstract void viewRefresh(int position);
	public abstract void BTData(String data);
	public abstract void fieldClean();
	
	/**
	 * Looks up funcTitle in the host activity's layout; a host without that view leaves the title
	 * unchanged.
	 */
	protected void setTitle(int rID) {
		// 메인 액티비티의 타이틀을 변경하는 함수
		TextView title = (TextView) getActivity().findViewById(R.id.funcTitle);
		if (title != null) title.setText(rID);
	}
	
	protected void setTitle(String text) {
		TextView title = (TextView) getActivity().findViewById(R.id.funcTitle);
		if (title != null) title.setText(text);
	}
	
	protected Activity getActviity() {
		return getActivity();
	}
	
	protected void onButtonAlert(int msgId) {
		AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, msgId, R.string.str_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	protected void autoDismissAlert(int msgId, int millisecondsInFuture, DialogInterface.OnClickListener lis) {
		AlertUtil.autoDismissAlert(getActivity(), R.string.app_name, msgId, R.string.str_ok, millisecondsInFuture, lis);
	}
	
	protected void onButtonAlert(int msgId, DialogInterface.OnClickListener btnListener) {
		AlertUtil.oneButtonAlert(getActivity(), R.string.app_name, msgId, R.string.str_ok, btnListener);
	}
	
	public void startProgress() {
		ProgressSimple.showLoading(getActivity());
	}
	
	public void endProgress() {
		ProgressSimple.hideLoading();
	}
	
	/**
	 * These navigation methods cast the host to MainActivity and throw ClassCastException under
	 * any other host. Here clean is only queued, so fieldClean runs after goHome has returned.
	 */
	public void goHome() {
		((MainActivity)getActivity()).goHome();
		clean();
	}
	
	public void goFragment(int position) {
		((MainActivity)getActivity()).moveFragment(position);
	}
	
    public void removeFragment() {
		((MainActivity)getActivity()).removeFragment();
	}
    
    public void setFragWebView(WebView wv){
		((MainActivity)getActivity()).setCurrentWebView(wv);
	}

	public void setFragWebView(WebView wv, WebView wv1){
		((MainActivity)getActivity()).setCurrentWebView(wv, wv1);
	}

	public void finishMain() {
		((MainActivity)getActivity()).finish();
	}
	
	/**
	 * The argument is captured and handed unchanged to viewRefresh when the posted task runs.
	 */
	public void viewRefresh1(final int pos) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ManagerFragment.this.viewRefresh(pos);
			}
		});
	}
	
	public void getBTData(final String data) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ManagerFragment.this.BTData(data);
			}
		});		
	}
	
	public void clean() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ManagerFragment.this.fieldClean();
			}
		});
	}
}
