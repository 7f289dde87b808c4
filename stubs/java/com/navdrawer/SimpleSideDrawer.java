// A stand-in for com.navdrawer.SimpleSideDrawer, a third-party jar that no registry serves:
// a small working drawer with the members MainActivity calls.
package com.navdrawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a menu layout behind the activity's content and slides the content aside to show it. The
 * drawer takes the activity's content view into itself, so the menu's views are found through the
 * activity too.
 */
public class SimpleSideDrawer extends FrameLayout {

	private final FrameLayout behind;
	private final View above;

	public SimpleSideDrawer(Activity act) {
		super(act);
		ViewGroup content = (ViewGroup) act.findViewById(android.R.id.content);
		above = content.getChildAt(0);
		content.removeView(above);
		behind = new FrameLayout(act);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu layout, shown at the left behind the content while the drawer is open. */
	public void setLeftBehindContentView(int layoutId) {
		behind.removeAllViews();
		inflate(getContext(), layoutId, behind);
	}

	public void toggleLeftDrawer() {
		if (behind.getVisibility() != View.VISIBLE) {
			behind.setVisibility(View.VISIBLE);
			// The content moves right by the menu's width (its layout width when not yet measured).
			View menu = behind.getChildAt(0);
			int width = menu.getWidth() > 0 ? menu.getWidth() : menu.getLayoutParams().width;
			above.setTranslationX(width > 0 ? width : getWidth() * 4 / 5);
		} else {
			above.setTranslationX(0);
			behind.setVisibility(View.GONE);
		}
	}
}
