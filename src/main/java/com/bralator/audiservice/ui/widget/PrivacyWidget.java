/*
 * Displays a privacy text that scrolls inside its own TextView, and exposes that view so callers
 * can set its content.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralator.audiservice.R;

public class PrivacyWidget extends BaseWidget
{

    private TextView mPrivacyContent;

    public PrivacyWidget(Context context)
    {
        super(context);
    }

    public PrivacyWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PrivacyWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_privacy;
    }

    @Override
    protected void init() {
        TextView title = (TextView) findViewById(R.id.title);
        // The selected state lets a marquee title scroll without having focus.
        title.setSelected(true);

        mPrivacyContent = (TextView) findViewById(R.id.privacy_text);
        // ScrollingMovementMethod lets the TextView scroll its own text in response to touch.
        mPrivacyContent.setMovementMethod(new ScrollingMovementMethod());
        mPrivacyContent.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Stops the parent from intercepting the gesture, so a surrounding scroll
                // container does not take over while the text is dragged; returning false leaves
                // the event to the TextView itself.
                mPrivacyContent.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

    }

    /**
     * Returns the live view, so text set through it appears directly in this widget.
     */
    public TextView getPrivacyTextView()
    {
        return mPrivacyContent;
    }
}
