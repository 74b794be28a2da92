/*
 * One screen with a large call button that dials the number from the failure_phone string
 * resource. When CALL_PHONE is granted it places the call directly with ACTION_CALL. Otherwise it
 * only requests the permission, and the user must tap again once it is granted.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.bralator.audiservice.R;
import com.bralator.audiservice.permission.PermissionUtils;

public class FailureFragment extends BaseFragment {
	private Button mCallButton;

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_failure;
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
		mCallButton = (Button) v.findViewById(R.id.call);
		// The value is in scaled pixels, the unit setTextSize(float) uses.
		mCallButton.setTextSize(36);
		mCallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ActivityCompat.checkSelfPermission(mFragment.getActivity(), Manifest.permission.CALL_PHONE)
						== PackageManager.PERMISSION_GRANTED) {
					// Trimmed so that stray whitespace in the resource does not end up in the tel:
					// URI.
					String uri = "tel:" + getResources().getString(R.string.failure_phone).trim();
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse(uri));
					startActivity(intent);
				}
				else {
					PermissionUtils.requestCallPermission(mActivity);
				}


			}
		});
	}
}
