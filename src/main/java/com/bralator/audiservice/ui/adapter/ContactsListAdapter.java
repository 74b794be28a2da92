/*
 * Shows a list of ContactItem rows in a RecyclerView, each with a description text and a tinted
 * icon, and hands a tapped item to a ContactListener. The adapter inflates widget_contact_list
 * rows and creates ViewHolders that keep a reference back to it. onBindViewHolder gives each
 * holder its ContactItem, and the holder's click handler reaches the listener through that
 * reference. The adapter keeps a reference to the caller's ArrayList rather than a copy, so
 * changes to that list show only after the caller notifies the adapter.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.listener.ContactListener;
import com.bralator.audiservice.model.ContactItem;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;

public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.ViewHolder> {

    private Context mContex;
    private ArrayList<ContactItem> mList;
    /**
     * Public so ViewHolder.onClick can reach it through mAdapter; every row click goes through
     * this one listener.
     */
    public ContactListener mListener;

    public ContactsListAdapter(Context aContex, ArrayList<ContactItem> list, ContactListener aListener) {
        mContex = aContex;
        mList = list;
        mListener = aListener;
    }

    @Override
    public ContactsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_contact_list, parent, false);
        return new ViewHolder(v, this, mContex);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactItem contactItem = mList.get(position);
        holder.setContactType(contactItem);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mText;
        private ImageView mImage;

        private ContactsListAdapter mAdapter;

        private Context mContex;
        private ContactItem mType;

        /**
         * Registers itself as the row's click handler and looks up the image and title views once,
         * so each later bind only sets content.
         */
        public ViewHolder(View v, ContactsListAdapter  adapter, Context aContex) {
            super(v);
            mContex = aContex;
            v.setOnClickListener(this);
            mAdapter = adapter;
            mImage = (ImageView) v.findViewById(R.id.image);
            mText = (TextView) v.findViewById(R.id.title);
            // Selecting the TextView is what lets a marquee ellipsize scroll long descriptions, if
            // the layout sets that mode.
            mText.setSelected(true);
        }

        public void setContactType(ContactItem aType){
            mType = aType;
            mText.setText(mType.getDescription());
            setImage();
        }

        /**
         * Loads the item's image resource. A null drawable, or any exception during lookup (which
         * is logged), returns early and leaves the previous image in place. Only a loaded image is
         * tinted black with SRC_ATOP, which keeps the drawable's shape and replaces its colours.
         */
        private void setImage(){
            Drawable img;
            try {
                img = ContextCompat.getDrawable(mContex, mType.getImageResource());
                if(img == null) {
                    return;
                }
            }catch(Exception e){
                Logger.e("Error while loading menu image");
                return;
            }
            mImage.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            mImage.setImageDrawable(img);
        }

        @Override
        public void onClick(View v) {
            // mType is null until the first bind, so taps before then are ignored.
            if(mType != null){
                mAdapter.mListener.onContactClick(mType);
            }

        }
    }
}
