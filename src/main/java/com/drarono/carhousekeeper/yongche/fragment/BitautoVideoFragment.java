/*
 * Shows a paged list of videos in an ExpandListView, starting from locally cached rows and loading
 * pages of 20 from the network when the user pulls. initView builds the list and its adapter,
 * initData fills it from the cache, and setEventListener wires pull and click handling, so
 * initView must run before the other two. A head pull resets to page 1 and replaces tableList,
 * while a foot pull adds the next page below the rows already shown. getNews sends the request,
 * and its callback uses the "head" or "foot" tag to decide whether to clear the list, where to
 * scroll and whether further foot loading stays enabled. A click plays the item through LetvCloud
 * when it has a unique id, and otherwise opens VideoPlayerActivity.
 */
package com.drarono.carhousekeeper.yongche.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.letvcloud.LetvCloud;
import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.VideoAdpater;
import com.drarono.carhousekeeper.controller.GetVideoController;
import com.drarono.carhousekeeper.model.BitautoVideo;
import com.drarono.carhousekeeper.util.NetworkUtils;
import com.drarono.carhousekeeper.widget.ExpandListView;
import com.drarono.carhousekeeper.yongche.VideoPlayerActivity;
import com.drarono.carhousekeeper.yongche.listener.onFreshVideoListener;

import java.util.ArrayList;
import java.util.List;

public class BitautoVideoFragment extends BaseFragment implements ExpandListView.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Rows backing the adapter; the same list object is handed to the adapter, and the request
     * callbacks clear or extend it in place.
     */
    private List<BitautoVideo.vTable> tableList = new ArrayList<BitautoVideo.vTable>();
    private VideoAdpater adapter;
    private ExpandListView mListView;
    private KeeperApp app;
    private TextView myFail;
    List<BitautoVideo.vTable> updateList = new ArrayList<BitautoVideo.vTable>();
    private boolean isFresh = true;
    boolean update = false;
    /**
     * One-based number of the last page requested; foot pulls raise it and head pulls reset it to
     * 1.
     */
    private int pageIndex = 1;
    static int pageSize = 20;
    /**
     * Handed out through getFreshVideoListener so other code can start a head refresh of this list
     * through toFreshHead.
     */
    private onFreshVideoListener freshVideoListener = new onFreshVideoListener() {
        @Override
        public void onFresh() {
            mListView.toFreshHead();
        }
    };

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
        myFail = (TextView) findViewById(R.id.no_data);
        mListView = (ExpandListView) findViewById(R.id.listview_yongche);
        adapter = new VideoAdpater(getActivity());
        mListView.setAdapter(adapter);
        app = KeeperApp.getInstance();
        mListView.setHeaderDividersEnabled(false);
        // The footer starts hidden and finished, so no foot load shows until a network page has
        // arrived and getComplete makes it visible.
        mListView.onRefreshFootComplete();
        mListView.setFootViewVisibility(View.INVISIBLE);
    }

    @Override
    public void initData() {
        // Replaces the initial empty list with the cached rows, which become the list the
        // callbacks later clear and extend.
        tableList = app.getBitautoVideo().getLocalInfo();
        adapter.settList(tableList);

    }

    @Override
    public void initNetData() {
    }

    @Override
    public void setEventListener() {
        mListView.setonRefreshListener(this, true, true);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击视频跳转
        MobclickAgent.onEvent(getActivity(), "use-video-list-click");
        // Click positions count the list's header row, so position 1 maps to tableList index 0.
        BitautoVideo.vTable vTable = tableList.get(position - 1);
        // A non-empty unique id selects LetvCloud playback; a null or empty id falls back to
        // VideoPlayerActivity, with the item's id, title, publish time and mp4 link passed as
        // extras.
        if (vTable.getVideoUnique() != null && !"".equals(vTable.getVideoUnique())) {
            LetvCloud cloud = new LetvCloud();
            cloud.playVideo(vTable.getVideoUnique(), getActivity());
        } else {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("videoid", vTable.getVideoId());
            intent.putExtra("title", vTable.getTitle());
            intent.putExtra("publishTime", vTable.getPublishTime());
            intent.putExtra("url", vTable.getMp4Link());
            startActivity(intent);
        }
    }


    @Override
    public void onHeadRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // A head pull always restarts from page 1 and passes isFresh through to the request.
            pageIndex = 1;
            getNews(isFresh, pageIndex, "head");
        } else {
            Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
            mListView.onRefreshHeadComplete();
            // Without network the footer is hidden and foot loading is disabled, so a pull at the
            // bottom cannot start a request.
            mListView.setFootViewVisibility(View.INVISIBLE);
            mListView.setRefreshFoot(false);
        }
    }


    @Override
    public void onFootRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // The page is raised before the request, and getFail lowers it again when that request
            // fails, so the failed page is retried on the next pull. Example: pageIndex 2 becomes
            // 3, the request fails, and it returns to 2.
            pageIndex++;
            getNews(false, pageIndex, "foot");
        } else {
            Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
            mListView.setRefreshFoot(false);
        }
    }

    @Override
    public void onScrollListener(int firstitem, int visibleitem, int totalitem) {

    }

    @Override
    public void onItemClickListener(View v, int position) {

    }

    /**
     * index and tag are final because the anonymous callback reads them when the reply arrives;
     * tag is "head" or "foot" and selects how the reply is merged into tableList.
     */
    private void getNews(boolean isFresh, final int index, final String tag) {
        update = isFresh;
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            app.getBitautoVideo().requestLoading(new GetVideoController.GetVideoCallback() {

                @Override
                public void getComplete(BitautoVideo video) {
                    // Any successful page shows the footer and re-enables foot loading; the foot
                    // branch below can turn it off again.
                    mListView.setFootViewVisibility(View.VISIBLE);
                    mListView.setRefreshFoot(true);

                    if (tag.equals("foot")) {
                        // Scrolls to the first row of the new page: for index 3 that is (3 - 1) *
                        // 20 = 40.
                        mListView.setSelection((index - 1) * 20);
                        mListView.onRefreshFootComplete();
                        // A page shorter than 20 rows is taken as the last one, so foot loading is
                        // disabled; a full page keeps it on.
                        if (video.getData().getTable().size() < 20) {
                            mListView.setRefreshFoot(false);
                        } else {
                            mListView.setRefreshFoot(true);
                        }

                    } else if (tag.equals("head")) {
                        // A head reply replaces the whole list, so the old rows are dropped before
                        // the new page is added.
                        tableList.clear();
                        mListView.setSelection(0);
                        mListView.onRefreshHeadComplete();

                    }
                    tableList.addAll(video.getData().getTable());
                    adapter.settList(tableList);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void getFail() {
                    if (tag.equals("foot")) {
                        pageIndex--;
                        mListView.onRefreshFootComplete();
                    } else if (tag.equals("head")) {
                        mListView.onRefreshHeadComplete();
                    }

                }

                @Override
                public void getLocal(List<BitautoVideo.vTable> video) {
                    if (video.size() != 0) {

                        if (tag.equals("foot")) {
                            mListView.setSelection((index - 1) * 20);
                            mListView.onRefreshFootComplete();
                        } else if (tag.equals("head")) {
                            tableList.clear();
                            mListView.setSelection(0);
                            mListView.onRefreshHeadComplete();

                        }
                        tableList.addAll(video);
                        adapter.settList(tableList);
                        adapter.notifyDataSetChanged();
                    } else {
                        myFail.setVisibility(View.INVISIBLE);
                    }

                }
            }, String.valueOf(index), isFresh);
        } else {
            Toast.makeText(getApplicationContext(), "网络好像有问题", Toast.LENGTH_SHORT).show();
            mListView.onRefreshHeadComplete();
            mListView.onRefreshFootComplete();
            mListView.setFootViewVisibility(View.INVISIBLE);
            mListView.setRefreshFoot(false);
        }
    }

    public onFreshVideoListener getFreshVideoListener() {
        return freshVideoListener;
    }

    public void setFreshVideoListener(onFreshVideoListener freshVideoListener) {
        this.freshVideoListener = freshVideoListener;
    }

}
