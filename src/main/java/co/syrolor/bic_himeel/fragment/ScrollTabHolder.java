package co.syrolor.bic_himeel.fragment;

import android.widget.AbsListView;

/**
 * Tab Scroll Transition을 유도하는 Interface 클래스
 * 
 * 이 Interface를 구현함으로서 onScroll 스트림과 onTabSelected 스트림에 대한
 * 핸들링을 자동화 하도록 한다.
 */
public interface ScrollTabHolder {
	
	public void adjustScroll(int scrollHeight);
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
	
	public void onTabSelect(int position);

}
