/*
 * Pages between two lists, my questions and my answers, with two buttons kept in step with the
 * ViewPager. Swiping updates mIndex through onPageSelected, and tapping a button moves the pager.
 * Both paths repaint the buttons through changeButtonBg. initData uses the pager and buttons found
 * in initView, so initView has to run first.
 */
package com.drarono.carhousekeeper.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.MyAskViewPagerAdapter;
import com.drarono.carhousekeeper.widget.TitleView;

/**
 * 我问和我答页面
 */
public class MyAskAndQuestionsActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private TitleView mTitleView;
	private ViewPager mViewPager;
	private Button[] btn = new Button[2];
	public static final int YONGCHE = 1;
	public static final int VIDEO = 2;
	public int mIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.view_my_ask_and_questions);
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("我的问答");
		mViewPager = (ViewPager) findViewById(R.id.vp_answer_question);
		btn[0] = (Button) findViewById(R.id.my_quesion);
		btn[1] = (Button) findViewById(R.id.my_answer);

	}

	@Override
	public void initData() {
		mIndex = 0;
		MyAskViewPagerAdapter adapter = new MyAskViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		changeButtonBg(mIndex);
	}

	@Override
	public void initNetData() {

	}

	@Override
	public void setEventListener() {
		btn[0].setOnClickListener(this);
		btn[1].setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		mIndex = index;
		changeButtonBg(mIndex);
	}

	/**
	 * Index 0 is the questions button and 1 is the answers button. The loop bound matches the
	 * two-element btn array, and any other num leaves both buttons unhighlighted.
	 */
	public void changeButtonBg(int num) {

		for (int i = 0; i < 2; i++) {
			if (i == num) {
				btn[i].setBackgroundResource(R.drawable.search_result_pressed);
			} else {
				btn[i].setBackgroundResource(R.drawable.search_result_default);
			}
		}

	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.my_quesion:
			mIndex = 0;
			break;
		case R.id.my_answer:
			mIndex = 1;
			break;
		// Any other view id keeps the current index, so the pager stays on its page and the
		// buttons are repainted unchanged.
		default:
			break;
		}
		mViewPager.setCurrentItem(mIndex, true);
		changeButtonBg(mIndex);
	}

}
