/*
 * Three floating action buttons (directions, locate, call) whose taps are forwarded to one
 * MapActionFloatingListener supplied by the owner. Each handler reads the listener at tap time, so
 * taps are ignored while it is null. The owner can also hide the call button and toggle the
 * directions button.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.MapActionFloatingListener;

public class MapActionFloatingWidget extends BaseWidget
{
    private FloatingActionButton mCallButton;
    private FloatingActionButton mGetDirectionButton;
    private FloatingActionButton mLocatePatnerButton;

    private MapActionFloatingListener mListener;

    public MapActionFloatingWidget(Context context)
    {
        super(context);
    }

    public MapActionFloatingWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MapActionFloatingWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_patner_floating;
    }

    @Override
    protected void init() {

        mGetDirectionButton = (FloatingActionButton) findViewById(R.id.get_direction);
        mGetDirectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!= mListener)
                    mListener.onGetDirections();
            }
        });


        mLocatePatnerButton = (FloatingActionButton) findViewById(R.id.locate);
        mLocatePatnerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!= mListener)
                    mListener.onLocateOnMap();
            }
        });

        mCallButton = (FloatingActionButton) findViewById(R.id.call);
        mCallButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null!= mListener)
                    mListener.onCall();
            }
        });


    }

    /**
     * Replaces any earlier listener; the handlers read this field on every tap, so the change
     * applies at once.
     */
    public void setListener(MapActionFloatingListener mListener) {
        this.mListener = mListener;
    }

    /**
     * GONE removes the button from the layout, and nothing in this class makes it visible again.
     */
    public void hideCallButton() {
        mCallButton.setVisibility(View.GONE);
    }

    /**
     * true shows the directions button; false uses GONE rather than INVISIBLE, so the button takes
     * no space.
     */
    public void setDirectionsVisible(boolean value) {
        if (value)
            mGetDirectionButton.setVisibility(View.VISIBLE);
        else
            mGetDirectionButton.setVisibility(View.GONE);
    }
}
