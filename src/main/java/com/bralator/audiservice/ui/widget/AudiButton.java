/*
 * Styles a button entirely in code: each constructor saves the context and then runs init, so
 * instances built from XML or from code look alike.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.bralator.audiservice.R;
import com.bralator.audiservice.util.Utils;

public class AudiButton extends Button {
	
	/**
	 * Holds the constructor's context so init can load the background drawable; each constructor
	 * sets it before calling init.
	 */
	private Context mContex; 
	
	public AudiButton(Context context) {
	    super(context);
	    mContex = context;
	    init();
	}
	
	public AudiButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mContex = context;
	    init();
	}
	
	public AudiButton(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    mContex = context;
	    init();
	}
	
	private void init() {
		
		int padding = 5;
		setPadding(padding, padding, padding, padding);
		
		Utils.styleAudiButton(this);
		
		Drawable background = ContextCompat.getDrawable(mContex, R.drawable.background_button);
		Utils.setViewBackground(this, background);
		
		// These run after Utils.styleAudiButton, so they replace any text settings the helper
		// made; the size 16 is read as sp.
		setTextColor(Color.parseColor("#ffffff"));
		setAllCaps(true);
		setTextSize(16);
	}
	

}
