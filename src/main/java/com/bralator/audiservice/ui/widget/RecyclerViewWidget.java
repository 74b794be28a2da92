/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, together with loading, error and no-result
 * panels, and lets the caller switch which panel shows over the list. The init override looks up
 * every view, so the setters below rely on it having run. Callers fill the panel texts with
 * setupText, attach the layout manager and adapter with setupRecycler, and toggle the panels with
 * the three visibility setters. Each of those setters leaves the list itself visible in both
 * branches.
 */
package com.bralator.audiservice.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;

public class RecyclerViewWidget extends BaseWidget {

    private RecyclerView mRecycler;
    private TextView mErrorText;
    private TextView mNoResultText;
    private TextView mLoadingText;
    private LinearLayout mNoResultGroup;
    private LinearLayout mErrorGroup;
    private LinearLayout mLoadingGroup;
    private SwipeRefreshLayout mSwipeRefresh;
    private Button mReloadButton;

    // Variabiles needeed for Recicler View
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdater;
    private RecyclerView.ItemDecoration mDivider;

    public RecyclerViewWidget(Context context) {
        super(context);
    }

    public RecyclerViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.widget_recycler;
    }

    @Override
    protected void init() {

        mRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        mRecycler.setVerticalScrollBarEnabled(true);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        mLoadingGroup = (LinearLayout) findViewById(R.id.loading_group);
        mErrorGroup = (LinearLayout) findViewById(R.id.error);
        mNoResultGroup = (LinearLayout) findViewById(R.id.no_result);

        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mErrorText = (TextView) findViewById(R.id.error_text);
        mNoResultText = (TextView) findViewById(R.id.no_result_text);

        mReloadButton = (Button) findViewById(R.id.reload);

        // Pull-to-refresh starts disabled. A caller that sets an OnRefreshListener must also pass
        // true to setSwipeRefreshEnabled, or the gesture does nothing.
        setSwipeRefreshEnabled(false);
    }

    public void setRefreshing(boolean value){
        mSwipeRefresh.setRefreshing(value);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener){
        mSwipeRefresh.setOnRefreshListener(refreshListener);
    }

    /**
     * Takes string resource ids, not strings. Each id is resolved through getResources, so an id
     * that is not a string resource throws Resources.NotFoundException.
     */
    public void setupText(int strLoading, int strError, int strNoresult){
        String loading = getResources().getString(strLoading);
        String error = getResources().getString(strError);
        String noResult = getResources().getString(strNoresult);

        mLoadingText.setText(loading);
        mErrorText.setText(error);
        mNoResultText.setText(noResult);
    }

    public void setLoadingVisible(boolean value){
        // Both branches hide the error and no-result panels. Calling this with false after an
        // error therefore also clears the error panel.
        if(value){
            mLoadingGroup.setVisibility(VISIBLE);
            mRecycler.setVisibility(VISIBLE);
            mNoResultGroup.setVisibility(GONE);
            mErrorGroup.setVisibility(GONE);
        }else{
            mLoadingGroup.setVisibility(GONE);
            mRecycler.setVisibility(VISIBLE);
            mNoResultGroup.setVisibility(GONE);
            mErrorGroup.setVisibility(GONE);
        }
    }

    public void setHasNoResult(boolean value){
        mRecycler.setVisibility(VISIBLE);
        // Showing the no-result panel hides loading and error. Passing false hides all three
        // panels and leaves only the list.
        if(value){
            mLoadingGroup.setVisibility(GONE);
            mErrorGroup.setVisibility(GONE);
            mNoResultGroup.setVisibility(VISIBLE);
        }else{
            mLoadingGroup.setVisibility(GONE);
            mErrorGroup.setVisibility(GONE);
            mNoResultGroup.setVisibility(GONE);
        }
    }

    /**
     * The layout manager is set before the adapter. A null divider is skipped, and each call with
     * a non-null divider adds one more decoration to the RecyclerView.
     */
    public void setupRecycler(RecyclerView.LayoutManager aLayoutManager, RecyclerView.ItemDecoration aDivider,
                               RecyclerView.Adapter aAdapter) {
        mLayoutManager = aLayoutManager;
        mRecycler.setLayoutManager(mLayoutManager);

        if (aDivider != null) {
            mDivider = aDivider;
            mRecycler.addItemDecoration(mDivider);
        }

        mAdater = aAdapter;
        mRecycler.setAdapter(mAdater);
    }

    public void setErrorGroupVisible(boolean value){
        // Neither branch touches the no-result panel, and false hides only the error panel,
        // leaving the loading panel as it was.
        if(value){
            mLoadingGroup.setVisibility(GONE);
            mRecycler.setVisibility(VISIBLE);
            mErrorGroup.setVisibility(VISIBLE);
        }else{
            mErrorGroup.setVisibility(GONE);
            mRecycler.setVisibility(VISIBLE);
        }
    }

    public void setSwipeRefreshEnabled(boolean value){
        mSwipeRefresh.setEnabled(value);
    }

    public void setReloadClickListener(OnClickListener reloadListener){
        mReloadButton.setOnClickListener(reloadListener);
    }

    public RecyclerView getRecyclerView(){
        return mRecycler;
    }

    /**
     * Passes through to RecyclerView.setHasFixedSize, which lets the list skip re-measuring its
     * own size when the adapter contents change.
     */
    public void setHasFizedSize(boolean value){
        mRecycler.setHasFixedSize(value);
    }

    /**
     * Overrides the View method but applies the flag to the inner RecyclerView, not to this
     * widget, so the list cooperates with an enclosing nested-scrolling parent.
     */
    @Override
    public void setNestedScrollingEnabled(boolean value){
        mRecycler.setNestedScrollingEnabled(value);
    }
};
