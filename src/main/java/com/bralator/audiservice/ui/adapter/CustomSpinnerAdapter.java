/*
 * Feeds a list of SpinnerElement values to an Android Spinner, showing each element's value text
 * in a spinner_layout row. The list passed to the constructor replaces the empty default list, and
 * every method reads it directly, so adapter positions map one to one onto it. BaseAdapter routes
 * drop-down rows to getView unless that is overridden, so the closed spinner and its drop-down
 * share this one row layout.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.SpinnerElement;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    private Context mContex;
    private List<SpinnerElement> mElementList = new ArrayList<>();

    public CustomSpinnerAdapter(Context aContex, List<SpinnerElement> aElementList){
        mContex = aContex;
        mElementList = aElementList;
    }

    @Override
    public int getCount() {
        return mElementList.size();
    }

    @Override
    public Object getItem(int position) {
        return mElementList.get(position);
    }

    @Override
    public long getItemId(int position) {
        SpinnerElement element = mElementList.get(position);
        // A null element at this position gives id 0 instead of throwing.
        return element != null ? element.getElementId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row from the Spinner is reused as is; only a missing row is inflated, with
        // attachToRoot false so the parent adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the spinner row layout
            convertView = inflater.inflate(R.layout.spinner_layout, parent, false);
        }

        TextView mText = (TextView) convertView.findViewById(R.id.spinner_textview);
        SpinnerElement currentValue = mElementList.get(position);
        mText.setText(currentValue.getElementValue());

        return convertView;
    }
}
