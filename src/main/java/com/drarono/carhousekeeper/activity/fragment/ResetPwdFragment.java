/*
 * Reacts to page changes in the reset-password web view. An exact match with a fixed login page
 * URL switches the host activity to its login fragment. A URL with the token prefix saves the
 * token, switches to user info and finishes the activity. Both checks run on every URL.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.content.Context;

import com.drarono.carhousekeeper.BaseWebViewFragment;
import com.drarono.carhousekeeper.activity.UserFragmentActivity;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

/**
 * from UserFragmentActivity
 * login
 */
public class ResetPwdFragment extends BaseWebViewFragment{
	
	private Context mContext;
	
	/**
	 * Must be called with a UserFragmentActivity before any page change is reported, because
	 * onWebViewChangeUrl casts this context.
	 */
	public void setPrientContext(Context prientContext){
		this.mContext = prientContext;
	}

	@Override
	public void onWebViewChangeUrl(String url) {
		String oringinUrl = "http://app.portal.example/userauth/login.aspx?token=";
		String loginUrl = "http://m.authhub.example/AuthenService/login.aspx?returnUrl=http://app.portal.example/userauth/&isUseHeaderFooterControl=true&isShowHeader=false&isShowFooter=false";
		
		// Only an exact string match counts; the same page with its query parameters in another
		// order is missed.
		if(loginUrl.equals(url)){
			((UserFragmentActivity)mContext).changeFragmentToLogin();
		}
		if(url.length() >= oringinUrl.length()){
			String jumpUrl = url.substring(0, oringinUrl.length());
			if(oringinUrl.equals(jumpUrl)){
				String token = url.substring(oringinUrl.length());
				UserInfoPreferenceUtils.saveUserToken(token);
				((UserFragmentActivity)mContext).changeToUserInfo();
				getActivity().finish();
			}
		}
	}
}
