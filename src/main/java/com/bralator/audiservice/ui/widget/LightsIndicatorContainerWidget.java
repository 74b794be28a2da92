/*
 * A single row of light-type indicators built from a resource array, where only one is meant to be
 * checked at a time. getLayoutResource names the layout and init creates one indicator per valid
 * array entry, storing each in mIndicatorList under its type's toString. All indicators share one
 * internal listener, which moves the checked state using mLastClickedType and then forwards the
 * type to an optional external listener.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.LightClickListener;
import com.bralator.audiservice.type.LightType;
import com.bralator.audiservice.util.Logger;

import java.util.HashMap;

public class LightsIndicatorContainerWidget extends BaseWidget {

    private static final String TAG = LightsIndicatorContainerWidget.class.getSimpleName();

    private GridLayout mGridLayout;

    /**
     * Maps each LightType.toString() to its indicator; checkIndicatorWithLightType looks up both
     * the previous and the new entry here.
     */
    protected HashMap<String, DashboardLightTypeIndicator> mIndicatorList;
    /**
     * Holds the type whose indicator was last checked by a tap; it starts as RED.
     */
    private LightType mLastClickedType = LightType.RED;

    private LightClickListener mLightListener;
    private LightClickListener mExternalListener;

    public LightsIndicatorContainerWidget(Context context) {
        super(context);
    }

    public LightsIndicatorContainerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightsIndicatorContainerWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.widget_dashboard_light;
    }

    @Override
    protected void init() {
        mIndicatorList = new HashMap<String, DashboardLightTypeIndicator>();

        // This listener is shared by every indicator: it updates the checked state first, then
        // notifies the external listener if one is set.
        mLightListener = new LightClickListener() {

            @Override
            public void onLightTypeClick(LightType aType) {
                checkIndicatorWithLightType(aType);

                if (mExternalListener != null)
                    mExternalListener.onLightTypeClick(aType);
            }

            @Override
            public void onLightClick(String description) {
            }
        };


        mGridLayout = (GridLayout) findViewById(R.id.grid_layout);
        TypedArray lightTypes = getResources().obtainTypedArray(R.array.light_type);
        // The grid gets one column per array entry, all in row 0.
        int lightNUmber = lightTypes.length();

        mGridLayout.setColumnCount(lightNUmber);
        mGridLayout.setRowCount(1);

        for (int i = 0; i < lightNUmber; i++) {
            // Entries that map to no LightType are logged and skipped, but the column count set
            // above still includes them.
            final LightType type = LightType.mapToType(lightTypes.getString(i));
            if (type == null) {
                Logger.e("LightType is NULL");
                continue;
            }

            DashboardLightTypeIndicator indicator = new DashboardLightTypeIndicator(mContext);
            indicator.setLightType(type);
            indicator.setLightClickListener(mLightListener);


            // Only the first array entry starts out checked.
            if (i == 0)
                indicator.setChecked(true);
            else
                indicator.setChecked(false);

            GridLayout.Spec row = GridLayout.spec(0);
            // An UNDEFINED start with weight 1 puts each indicator in the next free column and
            // gives every column an equal share of the row width.
            GridLayout.Spec col = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            GridLayout.LayoutParams gridParam = new GridLayout.LayoutParams(row, col);

            mIndicatorList.put(type.toString(), indicator);
            mGridLayout.addView(indicator, gridParam);
        }
        // A TypedArray must be recycled once it has been read.
        lightTypes.recycle();

    }

    /**
     * Tapping the current type again keeps it checked; tapping another type unchecks the old
     * indicator, records the new type and checks it. Both types must be keys in mIndicatorList, or
     * get returns null.
     */
    private void checkIndicatorWithLightType(LightType type) {
        if (mLastClickedType == type) {
            DashboardLightTypeIndicator indicator = mIndicatorList.get(mLastClickedType.toString());
            indicator.setChecked(true);

        }
        else {
            if (mLastClickedType == null) {
                mLastClickedType = type;
                mIndicatorList.get(mLastClickedType.toString()).setChecked(true);
            } else {
                DashboardLightTypeIndicator indicator;

                indicator = mIndicatorList.get(mLastClickedType.toString());
                indicator.setChecked(false);
                mLastClickedType = type;
                indicator = mIndicatorList.get(mLastClickedType.toString());
                indicator.setChecked(true);
            }
        }
    }


    public LightType getmLastClickedType() {
        return mLastClickedType;
    }

    public void setExternalListener(LightClickListener mExternalListener) {
        this.mExternalListener = mExternalListener;
    }
}
