package com.bralator.audiservice.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontsOverride {

	/**
	 * Loads the font from the assets and puts it in the Typeface static field of that name (e.g.
	 * "DEFAULT"), so views with no typeface of their own use it. Where the field cannot be written
	 * the failure is logged and the system font stays.
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			Logger.e("Default font not set: " + e);
		}
	}
}
