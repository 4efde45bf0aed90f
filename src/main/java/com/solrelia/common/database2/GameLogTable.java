/*
 * Writes and reads game result rows in the PHGameLogTable SQLite table, one row per finished game,
 * tagged with a study language. Callers add rows with insertGameLog and read them back with
 * queryGameLogs, which returns only rows for the given language; addStudyLangSql is a schema
 * migration that adds that language column to an older table.
 */
package com.solrelia.common.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.solrelia.common.model.Constants;

import java.util.Date;

public class GameLogTable implements BaseColumns {
    public static final String COLUMN_NAME_GAME_MODE = "COLUMN_NAME_GAME_MODE";
    public static final String COLUMN_NAME_NOF_TRUE_ANSWERS = "COLUMN_NAME_NOF_TRUE_ANSWERS";
    public static final String COLUMN_NAME_DATE = "COLUMN_NAME_DATE";
    public static final String COLUMN_NAME_UNITID = "COLUMN_NAME_UNITID";
    public static final String COLUMN_NAME_SCORE = "COLUMN_NAME_SCORE";
    public static final String COLUMN_NAME_GAMEID = "COLUMN_NAME_GAMEID";
    public static final String COLUMN_NAME_STUDY_LANG = "COLUMN_NAME_STUDY_LANG";

    /**
     * Because the column is added with a DEFAULT, rows that existed before the migration read as
     * Constants.DEFAULT_STUDY_LANG. SQLite rejects the statement if the column already exists, so
     * it runs once per database.
     */
    public static final String addStudyLangSql =
            // By default we set the current study language for previous game logs
            "ALTER TABLE " + "PHGameLogTable" +
            " ADD COLUMN " + COLUMN_NAME_STUDY_LANG +
            " INTEGER DEFAULT " + Constants.DEFAULT_STUDY_LANG;

    public static void insertGameLog(SQLiteDatabase db, int unitId, int score, int nofTrueAnswers, int gameMode, int gameId, Date logDate, int studyLang) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_GAMEID, gameId);
        values.put(COLUMN_NAME_UNITID, unitId);
        values.put(COLUMN_NAME_SCORE, score);
        values.put(COLUMN_NAME_NOF_TRUE_ANSWERS, nofTrueAnswers);
        values.put(COLUMN_NAME_GAME_MODE, gameMode);
        // Dates are stored as epoch milliseconds, so ordering by this column is chronological; a
        // null logDate throws here before anything is written.
        values.put(COLUMN_NAME_DATE, logDate.getTime());
        values.put(COLUMN_NAME_STUDY_LANG, studyLang);
        // A failed insert returns -1 rather than throwing, so this method returns normally either
        // way.
        db.insert("PHGameLogTable", null, values);
    }

    public static Cursor queryGameLogs(SQLiteDatabase db, int studyLang) {
        // The cursor's column indices follow this order, from 0 for game id to 5 for true answers;
        // study language is filtered on but not returned.
        String[] projection = {
                COLUMN_NAME_GAMEID,
                COLUMN_NAME_UNITID,
                COLUMN_NAME_SCORE,
                COLUMN_NAME_DATE,
                COLUMN_NAME_GAME_MODE,
                COLUMN_NAME_NOF_TRUE_ANSWERS
        };

        // How you want the results sorted in the resulting Cursor
        String sortOrder =
                COLUMN_NAME_DATE + " ASC";


        String selection = COLUMN_NAME_STUDY_LANG + "=?";
        String[] selectionArgs = { Integer.toString(studyLang) };


        Cursor c = db.query(
                "PHGameLogTable",                         // The table to query
                projection,            // The columns to return
                selection,                                // The columns for the WHERE clause
                selectionArgs,                            // The values for the WHERE clause
                null,                                     // don't group the rows
                null,                                     // don't filter by row groups
                sortOrder                                 // The sort order
        );
        return c;
    }

}
