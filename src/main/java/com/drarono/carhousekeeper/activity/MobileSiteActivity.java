/*
 * Opens the mobile site in an in-layout WebView that keeps every link inside the app. A
 * WebChromeClient drives the progress bar, the back key walks the page history before closing the
 * screen, and the WebView is destroyed with the activity.
 */
package com.drarono.carhousekeeper.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.widget.TitleView;

/**
 * 手机网站：在应用内打开网站的手机版，页内链接也在这里打开
 */
public class MobileSiteActivity extends BaseActivity {
	/** 手机网站的地址 */
	private static final String MOBILE_SITE_URL = "http://m.carkeeper.example/";

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_site);
		TitleView titleView = (TitleView) findViewById(R.id.title_view);
		titleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		titleView.setCenterTitieText("手机网站");

		mProgressBar = (ProgressBar) findViewById(R.id.mobile_site_progress);
		mWebView = (WebView) findViewById(R.id.mobile_site_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link in this view stops the URL from being
				// handed to an external browser.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is shown for every value below 100 and hidden at 100. For example,
				// progress 80 shows it, and the final callback at 100 hides it.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		mWebView.loadUrl(MOBILE_SITE_URL);
	}

	/**
	 * 返回键先在网页中后退
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when the page has history is the key consumed; on the first page it falls through
		// to super, which closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, whose cancel calls do not touch it.
		mWebView.destroy();
		super.onDestroy();
	}
}
