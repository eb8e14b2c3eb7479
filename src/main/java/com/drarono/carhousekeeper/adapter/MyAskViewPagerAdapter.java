/*
 * Shows two pull-to-refresh question lists in a pager: page 0 loads "myquestion" and page 1 loads
 * "myanswer2". Each page's list view carries its pager position and its own UserQuestAdapter as
 * view tags, so the shared refresh callbacks can tell which page fired. A page is first filled
 * from the local UserQuestDao cache, and then a page-1 pull-down request starts at once. Pull-ups
 * fetch the next page number and merge the result into the shown rows by quest id. Page counters
 * live in mPageIndexes, indexed by pager position.
 */
package com.drarono.carhousekeeper.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.QuestDetiaFragmentlActivity;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.dao.UserQuestDao;
import com.drarono.carhousekeeper.db.model.UserQuestModel;
import com.drarono.carhousekeeper.interfaces.Cancelable;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.interfaces.TaskManager;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshListView;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

import java.util.ArrayList;

/**
 * 我的提问viewpager适配器
 * 
 */
public class MyAskViewPagerAdapter extends PagerAdapter implements
		PullToRefreshBase.OnRefreshListener2<ListView>, TaskManager {

	private Context context;
	/**
	 * Read once when the adapter is created; every request reuses this token.
	 */
	private String userToken = UserInfoPreferenceUtils.getUserToken();
	/**
	 * One page counter per pager slot, so its length matches the two pages that getCount reports.
	 */
	private int[] mPageIndexes = new int[2];
	private boolean isLoadMore;

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Set before onPullDownToRefresh runs below, because that method checks the network with
		// this context.
		context = container.getContext();
		final ArrayList<UserQuestModel> mList = new ArrayList<UserQuestModel>();
		PullToRefreshListView mListView = (PullToRefreshListView) LayoutInflater
				.from(context).inflate(R.layout.layout_listview_in_viewpager,
						container, false);
		final UserQuestAdapter mAdapter = new UserQuestAdapter();
		mListView.setTag(R.id.tag_position, position);
		mListView.setTag(R.id.tag_adapter, mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row index is shifted down by one to index the adapter, so list row 1
				// opens adapter item 0.
				UserQuestModel model = (UserQuestModel) mAdapter
						.getItem(position - 1);
				Intent intent = new Intent(context,
						QuestDetiaFragmentlActivity.class);
				intent.putExtra("questid", model.getmQuestId());
				context.startActivity(intent);
			}
		});
		ArrayList<UserQuestModel> mLocalList = UserQuestDao.getInstance()
				.query(getType(position), UserInfoPreferenceUtils.getUserId());
		// State 0 here means an empty cache shows the loading bar rather than the empty-result
		// view.
		setDataToView(mLocalList, 0, mListView, mAdapter, mList);
		mListView.setAdapter(mAdapter);
		container.addView(mListView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts a fresh page-1 request right after the cached rows are shown; its result replaces
		// them through setDataToView.
		onPullDownToRefresh(mListView);
		mListView.setRefreshing(false);
		return mListView;
	}

	/**
	 * 设置数据到控件
	 * 
	 * @param mListData
	 * @param mState
	 * @param mListView
	 * @param mAdapter
	 * @param mList
	 * 
	 */
	private void setDataToView(ArrayList<UserQuestModel> mListData, int mState,
			PullToRefreshBase<ListView> mListView, UserQuestAdapter mAdapter,
			ArrayList<UserQuestModel> mList) {
		int pos = (Integer) mListView.getTag(R.id.tag_position);
		// A non-empty result either merges into mList during a load-more or becomes the adapter's
		// list outright.
		if (!ToolBox.isEmpty(mListData)) {
			// isLoadMore is one flag shared by both pages. It is cleared when a non-empty
			// result arrives or a pull-down starts.
			if (isLoadMore) {
				isLoadMore = false;
				isLoadMoreData(mList, mListData);
			} else {
				// Only the local reference changes; the adapter receives the fetched list itself
				// on the next line.
				mList = mListData;
			}
			mAdapter.setList(mList);
			int size = mListData.size();
			// Fewer than a full page of 20 rows hides pull-up: 13 rows gives PULL_FROM_START,
			// while 20 or 40 rows keep BOTH, and state 1 always keeps BOTH.
			if (size % 20 != 0 && mState != 1) {
				mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} else {
			View view = null;
			// An empty result with state 0 shows a loading bar; any other state shows the empty
			// view, whose title and extra lines depend on which page this is.
			if (mState == 0) {
				view = ToolBox.getLayoutInflater().inflate(
						R.layout.common_loading_bar, null);
			} else {
				view = ToolBox.getLayoutInflater().inflate(
						R.layout.view_null, null);
				TextView nullTitle = (TextView) view
						.findViewById(R.id.tv_null_title);
				TextView null1 = (TextView) view.findViewById(R.id.tv_null_1);
				TextView null2 = (TextView) view.findViewById(R.id.tv_null_2);
				if (pos == 0) {
					nullTitle.setText(R.string.result_null_0);
					null1.setVisibility(View.VISIBLE);
					null2.setVisibility(View.VISIBLE);
				} else {
					nullTitle.setText(R.string.result_null_3);
					null1.setVisibility(View.GONE);
					null2.setVisibility(View.GONE);
				}
			}
			((PullToRefreshListView) mListView).setEmptyView(view);
		}
	}

	/**
	 * 增量刷新的时候，进行对比数据
	 * 
	 * @param mPreData
	 * @param mNextdata
	 */
	private void isLoadMoreData(ArrayList<UserQuestModel> mPreData,
			ArrayList<UserQuestModel> mNextdata) {
		// prelength is fixed before the loop, so each fetched item is checked only against the
		// rows present before this merge; new ids are appended in their fetched order.
		int prelength = mPreData.size();
		int nextLength = mNextdata.size();
		for (int i = 0; i < nextLength; i++) {
			boolean isNewItem = true;
			for (int j = 0; j < prelength; j++) {
				if (TextUtils.equals(mNextdata.get(i).getmQuestId(), mPreData
						.get(j).getmQuestId())) {
					isNewItem = false;
				}
			}
			if (isNewItem) {
				mPreData.add(mNextdata.get(i));
			}
		}
	}

	private String getType(int position) {
		// Used both as the local query type and as the request type, so the cache and the server
		// lists match per page.
		return (position == 0 ? "myquestion" : "myanswer2");
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void addTask(Cancelable task) {

	}

	@Override
	public void removeTask(Cancelable task) {

	}

	@Override
	public void cancel() {

	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// The tags set in instantiateItem identify which page and adapter this pull belongs to.
		final int pos = (Integer) refreshView.getTag(R.id.tag_position);
		final UserQuestAdapter mAdapter = (UserQuestAdapter) refreshView
				.getTag(R.id.tag_adapter);
		isLoadMore = true;
		// Each page keeps its own counter in mPageIndexes; it is advanced before the request is
		// sent and stepped back if the request fails.
		final int page = ++mPageIndexes[pos];
		QuestControler.getOwnerAskQuest(this,
				new DefaultHttpCallback<ArrayList<UserQuestModel>>() {

					@Override
					public void onReceive(ArrayList<UserQuestModel> result,
							int state) {
						refreshView.onRefreshComplete();
						// The adapter's current list is passed as the base, so with isLoadMore set
						// the new rows are appended to it.
						setDataToView(result, state, refreshView, mAdapter,
								mAdapter.getList());
					}

					@Override
					public void onException(Exception exception) {
						// Rolls back only if nothing has changed the counter since this request;
						// for example, a pull-down that reset it to 1 is not undone.
						if (mPageIndexes[pos] == page) {
							mPageIndexes[pos]--;
						}
						refreshView.onRefreshComplete();
						ToastUtils.showMessage(context,
								R.string.comm_net_error);
					}
				}, userToken, getType(pos), page);
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {
		// Without a network the spinner stops at once, and the page counter and rows stay as they
		// are.
		if (NetworkUtils.isNetworkAvailable(context)) {
			int pos = (Integer) refreshView.getTag(R.id.tag_position);
			final UserQuestAdapter mAdapter = (UserQuestAdapter) refreshView
					.getTag(R.id.tag_adapter);
			// A pull-down always restarts from page 1 and turns off merging, so its result
			// replaces the list.
			mPageIndexes[pos] = 1;
			isLoadMore = false;
			QuestControler.getOwnerAskQuest(this,
					new DefaultHttpCallback<ArrayList<UserQuestModel>>() {

						@Override
						public void onReceive(ArrayList<UserQuestModel> result,
								int state) {
							setDataToView(result, state, refreshView, mAdapter,
									mAdapter.getList());
							refreshView.onRefreshComplete();
						}

						@Override
						public void onException(Exception exception) {
							ToastUtils.showMessage(context,
									R.string.comm_net_error);
							refreshView.onRefreshComplete();
						}
					}, userToken, getType(pos), mPageIndexes[pos]);
		} else {
			refreshView.onRefreshComplete();
		}

	}
}
