// Part of the Maps SDK stand-in (the SDK needs Google Play services, which no machine here has): what a marker,
// polygon and circle share. Each keeps the options it was added with, a tag and its visibility.
package com.google.android.gms.maps.model;

import java.util.List;

abstract class Overlay {
	private final List<?> list;
	final Object options;
	private Object tag;
	private boolean visible;

	Overlay(List<?> list, Object options, boolean visible) {
		this.list = list;
		this.options = options;
		this.visible = visible;
	}

	public void remove() {
		list.remove(this);
	}

	public void setTag(Object t) {
		tag = t;
	}

	public Object getTag() {
		return tag;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	/** For tests; the app does not call it. */
	public boolean isVisible() {
		return visible;
	}
}
