package com.calrovex.homeminister.classes;

/**
 * One navigation-drawer row. The title is a "#Key#" label (or the version row text) that
 * NavigationDrawerAdapter shows through LabelText and the host activity switches on.
 */
public class NavDrawerItem {

	String title = "";

	public NavDrawerItem() {
	}

	public NavDrawerItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
