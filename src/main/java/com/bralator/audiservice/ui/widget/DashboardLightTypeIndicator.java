package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.LightClickListener;
import com.bralator.audiservice.type.LightType;
import com.bralator.audiservice.util.Logger;

/**
 * Visualizzazione che viene messa nella dashboard in modo da rappresentare un possibile cambio di stato del checkbox,
 * in pratica rappresenta il checkbox con relativo testo delle luci, in più contiene anche un listener
 * in modo da poter essere cliccato.
 *
 */
public class DashboardLightTypeIndicator extends BaseWidget {

	private static final String TAG = DashboardLightTypeIndicator.class.getSimpleName();
	private LinearLayout mContainer;
	private CheckBox mCheckbox;
	private TextView mTextView;
	private LightClickListener mListener;
	private LightType mType;

	/**
	 * Only a Context constructor exists, so this view is created in code; LayoutInflater cannot
	 * build it from XML, which needs the (Context, AttributeSet) one.
	 */
	public DashboardLightTypeIndicator(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_dash_light_type_indicator;
	}

	@Override
	protected void init() {

		mContainer = (LinearLayout) findViewById(R.id.widget_container);
		mCheckbox = (CheckBox) findViewById(R.id.widget_checkbox);
		mTextView = (TextView) findViewById(R.id.widget_textview);

		// The checkbox still toggles its own checked state; the listener only reports mType, which
		// is null until setLightType is called.
		mCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d(TAG, "LightClick on type -> " + String.valueOf(mType));
				if(mListener != null) {
					mListener.onLightTypeClick(mType);
				}
			}
		});
	}

	public void setLightType(LightType type) {
		mType = type;
		updateBackgroundAndText();
	}

	public LightType getLightType() {
		return mType;
	}

	/**
	 * A null or unlisted type falls to the black drawable with "errore". The drawable replaces the
	 * checkbox button, not the view background.
	 */
	private void updateBackgroundAndText() {
		Drawable background;

		if(mType == LightType.BLACK) {
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_black);
			mTextView.setText("nera");
		} else if(mType == LightType.BLUE) {
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_blue);
			mTextView.setText("blu");
		} else if(mType == LightType.GREEN) {
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_green);
			mTextView.setText("verde");
		} else if(mType == LightType.RED) {
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_red);
			mTextView.setText("rossa");
		} else if(mType == LightType.YELLOW) {
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_yellow);
			mTextView.setText("gialla");
		} else  { // not possible
			background = ContextCompat.getDrawable(mContext, R.drawable.back_dash_black);
			mTextView.setText("errore");
		}

		mCheckbox.setButtonDrawable(background);
	}

	/**
	 * Segna il checkbox come=true cioè da mostrare la presenza di quel tipo
	 */
	public void setChecked(boolean value) {
		mCheckbox.setChecked(value);
	}

	public void setLightClickListener(LightClickListener listener) {
		mListener = listener;
	}

	/**
	 * Aggiungo il tipo da permettere di controllare in seguito meglio ( N.B. questo non indica se il
	 * checkbox è stato cliccato)
	 */
	@Override
	public String getTag() {
		return mType == null ? null : mType.toString();
	}
}
