/*
 * Hosts one content frame for a page opened from a push message. On view creation it puts a
 * PushPageSubFragment, built from its "page" argument, into that frame; the static fragmentReplace
 * later swaps other fragments into the same frame. The FragmentManager and transaction live in
 * static fields, so fragmentReplace works only after onCreateView has run, and it acts on the
 * manager of the most recently created instance's activity.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.syrolor.bic_himeel.R;

/**
 * 푸쉬 핸들러용 페이지 Fragment
 */
@SuppressLint("NewApi")
public class PushPageFragment extends ManagerFragment {
	
	private static final String tag = PushPageFragment.class.getSimpleName();
    private static final String ARG_POSITION = "position";
    private final Handler handler = new Handler();
	private int position;
	private SharedPreferences prefs;
	
	static boolean ClearHistory = false;
	private static View v = null;
	private static FragmentTransaction transaction = null;
	private static FragmentManager fm = null;
	private static String page = null;

	/**
	 * Position and page go into the arguments bundle so they survive fragment re-creation;
	 * onCreateView reads back only "page".
	 */
	public static PushPageFragment newInstance(int position, String page){
		PushPageFragment f = new PushPageFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putString("page", page);
        f.setArguments(b);
        
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = getActivity().getLayoutInflater().inflate(R.layout.fragment_pushpage, container, false);
		
		String page = getArguments().getString("page");
		Fragment f = PushPageSubFragment.newInstance(0, page);
		
		fm = getActivity().getSupportFragmentManager();
		transaction = fm.beginTransaction();
		// This first placement is not added to the back stack, so pressing back does not step back
		// to an empty frame.
		transaction.replace(R.id.pushpage_content_frame, f);
		transaction.commit();
		
		return v;
	}
	public static void fragmentReplace(Fragment newFragment) {
		transaction = fm.beginTransaction();
		transaction.replace(R.id.pushpage_content_frame, newFragment);
		// Each replacement is recorded under its class name, so back undoes it and restores the
		// previous fragment in the frame.
		transaction.addToBackStack(newFragment.getClass().getName());
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction.commit();
    }
	
	@Override
	public void BTData(String data) {}
	
	@Override
	public void fieldClean() {
	}
	@Override
	public void viewRefresh(int position) {
	}
	
}
