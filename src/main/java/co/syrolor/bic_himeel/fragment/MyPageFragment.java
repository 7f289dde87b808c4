/*
 * Acts as a container page: when created, it puts a MyPageBuyListFragment into
 * mypage_content_frame. It also offers a static fragmentReplace that swaps other fragments into
 * the same frame. Both use the static fm and transaction fields, which onCreateView sets, so
 * fragmentReplace depends on onCreateView having run first.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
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

@SuppressLint("NewApi")
public class MyPageFragment extends ManagerFragment {
	private static final String ARG_POSITION = "position";
	private static final String tag = "MyPageFragment";
	private int position;
	private static View v = null;
	private final Handler handler = new Handler();
	private SharedPreferences prefs;
	private static FragmentTransaction transaction = null;
	private static FragmentManager fm = null;
	
	static boolean ClearHistory = false;
	
	
	public static MyPageFragment newInstance(int position) {
		MyPageFragment f = new MyPageFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void BTData(String data) {
		
	}

	@Override
	public void fieldClean() {
		
	}

	@Override
	public void viewRefresh(int position) {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = getActivity().getLayoutInflater().inflate(R.layout.fragment_mypage, container, false);

		prefs = getActivity().getSharedPreferences("ma", Context.MODE_PRIVATE);
		
		Fragment fragment = MyPageBuyListFragment.newInstance(0);
		fm = getActivity().getSupportFragmentManager();
		transaction = fm.beginTransaction();
		// The first fragment is not added to the back stack, so pressing back never returns to an
		// empty frame.
		transaction.replace(R.id.mypage_content_frame, fragment);
		transaction.commit();
		
		return v;
	}
	
	public static void fragmentReplace(Fragment fragment) {
	    // Uses the activity fragment manager saved by the last onCreateView; before that, fm is
	    // null and this line throws.
	    transaction = fm.beginTransaction();
	    transaction.replace(R.id.mypage_content_frame, fragment);
	    // Each replacement is recorded under its class name, so back returns to the fragment that
	    // was shown before it, with a fade.
	    transaction.addToBackStack(fragment.getClass().getName());
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    transaction.commit();
	}
	
}
