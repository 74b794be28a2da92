/*
 * A single contact row made of an icon chosen by contact type and a title text. setType records
 * the type and swaps the icon, setValue sets the text, and getText reads it back;
 * PartnerDetailWidget uses that text to build its call and mail intents.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.type.PatnerContactType;

public class PartnerContactWidget extends BaseWidget
{

    private ImageView mImage;
    private TextView mTitle;

    /**
     * Holds the last type passed to setType and stays null until the first call.
     */
    private PatnerContactType mType = null;

    public PartnerContactWidget(Context context)
    {
        super(context);
    }

    public PartnerContactWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PartnerContactWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_patner_contact;
    }
    
    @Override
    protected void init() {
        mImage = (ImageView) findViewById(R.id.image);
        mTitle = (TextView) findViewById(R.id.title);
        // The selected state lets a marquee-ellipsized title scroll without having focus.
        mTitle.setSelected(true);
    }
    
    public void setType(PatnerContactType aType)
    {
        mType = aType;
        updateImage(aType);
    }

    private void updateImage(PatnerContactType aType)
    {
        Drawable drawable;
        // EMAIL shows the mail icon; any other type, null included, shows the telephone icon.
        if(aType == PatnerContactType.EMAIL){

            drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_mail);
        }else {

            drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_telephone);
        }

        mImage.setImageDrawable(drawable);
    }
    
    public void setValue(String value)
    {
        mTitle.setText(value);
    }

    public String getText() {
        return mTitle.getText().toString();
    }
}
