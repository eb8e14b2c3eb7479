/*
 * Watches the web view's page changes. When a URL starts with the fixed login-token prefix, the
 * rest of the URL is saved as the user token, any pending register auto-commit flag is cleared and
 * the hosting activity finishes.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.text.TextUtils;

import com.drarono.carhousekeeper.BaseWebViewFragment;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

/**
 * 
 * 类描述:  webView 网页 
 *
 */
public class RegisterFragment extends BaseWebViewFragment{
	
	
	@Override
	public void onWebViewChangeUrl(String url) {
		String oringinUrl = "http://app.portal.example/userauth/login.aspx?token=";
		// The length check keeps substring from throwing on shorter URLs.
		if(url.length() >= oringinUrl.length()){
			String jumpUrl = url.substring(0, oringinUrl.length());
			if(oringinUrl.equals(jumpUrl)){
				// The token is everything after the prefix; it is empty when the URL equals the
				// prefix exactly.
				String token = url.substring(oringinUrl.length());
				UserInfoPreferenceUtils.saveUserToken(token);
				if(TextUtils.equals(UserInfoPreferenceUtils.getUserRegisterAutoCommmit(),"registerautocommit")){
					
					UserInfoPreferenceUtils.removeUserRegisterAutoCommmit();
				}
				getActivity().finish();
			}
		}
	}
}
