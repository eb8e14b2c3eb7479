/*
 * Fills in and submits a web login form, using a name and password handed in by the host activity
 * through setUserIn. When the page finishes loading, the stored values are injected into the form
 * fields and the page's login button is clicked.
 */
package com.drarono.carhousekeeper.activity.fragment;

import com.drarono.carhousekeeper.BaseWebViewFragment;

/**
 * 用户激活Fragment
 */
public class ActivateFragment extends BaseWebViewFragment {

    private String mUserName;
    private String mUserPwd;

    public void setUserIn(String userName, String userPwd) {
        mUserName = userName;
        mUserPwd = userPwd;
    }


    @Override
    public void onWebViewPageFinished() {
        // Both fields are filled before the click; escaping keeps a quote or backslash in a value
        // from ending the literal.
        mWebView.loadUrl("javascript:document.getElementById('txt_LoginName').value='" + escapeJs(mUserName) + "'");
        mWebView.loadUrl("javascript:document.getElementById('txt_Password').value='" + escapeJs(mUserPwd) + "'");
        mWebView.loadUrl("javascript:$('#btn_Login').trigger('click')");
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first, so the backslashes added later are not doubled again; for
        // example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25");
    }
}
