package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;

import java.util.Date;

/**
 * Per-phrase favorite and want-to-learn flags, one row per phrase id and study language.
 */
public class PhraseSettingsTable implements BaseColumns {
    public static final String COLUMN_NAME_PHRASE_ID = "COLUMN_NAME_PHRASE_ID";
    public static final String COLUMN_NAME_IS_FAVORITE = "COLUMN_NAME_IS_FAVORITE";
    public static final String COLUMN_NAME_WANT_TO_LEARN = "COLUMN_NAME_WANT_TO_LEARN";
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Schema upgrade statement, to be run exactly once. A second run fails because the column
     * already exists.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous phrase settings
            "ALTER TABLE " + "PHPhraseSettingsTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    /**
     * Insert-or-update keyed on phrase id plus study language. Both flags are always overwritten,
     * so to change one flag the caller must pass the current value of the other. date must not be
     * null.
     */
    public static void savePhraseSettings(SQLiteDatabase db, int phraseId, boolean isFavorite, boolean wantToLearn, Date date, int studyLang) {

        // Does row already exist?
        String[] projection = {
                COLUMN_NAME_PHRASE_ID
        };
        String selection = COLUMN_NAME_PHRASE_ID + "=? AND " + COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(phraseId), Integer.toString(studyLang) };
        Cursor c = db.query(
                "PHPhraseSettingsTable",                       // The table to query
                projection,                                    // The columns to return
                selection,                                     // The columns for the WHERE clause
                selectionArgs,                                 // The values for the WHERE clause
                null,                                          // don't group the rows
                null,                                          // don't filter by row groups
                null                                           // The sort order
        );
        // Only zero versus non-zero matters here. If several rows match, the update below rewrites
        // all of them.
        int nofCriteriaHits = c.getCount();
        c.close();

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_PHRASE_ID, phraseId);
        // SQLite has no boolean type, so each flag is stored as 1 or 0.
        values.put(COLUMN_NAME_IS_FAVORITE, isFavorite ? 1 : 0);
        values.put(COLUMN_NAME_WANT_TO_LEARN, wantToLearn ? 1 : 0);
        values.put(COLUMN_NAME_DATE, date.getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);

        if (nofCriteriaHits == 0) {
            db.insert("PHPhraseSettingsTable", null, values);
        } else {
            String[] criteria = { Integer.toString(phraseId), Integer.toString(studyLang) };
            db.update(
                    "PHPhraseSettingsTable",
                    values,
                    selection,
                    criteria);
        }

    }

    public static Cursor queryPhraseSettings(SQLiteDatabase db, int studyLang) {
        String[] projection = {
                COLUMN_NAME_PHRASE_ID,
                COLUMN_NAME_IS_FAVORITE,
                COLUMN_NAME_WANT_TO_LEARN,
                COLUMN_NAME_DATE
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                COLUMN_NAME_DATE + " ASC";

        // Unlike the my-phrase and my-unit queries, this filters on no state column. Rows with
        // both flags at 0 are returned too.
        String selection = COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(studyLang) };

        Cursor c = db.query(
                "PHPhraseSettingsTable",                  // The table to query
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
