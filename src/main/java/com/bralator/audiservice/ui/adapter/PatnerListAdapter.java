/*
 * Lists Partner entries in a RecyclerView with name, city and distance, and hands a tapped partner
 * to a PartnerListener. The adapter binds each position's Partner to a ViewHolder, which copies
 * the fields into its text views and keeps the partner for its click handler. The holder reaches
 * the listener through its adapter reference, so every click goes to the listener given to the
 * constructor.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.PartnerListener;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class PatnerListAdapter extends RecyclerView.Adapter<PatnerListAdapter.ViewHolder> {

    private Context mContex;
    private ArrayList<Partner> mAudiPatnerList;
    public PartnerListener mListener;

    public PatnerListAdapter(Context aContex, ArrayList<Partner> aPatnerList, PartnerListener aListener) {
        mContex = aContex;
        mAudiPatnerList = aPatnerList;
        mListener = aListener;
    }

    @Override
    public PatnerListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_patner_list, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Partner audiPatner = mAudiPatnerList.get(position);
        holder.setPatner(audiPatner);
    }

    @Override
    public int getItemCount() {
        return mAudiPatnerList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mDistance;
        private TextView mTitle;
        private TextView mPlace;

        private PatnerListAdapter mAdapter;

        private Partner mAudiPatner = null;

        public ViewHolder(View v, PatnerListAdapter adapter) {
            super(v);
            v.setOnClickListener(this);
            mAdapter = adapter;
            mTitle = (TextView) v.findViewById(R.id.title);
            mPlace = (TextView) v.findViewById(R.id.place);
            mDistance = (TextView) v.findViewById(R.id.distance);
        }

        /**
         * A null partner is ignored, so the holder keeps its previous partner and texts.
         */
        public void setPatner(Partner aPartner){
            if(aPartner != null) {
                mAudiPatner = aPartner;
                refreshGui();
            }
        }

        private void refreshGui(){
            mTitle.setText(mAudiPatner.getName());
            // The city is read through the partner's address object.
            mPlace.setText(mAudiPatner.getAddress().getCity());
            try{
                // The distance is cast to int, which drops the decimals: 12.8 shows as "12 Km".
                // Any exception here is logged, and the distance view keeps whatever text it had.
                double distance = mAudiPatner.getDistance();
                String distStr = (int) distance + " Km";
                mDistance.setText(distStr);
            }catch(Exception e){
               Logger.e("Error while printing Partner distance");
            }

        }

        @Override
        public void onClick(View v) {
            // mAudiPatner is null until the first non-null bind, so taps on such a row do nothing.
            if(mAudiPatner != null){
                mAdapter.mListener.onPartnerClick(mAudiPatner);
            }
        }
    }
}
