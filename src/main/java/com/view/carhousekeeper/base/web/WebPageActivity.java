/*
 * Sets up a WebView from the intent extras and loads one page. initData reads the extras and swaps
 * in the asset error page, and initView must come after it because it reads mTitle, mUrl and
 * mTitleBarVisible. The WebViewClient keeps same-host links in the view, sends other links to an
 * ACTION_VIEW activity, shows the progress bar from page start to page finish and redirects load
 * errors. onDestroy clears mWebView before tearing the view down.
 */
package com.view.carhousekeeper.base.web;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.view.carhousekeeper.base.IBaseView;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

/**
 * Shows the web page WEB_URL under the title WEB_TITLE; WEB_TITLE_BAR_VISIABLE false hides the
 * title bar. Pages can call the app through window.android (AndroidJsInterface); links to another
 * site open outside. With no URL, no network or a failed load the bundled error page is shown. Back
 * goes back in the page history first.
 */
public class WebPageActivity extends BaseActivity<IBaseView, BasePresenter<IBaseView>> {
	public static final String WEB_TITLE = "web_title";
	public static final String WEB_URL = "web_url";
	public static final String WEB_TITLE_BAR_VISIABLE = "web_title_bar_visiable";

	/**
	 * Used both as the replacement URL and as the marker that stops the error redirect from
	 * repeating.
	 */
	static final String ERROR_PAGE = "file:///android_asset/error.html";
	/** Name under which page script finds AndroidJsInterface. */
	static final String JS_INTERFACE_NAME = "android";

	private WebView mWebView;
	private ProgressBar mWebProgress;
	private String mTitle;
	private String mUrl;
	private boolean mTitleBarVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		initData();
		initView();
	}

	@Override
	protected BasePresenter<IBaseView> createPresenter() {
		return null;
	}

	@Override
	protected void initData() {
		mTitle = getIntent().getStringExtra(WEB_TITLE);
		mUrl = getIntent().getStringExtra(WEB_URL);
		// The title bar is shown unless the extra is given as false.
		mTitleBarVisible = getIntent().getBooleanExtra(WEB_TITLE_BAR_VISIABLE, true);
		// If the URL is missing or getNetWorkState returns -1, the error page is loaded instead.
		if (TextUtils.isEmpty(mUrl) || NetWorkUtil.getNetWorkState(this) == -1) {
			mUrl = ERROR_PAGE;
		}
	}

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
	@Override
	protected void initView() {
		findViewById(R.id.rl_web_title_bar).setVisibility(mTitleBarVisible ? View.VISIBLE : View.GONE);
		// A missing title becomes empty text instead of null.
		setTitle(mTitle == null ? "" : mTitle);
		mWebProgress = (ProgressBar) findViewById(R.id.pb_web);
		mWebView = (WebView) findViewById(R.id.wv_page);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.addJavascriptInterface(new AndroidJsInterface(this), JS_INTERFACE_NAME);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to another site opens outside, where its page cannot reach window.android.
				Uri link = Uri.parse(url);
				// Hosts are compared with the URL loaded at start, not with the current page. For
				// example, from a page started at m.site.test, a link to m.site.test stays here
				// and a link to any other host opens outside. When mUrl is the error page it has
				// no host, so only links without a host stay.
				if (!TextUtils.equals(link.getHost(), Uri.parse(mUrl).getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, link));
					} catch (ActivityNotFoundException e) {
						// If no app can open the link, it is dropped; returning true still keeps
						// the WebView from loading it.
						e.printStackTrace();
					}
					return true;
				}
				// Same-host links are loaded into this view explicitly, and returning true tells
				// the WebView the link has been handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mWebProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebProgress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Skipping the error page itself stops an endless loop when that page also fails
				// to load.
				if (!ERROR_PAGE.equals(failingUrl))
					view.loadUrl(ERROR_PAGE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// newProgress runs from 0 to 100.
				mWebProgress.setProgress(newProgress);
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The null check covers key events that arrive after onDestroy has cleared mWebView.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		WebView webView = mWebView;
		// Cleared before teardown, so onKeyDown stops using the view once destruction has begun.
		mWebView = null;
		if (webView != null)
			webView.stopLoading();
		// The base class takes the page's views out of the window first.
		super.onDestroy();
		if (webView != null)
			webView.destroy();
	}
}
