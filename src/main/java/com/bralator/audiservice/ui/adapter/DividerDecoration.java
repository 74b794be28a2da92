/*
 * Reserves space under each row through getItemOffsets and then paints a rectangle in the list's
 * colour into that space in onDraw. The rectangle spans the RecyclerView's width between its left
 * and right padding.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralator.audiservice.R;

/**
 * Draws a thin line under every row of a vertical list but the last one.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	private Paint mPaint;
	private int mHeight;

	public DividerDecoration(Context context) {
		mPaint = new Paint();
		mPaint.setColor(ContextCompat.getColor(context, R.color.list_divider));
		// One density-independent pixel converted to physical pixels, never less than 1: a density
		// of 2.625 rounds to 3, and 0.75 rounds to 1.
		mHeight = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The offset is only at the bottom, so rows are pushed apart by exactly the line's height.
		outRect.set(0, 0, 0, mHeight);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();
		// Stops before the last attached child, so the bottom-most visible row gets no line.
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Adding the bottom margin starts the line just under the child's margin box, inside
			// the reserved offset.
			int top = child.getBottom() + params.bottomMargin;
			c.drawRect(left, top, right, top + mHeight, mPaint);
		}
	}
}
