/*
 * Shows a tile made of a title, a central icon and a background image, inflated from one layout
 * into this linear layout. setType picks the tile's look by mapping a SquareType to entries of the
 * dashboard or failure resource arrays, and setTitle and setFontSize then change only the title
 * text. The child views are found once in init, which every constructor runs, so the setters
 * depend on that lookup.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.type.SquareType;

public class AudiWidget extends LinearLayout {
	
	private TextView mTitle;
	private ImageView mImage;
	private ImageView mBackground;
	private Context mContext;
	private SquareType mType;

	public AudiWidget(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AudiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public AudiWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}
	
	private void init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the layout's views children of the widget, so the
		// findViewById calls below can find them.
		inflater.inflate(R.layout.widget_audi, this, true);
		
		mTitle = (TextView) findViewById(R.id.title);
		mImage = (ImageView) findViewById(R.id.image);
		mBackground = (ImageView) findViewById(R.id.background);
	}
	
	public void setType(SquareType aType) {
		// A null type shows the literal text "error" and leaves the icon, the background and the
		// stored type as they were.
		if(aType == null) {
			mTitle.setText("error");
		} else {
			mType = aType;
			refreshGraphics(aType);
		}
	}
	
	/**
	 * Reads the icon, title and background by index from six typed arrays: the dashboard arrays
	 * for the main tiles, and the failure arrays for the FAILURE_ states and the emergency tile. A
	 * part left null or empty is not applied, so the view keeps its earlier value for that part.
	 * Example: CONTACTS takes its icon and text at index 4 but its background at index 3.
	 */
	private void refreshGraphics(SquareType aType) {
		
		Drawable icon = null;
		String title = "";
		Drawable background = null;
		
		// Reset to white on every call; only FAILURE and WHERE_PARK switch it to black below.
		mTitle.setTextColor(Color.WHITE);
		
		TypedArray dashIcon = getResources().obtainTypedArray(R.array.dashboard_icon);
		TypedArray dashText = getResources().obtainTypedArray(R.array.dashboard_text);
		TypedArray dashBack = getResources().obtainTypedArray(R.array.dashboard_back);
		
		TypedArray failureIcon = getResources().obtainTypedArray(R.array.failure_icon);
		TypedArray failureBack = getResources().obtainTypedArray(R.array.failure_back);
		TypedArray failureText = getResources().obtainTypedArray(R.array.failure_text);
		
		
		
		if(aType == SquareType.PATNER) {
			
			icon = dashIcon.getDrawable(0);
			title = dashText.getString(0);
			background = dashBack.getDrawable(0);

		} else if(aType == SquareType.ACCESSORIES) {
			
			icon = dashIcon.getDrawable(1);
			title = dashText.getString(1);
			background = dashBack.getDrawable(1);

		} else if(aType == SquareType.ASSISTENCE) {
			
			icon = dashIcon.getDrawable(2);
			title = dashText.getString(2);
			background = dashBack.getDrawable(2);
			
		} else if(aType == SquareType.FAILURE) {
			
			icon = dashIcon.getDrawable(3);
			title = dashText.getString(3);
			
			mTitle.setTextColor(Color.BLACK);
			
		} else if(aType == SquareType.CONTACTS) {
			
			icon = dashIcon.getDrawable(4);
			title = dashText.getString(4);
			background = dashBack.getDrawable(3);
			
		} else if(aType == SquareType.WHERE_PARK) {
			
			icon = dashIcon.getDrawable(5);
			title = dashText.getString(5);
			mTitle.setTextColor(Color.BLACK);
			
		} else if(aType == SquareType.DEADLINE) {
			
			icon = dashIcon.getDrawable(6);
			title = dashText.getString(6);
			background = dashBack.getDrawable(4);
			
		}
		 else if(aType == SquareType.FAILURE_DRILL_ACTIVE) {	
			
				// Drill and smoke each share one icon and one title; ACTIVE and PASSIVE differ
				// only in the background, index 0 versus index 1.
				icon = failureIcon.getDrawable(0);
				title = failureText.getString(0);
				background = failureBack.getDrawable(0);
			
			} else if(aType == SquareType.FAILURE_DRILL_PASSIVE) {	
				
				icon = failureIcon.getDrawable(0);
				title = failureText.getString(0);
				background = failureBack.getDrawable(1);
				
			}  else if(aType == SquareType.FAILURE_SMOKE_ACTIVE) {
				
				icon = failureIcon.getDrawable(1);
				title = failureText.getString(1);
				background = failureBack.getDrawable(0);
				
			}  else if(aType == SquareType.FAILURE_SMOKE_PASSIVE) {
					
				icon = failureIcon.getDrawable(1);
				title = failureText.getString(1);
				background = failureBack.getDrawable(1);
				
			}  else if(aType == SquareType.FAILURE_INACTIVE) {
				
				background = failureBack.getDrawable(1);
				
			} else if(aType == SquareType.EMERGENCY_NUMBER) {
				
				background = failureBack.getDrawable(2);
				
			} else if(aType == SquareType.PROMOTIONS) {
				
				icon = dashIcon.getDrawable(7);
				title = dashText.getString(7);
				mTitle.setTextColor(Color.WHITE);
				background = dashBack.getDrawable(5);
				
		}
		
		// per i numeri di emergenza l'immagine centrale non viene mostrata
		if(aType == SquareType.EMERGENCY_NUMBER) {
			mImage.setVisibility(View.GONE);
		} else {
			mImage.setVisibility(View.VISIBLE);
		}
		
		// carico le varie graphics
		if(icon != null) {
			mImage.setImageDrawable(icon);
		}
		// An empty title is skipped, so a title set earlier through setTitle survives a type that
		// supplies none, such as EMERGENCY_NUMBER.
		if(title != null && title.length() > 0) {
			mTitle.setText(title);
		}
		if(background != null) {
			mBackground.setImageDrawable(background);
		}
		
		// TypedArrays must be recycled after use, and this happens only once every drawable and
		// string has been read from them.
		dashIcon.recycle();
		dashText.recycle();
		dashBack.recycle();
		
		failureIcon.recycle();
		failureText.recycle();
		failureBack.recycle();
	}
	
	public void setTitle(String aTitle) {
		if(aTitle != null) {
			mTitle.setText(aTitle);
		}
	}
	
	public void setFontSize(float size) {
		mTitle.setTextSize(size);
	}

}
