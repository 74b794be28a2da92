/*
 * Shows a list of Block items, one row each, inflated from widget_useful_number. A row either
 * displays the block's title and HTML-rendered content in a container, or, for emergency blocks,
 * hides that container and shows an emergency console widget instead. The adapter keeps the list
 * it is given and reads items and size from it directly.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.Block;
import com.bralator.audiservice.ui.widget.EmergencyButtonConsoleWidget;

import java.util.ArrayList;

public class UsefulNumberListAdapter extends RecyclerView.Adapter<UsefulNumberListAdapter.ViewHolder> {
    private Context mContex;
    private ArrayList<Block> blockList;


    public UsefulNumberListAdapter(Context contex, ArrayList<Block> blocks) {
        mContex = contex;
        blockList = blocks;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_useful_number, parent, false);
        return new ViewHolder(v);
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



    /**
     * Public static class
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTitle;
        private TextView mContent;

        private LinearLayout mContainer;
        private EmergencyButtonConsoleWidget mConsole;


        public ViewHolder(View aView) {
            super(aView);

            mTitle = (TextView) aView.findViewById(R.id.title);
            mContent = (TextView) aView.findViewById(R.id.content);

            mContainer = (LinearLayout) aView.findViewById(R.id.container);
            mConsole = (EmergencyButtonConsoleWidget) aView.findViewById(R.id.console);
        }



        /**
         * Both branches set both visibilities because a recycled row may last have shown either
         * kind of block.
         */
        public void setup(Block block) {
            String title = block.getTitle();
            String content = block.getContent();
            mTitle.setText(title);

            // Html.fromHtml turns markup in the content into styled text; null content is skipped
            // here.
            if (content != null) {
                Spanned spanned = Html.fromHtml(content);
                mContent.setText(spanned);
            }

            // Switch visibility depending on the emergency flag
            if (block.isEmergency()) {
                mContainer.setVisibility(View.GONE);
                mConsole.setVisibility(View.VISIBLE);
            } else {
                mConsole.setVisibility(View.GONE);
                mContainer.setVisibility(View.VISIBLE);

                mTitle.setText(title);
                // For non-emergency blocks the content is shown rendered from its Html; null
                // content clears it.
                mContent.setText(content != null ? Html.fromHtml(content) : null);
            }
        }




            /**
             * No row click is handled, and the constructor registers no click listener.
             */
            @Override
            public void onClick(View v) {

            }
    }
}
