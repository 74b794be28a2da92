/*
 * Lists stored deadlines in a two-column grid and opens the detail screen to add or edit one. init
 * binds the adapter to mDeadlineList and hooks the activity's floating button. performOnStart
 * shows that button and reloads the list from DeadlineManager, and performOnPause hides it again.
 * The floating button starts the detail activity with no id, while a tapped item passes its id
 * under "deadline_id".
 */
package com.bralator.audiservice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralator.audiservice.R;
import com.bralator.audiservice.db.DeadlineManager;
import com.bralator.audiservice.listener.DeadlineClickListener;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.ui.activity.DeadlineDetailActivity;
import com.bralator.audiservice.ui.adapter.DeadlineGridAdapter;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeadlineFragment extends BaseFragment implements DeadlineClickListener {
	/**
	 * The adapter holds this same list, so loadDeadline refills it in place and then notifies the
	 * adapter.
	 */
	private ArrayList<Deadline> mDeadlineList = new ArrayList<Deadline>();
	private RecyclerViewWidget mRecyclerWidget;
	private GridLayoutManager mLayoutManager;
	private RecyclerView.Adapter mAdapter;
	private FloatingActionButton mFloatingActionButton;


	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_deadline;
	}

	@Override
	protected void performOnStart() {
		mFloatingActionButton.setVisibility(View.VISIBLE);
		// Reloading on every start shows deadlines that were saved while the detail screen was
		// open.
		loadDeadline();
	}

	private void loadDeadline() {

		List<Deadline> fetched = DeadlineManager.queryAll(mContext);
		// A null result leaves both the old list and the empty-state flag untouched.
		if (fetched != null) {
			mDeadlineList.clear();
			mDeadlineList.addAll(fetched);
			mAdapter.notifyDataSetChanged();
			checkIfNoresult();
		}

	}

	private void checkIfNoresult() {
		if (mDeadlineList.size() <= 0) {
			mRecyclerWidget.setHasNoResult(true);
		}
		else {
			mRecyclerWidget.setHasNoResult(false);
		}
	}

	@Override
	protected void performOnPause() {
		// The button belongs to the activity rather than this layout, so it is hidden whenever the
		// fragment pauses.
		mFloatingActionButton.setVisibility(View.GONE);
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
		// Tapping the background takes the adapter out of edit mode.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d(DeadlineFragment.this, "Generic Click listener");
				((DeadlineGridAdapter) mAdapter).setEditMode(false);
			}
		});
		mRecyclerWidget = (RecyclerViewWidget) v.findViewById(R.id.list);
		mLayoutManager = new GridLayoutManager(mContext, 2);
		mAdapter = new DeadlineGridAdapter(mContext, mDeadlineList,this);

		mRecyclerWidget.setupText(R.string.deadline_loading, R.string.deadline_error, R.string.deadline_no_result);
		mRecyclerWidget.setupRecycler(mLayoutManager, null, mAdapter);
		// Looked up through the activity because the button sits outside this fragment's view.
		mFloatingActionButton = (FloatingActionButton) mFragment.getActivity().findViewById(R.id.fab);
		mFloatingActionButton.setOnClickListener(myFloatingButtonClick);
	}

	private View.OnClickListener myFloatingButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Logger.d(DeadlineFragment.this, "On Floating Button Click ");
			DeadlineGridAdapter adapter = (DeadlineGridAdapter) mAdapter;
			adapter.setEditMode(false);

			try {
				// No extras are added, so the detail screen opens for a new deadline.
				Intent intent = new Intent(getActivity(), DeadlineDetailActivity.class);
				ActivityOptionsCompat options = ActivityOptionsCompat.
						makeCustomAnimation(mContext, R.anim.slide_right_left, R.anim.slide_out);
				ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
			}
			catch (Exception e) {
				Logger.e("Unabled to start activity");
			}
		}
	};

	@Override
	public void onDeadlineClick(Deadline deadline) {

		Intent intent =new Intent(mContext, DeadlineDetailActivity.class);
		Bundle b = new Bundle();
		b.putInt("deadline_id", deadline.getId());
		intent.putExtras(b);
		startActivity(intent,mFragment);
	}
}
