/*
 * Binds a list of MobilityItem to recycled rows inflated from widget_mobility_item. Each
 * ViewHolder caches its two TextViews when it is created, so binding a row only sets text.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.MobilityItem;

import java.util.List;

/**
 * Shows MobilityItem entries as a title over its styled content.
 */
public class MobilityItemAdapter extends RecyclerView.Adapter<MobilityItemAdapter.ViewHolder> {

	private Context mContext;
	/**
	 * The list is kept by reference, so changes to it show only after the caller notifies the
	 * adapter.
	 */
	private List<MobilityItem> mItems;

	public MobilityItemAdapter(Context context, List<MobilityItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot lets RecyclerView add the row itself while the parent
		// still supplies the layout params.
		View v = LayoutInflater.from(mContext).inflate(R.layout.widget_mobility_item, parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		MobilityItem item = mItems.get(position);
		// Setting a CharSequence keeps its spans, so styled title and content keep their
		// formatting.
		holder.mTitle.setText(item.title);
		holder.mContent.setText(item.content);
	}

	@Override
	public int getItemCount() {
		// An empty list shows no rows; a null list would fail here.
		return mItems.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		private TextView mTitle;
		private TextView mContent;

		public ViewHolder(View v) {
			super(v);
			mTitle = (TextView) v.findViewById(R.id.mobility_title);
			mContent = (TextView) v.findViewById(R.id.mobility_content);
		}
	}
}
