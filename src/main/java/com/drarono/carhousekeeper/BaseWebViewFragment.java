/*
 * The fragment's whole view is a WebView built in code. BaseFragment's hooks then enable
 * JavaScript, install a client that keeps every link inside this view, and load the URL given to
 * setUrl.
 */
package com.drarono.carhousekeeper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示一个网页的 Fragment（注册、找回密码、激活）。子类通过 onWebViewChangeUrl 得知页面跳转，
 * 通过 onWebViewPageFinished 得知页面加载完成。
 */
public class BaseWebViewFragment extends BaseFragment {

	protected WebView mWebView;
	/**
	 * Read once, in initNetData, so setUrl must be called before the host activity is created.
	 */
	private String mUrl;

	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		return mWebView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setEventListener() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// This fires for the first load as well as for later link navigations, so
				// subclasses see every address the page moves to.
				onWebViewChangeUrl(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onWebViewPageFinished();
			}
		});
	}

	@Override
	public void initNetData() {
		mWebView.loadUrl(mUrl);
	}

	/** 网页跳转到新地址 */
	public void onWebViewChangeUrl(String url) {
	}

	/** 网页加载完成 */
	public void onWebViewPageFinished() {
	}
}
