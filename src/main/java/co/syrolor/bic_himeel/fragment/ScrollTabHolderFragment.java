/*
 * Base for fragments that show a WebView and take part in tab scroll handling. It keeps the
 * ScrollTabHolder given by its owner and a WebView reference; its onScroll only logs the page
 * position. webViewRefresh and setWebViewTop act on the view passed to setFragWebView2, so that
 * method must be called first.
 */
package co.syrolor.bic_himeel.fragment;

import android.annotation.SuppressLint;
import android.util.Log;
import android.webkit.WebView;
import android.widget.AbsListView;

/**
 * 스크롤에 인터페이스 추가에 Tab Scroll Transition을 유도하는
 * Fragment class
 */
@SuppressLint("NewApi")
public abstract class ScrollTabHolderFragment extends ManagerFragment implements ScrollTabHolder {
	
	private static final String tag = ScrollTabHolderFragment.class.getSimpleName();
	
	protected ScrollTabHolder mScrollTabHolder;
	private WebView wv;
	
	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		mScrollTabHolder = scrollTabHolder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		Log.e(tag, "pagePosition : " + pagePosition);
	}
	
	public void webViewRefresh(String url){
		wv.clearHistory();
		wv.loadUrl(url);
	}
	
	public void setWebViewTop(){
		 wv.setScrollX(0);
		 wv.setScrollY(0);
	}
	
	public void setFragWebView2(WebView wv){
		this.wv = wv;
		setFragWebView(this.wv);
	}
	
}
