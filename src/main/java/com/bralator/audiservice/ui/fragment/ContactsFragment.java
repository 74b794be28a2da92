/*
 * Lists a fixed set of contact entries taken from three index-aligned resource arrays in a
 * RecyclerView. init creates the adapter over the shared mList, attaches it to the recycler
 * widget, and fills the list from loadContacts. Taps come back through onContactClick, which opens
 * ContactDetailActivity with the tapped item as a parcelable extra. The CALL_PHONE permission is
 * requested at every start while it is not granted.
 */
package com.bralator.audiservice.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ContactListener;
import com.bralator.audiservice.model.ContactItem;
import com.bralator.audiservice.permission.PermissionUtils;
import com.bralator.audiservice.ui.activity.ContactDetailActivity;
import com.bralator.audiservice.ui.adapter.ContactsListAdapter;
import com.bralator.audiservice.ui.adapter.DividerDecoration;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment implements ContactListener {

    private RecyclerViewWidget mRecyclerWidget;

    private LinearLayoutManager mLinearLayoutManager;
    private ContactsListAdapter mAdapter;

    /**
     * The adapter receives this same list instance, so it has to be changed in place (clear,
     * addAll) and followed by notifyDataSetChanged. Assigning a new list would leave the adapter
     * showing the old one.
     */
    private ArrayList<ContactItem> mList = new ArrayList<>();

    public ContactsFragment() {}

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void performOnStart() {

        // Check runtime permission
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // There is no asked flag here, so the request repeats at each onStart until the user
            // grants it.
            PermissionUtils.requestCallPermission(mActivity);
        }
    }

    @Override
    protected void performOnPause() {}

    @Override
    protected void performOnResume() {}

    @Override
    protected void performOnStop() {}

    @Override
    protected void performOnDestroy() {}

    @Override
    protected void manageBundleParameters(Bundle args) {}

    @Override
    protected void init(View v) {

        mLinearLayoutManager = new LinearLayoutManager(mContext);
        // This fragment is passed as the ContactListener, which routes item taps to
        // onContactClick.
        mAdapter = new ContactsListAdapter(mContext, mList, this);

        mRecyclerWidget = (RecyclerViewWidget) v.findViewById(R.id.list);
        mRecyclerWidget.setupRecycler(mLinearLayoutManager, new DividerDecoration(mContext), mAdapter);

        // Refresh the View
        mList.clear();
        // init runs on every onCreateView while mList lives as long as the fragment instance. The
        // clear before addAll keeps a recreated view from showing each contact twice.
        mList.addAll(loadContacts());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The id array sets the count. Entry i of the description and drawable arrays is paired with
     * id i, so those arrays need at least as many entries as the id array.
     */
    public ArrayList<ContactItem> loadContacts() {

        ArrayList<ContactItem> itemArray = new ArrayList<>();

        TypedArray mIdArray = getResources().obtainTypedArray(R.array.contacts_menu_id);
        TypedArray mDescriptionArray = getResources().obtainTypedArray(R.array.contacts_menu_description);
        TypedArray mImageArray = getResources().obtainTypedArray(R.array.contacts_menu_drawable);

        for (int i = 0; i < mIdArray.length(); i++) {

            ContactItem item = new ContactItem();

            item.setId(mIdArray.getString(i));
            item.setDescription(mDescriptionArray.getString(i));
            // An entry that is not a resource reference yields -1 instead of a drawable id.
            item.setImageResource(mImageArray.getResourceId(i, -1));

            itemArray.add(item);
        }

        // Recycle the typed array
        mIdArray.recycle();
        // All three arrays are recycled only after the loop. They must not be read after recycle.
        mDescriptionArray.recycle();
        mImageArray.recycle();

        return itemArray;
    }

    /**************************************************************************
     * ContactListenerInterface
     *************************************************************************/

    @Override
    public void onContactClick(ContactItem type) {
        Logger.d(this, "Click contact type -> " + type);

        // Start Activity requested
        Intent intent = new Intent(mContext, ContactDetailActivity.class);
        Bundle args = new Bundle();

        args.putParcelable("contact_type", type);

        intent.putExtras(args);
        // This is the static two-argument helper from BaseFragment, so the detail screen opens
        // with the slide animation. The extra key "contact_type" is what the detail activity
        // receives.
        startActivity(intent, mFragment);
    }
}
