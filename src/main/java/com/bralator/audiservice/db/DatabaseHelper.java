/*
 * Opens the app's SQLite database through ORMLite and creates one table per model class, Deadline
 * and Park, when the database file is first made. Callers get a typed DAO for each table, keyed by
 * Integer ids, from the two getters; getDao itself comes from the ORMLite base class.
 */
package com.bralator.audiservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.model.Park;
import com.bralator.audiservice.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite helper of the app's database, holding the deadline and park tables.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "audiservice.db";
    /**
     * Raising this number makes the open helper call onUpgrade with the old and new numbers when
     * an existing database is opened.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Deadline.class);
            TableUtils.createTable(connectionSource, Park.class);
        } catch (SQLException e) {
            Logger.e("Error while CREATING tables: " + e);
            // Rethrowing unchecked is needed because onCreate cannot declare SQLException; the
            // open helper runs onCreate in a transaction, so a failure rolls back both tables.
            throw new RuntimeException(e);
        }
    }

    /**
     * There is only the first version of the schema, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Both DAOs come from the same helper, so they share its connection source.
     */
    public Dao<Deadline, Integer> getDeadlineDao() throws SQLException {
        return getDao(Deadline.class);
    }

    public Dao<Park, Integer> getParkDao() throws SQLException {
        return getDao(Park.class);
    }
}
