/*
 * Shows a titled row that reports taps to an ISettingForm listener together with a detail id.
 * setFormDetailListener stores both at once, and a tap on the container forwards that id to the
 * listener's onComplexDetailClicked.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ISettingForm;
import com.bralator.audiservice.util.Logger;

/**
 * Viene usato per sotto-setting in cui vi è una form-impostazione di un valore e si vuole sapere di piu su quel valore.
 * ( es impostare una zona )
 */
public class FormDetailWidget extends BaseWidget {

	/**
	 * The id passed back on click; it stays 0 until setFormDetailListener sets it.
	 */
	private int mDetailId = 0;
	private LinearLayout mContainer;
	private ISettingForm mListener;
	private TextView mTitle;

	public FormDetailWidget(Context context) {
		super(context);
	}

	public FormDetailWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_form_detail;
	}

	@Override
	protected void init() {
		mTitle = (TextView) findViewById(R.id.complex_title);
		mContainer = (LinearLayout) findViewById(R.id.container);
		mContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("FormDetailWidget -> click on element");
				// A tap that arrives before a listener is set is only logged and then dropped.
				if(mListener != null) {
					mListener.onComplexDetailClicked(mDetailId);
				}
			}
		});
	}

	public void setTitle(String title) {
		// A null title leaves the current text in place.
		if(title != null) {
			mTitle.setText(title);
		}
	}
	
	/**
	 * Replaces any previous id and listener; passing a null listener turns click reporting off.
	 */
	public void setFormDetailListener(int detailId, ISettingForm listener) {
		mDetailId = detailId;
		mListener = listener;
	}
}
