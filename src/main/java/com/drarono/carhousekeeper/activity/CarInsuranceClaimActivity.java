/*
 * Shows a static accident-claim page: it only sets its layout and a title from a string resource.
 */
package com.drarono.carhousekeeper.activity;

import android.os.Bundle;

import com.drarono.carhousekeeper.BaseActivity;
import com.drarono.carhousekeeper.R;

public class CarInsuranceClaimActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_insurance_claim);
		setTitle(R.string.accident_claim);
	}
}
