/*
 * Runs question search. The title bar's text field takes a query, a list shows stored search
 * history from CommonQuestDao, and a content frame shows the result fragment. The screen switches
 * between two states: history list visible with content hidden (changeViewToSearch), and results
 * shown with the list hidden (changeFragmentByState). isEntry tracks which state applies and
 * decides whether back returns to results or finishes. A search goes from search to initSkipView,
 * which checks the length, records the query in history and preferences, then picks
 * NormalQuestFragment or NoNetFragment based on network availability. initData and
 * setEventListener use the views and footer that initView sets up, so initView must run first.
 */
package com.drarono.carhousekeeper.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.NoNetFragment;
import com.drarono.carhousekeeper.activity.fragment.NormalQuestFragment;
import com.drarono.carhousekeeper.adapter.SearchAdapter;
import com.drarono.carhousekeeper.dao.CommonQuestDao;
import com.drarono.carhousekeeper.interfaces.OnClickCallBack;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.util.StringUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.AskTitleView;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public class SearchAndResultFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * This is the intent extra key for the incoming query; QuestFragmentActivity reads the same
	 * key to pre-fill its question.
	 */
	public static final String QUEST_STR = "queststr";
	/**
	 * This preference key holds the last query passed to initSkipView; back from the history view
	 * restores the search text from it.
	 */
	public static final String SP_QUEST_KEY_LASTEST = "key_lastest";

	/** 搜索顶部 view */
	private AskTitleView mAskTitleView;
	/** 查询记录显示的列表 */
	private ListView mListView;
	/** 底部显示的view */
	private View mFooter;
	/** 记录列表 */
	private ArrayList<String> mList;
	/** 列表 adapter */
	private SearchAdapter mAdapter;
	/** 删除查询记录 */
	private Button mDelteRecord;
	/** activity */
	private Activity mActivity;
	/** 中间显示的view fram */
	private View mContentView;
	/** 要提问的内容 */
	private String mQuestStr;
	/** 无解答问题 */
	public static final int NO_SOLUTION_QUEST = 0;
	/** 无网络 */
	public static final int NO_NET = 5;
	/** 普通问题 */
	public static final int NORMAL_QUEST = 4;

	/** 是否进入 */
	private boolean isEntry;
	private Context mContext;

	/**
	 * Length limit used in two places: afterTextChanged warns once the text reaches 30 characters,
	 * and initSkipView refuses anything longer than 30. For example, a 30-character query shows
	 * the warning while typing but still searches, while 31 characters are blocked.
	 */
	public static final int MAX_NUM = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.view_search_result);
		mContext = this;
		mActivity = this;
		mAskTitleView = (AskTitleView) findViewById(R.id.title_layout);

		// The same flag combination is set again in changeViewToSearch, so it marks the
		// history-list state of the title bar.
		mAskTitleView.setLayoutFlag(AskTitleView.SEARCH_NOMAL
				^ AskTitleView.BACK);

		// 传入的关键词
		mQuestStr = getIntent().getStringExtra(QUEST_STR);
		if (!TextUtils.isEmpty(mQuestStr)) {
			mAskTitleView.setSearchtText(mQuestStr);
		} else {
			mAskTitleView.setSearchHint("请描述您的问题");
		}
		mAskTitleView.setRightBtn(new OnClickCallBack() {

			@Override
			public void onClick() {
				MobclickAgent.onEvent(mContext, "qa-search-click");
				search();
			}

			@Override
			public void onCancel() {
				cancel();
			}
		});

		mAskTitleView.setBackBtn(new OnClickCallBack() {

			@Override
			public void onClick() {
				// 进入结果页，点击返回
				if (isEntry) {

					// Once any result has been shown, isEntry stays true in this code, so from
					// then on back leaves the history list and returns to the results frame
					// showing the last submitted query.
					mAskTitleView.setSearchtText(PreferenceTool
							.get(SP_QUEST_KEY_LASTEST));
					mListView.setVisibility(View.GONE);
					mAskTitleView.setLayoutFlag(AskTitleView.SEARCH_NOMAL);
					mContentView.setVisibility(View.VISIBLE);
					ToolBox.hideSoftKeyBoard(mActivity);
				} else {

					finish();

				}

			}

			@Override
			public void onCancel() {

			}
		});

		mAskTitleView.setSearctTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				changeViewToSearch();
			}
		});

		mFooter = ToolBox.getLayoutInflater()
				.inflate(R.layout.view_footer, null);
		mDelteRecord = (Button) mFooter.findViewById(R.id.delete_btn_record);
		mListView = (ListView) findViewById(R.id.search_list_View);

		// The screen starts in history mode, where back finishes the activity until a first result
		// has been shown.
		isEntry = false;

		mContentView = findViewById(R.id.serch_result_content);

	}

	@Override
	public void initData() {

		mAdapter = new SearchAdapter(mActivity);
		// query(0) loads the stored history; the same call refreshes the list in
		// changeViewToSearch and after the history is cleared.
		mList = CommonQuestDao.getInstance().query(0);
		// The footer holds the clear-history button and is shown only when history exists. It is
		// added before setAdapter, as older ListView versions require, then removed if empty.
		mListView.addFooterView(mFooter);
		mListView.setAdapter(mAdapter);
		if (ListUtils.isEmpty(mList)) {
			mListView.removeFooterView(mFooter);
		}
		mListView.setFooterDividersEnabled(true);
		mAdapter.setList(mList);

	}

	@Override
	public void initNetData() {

	}

	@Override
	public void setEventListener() {
		mDelteRecord.setOnClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mAskTitleView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = true;
						// Blank or whitespace-only input is reported as handled (true) without
						// searching, so the keyboard action does nothing.
						if (mAskTitleView.getSearchText().trim().length() < 1) {
							return handled;
						}
						// Either the keyboard's search action or a hardware Enter key starts a
						// search; other actions return false so the default editor handling still
						// runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							// 设置软键盘的回车键同样具有搜索功能，同时即需要处理相应的逻辑
							search();
						} else {
							handled = false;
						}
						return handled;
					}
				});
		mAskTitleView.setOnClickListener(this);
		mAskTitleView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change switches back to the history view, so typing after results
				// hides the result frame.
				changeViewToSearch();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String strKey = s.toString();
				// This runs on every change while the length is 30 or more, so the toast repeats
				// as long as the text stays that long.
				if (strKey.length() >= MAX_NUM) {
					ToastUtils.showMessage(mContext, "问题描述最多30个字符!");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 根据类型显示 fragment
	 * 
	 * @param mTypeData
	 */
	private void changeFragmentByState(int mTypeData) {
		FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		// Every call shows the frame, hides the list and sets isEntry. NO_SOLUTION_QUEST has no
		// case, so for that value only the visibility changes and an empty transaction is
		// committed.
		mContentView.setVisibility(View.VISIBLE);
		if (mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
		}
		isEntry = true;
		switch (mTypeData) {

		case NORMAL_QUEST:// 普通问题

			NormalQuestFragment mFragment4 = new NormalQuestFragment();
			mFragment4.setKey(mQuestStr);
			ft.replace(R.id.serch_result_content, mFragment4);
			break;
		case NO_NET:
			// 无网络
			NoNetFragment mFragment5 = new NoNetFragment();
			ft.replace(R.id.serch_result_content, mFragment5);
			break;
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * 开始搜索
	 */
	private void search() {

		ToolBox.hideSoftKeyBoard(mActivity);

		// cancel() is also what the right button's onCancel calls, so a search first goes through
		// the same reset.
		cancel();

		// The trimmed length only decides whether to search; the untrimmed text is what gets
		// passed on, so leading and trailing spaces count toward the 30-character limit and are
		// stored.
		if (mAskTitleView.getSearchText().trim().length() >= 1) {
			initSkipView(mAskTitleView.getSearchText(), true);
		}

	}

	public String getSearchText() {
		return mAskTitleView.getSearchText();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_btn_record:
			MobclickAgent.onEvent(mContext, "qa-search-historyclear-click");
			// The history is cleared and then queried again, so the adapter gets whatever query(0)
			// now returns; the footer with the clear button is removed along with it.
			CommonQuestDao.getInstance().delete();
			mList = CommonQuestDao.getInstance().query(0);
			mAdapter.setList(mList);
			mListView.removeFooterView(mFooter);
			break;
		}

	}

	private void changeViewToSearch() {
		// 显示记录列表
		if (mListView.getVisibility() == View.GONE) {
			mListView.setVisibility(View.VISIBLE);
		}

		if (mAdapter == null) {
			mAdapter = new SearchAdapter(mActivity);
		}

		// History is reloaded on each call, so entries added by initSkipView show up. The footer
		// is added only when history is non-empty and no footer is present yet, which stops a
		// second copy from being attached.
		mList = CommonQuestDao.getInstance().query(0);
		mAdapter.setList(mList);
		if (!ListUtils.isEmpty(mList) && mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFooter);
		}

		mContentView.setVisibility(View.GONE);
		mAskTitleView.setLayoutFlag(AskTitleView.SEARCH_NOMAL
				^ AskTitleView.BACK);
	}

	private void initSkipView(String mStr, boolean isInsert) {
		// A query over the limit only shows a toast; the screen state, history and preferences
		// stay unchanged.
		if (mStr.length() > MAX_NUM) {

			ToastUtils.showMessage(mActivity, "您最多可输入30个字");

		} else {

			mListView.setVisibility(View.GONE);

			mAskTitleView.setLayoutFlag(AskTitleView.SEARCH_NOMAL);

			// History taps pass false here, so picking an existing entry does not insert it again.
			if (isInsert) {

				CommonQuestDao.getInstance().insert(
						StringUtils.getStringUtils(mStr));

			}
			// The query is saved before the network check, so the back button can restore it even
			// when no network is available.
			PreferenceTool.put(SP_QUEST_KEY_LASTEST, mStr);
			PreferenceTool.commit();

			ToolBox.hideSoftKeyBoard(mActivity);
			// When offline, mQuestStr is left as it was and NoNetFragment is shown. When online,
			// mQuestStr is set first because changeFragmentByState hands it to NormalQuestFragment
			// as its key.
			if (!NetworkUtils.isNetworkAvailable(mContext)) {

				changeFragmentByState(NO_NET);

			} else {

				mQuestStr = mStr; // 搜索的关键词

				mAskTitleView.setLayoutFlag(AskTitleView.SEARCH_NOMAL
						^ AskTitleView.RIGHT);

				changeFragmentByState(NORMAL_QUEST);

			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MobclickAgent.onEvent(mContext, "qa-search-history-click");
		// The footer is added after all adapter items, so its position equals the adapter count;
		// that row is the clear-history button and is skipped here.
		if (arg2 != mAdapter.getCount()) {
			mQuestStr = mList.get(arg2);
			mAskTitleView.setSearchtText(mQuestStr);
			initSkipView(mQuestStr, false);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll state change hides the soft keyboard, so it does not cover the history list
		// while the user scrolls.
		ToolBox.hideSoftKeyBoard(mActivity);
	}
}
