/*
 * Draws a square tile with a tinted camera icon over a flat grey background and a hidden title. It
 * overrides measuring so the widget is always a square sized from its first child, and it lays
 * that child out centered. setViewBackground replaces the grey fill, and setCameraIconVisible
 * shows or removes the icon.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;

public class CameraSquareWidget extends BaseWidget {

	private TextView mTitle;
	private ImageView mImage;
	private ImageView mBackground;
	private RelativeLayout mContainer;

	public CameraSquareWidget(Context context) {
		super(context);
	}

	public CameraSquareWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraSquareWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.widget_photo;
	}

	@Override
	protected void init() {

		mContainer = (RelativeLayout) findViewById(R.id.container);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setVisibility(View.GONE);

		mImage = (ImageView) findViewById(R.id.image);
		Drawable photoImage = ContextCompat.getDrawable(mContext, R.drawable.ic_park_photo);

		int tintColor = ContextCompat.getColor(mContext, R.color.colorAccent);
		// Tints the icon with the accent colour; SRC_ATOP keeps the icon's shape but replaces its
		// colours.
		mImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
		mImage.setImageDrawable(photoImage);

		mBackground = (ImageView) findViewById(R.id.background);
		String color = "#cccccc";
		Drawable background = new ColorDrawable( Color.parseColor(color));
		mBackground.setImageDrawable(background);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Measure the children first.
		measureChildren( widthMeasureSpec, heightMeasureSpec );

		// Whatever the width ends up being, ensure height is the same.
		final int ourSize = Math.max(getChildAt(0).getMeasuredWidth(), getChildAt(0).getMeasuredHeight());
		// The side is the larger of the first child's measured width and height, resolved against
		// each spec, and the smaller of the two results is then used for both. Example: a 120x80
		// child under an AT_MOST 100 width and an EXACTLY 200 height resolves to 100 and 200, so
		// the widget measures 100x100.
		int width = ViewGroup.resolveSize( ourSize, widthMeasureSpec );
		int height = ViewGroup.resolveSize( ourSize, heightMeasureSpec );

		width = Math.min( width, height );
		height = width;

		setMeasuredDimension( width, height );
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		View myChild = this.getChildAt(0);// Layout the child to be centered within the panel.
		final int childWidth = myChild.getMeasuredWidth();
		final int childHeight = myChild.getMeasuredHeight();

		final int parentWidth = this.getMeasuredWidth();
		final int parentHeight = this.getMeasuredHeight();

		int cLeft, cTop;
		// Integer halves center the child; if the child is larger than the square, the offsets go
		// negative and the child extends evenly past both sides.
		cLeft = parentWidth / 2 - childWidth / 2; 
		cTop = parentHeight / 2 - childHeight / 2;
		myChild.layout(cLeft, cTop, cLeft + childWidth, cTop  + childHeight);
	}

	public void setViewBackground(Drawable drawable) {
		mBackground.setImageDrawable(drawable);
	}

	public void setCameraIconVisible(boolean value) {
		if(value) {
			mImage.setVisibility(View.VISIBLE);
		} else {
			mImage.setVisibility(View.GONE);
		}
	}
}
