/*
 * Shows the accident help screen and a call button that dials the number stored in failure_phone.
 * init fills the header from a title and a content string resource, enlarges the button text and
 * sets a click handler that places the call directly when CALL_PHONE is granted, or else asks for
 * that permission through PermissionUtils.
 */
package com.bralator.audiservice.ui.fragment.contacts;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import com.bralator.audiservice.R;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.ui.fragment.BaseFragment;
import com.bralator.audiservice.ui.widget.HeaderTextWidget;

public class AccidentFragment extends BaseFragment {

	@Override
	protected int getLayoutResource()
	{
		return R.layout.fragment_accident;
	}

	@Override
	protected void init( View v )
	{
		HeaderTextWidget description = (HeaderTextWidget)v.findViewById( R.id.header_accident );
		description.setupDescription(R.string.case_accident_title, R.string.case_accident_content);
		Button mCallButton = (Button) v.findViewById( R.id.call );
		mCallButton.setTextSize(36);
		mCallButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// ACTION_CALL dials without asking the user, which needs the CALL_PHONE runtime
				// permission; starting it without that permission throws a SecurityException, so
				// the check must come first.
				if ( ActivityCompat.checkSelfPermission( mFragment.getActivity(), android.Manifest.permission.CALL_PHONE ) == PackageManager.PERMISSION_GRANTED )
				{
					// trim drops spaces around the resource value so Uri.parse gets a bare tel:
					// number.
					String uri = "tel:" + getResources().getString( R.string.failure_phone ).trim();
					Intent intent = new Intent( Intent.ACTION_CALL );
					intent.setData( Uri.parse( uri ) );
					startActivity( intent );
				}
				else
				{
					// When the permission is missing, this tap only requests it and places no
					// call.
					PermissionUtils.requestCallPermission( mActivity );
				}
			}
		} );
	}

	@Override
	protected void performOnStart()
	{}

	@Override
	protected void performOnPause()
	{}

	@Override
	protected void performOnResume()
	{}

	@Override
	protected void performOnStop()
	{}

	@Override
	protected void performOnDestroy()
	{}

	@Override
	protected void manageBundleParameters( Bundle bundle )
	{}

}
