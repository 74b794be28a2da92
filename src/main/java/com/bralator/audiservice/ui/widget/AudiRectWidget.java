package com.bralator.audiservice.ui.widget;

import android.content.Context;

/**
 * AudiWidget tile that takes the whole cell its layout params give it, whatever its proportions.
 */
public class AudiRectWidget extends AudiWidget {

	public AudiRectWidget(Context context) {
		super(context);
	}
}
