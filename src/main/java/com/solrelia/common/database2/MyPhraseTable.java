/*
 * Keeps the user's own phrase list in PHMyPhraseTable, one row per phrase id and study language.
 * saveMyPhrase inserts or overwrites that row, removeMyPhrase marks it inactive by setting state 0
 * instead of deleting it, and queryActiveMyPhrases returns only rows with state 1. A removed
 * phrase therefore drops out of the query, but a later save with state 1 brings back the same row.
 */
package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;
import com.solrelia.common.util.Logger;

import java.util.Date;

public class MyPhraseTable implements BaseColumns {
    public static final String COLUMN_NAME_PHRASE_ID = "COLUMN_NAME_PHRASE_ID";
    public static final String COLUMN_NAME_UNIT_ID = "COLUMN_NAME_UNIT_ID";
    public static final String COLUMN_NAME_STUDY_STRING = "COLUMN_NAME_STUDY_STRING";
    public static final String COLUMN_NAME_NATIVE_STRING = "COLUMN_NAME_NATIVE_STRING";
    public static final String COLUMN_NAME_STATE = "COLUMN_NAME_STATE";
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Rows saved before this column existed take Constants.DEFAULT_STUDY_LANG, so they appear
     * under that language in every query here.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous my phrases
            "ALTER TABLE " + "PHMyPhraseTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    public static void saveMyPhrase(SQLiteDatabase db, int phraseId, int unitId, String studyString, String nativeString, int state, Date date, int studyLang) {

        // Does row already exist?
        String[] projection = {
                COLUMN_NAME_PHRASE_ID
        };
        // A phrase id is unique only together with the study language: saving id 7 for language 1
        // and then for language 2 creates two separate rows.
        String selection = COLUMN_NAME_PHRASE_ID + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(phraseId), Integer.toString(studyLang) };
        Cursor c = db.query(
                "PHMyPhraseTable",                        // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                null                                      // The sort order
        );
        // Only the count is needed, so the cursor is closed before the write below. Any count
        // above zero takes the update path, which rewrites every matching row.
        int nofCriteriaHits = c.getCount();
        c.close();

        // Every column is set, so an update overwrites unit id, both strings, state and date of
        // the existing row, not just the changed fields.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PHRASE_ID, phraseId);
        values.put(COLUMN_NAME_UNIT_ID, unitId);
        values.put(COLUMN_NAME_STUDY_STRING, studyString);
        values.put(COLUMN_NAME_NATIVE_STRING, nativeString);
        values.put(COLUMN_NAME_STATE, state);
        values.put(COLUMN_NAME_DATE, date.getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);

        if (nofCriteriaHits == 0) {
            Logger.log("Insert new phrase");
            db.insert("PHMyPhraseTable", null, values);
        } else {
            String[] criteria = { Integer.toString(phraseId), Integer.toString(studyLang) };
            Logger.log("Update existing phrase");
            db.update(
                    "PHMyPhraseTable",
                    values,
                    selection,
                    criteria);
        }
    }

    /**
     * A call for an id with no matching row updates nothing and logs a count of 0; it never
     * inserts.
     */
    public static void removeMyPhrase(SQLiteDatabase db, int phraseId, int studyLang) {
        String selection = COLUMN_NAME_PHRASE_ID + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(phraseId), Integer.toString(studyLang) };

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_STATE, 0);
        // The date is refreshed on removal as well as on save, so it records the last change to
        // the row.
        Date now = new Date();
        values.put(COLUMN_NAME_DATE, now.getTime());

        int nofUpdated = db.update(
                "PHMyPhraseTable",
                values,
                selection,
                selectionArgs);
        Logger.log("removePhrase phrase, nof updated phrases: " + nofUpdated);
    }

    public static Cursor queryActiveMyPhrases(SQLiteDatabase db, int studyLang) {
        String[] projection = {
                COLUMN_NAME_PHRASE_ID,
                COLUMN_NAME_UNIT_ID,
                COLUMN_NAME_STUDY_STRING,
                COLUMN_NAME_NATIVE_STRING,
                COLUMN_NAME_STATE,
                COLUMN_NAME_DATE
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                COLUMN_NAME_DATE + " ASC";


        // Only state 1 counts as active; rows set to state 0 by removeMyPhrase, or holding any
        // other state value, are left out.
        String selection = COLUMN_NAME_STATE + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(1), Integer.toString(studyLang) };

        // Dates are epoch milliseconds, so ascending order returns the least recently changed
        // phrase first. The caller owns the returned cursor and must close it.
        Cursor c = db.query(
                "PHMyPhraseTable",                        // The table to query
                projection,                               // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );

        return c;
    }


}
