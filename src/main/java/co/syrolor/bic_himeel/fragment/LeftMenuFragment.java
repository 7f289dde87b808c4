/*
 * Builds the side menu by filling a ListView with the titles from the arr_menutitle string array
 * through LeftMenuAdapter. The ManagerFragment callbacks for refresh, field clearing and BTData
 * are implemented but do nothing here.
 */
package co.syrolor.bic_himeel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import co.syrolor.bic_himeel.R;
import co.syrolor.bic_himeel.adapter.LeftMenuAdapter;

import java.util.ArrayList;

public class LeftMenuFragment extends ManagerFragment {
	public static WebView webview;
	static boolean ClearHistory = false;

	private static final String ARG_POSITION = "position";

	private int position;

	private final Handler handler = new Handler();

	private ListView leftList = null;
	private LeftMenuAdapter leftMenuAdapter = null;
	private ArrayList<String> leftMenuArl = new ArrayList<String>();
	/**
	 * Static, so it holds the view of whichever instance ran onCreateView last, shared by all
	 * instances.
	 */
	private static View view = null;

	public static LeftMenuFragment newInstance(int position) {
		LeftMenuFragment f = new LeftMenuFragment();

		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the activity's inflater rather than the one passed in, and hands the same inflater
		// to the adapter for its rows.
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		view = layoutInflater.inflate(R.layout.fragment_leftmenu, container, false);
		
		leftList = (ListView)view.findViewById(R.id.leftmenu_list);
		String[] strLeftArr = getResources().getStringArray(R.array.arr_menutitle);
		// leftMenuArl outlives the view, so clearing it first keeps a recreated view from listing
		// every title twice.
		leftMenuArl.clear();
		for(String str : strLeftArr) {
			leftMenuArl.add(str);
		}
		leftMenuAdapter = new LeftMenuAdapter(leftMenuArl, layoutInflater);
		leftList.setAdapter(leftMenuAdapter);
		leftList.invalidate();
		leftMenuAdapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void viewRefresh(int position) {

	}

	@Override
	public void fieldClean() {

	}

	@Override
	public void BTData(String data) {

	}

}
