/*
 * Stand-in for the Baidu map SDK's PopupClickListener: told when the popup of a PopupOverlay is
 * clicked (the stand-in popup is one piece, index 0).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {

	void onClickedPopup(int index);
}
