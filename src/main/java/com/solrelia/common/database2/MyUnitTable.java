/*
 * Stores the user's own units in PHMyUnitTable, one row per unit id and study language. saveMyUnit
 * inserts or overwrites that row, and removeMyUnit sets state 0 and refreshes the date instead of
 * deleting it. queryMyUnits returns only rows with state 1 for one language.
 */
package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;
import com.solrelia.common.util.Logger;

import java.util.Date;

public class MyUnitTable implements BaseColumns {
    public static final String COLUMN_NAME_UNIT_ID = "COLUMN_NAME_UNIT_ID";
    public static final String COLUMN_NAME_TITLE = "COLUMN_NAME_TITLE";
    public static final String COLUMN_NAME_STATE = "COLUMN_NAME_STATE";
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Existing rows read as Constants.DEFAULT_STUDY_LANG after this runs; SQLite rejects a second
     * ADD COLUMN for the same name.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous my units
            "ALTER TABLE " + "PHMyUnitTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    public static void saveMyUnit(SQLiteDatabase db, int unitId, String title, int state, Date date, int studyLang) {

        // Does row already exist?
        String[] projection = {
                COLUMN_NAME_UNIT_ID
        };
        // The lookup and the write below use the same unit id and language pair, so a unit saved
        // under another language is never touched.
        String selection = COLUMN_NAME_UNIT_ID + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(unitId), Integer.toString(studyLang) };
        Cursor c = db.query(
                "PHMyUnitTable",                          // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                      // The sort order
        );
        // Only the row count matters here: zero means insert, and one or more means update. The
        // cursor is closed before either write.
        int nofCriteriaHits = c.getCount();
        c.close();

        // All five columns are written, so re-saving a removed unit with state 1 restores it and
        // replaces its title and date.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_UNIT_ID, unitId);
        values.put(COLUMN_NAME_TITLE, title);
        values.put(COLUMN_NAME_STATE, state);
        values.put(COLUMN_NAME_DATE, date.getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);

        if (nofCriteriaHits == 0) {
            Logger.log("Insert new unit");
            db.insert("PHMyUnitTable", null, values);
        } else {
            String[] criteria = { Integer.toString(unitId), Integer.toString(studyLang) };
            Logger.log("Update existing unit");
            db.update(
                    "PHMyUnitTable",
                    values,
                    selection,
                    criteria);
        }
    }

    /**
     * Removing a unit that was never saved changes nothing and logs 0 updated rows.
     */
    public static void removeMyUnit(SQLiteDatabase db, int unitId, int studyLang) {
        String selection = COLUMN_NAME_UNIT_ID + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(unitId), Integer.toString(studyLang) };

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STATE, 0);
        Date now = new Date();
        values.put(COLUMN_NAME_DATE, now.getTime());

        int nofUpdated = db.update(
                "PHMyUnitTable",
                values,
                selection,
                selectionArgs);
        Logger.log("Remove unit, nof updated units: " + nofUpdated);
    }

    public static Cursor queryMyUnits(SQLiteDatabase db, int studyLang) {
        String[] projection = {
                COLUMN_NAME_UNIT_ID,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_STATE,
                COLUMN_NAME_DATE
        };

        // State 1 marks an active unit; rows set to 0 by removeMyUnit are skipped.
        String selection = COLUMN_NAME_STATE + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(1), Integer.toString(studyLang) };

        // No sort order is given, so SQLite returns rows in no guaranteed order. The cursor
        // columns are 0 unit id, 1 title, 2 state and 3 date, and the caller must close the
        // cursor.
        Cursor c = db.query(
                "PHMyUnitTable",                          // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                      // The sort order
        );

        // Because the filter fixes state to 1, the state column holds 1 in every returned row.
        return c;
    }


}
