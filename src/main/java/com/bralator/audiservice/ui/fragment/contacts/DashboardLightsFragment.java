/*
 * Shows a dashboard of warning lights and, in a two-column grid below it, the lights of the colour
 * group the user picks. init loads each colour group once from paired resource arrays into
 * mLightTypeList, keyed by LightType. One listener is shared by the dashboard widget and the grid
 * adapter: a colour tap calls selectLight, and a tap on a single light shows its description in a
 * Snackbar. On start the group last clicked on the dashboard is shown again.
 */
package com.bralator.audiservice.ui.fragment.contacts;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.LightClickListener;
import com.bralator.audiservice.model.Light;
import com.bralator.audiservice.type.LightType;
import com.bralator.audiservice.ui.adapter.DashBoardLightAdapter;
import com.bralator.audiservice.ui.fragment.BaseFragment;
import com.bralator.audiservice.ui.widget.LightsIndicatorContainerWidget;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardLightsFragment extends BaseFragment {
	
	/**
	 * Parent view for the Snackbar that shows a light's description.
	 */
	private LinearLayout mRootContainer;
	private LightsIndicatorContainerWidget mDashBoard;
	private LightClickListener mLightClickListener;
	/**
	 * Every colour group's lights, filled by the generate methods on each init; put replaces any
	 * earlier list under the same key, so a recreated view does not duplicate entries.
	 */
	private HashMap<LightType,ArrayList<Light>> mLightTypeList = new HashMap<LightType,ArrayList<Light>>();
	/**
	 * The adapter holds this same list object, so selectLight must clear and refill it in place
	 * rather than assign a new list.
	 */
	private ArrayList<Light> mCurrenLightList = new ArrayList<Light>();
	private RecyclerViewWidget mRecycler;
	private DashBoardLightAdapter mAdapter;
	
	private GridLayoutManager mLayoutManager;
	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_dashboard_lights;
	}

	@Override
	protected void init(View v) {
		mRootContainer = (LinearLayout) v.findViewById( R.id.root_container );
		mDashBoard = (LightsIndicatorContainerWidget) v.findViewById(R.id.dashboard);
		// One listener serves both the dashboard widget and the adapter, so colour taps and light
		// taps from either end in the same handling.
		mLightClickListener = new LightClickListener() {
			
			@Override
			public void onLightTypeClick(LightType aType) {
				selectLight(aType);
			}
			
			@Override
			public void onLightClick(String description) {
				Logger.d(DashboardLightsFragment.this.mFragment, "onLightClick -> "+description );
				Snackbar snackbar = Snackbar.make(mRootContainer, description, Snackbar.LENGTH_LONG);
				TextView tsnackView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
				// Allows up to seven lines of Snackbar text so that long light descriptions stay
				// readable.
				tsnackView.setMaxLines( 7 );
				snackbar.show();
				
			}
		};
		mDashBoard.setExternalListener(mLightClickListener);
		mRecycler = (RecyclerViewWidget) v.findViewById(R.id.list);
		
		mLayoutManager = new GridLayoutManager(mContext, 2 );
		mAdapter = new DashBoardLightAdapter( mContext, mCurrenLightList , mLightClickListener );
		mRecycler.setupRecycler( mLayoutManager, null,  mAdapter);
		
		// Runs after the adapter exists; it only fills the map, and the grid stays empty until
		// selectLight runs.
		initLights();

	}
	
	/**
	 * The order of these calls does not matter, since each stores its list under its own key.
	 */
	private void initLights()
	{
		generateRedLighs();
		generateYellowLighs();
		generateGreenLighs();
		generateBlueLighs();
		generateBlackLights();
	}

	/**
	 * Pairs red_light_drawable and red_light_str by index, so entry i of both becomes one Light;
	 * the drawable array sets the count, so the string array needs at least as many entries. A
	 * drawable entry that is not a resource yields id 0, the default passed to getResourceId.
	 */
	private void generateRedLighs() 
	{
		ArrayList<Light> list = new ArrayList<>();
		TypedArray tarray = getResources().obtainTypedArray( R.array.red_light_drawable );
		TypedArray tstr = getResources().obtainTypedArray( R.array.red_light_str );
		String text = null ;
		int resId = 0;
		for(int i=0; i<tarray.length(); i++)
		{
			text = tstr.getString(i);
			resId = tarray.getResourceId(i, 0);
			addLight( list, LightType.RED, text, resId);
		}
		// recycle returns each TypedArray to the resources for reuse, so neither may be read after
		// this point.
		tarray.recycle();
		tstr.recycle();
		
		mLightTypeList.put( LightType.RED, list );
	}
	
	/**
	 * Creates one Light from type, title and drawable id and appends it to the given list.
	 */
	private void addLight( ArrayList<Light> alist, LightType atype , String atitle , int adrawableId )
	{
		Light tlight = new Light(atype , atitle, adrawableId );
		alist.add( tlight );
	}
	
	/**
	 * Same index pairing for the yellow group.
	 */
	private void generateYellowLighs() 
	{
		ArrayList<Light> list = new ArrayList<>();
		TypedArray tarray = getResources().obtainTypedArray( R.array.yellow_light_drawable );
		String text = null ;
		int resId = 0;
		TypedArray tstr = getResources().obtainTypedArray( R.array.yellow_light_str );
		for(int i=0; i<tarray.length(); i++)
		{
			text = tstr.getString(i);
			resId = tarray.getResourceId(i, 0);
			addLight( list, LightType.YELLOW, text, resId);
		}
		tarray.recycle();
		tstr.recycle();
		
		mLightTypeList.put( LightType.YELLOW, list );
	}
	
	/**
	 * Same index pairing for the green group, with the string array setting the count.
	 */
	private void generateGreenLighs() 
	{
		ArrayList<Light> list = new ArrayList<>();
		TypedArray tarray = getResources().obtainTypedArray( R.array.green_light_drawable );
		String text = null ;
		int resId = 0;
		TypedArray tstr = getResources().obtainTypedArray( R.array.green_light_str );
		for(int i=0; i<tstr.length(); i++)
		{
			text = tstr.getString(i);
			resId = tarray.getResourceId(i, 0);
			addLight( list, LightType.GREEN, text, resId);
		}
		tarray.recycle();
		tstr.recycle();
		mLightTypeList.put( LightType.GREEN, list );
	}
	
	/**
	 * Same index pairing for the blue group.
	 */
	private void generateBlueLighs() 
	{
		ArrayList<Light> list = new ArrayList<>();
		TypedArray tarray = getResources().obtainTypedArray( R.array.blue_light_drawable );
		String text = null ;
		int resId = 0;
		
		TypedArray tstr = getResources().obtainTypedArray( R.array.blue_light_str );
		for(int i=0; i<tarray.length(); i++)
		{
			text = tstr.getString(i);
			resId = tarray.getResourceId(i, 0);
			addLight( list, LightType.BLUE, text, resId);
		}
		tarray.recycle();
		tstr.recycle();
		mLightTypeList.put( LightType.BLUE, list );
	}
	
	/**
	 * Same index pairing for the black group.
	 */
	private void generateBlackLights() 
	{
		ArrayList<Light> list = new ArrayList<>();
		TypedArray tarray = getResources().obtainTypedArray( R.array.black_light_drawable );
		String text = null ;
		int resId = 0;
		
		TypedArray tstr = getResources().obtainTypedArray( R.array.black_light_str );
		for(int i=0; i<tarray.length(); i++)
		{
			text = tstr.getString(i);
			resId = tarray.getResourceId(i, 0);
			addLight( list, LightType.BLACK, text, resId);
		}
		tarray.recycle();
		tstr.recycle();
		
		mLightTypeList.put( LightType.BLACK, list );
	}
	
	/**
	 * Refills the displayed list with the stored group for atype and redraws the grid. Because the
	 * list is cleared first, a null or unmatched type, or a group missing from the map, leaves the
	 * grid empty. Example: tapping BLUE after RED removes all the red entries and adds the blue
	 * list in their place.
	 */
	private void selectLight( LightType atype )
	{
		mCurrenLightList.clear();
		
		if ( atype == LightType.RED )
		{
			ArrayList<Light> list = mLightTypeList.get( LightType.RED );
			if ( list != null )
				mCurrenLightList.addAll( list );
		}
		else if ( atype == LightType.GREEN )
		{
			ArrayList<Light> list = mLightTypeList.get( LightType.GREEN );
			if ( list != null )
				mCurrenLightList.addAll( list );
		}
		else if ( atype == LightType.YELLOW )
		{
			ArrayList<Light> list = mLightTypeList.get( LightType.YELLOW );
			if ( list != null )
				mCurrenLightList.addAll( list );
		}
		else if ( atype == LightType.BLUE )
		{
			ArrayList<Light> list = mLightTypeList.get( LightType.BLUE );
			if ( list != null )
				mCurrenLightList.addAll( list );
		}
		else if ( atype == LightType.BLACK )
		{
			ArrayList<Light> list = mLightTypeList.get( LightType.BLACK );
			if ( list != null )
				mCurrenLightList.addAll( list );
		}
		// Runs after every branch, including the empty ones, so the grid never keeps showing the
		// previous group.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void performOnStart() {
		// Whatever type the dashboard widget last recorded goes straight to selectLight.
		LightType type = mDashBoard.getmLastClickedType();
		selectLight( type );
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
