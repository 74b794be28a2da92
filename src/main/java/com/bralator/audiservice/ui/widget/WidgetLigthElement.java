package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.Light;
import com.bralator.audiservice.util.Utils;

/**
 * Square widget showing a light's title and icon, centered.
 */
public class WidgetLigthElement extends BaseWidget {
    private RelativeLayout mContainer;
    private TextView mTitle;
    private ImageView mImage;

    private ImageView mBackground;

    public WidgetLigthElement(Context context) {
        super(context);
    }

    public WidgetLigthElement(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetLigthElement(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_light_element;
    }

    @Override
    protected void init() {

        mContainer = (RelativeLayout)findViewById(R.id.container);
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setEnabled(true);
        mImage = (ImageView)findViewById(R.id.image);

        mBackground = (ImageView)findViewById(R.id.background);
    }

    /**
     * Square measure. The desired side on both axes is the child's width plus its height. Each
     * side is resolved against its spec and the smaller one wins. For a child of 80x40, the
     * desired side is 120. With EXACTLY 100 wide and AT_MOST 200 high, width is 100 and height is
     * 120, so the result is 100x100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Customize the view's layout
        // This method is called by the parent view
        // We have to tell all child views to measure themselves
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Since we know there is just one content, we can safely grab it
        View child = getChildAt(0);

        // Get the dimensions our child view wants to be
        int desiredWidth = child.getMeasuredWidth() + child.getMeasuredHeight();
        // The desired width and height are always equal here, so any difference in size comes only
        // from the two specs.
        int desiredHeight = child.getMeasuredWidth() + child.getMeasuredHeight();

        // The next step is to see if we have been told how big and/or small we can be

        // Create the actual variables to hold the size we will be using
        int actualWidth;
        int actualHeight;

        actualWidth = ViewGroup.resolveSize(desiredWidth, widthMeasureSpec);
        actualHeight = ViewGroup.resolveSize(desiredHeight, heightMeasureSpec);

        int size = Math.min(actualWidth, actualHeight);
        setMeasuredDimension(size, size);
    }

    /**
     * Centers the single child inside this ViewGroup.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // We are assuming it is centered in the parent

        // Since we know there is just one element in the ViewGroup
        // we can safely grab a reference to it
        View child = getChildAt(0);

        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();

        // Get the available space in this ViewGroup
        int availableWidth = getMeasuredWidth();
        int availableHeight = getMeasuredHeight();

        // Integer halves, so an odd leftover loses a pixel to rounding. For example, 100 available
        // with a 60 child gives x = 20. A child larger than the space gives a negative offset,
        // such as 100 and 120 giving x = -10, and it spills on both sides.
        int x = ((availableWidth / 2) - (childWidth / 2));
        int y = ((availableHeight / 2) - (childHeight / 2));
        child.layout(x, y, (x + childWidth), (y + childHeight));
    }

    /**
     * Each call rewrites the title, colour and icon. The text colour is always reset to black.
     */
    public void setLight(Light light){
        refreshGraphics(light);
    }

    private void refreshGraphics(Light light) {
        String title = light.getTitle();
        mTitle.setText(Utils.ellipseTextSize(title, 50));
        mTitle.setTextColor(Color.BLACK);

        // getImageId must be a drawable resource id. ContextCompat.getDrawable throws
        // Resources.NotFoundException for an unknown id.
        Drawable icon = ContextCompat.getDrawable(mContext, light.getImageId());
        mImage.setImageDrawable(icon);
    }
}
