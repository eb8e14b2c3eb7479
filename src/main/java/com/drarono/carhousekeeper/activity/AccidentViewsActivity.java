/*
 * Shows the fixed accident guide layout titled 事故指南, with no other logic.
 */
package com.drarono.carhousekeeper.activity;

import android.os.Bundle;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;

public class AccidentViewsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accident_views);
		setTitle("事故指南");
	}
}
