/*
 * Inflates a form section where the user picks one of two radio buttons and types a note, then
 * returns the choice as an AciRequest type constant and the note as text. Each constructor stores
 * the context and runs init. The getters read views that init looks up, so they depend on init
 * having finished. Taps on the container go to an optional ClickListener that can be supplied
 * later through setClickListener.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ClickListener;
import com.bralator.audiservice.model.AciRequest;
import com.bralator.audiservice.util.Utils;

public class ReasonAssistanceWidget extends LinearLayout {

    private Context mContex;

    private LinearLayout mContainer;
    private RadioButton mFailure;
    private RadioButton mAccident;

    private FormFieldWidget mNoteWidget;

    private ClickListener mListener;

    public ReasonAssistanceWidget(Context context) {
        super(context);
        mContex = context;
        init();
    }

    public ReasonAssistanceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        init();
    }

    public ReasonAssistanceWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContex = context;
        init();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this widget
     * and the findViewById calls below, made on this widget, can find them.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_reason_assistence, this, true);

        mContainer = (LinearLayout) findViewById(R.id.container);
        mContainer.setClickable(true);
        // The listener reads mListener at tap time, not when it is attached. A listener set after
        // init still receives taps, and while it is null a tap does nothing.
        mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick();
                }
            }
        });

        mFailure = (RadioButton) findViewById(R.id.failure);
        mAccident = (RadioButton) findViewById(R.id.accident);

        mNoteWidget = (FormFieldWidget) findViewById(R.id.note);
        mNoteWidget.setTitle(getResources().getString(R.string.form_ass_note));

        Utils.styleAudiRadioButton(mFailure);
        Utils.styleAudiRadioButton(mAccident);
    }

    public int getRequestType(){
        // Only the failure button is tested. Any state where it is unchecked, including neither
        // button being checked, yields ACCIDENT.
        return mFailure.isChecked() ? AciRequest.FAILURE : AciRequest.ACCIDENT;
    }

    public String getNotes(){
        return mNoteWidget.getValue();
    }

    public void setClickListener(ClickListener listener){
        mListener = listener;
    }
}
