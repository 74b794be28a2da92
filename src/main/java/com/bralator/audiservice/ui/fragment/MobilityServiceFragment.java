/*
 * Shows mobility services as a vertical list built from two parallel string-array resources. init
 * first fills mList from the arrays, then hands it to the adapter and the recycler widget with a
 * linear layout manager.
 */
package com.bralator.audiservice.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.MobilityItem;
import com.bralator.audiservice.ui.adapter.MobilityItemAdapter;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;

import java.util.ArrayList;

public class MobilityServiceFragment extends BaseFragment {

	private ArrayList<MobilityItem> mList = new ArrayList<>();
	private RecyclerViewWidget mRecyclerWidget;
	private MobilityItemAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;


	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_mobility;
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

	@Override
	protected void init(View v) {
		// Filled before the adapter is built, so the adapter starts with every item.
		generateMobilityItem();
		mAdapter = new MobilityItemAdapter(mContext,mList);
		mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerWidget = (RecyclerViewWidget) v.findViewById(R.id.recycler_widget);
		mRecyclerWidget.setupRecycler(mLayoutManager,null,mAdapter);
	}

	@SuppressWarnings("deprecation")
	private void generateMobilityItem() {
		String[] titleArray = getResources().getStringArray(R.array.mobility_service_title);
		String[] contentArray = getResources().getStringArray(R.array.mobility_service_description);

		// Title i pairs with description i. The description array must be at least as long as the
		// title array or the loop throws, and any extra descriptions are ignored.
		for (int i = 0; i < titleArray.length; i++) {
			MobilityItem item = new MobilityItem();
			// Both texts are parsed as HTML into styled text; the one-argument fromHtml is
			// deprecated, hence the suppression.
			item.title = Html.fromHtml(titleArray[i]);
			item.content = Html.fromHtml(contentArray[i]);
			mList.add(item);
		}
	}
}
