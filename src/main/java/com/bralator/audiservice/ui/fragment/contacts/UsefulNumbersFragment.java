/*
 * Lists useful phone numbers as Blocks in a vertical list built from two parallel string
 * resources, then appends one emergency block at the end. init receives the inflated view, sets up
 * the recycler over mBlockList and then fills the list, so the adapter already exists when
 * generateBlock notifies it.
 */
package com.bralator.audiservice.ui.fragment.contacts;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.Block;
import com.bralator.audiservice.ui.adapter.UsefulNumberListAdapter;
import com.bralator.audiservice.ui.fragment.BaseFragment;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;

import java.util.ArrayList;

public class UsefulNumbersFragment extends BaseFragment {

	/**
	 * Shared with the adapter and refilled in place.
	 */
	private ArrayList<Block> mBlockList = new ArrayList<>();
	private RecyclerViewWidget mRecyclerWidget;
	private UsefulNumberListAdapter mAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_useful_numbers;
	}

	@Override
	protected void init(View v) {
		
		mRecyclerWidget = (RecyclerViewWidget) v.findViewById(R.id.recycler_widget);
		
		mLinearLayoutManager = new LinearLayoutManager(mContext);
		mAdapter = new UsefulNumberListAdapter(mContext, mBlockList);
		mRecyclerWidget.setupRecycler( mLinearLayoutManager, null ,  mAdapter);

		generateBlock();
	}
	
	private void generateBlock()
	{
		TypedArray numTitle = getResources().obtainTypedArray(R.array.useful_numbers_title);
		TypedArray numDesc = getResources().obtainTypedArray(R.array.useful_numbers_desc);
		// The kept list is refilled whenever the view is created again, so it starts empty.
		mBlockList.clear();
		// Entry i of useful_numbers_title and useful_numbers_desc form one Block, and the title
		// array sets the count.
		for(int i=0; i<numTitle.length(); i++)
		{
			Block b = new Block( numTitle.getString(i), numDesc.getString(i) );
			mBlockList.add(b);
		}
		numTitle.recycle();
		numDesc.recycle();
		
		// Built with the no-argument constructor and added after the loop in every case. With four
		// titles the list holds five blocks, and the emergency block sits at index 4.
		Block block = new Block();
		block.setEmergency( true );
		mBlockList.add( block );
		
		mAdapter.notifyDataSetChanged();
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
	protected void manageBundleParameters(Bundle bundle) {
		
	}

}
