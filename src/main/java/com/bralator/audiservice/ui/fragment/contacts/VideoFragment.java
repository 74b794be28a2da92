/*
 * Loads a list of YouTube videos in the background and shows them in a vertical list; tapping one
 * opens it outside the app. init only wires up the recycler and its loading, error and empty
 * texts. performOnStart starts the fetch through TaskManager when the list is empty, and the
 * continuation fills mVideoList, hides the loading indicator and shows the error group if the task
 * faulted. The fragment itself is the click listener handed to the adapter.
 */
package com.bralator.audiservice.ui.fragment.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.bralator.audiservice.R;
import com.bralator.audiservice.bolts.TaskManager;
import com.bralator.audiservice.listener.VideoClickListener;
import com.bralator.audiservice.model.youtube.Item;
import com.bralator.audiservice.model.youtube.VideoList;
import com.bralator.audiservice.ui.adapter.VideoListAdapter;
import com.bralator.audiservice.ui.fragment.BaseFragment;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class VideoFragment extends BaseFragment implements VideoClickListener {

	private RecyclerViewWidget mRecyclerWidget;
	private ArrayList<Item> mVideoList = new ArrayList<Item>();
	private VideoListAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
	private CancellationTokenSource mCancellationResource = new CancellationTokenSource();

	/**
	 * Builds the watch address from the resourceId's videoId and lets ACTION_VIEW choose a browser
	 * or player; the logged thumbnail URL plays no part in it.
	 */
	@Override
	public void onVideoClick(Item video) {
		Logger.d(this, "Click on video -> " + video.snippet.title + " URL = " + video.snippet.thumbnails._default.url);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="
				+ video.snippet.resourceId.videoId)));
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_video;
	}

	@Override
	protected void init(View v) {

		mLayoutManager = new LinearLayoutManager(mContext);
		mRecyclerWidget = (RecyclerViewWidget) v.findViewById(R.id.list);
		mAdapter = new VideoListAdapter(mContext, mVideoList, this);
		mRecyclerWidget.setupRecycler(mLayoutManager, null, mAdapter);
		
		// Sets the three messages the widget shows while loading, on error and for an empty
		// result.
		mRecyclerWidget.setupText( R.string.video_loading, R.string.video_error, R.string.video_no_result );
	}

	@Override
	protected void performOnStart() {
		// Fetches only while nothing is loaded, so returning to a filled screen does not fetch
		// again; an empty or failed result leaves the list empty, and the next start tries again.
		if (mVideoList == null || mVideoList.size() <= 0) {
			mRecyclerWidget.setLoadingVisible(true);
			Task<VideoList> videoTask = TaskManager.getYoutubeVideos(mCancellationResource.getToken());
			// continueWith runs this continuation whether the task succeeded, failed or was
			// cancelled, here on the UI thread, since it touches the adapter and the views.
			videoTask.continueWith( new Continuation<VideoList, Object>()
					{

						@Override
						public Object then(Task<VideoList> task) throws Exception {
							// The screen was left before the answer came.
							if (!isAdded()) return null;
							VideoList videoList = task.getResult();
							// Clearing before adding keeps results from piling up when a later
							// start fetches again.
							mVideoList.clear();
							// a failed or cancelled task has no result
							if (videoList != null && videoList.items != null)
								mVideoList.addAll(videoList.items);
							mAdapter.notifyDataSetChanged();
							// Already on the UI thread, runOnUiThread hides the loading indicator
							// at once, before any error is shown.
							mFragment.getActivity().runOnUiThread( new Runnable() {
								
								@Override
								public void run() {
									mRecyclerWidget.setLoadingVisible(false);
								}
							});
							// Only a faulted task shows the error group; a cancelled task leaves
							// the list empty without it.
							if (task.isFaulted())
								mRecyclerWidget.setErrorGroupVisible(true);
							return null;
						}
					}, Task.UI_THREAD_EXECUTOR);
		}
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
