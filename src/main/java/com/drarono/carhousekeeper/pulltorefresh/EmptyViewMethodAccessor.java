/*
 * Interface declaring two methods, each of which receives a View to use as the empty view.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
