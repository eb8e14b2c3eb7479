/*
 * Shows one question in detail: a header with title, content, author, time, an optional image and
 * an appended-content list, followed by a paged pull-to-refresh list of replies. A subclass stores
 * the detail model through setQuestDetial before initView runs, and it supplies the header layout
 * and the row adapter; initView builds the views and then renders that model through
 * setDataToView. The public type field steers the rendering: type 0 fills the appended-content
 * list, types 1 and 2 cast the adapter to ResolvedQuestDetialAdapter and every other value casts
 * it to UserQuestDetailAdapter. Pulling from the end requests the next page through
 * QuestControler, and DataLoadMore appends each page and decides whether pulling stays possible.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.BaseFragment;
import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.FullScreeenFragmentActivity;
import com.drarono.carhousekeeper.adapter.AddQuestAdapter;
import com.drarono.carhousekeeper.adapter.ArrayListAdapter;
import com.drarono.carhousekeeper.adapter.ResolvedQuestDetialAdapter;
import com.drarono.carhousekeeper.adapter.UserQuestDetailAdapter;
import com.drarono.carhousekeeper.controller.QuestControler;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.carhousekeeper.interfaces.DefaultHttpCallback;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase.Mode;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.drarono.carhousekeeper.pulltorefresh.PullToRefreshListView;
import com.drarono.carhousekeeper.util.DateUtils;
import com.drarono.carhousekeeper.util.ToastUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class QuestDetialFragment extends BaseFragment implements OnClickListener,OnRefreshListener2<ListView>{

	private PullToRefreshListView mListView;
	private QuestDetialModel mModel;
	private View mHeadView;
	/**
	 * Set by the subclasses' setData before the views are built; it is read in setDataToView,
	 * setDataToViewList, setDataToHeaderView and DataLoadMore.
	 */
	public  int type;
	// 通过 setQuestDetial 传入的问题详情
	protected QuestDetialModel mQuestDetial;
	public String mQuestStr;
	public String mQuestId;
	private String TAG=QuestDetialFragment.class.getSimpleName();
	
	private ArrayListAdapter<NormalQuestModel> mAdapter;
	/**
	 * Holds every reply loaded so far across all pages; the same list is handed to the adapter
	 * again after each page.
	 */
	private ArrayList<NormalQuestModel> mDataList;
	private LinkedList<NormalQuestModel> mList;
	private ImageView mQuestImageView;
	private View mQuestImageLayout;
	private TextView mContentView;
	private TextView mQuestTitleTv;
	private TextView mAuthorTxt;
	private TextView mHeaderTime;
	private ListView mHeadViewList;
	// 当前加载的页数
	private int mPageIndex;
	/**
	 * Reply bar that lives in the hosting activity's layout, not in this fragment's view.
	 */
	private View mBottomView;
	private Button mCommitBtn;
	private EditText mCommitEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_resolved, container,false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initView() {
		// Hidden here; setDataToHeaderView alone decides whether it is shown again.
		mBottomView=getActivity().findViewById(R.id.title_layout_bootom);
		mCommitBtn=(Button)mBottomView.findViewById(R.id.quest_detial_button);
		mCommitEditText=(EditText) mBottomView.findViewById(R.id.quest_detial_center_text);
		mBottomView.setVisibility(View.GONE);
		mDataList=new ArrayList<NormalQuestModel>();
		mListView=(PullToRefreshListView)findViewById(R.id.resolved_newslist);
		// Pulling stays off until setDataToViewList sees a full first page.
		mListView.setMode(Mode.DISABLED);
        mHeadView=getHeadView();
        mHeadViewList=(ListView)mHeadView.findViewById(R.id.detial_headerlist);
        // Disabled so the embedded appended-content rows take no touches inside the outer list.
        mHeadViewList.setEnabled(false);
        initHeadView();
        ListView list=mListView.getRefreshableView();
        // The header is added before setAdapter, which older ListView versions require, and it is
        // not selectable.
        list.addHeaderView(mHeadView,null,false);
        mAdapter=getAdapter();
        list.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mHeadView.setVisibility(View.GONE);
        // Page 1 arrives with the detail model, so the first pull-up asks for page 2.
        mPageIndex=1;
        // mQuestDetial must already be set through setQuestDetial; a null model fails in
        // setDataToHeaderView.
        setDataToView(mQuestDetial);
	}

	@Override
	public void initNetData() {
		
	}

	@Override
	public void setEventListener() {
		
	}
	/**
	 * The adapter is always attached, but the list is only shown and resized when appended content
	 * exists; with none it keeps its layout visibility.
	 */
	private void handleHeaderListView(QuestDetialModel result) {
		AddQuestAdapter adapter=new AddQuestAdapter();
		mHeadViewList.setHeaderDividersEnabled(false);
		mHeadViewList.setFooterDividersEnabled(false);
		mHeadViewList.setAdapter(adapter);
		if (result.getmAppendCotent()!=null&&result.getmAppendCotent().size()>0) {
			mHeadViewList.setVisibility(View.VISIBLE);
			mHeadViewList.setDividerHeight(0);
			adapter.setList(result.getmAppendCotent());
			setListViewHeightBasedOnChildren(mHeadViewList);
		}
	}
	
	/**
	 * Sums the measured height of each row, then adds the dividers between rows and 5 px, so a
	 * list nested in a scrolling header shows all its rows. Example: 3 rows of 40 px with divider
	 * height 0 give 120 + 0 * 2 + 5 = 125.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) {  
		// 获取ListView对应的Adapter     
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();     
		if (listAdapter == null) {         
			return;     
		}      
		int totalHeight = 0;     
		int len=listAdapter.getCount();
		// A measure spec of 0 is UNSPECIFIED, so each row reports the height it wants.
		for (int i = 0, len1 = listAdapter.getCount(); i < len1; i++) { 
			// listAdapter.getCount()返回数据项的数目        
			View listItem = listAdapter.getView(i, null, listView);        
			// 计算子项View 的宽高         
			listItem.measure(0, 0);         
			// 统计所有子项的总高度        
			totalHeight += listItem.getMeasuredHeight();        
		}      
		ViewGroup.LayoutParams params = listView.getLayoutParams();     
		params.height = totalHeight+ (listView.getDividerHeight() * (len-1))+5;     
		// listView.getDividerHeight()获取子项间分隔符占用的高度         
		// params.height最后得到整个ListView完整显示需要的高度         
		listView.setLayoutParams(params); 
		
	}
	private void initHeadView(){
		mQuestTitleTv=(TextView)mHeadView.findViewById(R.id.common_title_header_tv);
		mContentView=(TextView)mHeadView.findViewById(R.id.common_content_header_tv);
		mAuthorTxt=(TextView)mHeadView.findViewById(R.id.common_publisanthor_header_tv);
		mHeaderTime=(TextView) mHeadView.findViewById(R.id.common_publishtime_header_tv);
		mQuestImageLayout=mHeadView.findViewById(R.id.image_view);
		mQuestImageView=(ImageView)mHeadView.findViewById(R.id.quest_image_view);
	}
	/**
	 * Content and image count as missing when they are empty or the literal text "null". This
	 * method only ever makes the image layout visible and never hides it.
	 */
	private void setDataToHeaderView(QuestDetialModel model){
		String tempContent=model.getmContent();
		if (TextUtils.isEmpty(tempContent)||TextUtils.equals("null",model.getmContent())) {
			mContentView.setVisibility(View.GONE);
		}else {
			mContentView.setVisibility(View.VISIBLE);
			mContentView.setText(tempContent);
		}
		mQuestTitleTv.setText(model.getmTitle());	
		mAuthorTxt.setText(model.getmUserName());
		mHeaderTime.setText(DateUtils.getDateTime(model.getmCreateTime(),false));	
		if (!(TextUtils.isEmpty(model.getmContentImage()))&&!(TextUtils.equals("null",model.getmContentImage()))) {
			mQuestImageLayout.setVisibility(View.VISIBLE);
			mQuestImageView.setOnClickListener(this);
			KeeperApp.getInstance().getBitmapManager().display(mQuestImageView, model.getmContentImage());
		}
		// The empty branch leaves the reply bar GONE, as initView set it, when the status is "2"
		// or type is 1.
		if (TextUtils.equals("2", model.getmStatus())||type==1) {
		}else {
			mBottomView.setVisibility(View.VISIBLE);
			// The question's own author gets a supplement button; every other user gets an answer
			// button.
			if (TextUtils.equals(model.getmUserId(),UserInfoPreferenceUtils.getUserId())) {
				mCommitBtn.setText("补充");
				mCommitEditText.setHint("我要补充");
			}else {
				mCommitBtn.setText("回答");
				mCommitEditText.setHint("我来回答");
			}
		}
		
	}
	/**
	 * The header is filled first; mQuestId is set before setDataToViewList, which hands it to the
	 * user adapter, and onPullUpToRefresh uses it too.
	 */
	private void setDataToView(QuestDetialModel result){
		mListView.setVisibility(View.VISIBLE);
		if (type==0) {
			handleHeaderListView(result);
		}
		mHeadView.setVisibility(View.VISIBLE);
		setDataToHeaderView(result);
		mQuestId=result.getmId();
		mList=result.getmList();
		mModel=result;
		setDataToViewList(mList);
	}
	
	/**
	 * A page of fewer than 20 items is treated as the last one. Example: 20 items allow a pull
	 * from the end, 7 items disable it. A null or empty list disables pulling and leaves the
	 * adapter untouched.
	 */
	private void setDataToViewList(LinkedList<NormalQuestModel> mNormalList) {
		if (!ToolBox.isEmpty(mNormalList)) {
			for(NormalQuestModel model:mNormalList){
				mDataList.add(model);
			}
			if (mNormalList.size()<20) {
				mListView.setMode(Mode.DISABLED);
			}else {
				mListView.setMode(Mode.PULL_FROM_END);
			}
			// The adapter returned by getAdapter must match this cast for the current type, or a
			// ClassCastException follows.
			if (type==2||type==1) {
				((ResolvedQuestDetialAdapter)mAdapter).setList(mDataList);
				mAdapter.setmContext(getActivity());
			}else {
				((UserQuestDetailAdapter)mAdapter).setList(mDataList);
				mAdapter.setmContext(getActivity());
				mAdapter.setId(mQuestId);
			}
			
		}else {
			mListView.setMode(Mode.DISABLED);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the question image registers this fragment as its listener; the image URL goes to
		// the full-screen activity under the extra "imageUrl".
		case R.id.quest_image_view:
			Intent picIntent=new Intent(getActivity(),FullScreeenFragmentActivity.class);
			picIntent.putExtra("imageUrl", mModel.getmContentImage());
			startActivity(picIntent);
			// The transition animation only applies when it is called right after startActivity.
			getActivity().overridePendingTransition(R.anim.scale_in,R.anim.scale_out);
			break;

		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page counter is raised before the request; DataLoadMore lowers it again on failure,
		// so a retry asks for the same page.
		mPageIndex++;
		QuestControler.getQuestDetial(QuestDetialFragment.this,new DataLoadMore(), mQuestId, mPageIndex);
	}
	
	/**
	 * Must be called before initView, which renders the stored model at once.
	 */
	protected abstract void setQuestDetial(QuestDetialModel mDetialModel);
	
	/**
	 * Receives the next page of replies for onPullUpToRefresh.
	 */
	class DataLoadMore extends DefaultHttpCallback<QuestDetialModel>{
		@Override
		public void onException(Exception exception) {
			super.onException(exception);
			// Undoes the increment from onPullUpToRefresh.
			mPageIndex--;
			// onReceive has just turned pulling off for the missing result; it is turned back on
			// so the page can be asked for again.
			mListView.setMode(Mode.PULL_FROM_END);
			mListView.onRefreshComplete();
			ToastUtils.showShort(exception.getMessage());
		}
		@Override
		public void onReceive(QuestDetialModel result, int state) {
			// The refresh indicator is stopped first, whatever the outcome.
			mListView.onRefreshComplete();
			if (result != null) {
				// A non-null result is assumed to carry a non-null reply list.
				for (int i = 0, length = result.getmList().size(); i < length; i++) {
					mDataList.add(result.getmList().get(i));
				}
				if (type==2||type==1) {
					((ResolvedQuestDetialAdapter)mAdapter).setList(mDataList);
					mAdapter.setmContext(getActivity());
				}else {
					((UserQuestDetailAdapter)mAdapter).setList(mDataList);
					mAdapter.setmContext(getActivity());
					mAdapter.setId(mQuestId);
				}
				// Uses the same 20-item last-page test as setDataToViewList.
				if (result.getmList().size()<20) {
					mListView.setMode(Mode.DISABLED);
				}else {
					mListView.setMode(Mode.PULL_FROM_END);
				}
			}else {
				// A null result ends paging.
				mListView.setMode(Mode.DISABLED);
			}
		}
	}
	/**
	 * Called once in initView; the returned adapter class must agree with type.
	 */
	protected abstract ArrayListAdapter<NormalQuestModel> getAdapter();
	/**
	 * The returned view must hold every id that initView and initHeadView look up, including
	 * detial_headerlist.
	 */
	protected abstract View getHeadView();
}
