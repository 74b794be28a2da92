/*
 * Swaps a partner list and a partner map inside one container, driven by two buttons that share a
 * single click listener. init wires the buttons first and then checks the container. If the
 * container is empty it shows the list. If the child fragment manager has already restored a child
 * there, init only syncs the buttons to it, so the restored child is not replaced by a new one.
 * Permission results reach whichever child fills the container at that moment.
 */
package com.bralator.audiservice.ui.fragment.partner;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.bralator.audiservice.R;
import com.bralator.audiservice.ui.fragment.BaseFragment;

/**
 * The drawer's partner section: PartnerListFragment or PartnerMapFragment as a child, switched by
 * the list / map buttons, starting on the list. The button of the child shown is disabled.
 */
public class PartnerFragment extends BaseFragment {

    /**
     * Both buttons are set in init and read by setButtons and the listener, so neither may run
     * before init.
     */
    private Button mListButton;
    private Button mMapButton;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_partner;
    }

    @Override
    protected void init(View v) {
        mListButton = (Button) v.findViewById(R.id.partner_list_button);
        mMapButton = (Button) v.findViewById(R.id.partner_map_button);
        View.OnClickListener switchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked view is compared by identity. The map button asks for the map, and
                // any other view (the list button) asks for the list. The button of the child on
                // screen is disabled, so it gets no clicks.
                showChild(view == mMapButton);
            }
        };
        mListButton.setOnClickListener(switchListener);
        mMapButton.setOnClickListener(switchListener);

        // A non-null child here was kept by the child fragment manager from an earlier instance;
        // calling showChild would build a fresh one in its place.
        Fragment current = getChildFragmentManager().findFragmentById(R.id.partner_container);
        if (current == null) {
            showChild(false);
        } else {
            setButtons(current instanceof PartnerMapFragment);
        }
    }

    private void showChild(boolean map) {
        Fragment child = map ? new PartnerMapFragment() : new PartnerListFragment();
        // replace removes whatever the container held, so at most one child is attached. commit is
        // asynchronous, so the new child is not in the container yet when this returns.
        getChildFragmentManager().beginTransaction().replace(R.id.partner_container, child).commit();
        setButtons(map);
    }

    private void setButtons(boolean map) {
        // The logic is inverted on purpose: the button of the child being shown is disabled. For
        // example, map = true leaves only the list button clickable.
        mListButton.setEnabled(map);
        mMapButton.setEnabled(!map);
    }

    /**
     * The activity hands permission results to this fragment; the shown child is the one that asked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Fragment child = getChildFragmentManager().findFragmentById(R.id.partner_container);
        // A result that arrives while the container is still empty (the first transaction not yet
        // executed) is dropped.
        if (child != null) {
            child.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void performOnStart() {
    }

    @Override
    protected void performOnPause() {
    }

    @Override
    protected void performOnResume() {
    }

    @Override
    protected void performOnStop() {
    }

    @Override
    protected void performOnDestroy() {
    }

    @Override
    protected void manageBundleParameters(Bundle args) {
    }
}
