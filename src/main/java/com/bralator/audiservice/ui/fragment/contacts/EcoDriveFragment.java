/*
 * Lists eco-driving tips as Blocks in a vertical list. Unlike the other screens here, it extends
 * the plain support Fragment. onCreateView inflates the layout, takes the activity as context,
 * builds the adapter over mBlockList and only then fills that list, so the adapter already exists
 * when it is notified. A fixed emergency block comes first, followed by one block for each title
 * and content resource pair.
 */
package com.bralator.audiservice.ui.fragment.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.Block;
import com.bralator.audiservice.ui.adapter.EcoDriveListAdapter;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;

import java.util.ArrayList;

public class EcoDriveFragment extends Fragment {

	private RecyclerViewWidget mRecycler;
	/**
	 * Shared with the adapter; it is filled in place and never replaced.
	 */
	private ArrayList<Block> mBlockList = new ArrayList<>();
	private EcoDriveListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private Context mContex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_eco_drive, container, false);
		mContex = getActivity();
		init(view);
		// Must follow init, which creates mAdapter.
		generateEcoDriveContent();
		return view;
	}
	
	
	private void init( View v )
	{
		mRecycler = (RecyclerViewWidget) v.findViewById(R.id.list);

		mLayoutManager = new LinearLayoutManager(mContex);
		mAdapter = new EcoDriveListAdapter(mContex, mBlockList);
		mRecycler.setupRecycler( mLayoutManager, null ,  mAdapter);
	}
	
	/**
	 * Example: three titles and three contents yield four blocks, with the emergency block at
	 * index 0.
	 */
	private void generateEcoDriveContent()
	{
		String[] ecoTitleArray = getResources().getStringArray(R.array.eco_drive_title);
		String[] ecoDescArray = getResources().getStringArray(R.array.eco_drive_content);
		
		Block tBlock = new Block("La maggior parte delle macchine può viaggiare in quinta anche in città",
				"La maggior parte delle macchine può viaggiare in quinta anche in cittàLaLa maggior parte delle macchine può viaggiare in quinta anche in cittàLaLa maggior parte delle macchine può viaggiare in quinta anche in cittàLa maggior parte delle macchine può viaggiare in quinta anche in città" );
		tBlock.setEmergency( true );
		
		// The kept list is refilled whenever the view is created again, so it starts empty.
		mBlockList.clear();
		mBlockList.add( tBlock );
		for(int i=0; i < ecoTitleArray.length; i++)
		{
			String title = ecoTitleArray[i];
			String description = ecoDescArray[i];
			Block block = new Block(title, description);
			mBlockList.add(block);
		}

		mAdapter.notifyDataSetChanged();
	}

}
