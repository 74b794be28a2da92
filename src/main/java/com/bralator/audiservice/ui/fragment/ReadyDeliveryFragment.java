/*
 * Shows the static fragment_ready_delivery layout; every lifecycle hook and init are empty, so the
 * screen keeps no state and has no behaviour of its own.
 */
package com.bralator.audiservice.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.bralator.audiservice.R;

public class ReadyDeliveryFragment extends BaseFragment {
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_ready_delivery;
	}

	@Override
	protected void performOnStart() {

	}

	@Override
	protected void performOnPause() {
	}

	@Override
	protected void performOnResume() {
	}

	@Override
	protected void performOnStop() {
	}

	@Override
	protected void performOnDestroy() {
	}

	@Override
	protected void manageBundleParameters(Bundle bundle) {

	}

	@Override
	protected void init(View v) {

	}
}
