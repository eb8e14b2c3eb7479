/*
 * Lists questions matching a search key in a pull-to-refresh list, one page at a time. setKey must
 * come before initView, which shows the loading view and requests page 1. DataCallBack passes each
 * reply to setDataToView, which replaces or extends mList depending on mIsLoadMore. Pulling up
 * from the end raises mPageIndex and requests the next page. Only the first reply chooses between
 * the list and a no-result view, whose button starts a new question and goes through login when
 * needed.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.QuestDetiaFragmentlActivity;
import com.drarono.carhousekeeper.activity.QuestFragmentActivity;
import com.drarono.carhousekeeper.activity.SearchAndResultFragmentActivity;
import com.drarono.carhousekeeper.activity.UserFragmentActivity;
import com.drarono.carhousekeeper.adapter.NormalQuestAdapter;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshListView;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;

import java.util.ArrayList;

/**
 * 常规问答
 */
public class NormalQuestFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private ArrayList<NormalQuestModel> mList;
    private String mKey;
    private NormalQuestAdapter mAdapter;
    private PullToRefreshListView mListView;
    private Button mAskNetBtn;
    private View mNoresultView;
    /**
     * Page numbers start at 1; the index goes up before each load-more request and back down if
     * that request fails.
     */
    private int mPageIndex;
    /**
     * True only while a load-more request is pending; it makes setDataToView add to the list
     * instead of replacing it.
     */
    private boolean mIsLoadMore;
    private View mLoadingView;
    /**
     * Stays true until the first reply arrives; only that reply can switch to the no-result view.
     */
    private boolean isFrist;

    public NormalQuestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_normal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 设置搜索关键字
     *
     * @param key
     */
    public void setKey(String key) {
        // Used as the query for every page request; it must be set before the view is built,
        // because initView sends the first request.
        mKey = key;
    }

    @Override
    public void initView() {
        mLoadingView = findViewById(R.id.comm_loading);
        mLoadingView.setVisibility(View.VISIBLE);
        mNoresultView = findViewById(R.id.no_result_view);
        mAskNetBtn = (Button) findViewById(R.id.no_result_ask_btn);

        isFrist = true;
        mListView = (PullToRefreshListView) findViewById(R.id.lv_newslist);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mAdapter = new NormalQuestAdapter();
        mListView.setAdapter(mAdapter);
        mList = new ArrayList<NormalQuestModel>();

        mPageIndex = 1;

        QuestControler.getNormalQuest(this, new DataCallBack(), mKey,
                mPageIndex);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNetData() {
    }

    @Override
    public void setEventListener() {
        mAskNetBtn.setOnClickListener(this);
    }

    class DataCallBack extends
            DefaultHttpCallback<ArrayList<NormalQuestModel>> {
        @Override
        public void onReceive(ArrayList<NormalQuestModel> result, int state) {
            mLoadingView.setVisibility(View.GONE);
            // An empty first page returns early, so the list mode is left as it is; empty later
            // pages go to setDataToView.
            if (isFrist) {
                isFrist = false;
                if (ToolBox.isEmpty(result)) {
                    mListView.setVisibility(View.GONE);
                    mNoresultView.setVisibility(View.VISIBLE);
                    return;
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mNoresultView.setVisibility(View.GONE);
                }
            }
            setDataToView(result, state);
        }

        @Override
        public void onException(Exception exception) {
            super.onException(exception);
            // Undoing the page increase makes the next pull ask for the same page again: if page 3
            // fails, the index goes back to 2 and the next pull requests 3.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                mPageIndex--;
            }
            mListView.onRefreshComplete();
            ToastUtils
                    .showMessage(getActivity(), R.string.comm_net_error);
        }
    }

    private void setDataToView(ArrayList<NormalQuestModel> mNormalList,
                               int mState) {
        // An empty page leaves the list as it was and ends loading more. A failed request (null)
        // leaves everything to onException.
        if (!ToolBox.isEmpty(mNormalList)) {
            int size = mNormalList.size();
            // A load-more reply is added to the current list; any other reply replaces the list
            // object.
            if (mIsLoadMore) {
                mIsLoadMore = false;
                for (NormalQuestModel normalQuestModel : mNormalList) {
                    mList.add(normalQuestModel);
                }
            } else {
                mList = mNormalList;
            }
            mAdapter.setList(mList);
            mListView.onRefreshComplete();
            // A full page suggests more may follow: 20 or 40 items keep pull-up on, while 13 turns
            // it off. Only the size of this reply counts, not the running total.
            if (size % 20 == 0) {
                mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else if (mNormalList != null) {
            mIsLoadMore = false;
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion,
                            long id) {
        MobclickAgent.onEvent(getActivity(), "qa-searchresult-list-click");
        // The list's header row takes position 0, so position 1 maps to the first question, at
        // adapter index 0.
        NormalQuestModel model = (NormalQuestModel) mAdapter
                .getItem(postion - 1);
        Intent intent = new Intent(getActivity(),
                QuestDetiaFragmentlActivity.class);
        intent.putExtra("queststr", model.getTitle());
        intent.putExtra("questid", model.getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_result_ask_btn:
                MobclickAgent.onEvent(getActivity(), "qa-search-ask");
                // A logged-in user goes straight to asking with the trimmed search text. Otherwise
                // UserFragmentActivity opens with layout 1 and fromintent asknet, and after login
                // LoginFragment's goToActivity opens the question screen with the same queststr.
                // The host must be a SearchAndResultFragmentActivity.
                if (ToolBox.isLogin()) {
                    Intent i = new Intent(getActivity(), QuestFragmentActivity.class);
                    i.putExtra("queststr", ((SearchAndResultFragmentActivity) getActivity()).getSearchText().trim());
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), UserFragmentActivity.class);
                    i.putExtra("user_layout_type", 1);
                    i.putExtra("fromintent", "asknet");
                    i.putExtra("queststr", ((SearchAndResultFragmentActivity) getActivity())
                            .getSearchText().trim());
                    startActivity(i);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Pulling down does nothing; setDataToView sets only modes that pull from the end.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPageIndex++;
        mIsLoadMore = true;
        QuestControler.getNormalQuest(this, new DataCallBack(), mKey,
                mPageIndex);
    }
}
