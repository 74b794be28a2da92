/*
 * Displays a title and a body text taken from string resources, with both text views found once in
 * init.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralator.audiservice.R;

/**
 * Viene usato per colonna di destra dei settings
 */
public class HeaderTextWidget extends BaseWidget {

	private TextView mTitle, mContent;

	public HeaderTextWidget(Context context) {
		super(context);
	}

	public HeaderTextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Both arguments are string resource ids, not text; an id with no string behind it makes
	 * getString throw Resources.NotFoundException, and init must already have found the views.
	 */
	public void setupDescription(int title, int desc) {
		
		String t = getResources().getString(title);
		String d = getResources().getString(desc);
		
		mTitle.setText(t);
		mContent.setText(d);
		
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_header_text;
	}

	@Override
	protected void init() {
		mTitle = (TextView) findViewById(R.id.title);
		mContent = (TextView) findViewById(R.id.content);
	}
}
