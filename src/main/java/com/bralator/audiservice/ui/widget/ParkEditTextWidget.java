/*
 * Wraps a single EditText from its layout, gives it a typeface loaded from an asset path held in a
 * string resource, and exposes plain text get and set.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bralator.audiservice.R;

public class ParkEditTextWidget extends BaseWidget
{
    private EditText mEditText;
    
    public ParkEditTextWidget(Context context)
    {
        super(context);
    }

    public ParkEditTextWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ParkEditTextWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_park_edittext;
    }

    @Override
    protected void init()
    {
        mEditText = (EditText) findViewById(R.id.edittext);
        
        String fontPath = getResources().getString(R.string.font_regular);

        // The font path resource must name an existing file under assets, or createFromAsset
        // fails.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), fontPath);

        mEditText.setTypeface(typeFace);
    
    }
    
    /**
     * A null text is ignored and leaves the current content unchanged.
     */
    public void setText(String text)
    {
        if (text != null)
            mEditText.setText(text);
    }


    /**
     * Returns the current content as a String, which is empty when the field is empty.
     */
    public String getText() {
        return mEditText.getText().toString();
    }
  
}
