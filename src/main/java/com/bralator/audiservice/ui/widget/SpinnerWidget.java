/*
 * Fills a Spinner from a list of SpinnerElement through CustomSpinnerAdapter and reports
 * selections to an ISpinner, tagged with a caller-chosen id. setup replaces the data and the
 * getters read the current selection. The selection listener is attached only when
 * setISpinnerListener is called, so no callback is made before then.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ISpinner;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.ui.adapter.CustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that contains a spinner
 */
public class SpinnerWidget extends BaseWidget {

    private Spinner mSpinner;

    // List that contains elements that should be displayed
    private List<SpinnerElement> mValuesList = new ArrayList<>();

    // Custom adapter
    private CustomSpinnerAdapter mAdapter;

    // Listener
    private ISpinner mListener;

    // Spinner Id
    private int mId;

    /**
     * Constructor
     * @param context
     */
    public SpinnerWidget(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public SpinnerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public SpinnerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_spinner;
    }

    @Override
    protected void init() {
        mSpinner = (Spinner)findViewById(R.id.spinner_custom);
    }

    public void setup(List<SpinnerElement> values){
        // A null list leaves the current adapter in place. Any other list, even an empty one, gets
        // a new adapter.
        if(values != null) {
            mValuesList = values;
            mAdapter = new CustomSpinnerAdapter(mContext, mValuesList);
            mSpinner.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setSpinnerId(int aId){
        // The id is passed back as the first argument of onValueSelected, so one ISpinner can tell
        // several spinners apart.
        mId = aId;
    }

    public void setPromptMessage(String string){
        mSpinner.setPrompt(string);
    }

    public int getSelectedPosition(){
        return mSpinner.getSelectedItemPosition();
    }

    public String getSelectedTitle(){
        SpinnerElement element = (SpinnerElement)mSpinner.getSelectedItem();

        // With nothing selected, for example an empty list, getSelectedItem returns null and "" is
        // returned instead.
        return element == null ? "" : element.getElementValue();
    }

    public void selectPosition(final int position){
        // Posted to the spinner's message queue, so the selection runs after pending layout work
        // such as a freshly set adapter. It happens later, not before this method returns.
        mSpinner.post(new Runnable() {
            @Override
            public void run() {
                mSpinner.setSelection(position);
            }
        });
    }

    private AdapterView.OnItemSelectedListener mySpinnerItemClickListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The value comes from the spinner's selected item rather than from the position
            // argument; both refer to the same row when this callback fires.
            SpinnerElement element = (SpinnerElement)mSpinner.getSelectedItem();
            String value = element.getElementValue();
            Log.d("SpinnerWidget", "OnItemSelectedListener -> Position = " + position
                    + " , value = " + value);

            if(mListener != null){
                mListener.onValueSelected(mId, position, value);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public void setISpinnerListener(ISpinner listener){
        this.mListener = listener;
        // Spinner also calls onItemSelected for its initial selection once it is laid out, so the
        // ISpinner can be notified without any user input.
        mSpinner.setOnItemSelectedListener(mySpinnerItemClickListener);
    }
}
