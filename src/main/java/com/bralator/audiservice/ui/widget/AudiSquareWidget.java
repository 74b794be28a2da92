package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AudiWidget tile kept square: its height always equals the width it gets.
 */
public class AudiSquareWidget extends AudiWidget {

	public AudiSquareWidget(Context context) {
		super(context);
	}

	public AudiSquareWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
