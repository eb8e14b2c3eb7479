package com.view.utils;

import android.widget.BaseAdapter;

/**
 * An adapter that can be told to drop what it holds when its screen goes away.
 */
public abstract class CleanBaseAdapter extends BaseAdapter {

	public abstract void clear();
}
