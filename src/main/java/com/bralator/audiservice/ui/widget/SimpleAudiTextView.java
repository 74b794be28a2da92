/*
 * Only picks a font. getFontAssetPath returns the font_regular string resource to CustomTextView,
 * and the init hook is overridden to add nothing.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bralator.audiservice.R;

/**
 * Text view using the regular font.
 */
public class SimpleAudiTextView extends CustomTextView {

    public SimpleAudiTextView(final Context context) {
        super(context);
    }

    public SimpleAudiTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleAudiTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // no functionality inside init
    }

    @Override
    protected String getFontAssetPath() {
        // The path is read from resources on each call rather than stored in a field.
        return getResources().getString(R.string.font_regular);
    }
}
