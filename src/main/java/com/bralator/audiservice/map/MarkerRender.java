/*
 * Draws Partner items on a Google Map through the maps-utils clustering library: each single
 * partner gets a pin icon, and each cluster gets an icon labelled with its size. The constructor
 * points the map's marker click and info window callbacks at the cluster manager, and registers
 * this renderer as the click listener and as the info window adapter for item markers. A click on
 * a partner marker stores that partner in mClickedPatner. getInfoContents then fills the title and
 * address from that field. A click on the info window opens the partner's detail screen and clears
 * the field, so the window only shows data after an item click.
 */
package com.bralator.audiservice.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.bralator.audiservice.R;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.ui.activity.PatnerDetailActivity;
import com.bralator.audiservice.util.Logger;

public class MarkerRender extends DefaultClusterRenderer<Partner> implements GoogleMap.InfoWindowAdapter, ClusterManager.OnClusterClickListener, ClusterManager.OnClusterItemClickListener, ClusterManager.OnClusterItemInfoWindowClickListener<Partner> {
	
	private ClusterManager<Partner> mClusterManager = null;
	private Activity mContex;
	private Partner mClickedPatner = null;
	private IconGenerator mClusterIconGenerator;
	
	
	public MarkerRender(Activity context, GoogleMap map, ClusterManager<Partner> clusterManager) {
		super(context, map, clusterManager);
		
		this.mContex = context;
		this.mClusterManager = clusterManager;
		
		// The map hands marker clicks and info window requests to the cluster manager, which
		// passes them on to the listeners registered below; without these three calls none of this
		// class's callbacks would run.
		map.setOnMarkerClickListener(mClusterManager);
		map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
		map.setOnInfoWindowClickListener(mClusterManager.getMarkerManager());
		
		
		this.mClusterIconGenerator = new IconGenerator(mContex);

		// route marker clicks and info windows of the cluster items through this renderer
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(this);
		mClusterManager.setOnClusterItemClickListener(this);
		mClusterManager.setOnClusterClickListener(this);
		mClusterManager.setOnClusterItemInfoWindowClickListener(this);
		

		// The layout is inflated with no parent, and the generator's background is cleared so only
		// this view is drawn; makeIcon later renders it with the cluster size as its text.
		View clusterImage = mContex.getLayoutInflater().inflate(R.layout.widget_cluster, null);
		
		mClusterIconGenerator.setBackground(null);
		mClusterIconGenerator.setContentView(clusterImage);

	}
	
	 @Override
	 protected void onBeforeClusterItemRendered(Partner audiPartner, MarkerOptions markerOptions) {

		// The pin drawable is decoded again for each item rendered; no bitmap is kept between
		// calls.
		BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContex.getResources(), R.drawable.ic_map_pin)); 
		markerOptions.icon(markerDescriptor);
	 }

	 @Override
	 protected void onBeforeClusterRendered(Cluster<Partner> cluster, MarkerOptions markerOptions) {
		 // The label is the member count, e.g. a cluster of 12 partners shows "12".
		 Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
	     markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
	 }

	 /**
	  * The cast assumes the manager holds only Partner items. Returning false keeps the default
	  * handling, so the map still opens this marker's info window, which reads the partner stored
	  * here.
	  */
	 public boolean onClusterItemClick(ClusterItem clusterItem) {
		 Partner patner = (Partner) clusterItem;
		 Logger.d("onClusterItemClick -> " + patner.getName());
		 mClickedPatner = patner;
		 return false;
	 }

	 /**
	  * Returning false keeps the library's default cluster click behaviour; nothing beyond logging
	  * happens here.
	  */
	 public boolean onClusterClick(Cluster cluster) {
		 Logger.d("onClusterClick -> ");
		 return false;
	 }

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
    	Logger.d("getInfoContents");
		View infoContents;
        LayoutInflater li = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoContents = li.inflate(R.layout.map_infowindow, null);
	
        TextView title = (TextView) infoContents.findViewById(R.id.title);
        TextView addr = (TextView) infoContents.findViewById(R.id.address);
        
        if(mClickedPatner != null) {
        	title.setText(mClickedPatner.getName());
        	// The address shows as street and city joined by " - ".
        	String completeAddress = mClickedPatner.getAddress().getStreet() + " - " + mClickedPatner.getAddress().getCity();
        	addr.setText(completeAddress);
        }
        
        return infoContents;
	}


    @Override
    protected void onClusterItemRendered(Partner clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }
    
    /**
     * Returns the partner from the latest item click, or null before any click or after its info
     * window was clicked.
     */
    public Partner getLastSelectedPatner() {
    	return mClickedPatner;
    }
    
	@Override
	public void onClusterItemInfoWindowClick(Partner patner) {
		Logger.d(" CLICK on audiPatner -> " + patner.getName());

        // The whole Partner object is passed as a Parcelable under the key "partner_id". If the
        // start fails, the error is logged and not rethrown, and the selection is cleared either
        // way.
        Intent intent = new Intent(mContex, PatnerDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("partner_id", patner);
        intent.putExtras(extras);

        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeCustomAnimation(mContex, R.anim.slide_right_left, R.anim.slide_out);
            ActivityCompat.startActivity(mContex, intent, options.toBundle());
        } catch (Exception e) {
            Logger.e("Unable to start activity");
        }
        mClickedPatner = null;
	}
}
