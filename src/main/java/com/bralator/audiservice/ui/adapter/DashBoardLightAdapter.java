/*
 * Lays out a list of Light models as RecyclerView rows, each showing a WidgetLigthElement that
 * renders the light, and reports a tapped row's title to a LightClickListener. Holders keep a
 * reference to the adapter so their click handler can read its private listener, which Java allows
 * because ViewHolder is nested in the adapter. setLight must run before a click is handled,
 * because onClick reads the bound light's title.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.LightClickListener;
import com.bralator.audiservice.model.Light;
import com.bralator.audiservice.ui.widget.WidgetLigthElement;

import java.util.ArrayList;

public class DashBoardLightAdapter extends RecyclerView.Adapter<DashBoardLightAdapter.ViewHolder> {

    private Context mContex;
    private LightClickListener mListener;
    private ArrayList<Light> mLightList = new ArrayList<>();

    public DashBoardLightAdapter(Context aContex, ArrayList<Light> aLightList, LightClickListener aListener) {
        mContex = aContex;
        mLightList = aLightList;
        mListener = aListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_light_adapter, parent, false);
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Light light = mLightList.get(position);
        holder.setLight(light);
    }

    @Override
    public int getItemCount() {
        return mLightList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private WidgetLigthElement element;

        private Light mLight;
        private DashBoardLightAdapter mAdapter;

        public ViewHolder(View v, DashBoardLightAdapter  adapter) {
            super(v);
            mAdapter = adapter;
            v.setOnClickListener(this);
            // The custom widget is looked up once; each bind hands the Light to it and leaves the
            // drawing to that widget.
            element = (WidgetLigthElement) v.findViewById(R.id.element);
        }

        public void setLight(Light light) {
            mLight = light;
            element.setLight(light);
        }

        @Override
        public void onClick(View v) {
            // Only the title string reaches the listener, so listeners identify the light by its
            // title rather than by the object.
            mAdapter.mListener.onLightClick(mLight.getTitle());
        }
    }
}
