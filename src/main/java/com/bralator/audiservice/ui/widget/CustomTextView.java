package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralator.audiservice.font.FontManager;

/**
 * Implementazione base di textview che possa usare font personalizzati.
 */
public abstract class CustomTextView extends TextView {

	/**
	 * getFontAssetPath and init run inside this constructor, before subclass field initializers,
	 * so they must not depend on subclass instance fields.
	 */
	public CustomTextView(Context context) {
		super(context);
		// Skipped in the layout editor preview, where the custom font is not applied.
		if(!isInEditMode()) {
			FontManager.styleTextViweWithCustomFont(this, getFontAssetPath());
		}
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()) {
			FontManager.styleTextViweWithCustomFont(this, getFontAssetPath());
		}
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if(!isInEditMode()) {
			FontManager.styleTextViweWithCustomFont(this, getFontAssetPath());
		}
		init();
	}

	protected abstract void init();


	/**
	 * Implementare ritornando il tipo di font che si vorrebbe avere
	 * @return il path di un font tipo ../../file.ttf
	 */
	protected abstract String getFontAssetPath();

}
