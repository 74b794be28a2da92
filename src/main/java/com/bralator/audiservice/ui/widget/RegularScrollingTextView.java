/*
 * Two CustomTextView overrides work together here. The init hook sets up an endless marquee, and
 * getFontAssetPath supplies the font path from the font_regular string resource.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bralator.audiservice.R;

/**
 * Marquee-scrolling text view using the regular font.
 */
public class RegularScrollingTextView extends CustomTextView {

    public RegularScrollingTextView(final Context context) {
        super(context);
    }

    public RegularScrollingTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularScrollingTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Skipped in the layout editor's preview, so design-time rendering does not run the
        // marquee setup.
        if (!isInEditMode()) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat forever.
            setMarqueeRepeatLimit(-1);
            canScrollHorizontally(1);
            setFocusable(true);
            setFocusableInTouchMode(true);
            setFreezesText(true);
            // A marquee only scrolls while the view is selected or focused, so setSelected(true)
            // starts it without the view needing focus.
            setSelected(true);
        }
    }

    @Override
    protected String getFontAssetPath() {
        return getResources().getString(R.string.font_regular);
    }
}
