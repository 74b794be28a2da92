/*
 * Inflates the traffic layout into the BaseFragment frame and nothing else: the init, bundle and
 * lifecycle overrides are all empty, so the screen keeps no state and reacts to no events.
 */
package com.bralator.audiservice.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.bralator.audiservice.R;

/**
 * Shows the traffic information layout only, like ReadyDeliveryFragment.
 */
public class TrafficFragment extends BaseFragment {
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_traffic;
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
