/*
 * Hosts a two-page ViewPager with the tips fragment and the video fragment. Tab buttons and swipes
 * both set mIndex and restyle the buttons through changeButtonBg. The preference "is_video_fresh"
 * records that the video fragment's refresh has already fired during this visit. It is removed on
 * back and in finish, so the next visit refreshes again. initView must run before initData and
 * setEventListener, since they use the fragments and buttons it creates.
 */
package com.drarono.carhousekeeper.yongche;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.drarono.carhousekeeper.BaseFragmentActivity;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.widget.TitleView;
import com.drarono.carhousekeeper.yongche.fragment.BitautoVideoFragment;
import com.drarono.carhousekeeper.yongche.fragment.YongcheFragment;
import com.drarono.carhousekeeper.yongche.fragment.adapter.YongcheFragmentPagerAdapter;
import com.drarono.carhousekeeper.yongche.listener.onFreshVideoListener;

import java.util.ArrayList;

public class YongcheFragmentActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener
{

	private TitleView mTitleView;
	private ViewPager mViewPager;

	private ArrayList<Fragment> mFragments;

	public int mIndex;
	public static final int YONGCHE = 1;
	public static final int VIDEO = 2;
	/**
	 * Index 0 is the tips tab and index 1 the video tab, matching the page positions in
	 * mFragments.
	 */
	private Button[] btn = new Button[2];

	private YongcheFragment yongcheFragment;
	private BitautoVideoFragment videoFragment;
	private View.OnClickListener mBackClickListener;
	private onFreshVideoListener videoListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView()
	{
		this.setContentView(R.layout.view_yongche_layout);
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mTitleView.setLayoutFlag(TitleView.TITLE_STYLE4);
		mTitleView.setCenterTitieText("用车讲堂");
		mViewPager = (ViewPager) findViewById(R.id.yongche_viewpager);

		yongcheFragment = new YongcheFragment();
		videoFragment = new BitautoVideoFragment();
		// Taken right after the fragment is constructed; every use checks for null first.
		videoListener=videoFragment.getFreshVideoListener();
		btn[0] = (Button) findViewById(R.id.yongche_button01);
		btn[1] = (Button) findViewById(R.id.yongche_button02);
		mBackClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferenceTool.remove("is_video_fresh");
				PreferenceTool.commit();
				finish();
				
			}};
		mTitleView.setLeftImgBtnClickEvent(mBackClickListener);
	}

	@Override
	public void initData()
	{
		mIndex = 0;

		mFragments = new ArrayList<Fragment>();
		mFragments.add(yongcheFragment);
		mFragments.add(videoFragment);
		mViewPager.setAdapter(new YongcheFragmentPagerAdapter(
				getSupportFragmentManager(), mFragments));
		// Styles page 0 as selected at start, since onPageSelected does not fire for the initial
		// page.
		changeButtonBg(mIndex);
	}

	@Override
	public void initNetData()
	{

	}

	@Override
	public void setEventListener()
	{
		btn[0].setOnClickListener(this);
		btn[1].setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int arg0)
	{
		// Swiping to page 1 reaches changeButtonBg, which can also trigger the one-time video
		// refresh.
		mIndex = arg0;
		changeButtonBg(mIndex);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.yongche_button01:
                MobclickAgent.onEvent(this, "use-knack-click");
                mIndex = 0;
                break;

			case R.id.yongche_button02:
                MobclickAgent.onEvent(this, "use-video-click"); // 统计视频tab次数
                mIndex = 1;
                // First tap on the video tab with the flag absent calls onFresh and sets the flag.
                // The following changeButtonBg then finds the flag present and does not refresh
                // twice.
                if (videoListener != null && !PreferenceTool.contains("is_video_fresh")) {
                    videoListener.onFresh();
                    PreferenceTool.put("is_video_fresh", "yes");
                    PreferenceTool.commit();
                }

                break;

			default:
				break;

		}
		// If the pager is already on mIndex, onPageSelected does not fire, so changeButtonBg is
		// also called directly.
		mViewPager.setCurrentItem(mIndex, true);
		changeButtonBg(mIndex);

	}

	public void changeButtonBg(int num)
	{
		// The loop count of 2 must match the btn array size.
		for (int i = 0; i < 2; i++)
		{
			if (i == num)
			{
				btn[i].setBackgroundResource(R.drawable.search_result_pressed);
				ColorStateList csl = getBaseContext()
						.getResources().getColorStateList(R.color.gray4);
				btn[i].setTextColor(csl);
			}
			else
			{
				btn[i].setBackgroundResource(R.drawable.search_result_default);
				ColorStateList csl = getBaseContext()
						.getResources().getColorStateList(R.color.black);
				btn[i].setTextColor(csl);
        }
        // This check runs on every pass. With num 1 and the flag absent, pass 0 refreshes and sets
        // the flag, and pass 1 then skips.
        if (num == 1 && !PreferenceTool.contains("is_video_fresh")) {
            if (videoListener != null) {
                videoListener.onFresh();
                PreferenceTool.put("is_video_fresh", "yes");
                PreferenceTool.commit();
            }
        }
		}

	}

	@Override
	public void finish() {
        // Clearing the flag on every exit path means the video list refreshes on each new visit.
        PreferenceTool.remove("is_video_fresh");
        PreferenceTool.commit();
		super.finish();
	}
}
