package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;
import com.solrelia.common.model.PhraseAnswer;

/**
 * Log of phrase answers per study language. Rows are only appended and never updated.
 */
public class PhraseLogTable implements BaseColumns {
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_ANSWERS = "COLUMN_NAME_ANSWERS";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Schema upgrade statement, to be run exactly once. Running it again fails with a duplicate
     * column error.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous phrase logs
            "ALTER TABLE " + "PHPhraseLogTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    /**
     * phraseAnswer and its date must not be null. DATE is stored as epoch milliseconds, which
     * keeps the ascending sort chronological.
     */
    public static void insertPhraseLog(SQLiteDatabase db, PhraseAnswer phraseAnswer, int studyLang) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ANSWERS, phraseAnswer.getAnswers());
        values.put(COLUMN_NAME_DATE, phraseAnswer.getDate().getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);
        db.insert("PHPhraseLogTable", null, values);
    }

    public static Cursor queryPhraseLogs(SQLiteDatabase db, int studyLang) {
        String[] projection = {
                COLUMN_NAME_ANSWERS,
                COLUMN_NAME_DATE
        };

        String selection = COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(studyLang) };

        Cursor c = db.query(
                "PHPhraseLogTable",                        // The table to query
                projection,                                // The columns to return
                selection,                                 // The columns for the WHERE clause
                selectionArgs,                             // The values for the WHERE clause
                null,                                      // don't group the rows
                null,                                      // don't filter by row groups
                COLUMN_NAME_DATE + " ASC"                  // The sort order: the replay groups rows by day
        );
        // The caller owns the cursor and must close it.
        return c;
    }

}
