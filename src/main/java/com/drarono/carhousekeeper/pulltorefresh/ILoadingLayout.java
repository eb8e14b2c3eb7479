/*
 * Interface that sets the labels for the pull, release and refreshing states. It also sets the
 * label typeface, the loading drawable and a last-updated label, and holds no behaviour itself.
 */
package com.drarono.carhousekeeper.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	
	public void setPullLabel(CharSequence pullLabel);
	
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable imageDrawable);
	
	public void setLastUpdatedLabel(CharSequence label);

}
