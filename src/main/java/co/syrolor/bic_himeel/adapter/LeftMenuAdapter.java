/*
 * Feeds a side-menu list, where each row shows the string at its position and an icon chosen by
 * that position. A boolean array sized at construction holds one check state per position, so the
 * list must not grow afterwards, since getView indexes that array by position. Edit mode shows the
 * checkboxes, but they ignore taps: the caller toggles state through setChecked or setAllChecked
 * and must then call notifyDataSetChanged, because only setEditMode refreshes the list itself.
 */
package co.syrolor.bic_himeel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.syrolor.bic_himeel.R;

import java.util.ArrayList;

public class LeftMenuAdapter extends BaseAdapter {
	
	/**
	 * Static, so every instance shares the inflater passed to the most recent constructor.
	 */
	private static LayoutInflater inflater = null;
	/**
	 * Scratch reference reassigned on every getView call, not tied to one row.
	 */
	private ViewHolder viewHolder = null;
	private boolean[] isCheckedConfrim; 
	private ArrayList<String> itemList = new ArrayList<String>();
	private boolean editMode = false;
	
	public LeftMenuAdapter( ArrayList<String> d, LayoutInflater l){
		this.itemList = d;
		this.inflater = l;
		
		isCheckedConfrim = new boolean[this.itemList.size()];
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public String getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEditMode( boolean isEdit ){
		
		editMode = isEdit;
		this.notifyDataSetChanged();
	}
	
	public void setAllChecked( boolean isAll ){
		
		final int tempSize = isCheckedConfrim.length;
		
		for( int a = 0 ;a < tempSize ; a++) isCheckedConfrim[a] = isAll;
	}
	
	public void setChecked( int position ){
		
		isCheckedConfrim[position] = !isCheckedConfrim[position];
	}
	
	/**
	 * Returns checked positions in ascending order, e.g. states [false, true, true] give [1, 2].
	 */
	public ArrayList<Integer> getChecked(){
		
		final int tempSize = isCheckedConfrim.length;
		
		ArrayList<Integer> mArrayList = new ArrayList<Integer>();
		
		for( int b = 0 ;b < tempSize ; b++) { 
			
			if ( isCheckedConfrim[b] ) mArrayList.add(b);
		}
		
		return mArrayList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {

			viewHolder = new ViewHolder();
			vi = inflater.inflate(R.layout.leftmenu_row, null);
			viewHolder.cBox = (CheckBox) vi.findViewById(R.id.checkBox1);
			vi.setTag(viewHolder);
			
			viewHolder.titleLL = (RelativeLayout) vi.findViewById(R.id.leftmenu_titlelayout);
			viewHolder.contentLL = (RelativeLayout) vi.findViewById(R.id.leftmenu_contentlayout);
			
			viewHolder.ico = (ImageView) vi.findViewById(R.id.leftmenu_icon);
			viewHolder.titleTv =  (TextView) vi.findViewById(R.id.leftmenu_titletv);
			viewHolder.tv1 =  (TextView) vi.findViewById(R.id.leftmenu_menutv);
			
		} else {
			viewHolder = (ViewHolder) vi.getTag();
		}

		// Not clickable or focusable, so taps reach the list row rather than the checkbox, and the
		// box just mirrors the stored state.
		viewHolder.cBox.setClickable(false);
		viewHolder.cBox.setFocusable(false);
		viewHolder.cBox.setChecked(isCheckedConfrim[position]);
			
		viewHolder.contentLL.setVisibility(View.VISIBLE);
		viewHolder.titleLL.setVisibility(View.GONE);
		
		int iconRes = 0 ;
		// Positions 0 to 9 each get an icon; any later position keeps 0, which
		// setBackgroundResource treats as removing the background.
		switch(position){
		
		case 0 :
			iconRes = R.drawable.ico_sidemenu_menu;
			break;
		case 1 :
			iconRes = R.drawable.ico_sidemenu_store;
			break;
		case 2 :
			iconRes = R.drawable.ico_sidemenu_coupon;
			break;
		case 3 :
			iconRes = R.drawable.ico_sidemenu_event;
			break;
		case 4 :
			iconRes = R.drawable.ico_sidemenu_notice;
			break;
		case 5 :
			iconRes = R.drawable.ico_sidemenu_faq;
			break;
		case 6 :
			iconRes = R.drawable.ico_sidemenu_my;
			break;
		case 7 :
			iconRes = R.drawable.ico_sidemenu_mycart;
			break;
		case 8 :
			iconRes = R.drawable.ico_sidemenu_setting;
			break;
		case 9 :
			iconRes = R.drawable.ico_bict_logo;
			break;
		}
					
		viewHolder.ico.setBackgroundResource(iconRes);
		viewHolder.tv1.setText(itemList.get(position));
		
		if (editMode) viewHolder.cBox.setVisibility(View.VISIBLE);
		else viewHolder.cBox.setVisibility(View.GONE);
		return vi;
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip the lookups.
	 */
	class ViewHolder {

		private ImageView ico = null;
		private CheckBox cBox = null;
		
		private TextView titleTv = null;
		private TextView tv1 = null;
		
		private RelativeLayout titleLL = null;
		private RelativeLayout contentLL = null;
		
		private TextView tv2 = null;
		private TextView tv3 = null;

	}
}
