package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;

import java.util.Date;

/**
 * Time-in-app entries per study language. Each call adds a separate row and nothing is merged or
 * summed here.
 */
public class TimeLogTable implements BaseColumns {
    public static final String COLUMN_NAME_TIME_IN_APP = "COLUMN_NAME_TIME_IN_APP";
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Schema upgrade statement, to be run exactly once. Running it again fails with a duplicate
     * column error.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous time logs
            "ALTER TABLE " + "PHTimeLogTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    /**
     * timeInApp is stored exactly as given. DATE holds epoch milliseconds, which keeps the
     * ascending sort chronological. logDate must not be null.
     */
    public static void insertTimeLog(SQLiteDatabase db, int timeInApp, Date logDate, int studyLang) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_TIME_IN_APP, timeInApp);
        values.put(COLUMN_NAME_DATE, logDate.getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);
        db.insert("PHTimeLogTable", null, values);
    }

    public static Cursor queryTimeLogs(SQLiteDatabase db, int studyLang) {
        String[] projection = {
                COLUMN_NAME_DATE,
                COLUMN_NAME_TIME_IN_APP
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                COLUMN_NAME_DATE + " ASC";

        String selection = COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(studyLang) };

        Cursor c = db.query(
                "PHTimeLogTable",                         // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        // The caller owns the cursor and must close it.
        return c;
    }

}
