/*
 * Stores, lists and deletes Park rows through ORMLite, opening a new DatabaseHelper on every call
 * and logging instead of throwing on failure.
 */
package com.bralator.audiservice.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.bralator.audiservice.model.Park;
import com.bralator.audiservice.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ParkManager {

    /**
     * Return all Park items
     *
     * @param context
     * @return
     */
    public static List<Park> getAll(Context context) {
        // Starting from an empty list means a failed read returns an empty list, never null, so
        // callers can't tell it from an empty table.
        List<Park> list = new ArrayList<Park>();
        try {
            DatabaseHelper helper = new DatabaseHelper(context);
            Dao<Park, Integer> dao = helper.getParkDao();
            List<Park> dbList = dao.queryForAll();
            list.addAll(dbList);
        } catch (Exception error) {
            Logger.e("Error while getting all PARK");
        }
        return list;
    }

    /**
     * Removing Park item from DataBase
     *
     * @param context
     * @param item
     */
    public static void remove(Context context, Park item) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<Park, Integer> dao = helper.getParkDao();
            // ORMLite deletes by the item's id field, so only that field of item has to match a
            // stored row.
            dao.delete(item);
        }  catch (Exception error) {
            Logger.e("Error while deleting PARK");
        }
    }

    /**
     * Adding Park item to DataBase
     *
     * @param mContex
     * @param park
     */
    public static void addPark(Context mContex, final Park park) {
        DatabaseHelper helper = new DatabaseHelper(mContex);
        try {
            final Dao<Park, Integer> dao = helper.getParkDao();
            // A single createOrUpdate inside a batch task; a park with an existing id replaces the
            // stored row.
            helper.getParkDao().callBatchTasks(new Callable() {
                public Object call() throws Exception {
                    dao.createOrUpdate(park);
                    return null;
                }
            });
        } catch (Exception e) {
            Log.d("ParkManger", "updateListOfObjects. Exception "+e.toString());
        }
    }
}
