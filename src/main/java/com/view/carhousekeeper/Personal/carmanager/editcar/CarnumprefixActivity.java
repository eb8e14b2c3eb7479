/*
 * Shows the province plate prefixes from the province resource array in a grid. Tapping one
 * returns that text under CAR_PREFIX_NUM with RESULT_OK and closes the screen. onCancel closes
 * without setting a result, so the caller sees no RESULT_OK and keeps its prefix. initData must
 * run before initView because the adapter built there is attached in initView.
 */
package com.view.carhousekeeper.Personal.carmanager.editcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.BasePresenter;
import com.drarono.carhousekeeper.R;

public class CarnumprefixActivity extends BaseActivity
{
    private GridView             view;
    private ArrayAdapter<CharSequence> mAdapter;
    private CharSequence[]       mfrefix;
    /**
     * Extra key the caller reads to get the chosen prefix string.
     */
    public static final String CAR_PREFIX_NUM = "CAR_PREFIX_NUM";
	@Override
	protected void onDestroy() {
		mAdapter = null;
		view = null;
		mfrefix = null;
		super.onDestroy();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_carum_prefix);

        initData();
        initView();
    }

    public void onCancel(View v)
    {
        finish();
    }

    @Override
    protected void initData()
    {
        mfrefix = getResources().getTextArray(R.array.province); // 得到数据
        mAdapter = new ArrayAdapter<CharSequence>( this,
                R.layout.item_carnum_prefix, R.id.tv_carnum_prefix, mfrefix);
    }

    @Override
    protected void initView()
    {
        view = (GridView) findViewById(R.id.gv_carnum_prefix);
        view.setAdapter(mAdapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The adapter wraps this same array, so the clicked position indexes it directly.
                intent.putExtra(CAR_PREFIX_NUM, mfrefix[position].toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter()
    {
        // This screen has no presenter, so none is created.
        return null;
    }

	@Override
	public void onComplete(int taskid) {
		
	}
}
