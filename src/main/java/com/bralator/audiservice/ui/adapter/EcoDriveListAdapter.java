/*
 * Renders a list of Block items as eco-drive cards, each with an HTML-formatted title and body
 * inside a container that has a background drawable. The adapter only binds: each ViewHolder looks
 * up its views once, and setup fills them for the block at that position. Blocks flagged as
 * emergency keep their container's space in the row but hide its content.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.Block;
import com.bralator.audiservice.util.Utils;

import java.util.ArrayList;

public class EcoDriveListAdapter extends RecyclerView.Adapter<EcoDriveListAdapter.ViewHolder> {

    private Context mContex;
    private ArrayList<Block> blockList;

    public EcoDriveListAdapter(Context contex, ArrayList<Block> aBlockList) {
        mContex = contex;
        blockList = aBlockList;
    }

    @Override
    public EcoDriveListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_eco_drive, parent, false);
        return new ViewHolder(mContex, v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Block block = blockList.get(position);
        holder.setup(block);
    }

    @Override
    public int getItemCount() {
        return blockList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTitle;
        private TextView mContent;

        private Context mContex;
        private LinearLayout mContainer;

        public ViewHolder(Context aContex, View v) {
            super(v);
            mContex = aContex;
            mTitle = (TextView) v.findViewById(R.id.title);
            mContent = (TextView) v.findViewById(R.id.content);
            mContainer = (LinearLayout) v.findViewById(R.id.container);
        }

        /**
         * Every call sets both the visibility and the background, because a recycled holder may
         * have shown the other kind of block before.
         */
        public void setup(Block aBlock) {

            Drawable gradient;

            // Title and content are parsed as HTML, so tags in the text become styling instead of
            // showing as literal text.
            if(!aBlock.isEmergency()){
                mContainer.setVisibility(View.VISIBLE);
                String title = aBlock.getTitle();
                String content = aBlock.getContent();
                mTitle.setText(Html.fromHtml(title));
                mContent.setText(Html.fromHtml(content));
                gradient = ContextCompat.getDrawable(mContex, R.drawable.background_eco_element);
            } else {
                // INVISIBLE rather than GONE keeps the container's layout space, so spacing stays
                // the same while the content is hidden; the texts are left as they were.
                mContainer.setVisibility(View.INVISIBLE);
                gradient = ContextCompat.getDrawable(mContex, R.drawable.background_eco_element);
            }

            // The background is set once after the branch, so both cases get it in one place.
            Utils.setViewBackground(mContainer, gradient);
        }

        @Override
        public void onClick(View v) {

        }
    }
}
