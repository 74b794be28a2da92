package com.bralator.audiservice.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.bralator.audiservice.R;
import com.bralator.audiservice.font.FontManager;

public class Utils {

	/**
	 * Hides the soft keyboard of the view that has the focus in the activity, if any.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideSoftKeyboard(focus);
		}
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Two digits for hours and minutes: 5 gives "05", 12 gives "12".
	 */
	public static String formatTime(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	public static void setViewBackground(View view, Drawable drawable) {
		view.setBackground(drawable);
	}

	/**
	 * Applies the app font (string font_regular) to the button.
	 */
	public static void styleAudiButton(Button button) {
		FontManager.styleTextViweWithCustomFont(button, button.getResources().getString(R.string.font_regular));
	}

	/**
	 * Applies the app font and tints the radio mark with colorAccent.
	 */
	public static void styleAudiRadioButton(RadioButton button) {
		styleAudiButton(button);
		int accent = ContextCompat.getColor(button.getContext(), R.color.colorAccent);
		CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(accent));
	}

	/**
	 * Cuts the text to at most maxLength characters, ending with "..." when it is cut.
	 * E.g. ("Spia motore", 8) gives "Spia ...". A null text gives "".
	 */
	public static String ellipseTextSize(String text, int maxLength) {
		if (text == null) {
			return "";
		}
		return text.length() <= maxLength ? text : text.substring(0, maxLength - 3) + "...";
	}
}
