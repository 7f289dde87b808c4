/*
 * Carries the values for one left-menu entry: an index, three int fields named for icon,
 * background and menu resources, flags for showing a line and marking a title row, and an optional
 * ManagerFragment. It is a plain holder with no logic, and each field has its own get/set or
 * is/set pair.
 */
package co.syrolor.bic_himeel.data;

import co.syrolor.bic_himeel.fragment.ManagerFragment;

public class LeftMenuData {

	private int index;
	private int menuicon = 0;
	private int bgResourceId = 0;
	private int menuResourceId = 0;

	private boolean lineVisible = false;
	private boolean isTitle = false;

	/**
	 * Stays null until setFragment is called, so callers reading it must allow for an entry with
	 * no fragment.
	 */
	private ManagerFragment fragment = null;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getMenuicon() {
		return menuicon;
	}

	public void setMenuicon(int menuicon) {
		this.menuicon = menuicon;
	}

	public ManagerFragment getFragment() {
		return fragment;
	}

	public void setFragment(ManagerFragment fragment) {
		this.fragment = fragment;
	}

	public int getBgResourceId() {
		return bgResourceId;
	}

	public void setBgResourceId(int bgResourceId) {
		this.bgResourceId = bgResourceId;
	}

	public int getMenuResourceId() {
		return menuResourceId;
	}

	public void setMenuResourceId(int menuResourceId) {
		this.menuResourceId = menuResourceId;
	}

	public boolean isLineVisible() {
		return lineVisible;
	}

	public void setLineVisible(boolean lineVisible) {
		this.lineVisible = lineVisible;
	}

	/**
	 * The getter isTitle and the setter setTitle both act on the isTitle field.
	 */
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
}
