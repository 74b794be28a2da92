/*
 * Loads a Typeface from the given asset path on each call and applies it to the TextView, using
 * that view's context.
 */
package com.bralator.audiservice.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontManager {
    public static void styleTextViweWithCustomFont(TextView textview, String assetPath) {
        Context mContex = textview.getContext();
        Typeface tf = Typeface.createFromAsset(mContex.getAssets(), assetPath);
        textview.setTypeface(tf);
    }

}
