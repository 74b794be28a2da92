/*
 * Inflates a layout holding one EditText and exposes its text, a focus listener and a text-change
 * callback. Each constructor stores the context and inflates the layout in init. After setListener
 * is called, the full text after each edit is passed to an ITextField.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ITextField;
import com.bralator.audiservice.util.Logger;

public class SettingsEditText extends LinearLayout {

    private Context mContex;

    private EditText mEditTex;

    private ITextField mListener;

    public SettingsEditText(Context context) {
        super(context);
        mContex = context;
        init();
    }

    public SettingsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContex = context;
        init();
    }

    public SettingsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContex = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_settings_textedit, this, true);

        mEditTex = (EditText) findViewById(R.id.edittex);
    }

    public String getText(){
        return mEditTex.getText().toString();
    }

    public void setText(String text){
        // EditText.setText fires any TextWatcher added by setListener, so text set from code also
        // reaches the ITextField.
        mEditTex.setText(text);
    }

    public void setListener(ITextField listener){
        mListener = listener;
        // The watcher reads mListener when the text changes, so it calls whichever listener is
        // stored at that moment.
        mEditTex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.d("beforeTextChanged -> " + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d("onTextChanged -> " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.d("afterTextChanged -> " + s);
                // Only afterTextChanged notifies, passing the whole text once the edit is applied;
                // the other two callbacks just log.
                mListener.textChanged(s.toString());
            }
        });
    }

    public void addFocusChangeListener(View.OnFocusChangeListener listener){
        // setOnFocusChangeListener replaces any focus listener set earlier on the EditText.
        mEditTex.setOnFocusChangeListener(listener);
    }
}
