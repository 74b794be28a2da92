package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

/**
 * Template of the composite widgets: each constructor inflates getLayoutResource() into this
 * layout and then calls init(), where the subclass looks up its views.
 * init runs inside the constructor, before subclass field initializers.
 */
public abstract class BaseWidget extends LinearLayout {

	protected Context mContext;

	public BaseWidget(Context context) {
		super(context);
		setup(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context);
	}

	private void setup(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(getLayoutResource(), this, true);
		init();
	}

	/**
	 * @return il layout da caricare nel widget
	 */
	protected abstract int getLayoutResource();

	/**
	 * Called once the layout is inflated: look up the views here.
	 */
	protected abstract void init();
}
