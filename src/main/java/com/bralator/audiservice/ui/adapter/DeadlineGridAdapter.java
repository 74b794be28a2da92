/*
 * Shows Deadline entries as RecyclerView cards with a title, a formatted due time and a reminder
 * time, and supports an edit mode for deleting them. A long press on any card turns on the
 * adapter's shared isEditMode flag and rebinds all rows, so each card reveals its delete button
 * and starts a tremble animation. A normal tap opens the deadline through the
 * DeadlineClickListener, or in edit mode only leaves edit mode. The delete button removes the
 * deadline from storage through DeadlineManager, drops it from the list, and cancels its alarm
 * when a reminder was set. Holders read and write the adapter's isEditMode and mAnimatedViewList
 * directly, so both are state shared by all rows.
 */
package com.bralator.audiservice.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralator.audiservice.R;
import com.bralator.audiservice.db.DeadlineManager;
import com.bralator.audiservice.listener.DeadlineClickListener;
import com.bralator.audiservice.localNotification.AlarmReceiver;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class DeadlineGridAdapter extends RecyclerView.Adapter<DeadlineGridAdapter.ViewHolder> {

    private Context mContex;
    private ArrayList<Deadline> mDeadList;
    public DeadlineClickListener mListener;
    /**
     * Collects every row view that started the tremble animation, so any holder can stop the
     * animation on all rows and not only on its own.
     */
    private ArrayList<View> mAnimatedViewList = new ArrayList<>();

    /**
     * Every bind reads this to decide the delete button and the animation. setEditMode writes it,
     * and ViewHolder.cancelAnimation also resets it to false.
     */
    public boolean isEditMode = false;

    public DeadlineGridAdapter(Context aContex, ArrayList<Deadline> aDeadList, DeadlineClickListener aListener) {
        mContex = aContex;
        mDeadList = aDeadList;
        mListener = aListener;
    }

    /**
     * Rebinds all rows because edit mode changes the look of every card, not just the one that was
     * pressed.
     */
    public void setEditMode(boolean aValue){
        isEditMode = aValue;
        notifyDataSetChanged();
    }

    /**
     * Removes by index from the caller's list, so position must come from the latest bind. The
     * full rebind that follows renews the stored positions of the remaining holders.
     */
    public void removeDeadline(int position){
        mDeadList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public DeadlineGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_deadline, parent, false);
        return new ViewHolder(this, v, mContex);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Deadline deadLine = mDeadList.get(position);
        holder.setDeadLine(deadLine, position);
    }

    @Override
    public int getItemCount() {
        return mDeadList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView mTitle;
        private TextView mScheduledReminder;
        private TextView mScheduledTime;

        private ImageView mDeleteButton;
        private View view;
        private DeadlineGridAdapter mAdapter;

        private Context mContex;
        private Deadline mDeadline;

        private Animation mTrembleAnimation;

        /**
         * Adapter position saved at bind time, and -1 until the first bind; deleteDeadline uses it
         * to remove the row.
         */
        int position = -1;

        public ViewHolder(DeadlineGridAdapter adapter, View v, Context aContex) {
            super(v);
            view = v;
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
            mContex = aContex;
            mAdapter = adapter;
            mTitle = (TextView) v.findViewById(R.id.title);
            mScheduledTime = (TextView) v.findViewById(R.id.scheduled_time);
            mScheduledReminder = (TextView) v.findViewById(R.id.scheduled_reminder);
            mDeleteButton = (ImageView) v.findViewById(R.id.delete);
            mDeleteButton.setOnClickListener(myDeleteClickListener);
            ImageView deadlineIcon = (ImageView) v.findViewById(R.id.alarm_icon);
            // The alarm icon gets the accent colour once here, since it does not change with the
            // bound deadline.
            int color = ContextCompat.getColor(mContex, R.color.colorAccent);
            deadlineIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        public void setDeadLine(Deadline aDeadLine, int aPosition) {
            position = aPosition;
            if(mAdapter.isEditMode){
                mDeleteButton.setVisibility(View.VISIBLE);
            } else {
                mDeleteButton.setVisibility(View.GONE);
            }
            mDeadline = aDeadLine;
            Calendar date = mDeadline.getScheduledTime();
            String dateStr = "";
            int day = date.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so January (0) is shown as 1. A due time with day 5,
            // month value 0 and time 14:30 shows day 5, month 1, and the hour and minute as
            // returned by Utils.formatTime.
            int month = date.get(Calendar.MONTH) + 1;
            int year = date.get(Calendar.YEAR);
            int hour = date.get(Calendar.HOUR_OF_DAY);
            int minute = date.get(Calendar.MINUTE);
            dateStr = day + "/" + month + "/" + year + " " + Utils.formatTime(hour) + ":" + Utils.formatTime(minute);
            mScheduledTime.setText(dateStr);

            Calendar reminder = mDeadline.getScheduledReminder();
            // A reminder time of -1 milliseconds marks a deadline with no reminder; those cards
            // show the fixed text "Mai" instead of a date.
            if (reminder.getTimeInMillis() != -1) {
                String reminderStr = "";
                int reminderDay = reminder.get(Calendar.DAY_OF_MONTH);
                int reminderMonth = reminder.get(Calendar.MONTH) + 1;
                int reminderYear = reminder.get(Calendar.YEAR);
                int reminderHour = reminder.get(Calendar.HOUR_OF_DAY);
                int reminderMinute = reminder.get(Calendar.MINUTE);
                reminderStr = reminderDay + "/" + reminderMonth + "/" + reminderYear + " " + Utils.formatTime(reminderHour) + ":" + Utils.formatTime(reminderMinute);
                mScheduledReminder.setText(reminderStr);
            } else {
                mScheduledReminder.setText("Mai");
            }

            mTitle.setText(mDeadline.getTitle());
            // In edit mode, each bound row adds its view to the shared animation list. Outside
            // edit mode, this call stops the animation on every listed row.
            if(mAdapter.isEditMode) {
                addAnimation();
            } else {
                cancelAnimation();
            }
        }

        private void addAnimation(){
            mTrembleAnimation = AnimationUtils.loadAnimation(mContex, R.anim.tremble);
            view.startAnimation(mTrembleAnimation);
            mAdapter.mAnimatedViewList.add(view);
        }

        private void cancelAnimation(){
            // Also forces edit mode off, so calling this from a bind or a click ends edit mode for
            // the whole list, even before setEditMode(false) runs.
            mAdapter.isEditMode = false;
            for(View v : mAdapter.mAnimatedViewList){
                v.clearAnimation();
            }
        }

        private void deleteDeadline(){
            // Deletes from storage first, then from the adapter list at the saved position. The
            // alarm is cancelled only when a reminder time was set, using the same -1 marker as
            // setDeadLine.
            DeadlineManager.delete(mContex, mDeadline);
            mAdapter.removeDeadline(position);
            if(mDeadline.getScheduledReminder().getTimeInMillis() != -1) {
                AlarmReceiver.cancelAlarm(mContex, mDeadline.getNotificationId());
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            Logger.d("Deadline -> Click on View");
            // In edit mode a tap only leaves edit mode; the deadline is opened only when edit mode
            // is off.
            if(!mAdapter.isEditMode) {
                mAdapter.mListener.onDeadlineClick(mDeadline);
            }
            cancelAnimation();
            mAdapter.setEditMode(false);
        }

        @Override
        public boolean onLongClick(View v) {
            Logger.d("Deadline -> On Long Click");
            mAdapter.setEditMode(true);
            // Returning true consumes the long press, so the normal click does not also fire.
            return true;
        }

        private View.OnClickListener myDeleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("Click ON DELETE Deadline");
                // Stops the trembling and leaves edit mode before removing, so the rebind after
                // removal shows every card in normal mode.
                cancelAnimation();
                deleteDeadline();
            }
        };
    }
}
