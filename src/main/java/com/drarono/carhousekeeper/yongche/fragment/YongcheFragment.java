/*
 * Shows a paged news list in an ExpandListView, seeded from cached news and refreshed from the
 * network, and opens NewsWebView for a tapped item. initView builds the list and adapter,
 * setEventListener attaches them along with the retry click on the no-data text, initData loads
 * the cache, and initNetData starts a head refresh. Every network load goes through getNews, which
 * records tag and pageIndex in fields and wraps the shared callback in currentOnly, so only the
 * latest request's reply is applied. The callback then clears or extends newsList and updates the
 * footer according to the tag.
 */
package com.drarono.carhousekeeper.yongche.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.NewsAdapter;
import com.drarono.carhousekeeper.controller.GetNewsHelper;
import com.drarono.carhousekeeper.model.BitautoNews;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.widget.ExpandListView;
import com.drarono.carhousekeeper.yongche.NewsWebView;

import java.util.ArrayList;
import java.util.List;

public class YongcheFragment extends BaseFragment implements ExpandListView.OnRefreshListener, View.OnClickListener {
	private ExpandListView mListView;
	private TextView myFail;
	/**
	 * Shared by the adapter and the callback and changed in place; after initData it may be the
	 * very list object the helper returned as its cache.
	 */
	List<BitautoNews.ListNews> newsList = new ArrayList<BitautoNews.ListNews>();
	private NewsAdapter newsAdapter;
	private int pageIndex = 1;
	static int pageSize = 20;
	ProgressDialog dialog = null;
	private KeeperApp bitApp = KeeperApp.getInstance();
	private boolean isFresh = true;
	boolean update = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.view_yongche_tech, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void initView() {
		mListView = (ExpandListView) findViewById(R.id.listview_yongche);
		myFail = (TextView) findViewById(R.id.no_data);
		newsAdapter = new NewsAdapter();
		newsAdapter.setContext(getApplicationContext());
		mListView.onRefreshFootComplete();
		mListView.setFootViewVisibility(View.INVISIBLE);
		mListView.setonRefreshListener(this, true, true);

	}

	@Override
	public void initData() {
		newsList = bitApp.getNewsHelper().getLocalNews();
		newsAdapter.setListNews(newsList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_data:
			// Tapping the no-data text retries as a foot load of the current page without
			// advancing it.
			getNews(false, pageIndex, "foot");
			break;
		default:
			break;
		}

	}

	@Override
	public void initNetData() {
		// Starts a head refresh through the list view as soon as network data is wanted, instead
		// of waiting for a pull.
		mListView.toFreshHead();
	}

	@Override
	public void setEventListener() {
		myFail.setOnClickListener(this);
		mListView.setAdapter(newsAdapter);
		mListView.setHeaderDividersEnabled(false);
	}

	@Override
	public void onHeadRefresh() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			// Foot loading is re-enabled for the new first page; a short reply turns it off again
			// in getComplete.
			mListView.setRefreshFoot(true);
			pageIndex = 1;

			getNews(isFresh, pageIndex, "head");
		} else {
			Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
			mListView.onRefreshHeadComplete();
			mListView.setFootViewVisibility(View.INVISIBLE);
			mListView.setRefreshFoot(false);
		}
	}

	@Override
	public void onFootRefresh() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			pageIndex++;
			getNews(false, pageIndex, "foot");
		} else {
			mListView.setRefreshFoot(false);
			Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScrollListener(int firstitem, int visibleitem, int totalitem) {

	}

	@Override
	public void onItemClickListener(View v, int position) {
		//---------友盟
		MobclickAgent.onEvent(getActivity(), "use-knack-list-click");
		Intent intent = new Intent(getActivity(), NewsWebView.class);
		BitautoNews.ListNews listnews = new BitautoNews.ListNews();
		Bundle bundle = new Bundle();
		// An empty list only shows a message. Otherwise position - 1 skips the header row, so
		// position 1 maps to newsList index 0, and the item goes to NewsWebView as the
		// serializable "newsitem".
		if (newsList.size() >= 1) {
			listnews = newsList.get(position - 1);
			bundle.putSerializable("newsitem", listnews);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			ToastUtils.showMessage(getApplicationContext(), "网络好像有点问题！");
		}

	}

	/**
	 * The callback reads tag and pageIndex when the reply arrives. Replies to a request that a
	 * newer one has replaced are dropped.
	 */
	private String tag = "";
	private int requestSeq = 0;

	/**
	 * Binds a callback to one request number; each getNews raises requestSeq, so a reply whose seq
	 * no longer matches is dropped before it reaches callback. Example: a head pull sends seq 1
	 * and a foot pull then sends seq 2; if the seq 1 reply arrives last it is ignored, so it
	 * cannot be merged under the "foot" tag now stored in the fields.
	 */
	private GetNewsHelper.GetNewsCallback currentOnly(final int seq) {
		return new GetNewsHelper.GetNewsCallback() {
			@Override
			public void getLocalEntity(List<BitautoNews.ListNews> newsObject) {
				if (seq == requestSeq) callback.getLocalEntity(newsObject);
			}

			@Override
			public void getFail() {
				if (seq == requestSeq) callback.getFail();
			}

			@Override
			public void getComplete(BitautoNews entity) {
				if (seq == requestSeq) callback.getComplete(entity);
			}
		};
	}

	private void getNews(boolean isFresh, final int index, String tag) {
		// Stored before the request because the shared callback reads these fields, not
		// parameters, when the reply comes.
		this.tag = tag;
		this.pageIndex = index;
		if (NetworkUtils.isNetworkAvailable(getActivity())) {

			bitApp.getNewsHelper().requestLoading(currentOnly(++requestSeq), String.valueOf(index), isFresh);
		} else {
			Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
			mListView.setRefreshFoot(false);
			mListView.onRefreshHeadComplete();
			mListView.onRefreshFootComplete();
			// Without network both refresh indicators are finished and the footer is taken out of
			// the layout with GONE.
			mListView.setFootViewVisibility(View.GONE);
		}
	}

	GetNewsHelper.GetNewsCallback callback = new GetNewsHelper.GetNewsCallback() {

		@Override
		public void getLocalEntity(List<BitautoNews.ListNews> newsObject) {
			// An empty local result shows a message and leaves the list unchanged.
			if (newsObject.size() != 0) {
				myFail.setVisibility(View.INVISIBLE);
				if (tag.equals("foot")) {
					mListView.setSelection((pageIndex - 1) * 20);
					mListView.onRefreshFootComplete();
				} else if (tag.equals("head")) {
					// The helper may return the same object as newsList; clearing would then also
					// empty the incoming rows, and adding the list to itself would duplicate them,
					// so both steps are skipped in that case.
					if (newsObject != newsList) {
						newsList.clear();
					}
					mListView.setSelection(0);
					mListView.onRefreshHeadComplete();

				}
				if (newsObject != newsList) {
					newsList.addAll(newsObject);
				}
				newsAdapter.setListNews(newsList);
				newsAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showMessage(getApplicationContext(), "网络好像有点问题！");
			}
		}

		@Override
		public void getFail() {
			// Shows the no-data text, which setEventListener made clickable to retry.
			myFail.setVisibility(View.VISIBLE);
		}

		@Override
		public void getComplete(BitautoNews entity) {
			myFail.setVisibility(View.INVISIBLE);
			mListView.setRefreshFoot(true);
			mListView.setFootViewVisibility(View.VISIBLE);
			if (tag.equals("foot")) {
				// For pageIndex 2 the list scrolls to row (2 - 1) * 20 = 20, the first row of the
				// new page.
				mListView.setSelection((pageIndex - 1) * 20);
				mListView.onRefreshFootComplete();
				// A reply shorter than 20 items ends foot loading, since no further page is
				// expected.
				if (entity.getData().size() < 20) {
					mListView.setRefreshFoot(false);
				} else {
					mListView.setRefreshFoot(true);
				}
			} else if (tag.equals("head")) {
				// A head reply replaces all rows before the new ones are added below.
				newsList.clear();
				mListView.setSelection(0);
				mListView.onRefreshHeadComplete();
				System.out.println("head");
			}

			newsList.addAll(entity.getData());
			newsAdapter.setListNews(newsList);
			newsAdapter.notifyDataSetChanged();
		}
	};

}
