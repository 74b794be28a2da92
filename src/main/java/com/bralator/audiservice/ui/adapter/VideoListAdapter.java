/*
 * Lists Item objects from the model.youtube package as rows, each with a scrolling title and a
 * thumbnail loaded by Picasso. A tapped item is passed to the VideoClickListener given to the
 * adapter. Each holder keeps a reference to the adapter so its click handler can reach that
 * listener, and setVideo stores the item that a later click reports.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.VideoClickListener;
import com.bralator.audiservice.model.youtube.Item;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private Context mContex;
    private ArrayList<Item> mVideoList;
    private VideoClickListener mListener;


    public VideoListAdapter(Context contex, ArrayList<Item> list, VideoClickListener listener) {
        mContex = contex;
        mVideoList = list;
        mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_video, parent, false);
        // The holder gets the adapter's own context and the adapter itself, not the parent's
        // context.
        return new ViewHolder(mContex, v, this);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item video = mVideoList.get(position);
        holder.setVideo(video);
    }



    @Override
    public int getItemCount() {
        return mVideoList.size();
    }



    /**
     * Static class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Item mVideo;
        private TextView mTitle;
        private ImageView mImageView;
        private Context mContex;
        private VideoListAdapter mAdapter;


        public ViewHolder(Context contex, View aView, VideoListAdapter adapter) {
            super(aView);

            mTitle = (TextView) aView.findViewById(R.id.title);
            // A TextView only scrolls a marquee ellipsis while it is selected; setting it here
            // keeps it selected for the holder's lifetime.
            mTitle.setSelected(true);

            mImageView = (ImageView) aView.findViewById(R.id.image);
            aView.setOnClickListener(this);

            mContex = contex;
            mAdapter = adapter;
        }


        /**
         * Load current video object into the view
         */
        public void setVideo(Item video) {
            mVideo = video;

            mTitle.setText(mVideo.snippet.title);

            // Uses the medium thumbnail URL when thumbnails exist. Otherwise it loads the
            // bg_settings_model drawable, so a reused row does not keep the previous video's
            // image.
            String imagePath = null;
            if (mVideo.snippet.thumbnails != null) {
                imagePath = mVideo.snippet.thumbnails.medium.url;
            }
            if (imagePath != null) {
                Picasso.with(mContex).load(imagePath).into(mImageView);
            } else {
                Picasso.with(mContex).load(R.drawable.bg_settings_model).into(mImageView);
            }
        }



        @Override
        public void onClick(View v) {
            // The default thumbnail URL is read only for the log line; the listener receives the
            // whole Item.
            String url = mVideo.snippet.thumbnails != null ? mVideo.snippet.thumbnails._default.url : null;
            Logger.d("Click on Video -> " + mVideo.snippet.title + ", URL = " + url );
            mAdapter.mListener.onVideoClick(mVideo);
        }
    }
}
