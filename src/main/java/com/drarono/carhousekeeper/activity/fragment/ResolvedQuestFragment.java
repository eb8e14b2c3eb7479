/*
 * Question detail screen that renders rows with ResolvedQuestDetialAdapter and uses the shared
 * detail header layout. setData stores type and the question text, and setQuestDetial stores the
 * model; both must run before the base initView renders the model. Types 1 and 2 fit the base
 * class's adapter cast.
 */
package com.drarono.carhousekeeper.activity.fragment;

import android.view.View;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.ArrayListAdapter;
import com.drarono.carhousekeeper.adapter.ResolvedQuestDetialAdapter;
import com.drarono.carhousekeeper.db.model.NormalQuestModel;
import com.drarono.carhousekeeper.db.model.QuestDetialModel;
import com.drarono.carhousekeeper.util.ToolBox;

public class ResolvedQuestFragment extends QuestDetialFragment{

	@Override
	protected ArrayListAdapter<NormalQuestModel> getAdapter() {
		return new ResolvedQuestDetialAdapter();
	}
	
	@Override
	protected View getHeadView() {
		// Inflated with no parent, so the view takes its layout params only when the base class
		// adds it as a list header.
		return ToolBox.getLayoutInflater().inflate(R.layout.view_question_detail_my, null);
	}
	
	/**
	 * Must run before the views are built, since the base class reads type while rendering.
	 */
	public void setData(String mDetail,int num){
		this.type=num;
		mQuestStr=mDetail;
	}

	@Override
	public void setQuestDetial(QuestDetialModel mDetialModel) {
		mQuestDetial=mDetialModel;
	}
}
