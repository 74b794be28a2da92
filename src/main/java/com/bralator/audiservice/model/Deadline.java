package com.bralator.audiservice.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Calendar;

/**
 * ORMLite entity stored in the "deadline" table.
 */
@DatabaseTable(tableName = "deadline")
public class Deadline {

    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * The column is named "description" but holds the title; renaming it would break reading rows
     * already stored.
     */
    @DatabaseField(canBeNull = true, columnName = "description")
    private String title;

    @DatabaseField(canBeNull = true, columnName = "title_id")
    private int titleId;

    @DatabaseField(canBeNull = true, columnName = "reminder_id")
    private int reminderId;

    /**
     * Milliseconds since the epoch; the getter wraps the value in a Calendar.
     */
    @DatabaseField(canBeNull = true, columnName = "scheduled_time")
    private long scheduledTime;

    /**
     * Stays -1 until set; the getter then returns a Calendar 1 ms before the epoch.
     */
    @DatabaseField(canBeNull = true, columnName = "scheduled_reminder")
    private long scheduledReminder = -1;

    /**
     * The "alarm_manager_id" column holds the notification id, which is -1 until assigned.
     */
    @DatabaseField(canBeNull = true, columnName = "alarm_manager_id")
    private int notificationId = -1;

    /**
     * The ID by which we obtain this object from the database.
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * The ID by which we obtain this object from the database.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * The title of this deadline.
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * The title of this deadline.
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the scheduled time in milliseconds
     * @param scheduledTime
     */
    public void setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }

    /**
     * Builds a new Calendar in the default time zone on every call, so changing it does not touch
     * the stored value.
     */
    public Calendar getScheduledTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduledTime);
        return calendar;
    }

    public void setScheduledReminder(long scheduledReminder) {
        this.scheduledReminder = scheduledReminder;
    }

    public Calendar getScheduledReminder() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(scheduledReminder);
        return calendar;
    }


    /**
     * @return the notification id or -1.
     */
    public int getNotificationId() {
       return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }
}
