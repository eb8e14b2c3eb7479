/*
 * Shows a car-tips article. onCreate reads the "newsitem" extra and requests the article by id
 * through the app's web news helper. On success, it fills an HTML asset template with the title,
 * publish time and Base64-decoded content, then loads that into the WebView. The progress dialog
 * opened in init closes on request failure or when the page finishes loading.
 */
package com.drarono.carhousekeeper.yongche;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.controller.GetNewsItemHelper;
import com.drarono.carhousekeeper.model.BitautoNews;
import com.drarono.carhousekeeper.model.WebNews;
import com.drarono.carhousekeeper.util.ToolBox;

/**
 * 用车贴士详情
 */
@SuppressLint({"JavascriptInterface", "NewApi"})
@SuppressWarnings("deprecation")
public class NewsWebView extends BaseActivity
{

	private WebView myWebView;
	private String  newsId;
	ProgressDialog dialog = null;
	private KeeperApp bitApp = KeeperApp.getInstance();


	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_webview);
		init();
		// getExtras() must be non-null. If the item is absent, no request is made and the dialog
		// stays up until the user cancels it.
		BitautoNews.ListNews newsItem = (BitautoNews.ListNews) getIntent()
				.getExtras().get("newsitem");
		if (newsItem != null)
		{
			newsId = newsItem.getNewsid();
			getNews();
		}
	}

	private void init()
	{
		myWebView = (WebView) findViewById(R.id.news_webview);
		myWebView.setInitialScale(1);
		setTitle(R.string.use_car_tips);

		// Opened before any request so that it covers the whole fetch; the onPageFinished and
		// getFail paths close it.
		dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
		dialog.setCancelable(true);

	}

	private void getNews()
	{
		bitApp.getWebNewsHelper().requestLoading(new GetNewsItemHelper.GetNewsItemCallback()
		{
			@Override
			public void getComplete(WebNews webNews)
			{
				setWebView(webNews);

			}

			@Override
			public void getFail()
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		},newsId);
	}

	private void setWebView(WebNews webNews)
	{
		WebSettings ws = myWebView.getSettings();
		ws.setUseWideViewPort(true);
		ws.setAllowFileAccess(false);
		ws.setJavaScriptEnabled(false);
		ws.setBuiltInZoomControls(true);
		ws.setDefaultTextEncodingName("utf-8");
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		myWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true after loadUrl keeps followed links inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{

				dialog.dismiss();

			}

		});
		String text = "";
		String mimeType = "text/html";
		String encoding = "utf-8";

		// Base64.DEFAULT decoding, then conversion to a string with the platform default charset.
		String content = new String(Base64.decode(webNews.getContent(), Base64.DEFAULT));

		try
		{
			// If the asset cannot be read, text stays empty, so the replacements below yield an
			// empty page.
			text = ToolBox.convertStreamToString(getResources().getAssets().open("yongcheweb.html"));
		}
		catch (Exception e)
		{
			text = "";
		}
		text = text.replace("{$title}", webNews.getFacetitle());
		text = text.replace("{$publishtime}", webNews.getPublishtime()).replace("{$content}", content);
		text = text.replace("$$", "");

		// With no template nothing is loaded, onPageFinished never fires, and the progress dialog
		// remains open.
		if (webNews.getTemplate() != null)
		{
			myWebView.loadDataWithBaseURL("file:///assets/", text, mimeType, encoding, "");
		}
	}
}
