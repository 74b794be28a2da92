/*
 * Shows a text block listing a partner's available services inside a container, or hides the whole
 * container when the description is empty.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;

public class PartnerServiceWidget extends BaseWidget
{
    private TextView mList;
    private TextView mNoResult;
    private LinearLayout mContainer;

    public PartnerServiceWidget(Context context)
    {
        super(context);
    }

    public PartnerServiceWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PartnerServiceWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_patner_service;
    }

    
    @Override
    protected void init() {
        mList = (TextView) findViewById(R.id.services);
        mNoResult = (TextView) findViewById(R.id.no_services);
        mContainer = (LinearLayout) findViewById(R.id.partner_container);
    }
    
    /**
     * description must be non-null. An empty string hides the container with GONE; any other value
     * is written to the services text and the container is made visible.
     */
    public void setServiceAvailable(String description)
    {
        if(description.length() <= 0)
        {
            mContainer.setVisibility(View.GONE);
        }
        else
        {
            mList.setText(description);
            mContainer.setVisibility(VISIBLE);
        }
    }
}
