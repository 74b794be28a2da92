/*
 * Reads and writes Deadline rows through ORMLite DAOs taken from a new DatabaseHelper on each
 * call. Every method catches exceptions and only logs them, so callers learn of a failure only
 * through a return value: queryAll and getDeadlineById yield null, while the write methods return
 * nothing. create and addDeadline use createOrUpdate, so a deadline whose id already exists
 * overwrites the stored row rather than adding a second one.
 */
package com.bralator.audiservice.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.util.Logger;

import java.util.List;
import java.util.concurrent.Callable;

public class DeadlineManager {

    /**
     * Method used for loading all deadline items
     *
     * @param context
     * @return
     */
    public static List<Deadline> queryAll(Context context) {
        // Stays null if the read fails, so callers must tell a failed read (null) from an empty
        // table (empty list).
        List<Deadline> list = null;
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            Dao<Deadline, Integer> dao = helper.getDeadlineDao();
            list = dao.queryForAll();
        }  catch (Exception error) {
            Logger.e("Error while LOADING Dealine LIST");
        }
        return list;
    }

    /**
     * Method used fro creating deadline
     *
     * @param context
     * @param deadline
     */
    public static void create(Context context, Deadline deadline) {
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            Dao<Deadline, Integer> dao = helper.getDeadlineDao();
            dao.createOrUpdate(deadline);
        }  catch (Exception error) {
            Logger.e("Error while CREATING Dealine");
        }
    }

    /**
     * Method used for deleting deadline
     *
     * @param context
     * @param item
     */
    public static void delete(Context context, Deadline item) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<Deadline, Integer> dao = helper.getDeadlineDao();
            DeleteBuilder<Deadline, Integer> db = dao.deleteBuilder();
            // adding the where clause
            db.where().eq("id", item.getId());
            db.delete();
        }  catch (Exception error) {
            Logger.e("Error while DELETING Dealine");
        }
    }

    /**
     * Method used for adding list of deadline items
     *
     * @param mContex
     * @param list
     */
    public static void addDeadline(Context mContex, final List<Deadline> list) {
        final DatabaseHelper helper = new DatabaseHelper(mContex);
        try {
            // The loop runs as one ORMLite batch task; an exception from any createOrUpdate ends
            // the loop, is caught below and is only logged.
            helper.getDeadlineDao().callBatchTasks(new Callable() {
                public Object call() throws Exception {
                    Dao<Deadline, Integer> dao = helper.getDeadlineDao();
                    for (Deadline item : list) {
                        dao.createOrUpdate(item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            Log.d("DeadlineManager", "updateListOfObjects. Exception "+e.toString());
        }
    }

    /**
     * Fetch deadline by id if it exists in local database
     *
     * @param mContex
     * @param id
     * @return
     */
    public static Deadline getDeadlineById(Context mContex, int id)  {
        Deadline deadline = null;
        DatabaseHelper helper = new DatabaseHelper(mContex);
        try {
            Dao<Deadline, Integer> dao = helper.getDeadlineDao();
            QueryBuilder<Deadline, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("id", id);

            List<Deadline> list = queryBuilder.query();
            // The first match is taken; with no match, next() throws NoSuchElementException, which
            // the catch turns into a null return.
            deadline = list.iterator().next();
        } catch (Exception e) {
            Log.d("DeadlineManager", "getDeadlineById "+e.toString());
        }
        return deadline;
    }
}
