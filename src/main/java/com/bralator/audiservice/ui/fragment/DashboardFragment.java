/*
 * Home screen made of seven tiles built from the square_type_array resource. Each entry's string
 * becomes a tile's tag, and SquareType.mapToType turns it into the tile's type. The tiles go into
 * four containers: two upper left, three upper right, one rectangular tile bottom left and one
 * bottom right. Tiles are added in performOnResume and removed in performOnPause, so every resume
 * rebuilds them. A tile tap resolves the third dot-separated part of its tag to an id resource and
 * hands it to MainActivity.manageClickOnMainMenu. Write-storage permission is requested at most
 * once, tracked through SharedPrefs.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.bralator.audiservice.R;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.type.SquareType;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.widget.AudiRectWidget;
import com.bralator.audiservice.ui.widget.AudiSquareWidget;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.SharedPrefs;

public class DashboardFragment extends BaseFragment {

    private LinearLayout mUpperLeftContainer;
    private LinearLayout mUpperRightContainer;
    private LinearLayout mBottomLeftContainer;
    private LinearLayout mBottomRightContainer;

    public DashboardFragment() {}

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dashboard;
    }

    @Override
    protected void performOnStart() {
        Logger.d(this, "-> onStart()");
    }

    @Override
    protected void performOnPause() {
        // Pairs with addBlocks in performOnResume. Without the removal, each pause and resume
        // cycle would add seven more tiles.
        removeBlock();
        Logger.d(this, "-> onPause()");
    }

    @Override
    protected void performOnResume() {
        addBlocks();

        // Request external storage permission only once
        if(ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                !SharedPrefs.isStoragePermissionAsked(mContext)) {

            PermissionUtils.requestExternalStoragePermission(mActivity);

            // Set state as asked: without this every time onResume is called, popup is shown
            SharedPrefs.setStoragePermissionAsked(mContext, true);
        }
    }

    @Override
    protected void performOnStop() {}

    @Override
    protected void performOnDestroy() {}

    @Override
    protected void manageBundleParameters(Bundle args) {}

    @Override
    protected void init(View v) {
        mUpperLeftContainer = (LinearLayout) v.findViewById(R.id.upper_left_container);
        mUpperRightContainer = (LinearLayout) v.findViewById(R.id.upper_right_container);
        mBottomLeftContainer = (LinearLayout) v.findViewById(R.id.bottom_left_container);
        mBottomRightContainer = (LinearLayout) v.findViewById(R.id.bottom_right_container);
    }

    private void addBlocks() {

        // Parent layout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Indexes 0 to 6 are read, so the array needs at least seven entries. The same lp instance
        // is applied to all seven tiles.
        TypedArray mSquareArray = getResources().obtainTypedArray(R.array.square_type_array);

        AudiSquareWidget square1 = new AudiSquareWidget(mContext);
        square1.setLayoutParams(lp);

        String tag1 = mSquareArray.getString(0);
        SquareType type1 = SquareType.mapToType(tag1);

        // Tag is needed to select the right menu entry on click action
        square1.setTag(tag1);
        square1.setOnClickListener(mySquareClickListener);

        square1.setType(type1);
        mUpperLeftContainer.addView(square1);

        AudiSquareWidget square2 = new AudiSquareWidget(mContext);
        square2.setLayoutParams(lp);

        String tag2 = mSquareArray.getString(1);
        SquareType type2 = SquareType.mapToType(tag2);

        // Tag is needed to select the right menu entry on click action
        square2.setTag(tag2);
        square2.setOnClickListener(mySquareClickListener);

        square2.setType(type2);
        mUpperLeftContainer.addView(square2);

        String tag3 = mSquareArray.getString(2);
        SquareType type3 = SquareType.mapToType(tag3);

        AudiSquareWidget square3 = new AudiSquareWidget(mContext);

        square3.setLayoutParams(lp);
        // Tag is needed to select the right menu entry on click action
        square3.setTag(tag3);
        square3.setOnClickListener(mySquareClickListener);

        square3.setType(type3);
        mUpperRightContainer.addView(square3);

        String tag4 = mSquareArray.getString(3);
        SquareType type4 = SquareType.mapToType(tag4);

        AudiSquareWidget square4 = new AudiSquareWidget(mContext);

        square4.setLayoutParams(lp);
        square4.setTag(tag4);
        square4.setOnClickListener(mySquareClickListener);

        square4.setType(type4);
        mUpperRightContainer.addView(square4);

        String tag5 = mSquareArray.getString(4);
        SquareType type5 = SquareType.mapToType(tag5);

        AudiSquareWidget square5 = new AudiSquareWidget(mContext);

        square5.setLayoutParams(lp);
        square5.setTag(tag5);
        square5.setOnClickListener(mySquareClickListener);

        square5.setType(type5);
        mUpperRightContainer.addView(square5);

        String tag6 = mSquareArray.getString(5);
        SquareType type6 = SquareType.mapToType(tag6);

        // The sixth entry is the only one drawn as an AudiRectWidget. It still carries a tag and
        // the shared click listener like the square tiles.
        AudiRectWidget square6 = new AudiRectWidget(mContext);

        square6.setLayoutParams(lp);
        square6.setTag(tag6);
        square6.setOnClickListener(mySquareClickListener);

        square6.setType(type6);
        mBottomLeftContainer.addView(square6);

        String tag7 = mSquareArray.getString(6);
        SquareType type7 = SquareType.mapToType(tag7);

        AudiSquareWidget square7 = new AudiSquareWidget(mContext);

        square7.setLayoutParams(lp);
        square7.setTag(tag7);
        square7.setOnClickListener(mySquareClickListener);

        square7.setType(type7);
        mBottomRightContainer.addView(square7);

        // Recycled only after the seventh and last getString.
        mSquareArray.recycle();
    }

    private void removeBlock() {
        mUpperLeftContainer.removeAllViews();
        mUpperRightContainer.removeAllViews();
        mBottomLeftContainer.removeAllViews();
        mBottomRightContainer.removeAllViews();
    }

    private void selectMainMenuEntry(int value) {
        // The cast requires the host to be MainActivity. From the click listener a
        // ClassCastException is caught and logged there.
        MainActivity activity = (MainActivity) mFragment.getActivity();
        activity.manageClickOnMainMenu(value);
    }

    /**************************************************************************
     * OnClickSquareListener
     *************************************************************************/

    private View.OnClickListener mySquareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Detect which square need to be shown
            try {
                // A null tag throws here and is caught below, so the tap does nothing.
                String tag = view.getTag().toString();

                // Get the third String with label
                String type = tag.split("\\.")[2];

                // Resolve the menu entry id named by the label
                int menuEntryId = getResources().getIdentifier(type, "id", mContext.getApplicationContext().getPackageName());
                selectMainMenuEntry(menuEntryId);

            } catch (Exception e) {
                // Any failure in the lookup or dispatch is only logged, and the tap has no visible
                // effect.
                Logger.e("Error while detecting FRAGMENT related to square: " + e.getLocalizedMessage());
            }
        }
    };
}
