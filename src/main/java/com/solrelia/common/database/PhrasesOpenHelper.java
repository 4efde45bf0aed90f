/*
 * Opens the phrase app's SQLite database and keeps its schema in step with the code. A new
 * database gets all six tables in their current shape at once. An existing one is brought forward
 * by onUpgrade in ordered steps, each guarded by the version it starts from.
 */
package com.solrelia.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrelia.common.database2.GameLogTable;
import com.solrelia.common.database2.MyPhraseTable;
import com.solrelia.common.database2.MyUnitTable;
import com.solrelia.common.database2.PhraseLogTable;
import com.solrelia.common.database2.PhraseSettingsTable;
import com.solrelia.common.database2.TimeLogTable;
import com.solrelia.common.util.Logger;

public class PhrasesOpenHelper extends SQLiteOpenHelper {
	
	// If you change the database schema, you must increment the database version.
	private static final int DATABASE_VERSION = 3;
	private static final String DATABASE_NAME = "PHPhrases.db";

	public PhrasesOpenHelper(Context context) {
		// The helper compares DATABASE_VERSION with the version stored in the file to choose
		// onCreate, onUpgrade or onDowngrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
    public void onCreate(SQLiteDatabase db) {
    	// These statements already include the game mode, true answer and study language columns,
    	// so a fresh install needs no upgrade step.
    	db.execSQL("CREATE TABLE PHGameLogTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_GAMEID INTEGER,COLUMN_NAME_SCORE INTEGER,COLUMN_NAME_UNITID INTEGER,COLUMN_NAME_GAME_MODE INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_NOF_TRUE_ANSWERS INTEGER )");
    	db.execSQL("CREATE TABLE PHPhraseLogTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_ANSWERS TEXT )");
    	db.execSQL("CREATE TABLE PHPhraseSettingsTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_IS_FAVORITE INTEGER,COLUMN_NAME_WANT_TO_LEARN INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_PHRASE_ID INTEGER )");
    	db.execSQL("CREATE TABLE PHMyUnitTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_UNIT_ID INTEGER,COLUMN_NAME_STATE INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_TITLE TEXT )");
    	db.execSQL("CREATE TABLE PHMyPhraseTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_UNIT_ID INTEGER,COLUMN_NAME_PHRASE_ID INTEGER,COLUMN_NAME_STATE INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_STUDY_STRING TEXT,COLUMN_NAME_NATIVE_STRING TEXT )");
    	db.execSQL("CREATE TABLE PHTimeLogTable (_id INTEGER PRIMARY KEY,COLUMN_NAME_DATE INTEGER,COLUMN_NAME_STUDY_LANG INTEGER,COLUMN_NAME_TIME_IN_APP INTEGER )");
    }
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(newVersion > oldVersion)     {
			// Steps run in version order and do not exclude each other. Upgrading from 1 to 3 runs
			// this step and then the next, while upgrading from 2 runs only the next.
			if(oldVersion < 2) {
				Logger.log("onUpgrade V2 oldVersion: " + oldVersion + ", new Version:" + newVersion);
				db.execSQL("ALTER TABLE PHGameLogTable ADD COLUMN COLUMN_NAME_GAME_MODE INTEGER DEFAULT 0");
				db.execSQL("ALTER TABLE PHGameLogTable ADD COLUMN COLUMN_NAME_NOF_TRUE_ANSWERS INTEGER DEFAULT 0");
			}
		}
		if(newVersion > oldVersion)     {
			if(oldVersion < 3) {
				Logger.log("onUpgrade V3 oldVersion: " + oldVersion + ", new Version:" + newVersion);
				// Each table class supplies its own statement for the study language change.
				db.execSQL(GameLogTable.addStudyLangSql);
				db.execSQL(MyPhraseTable.addStudyLangSql);
				db.execSQL(MyUnitTable.addStudyLangSql);
				db.execSQL(PhraseLogTable.addStudyLangSql);
				db.execSQL(PhraseSettingsTable.addStudyLangSql);
				db.execSQL(TimeLogTable.addStudyLangSql);
			}
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On a downgrade newVersion is below oldVersion, so both guards in onUpgrade fail and the
		// schema is left as it is. Delegating here replaces the base class behaviour, which throws
		// on a downgrade.
		onUpgrade(db, oldVersion, newVersion);
	}


	
}
