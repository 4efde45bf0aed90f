package com.solrelia.common.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.database2.GameLogTable;
import com.solrelia.common.database2.MyPhraseTable;
import com.solrelia.common.database2.MyUnitTable;
import com.solrelia.common.database2.PhraseLogTable;
import com.solrelia.common.database2.PhraseSettingsTable;
import com.solrelia.common.database2.TimeLogTable;
import com.solrelia.common.model.LocalizedText;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.PhraseAnswer;
import com.solrelia.common.model.Unit;
import com.solrelia.common.managers.StatisticsManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DateUtils;
import com.solrelia.common.util.Logger;

import java.util.ArrayList;
import java.util.Date;

/**
 * Singleton bridging the SQLite file and the in-memory managers. Every read and write is limited
 * to the study language returned by AppSettings at the time of the call.
 */
public class PhraseDatabase {
	private static PhraseDatabase instance = null;
	private PhrasesOpenHelper dbHelper = null;

	/**
	 * Synchronized so two threads starting at once cannot each build an instance with its own
	 * helper.
	 */
	public static synchronized PhraseDatabase getInstance() {
		if (null == instance) {
			instance = new PhraseDatabase();
		}
		return instance;
	}

	private PhraseDatabase() {
		dbHelper = new PhrasesOpenHelper(PHMyApplication.getContext());
	}

	/**
	 * The order matters. User units and phrases are loaded first, so that the logs and settings
	 * can find them through getUnit and getPhrase. The recent and special unit groups are rebuilt
	 * last, after every date and setting has been applied.
	 */
	public void loadAll() {
		processMyUnitsAndPhrases();
		processLogs();
		processPhraseSettings();
		UnitManager.getInstance().updateRecentUnitGroup();
		UnitManager.getInstance().updateSpecialUnits();
	}

	private void processLogs() {
		// Reset comes first so that a second loadAll does not count any record twice. sortDays
		// comes last because the days arrive in row order from three separate queries.
		StatisticsManager.getInstance().reset();
		StatisticsManager.getInstance().addTodayRecord();
		processGameLog();
		processPhraseLog();
		processTimeLog();
		StatisticsManager.getInstance().sortDays();
	}
	
    private void processGameLog() {
		Logger.log("processGameLog");
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	Cursor cursor = GameLogTable.queryGameLogs(db, studyLang);
    	UnitManager unitManager = null;
    	// refreshUnitDates runs only when there are rows. An empty log leaves the unit dates
    	// untouched.
    	if(null != cursor && cursor.getCount() != 0) {
    		unitManager = UnitManager.getInstance();
    		unitManager.refreshUnitDates();
    	} else {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int gameIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_GAMEID");
    		int unitIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_UNITID");
    		int scoreIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_SCORE");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
   		int nofTrueAnswersIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_NOF_TRUE_ANSWERS");
   		int gameModeIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_GAME_MODE");

    		int gameId;
			int unitId;
			int score;
			int nofTrueAnswers;
			int gameMode;
			Date date;
    		while(cursor.moveToNext()) {
    			gameId = cursor.getInt(gameIdIndex);
    			unitId = cursor.getInt(unitIdIndex);
    			score = cursor.getInt(scoreIndex);
				nofTrueAnswers = cursor.getInt(nofTrueAnswersIndex);
				gameMode = cursor.getInt(gameModeIndex);
				date = new Date(cursor.getLong(dateIndex));
				Logger.log("processGameLog unitId:" + unitId + " score:" + score +
					 " nofTrueAnswers:" + nofTrueAnswers +  " gameMode:" + gameMode +
					 " gameId:" + gameId + " date:" + date.toString());
    			// The score goes into the statistics before the unit lookup, so games for a unit
    			// that no longer exists are still counted.
    			StatisticsManager.getInstance().addScore(score, date);
    			Unit unit = unitManager.getUnit(unitId);
    			if(null != unit) {
    				unit.recordResult(score, nofTrueAnswers, gameMode, gameId, date);
    			}
    		}
    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}
    }
    
    /**
     * Replays the phrase log and records, for each run of consecutive rows on the same day, how
     * many phrases became learned that day. Example: rows on day1, day1, day2. The change of day
     * at the third row records day1 with learned count minus 0. The extra pass then records day2
     * with the new count minus the day1 count.
     */
    private void processPhraseLog() {
		Logger.log("processPhraseLog");
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	Cursor cursor = PhraseLogTable.queryPhraseLogs(db, studyLang);
    	// Phrase states are reset only when there is a log to replay.
    	if(null != cursor && cursor.getCount() != 0) {
    		UnitManager.getInstance().resetPhraseStates();
    	} else {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int answersIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_ANSWERS");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
    		
    		cursor.moveToFirst();
    		Date date = new Date(cursor.getLong(dateIndex));
    		Date nextDate;
    		int numberOfLearnt = 0;
    		int previousNumberOfLearnt = 0;
    		int counter = 0;
    		String answers;
    		int numberOfLogs = cursor.getCount();
    		// One extra pass with a null date stores the totals of the last day.
    	    do {
    	    	answers = cursor.getString(answersIndex);
    	    	// On the extra pass the cursor still sits on the last row. The getString above
    	    	// therefore stays valid, and nextDate becomes null, so the row is not replayed a
    	    	// second time.
    	    	if(counter < numberOfLogs) {
    	    		nextDate = new Date(cursor.getLong(dateIndex));
    	    	} else {
    	    		nextDate = null;
    	    	}
    	    	
    	    	if (nextDate != null) {
    	    		Logger.log("counter:" + counter + " processPhraseLog answers:" + answers + " date:" + nextDate.toString());
    	    	} else {
    	    		Logger.log("counter:" + counter + " date is null");
    	    	}
    	    
    	    	// The count is taken before the current row's answers are applied, so the
    	    	// difference covers only the previous day. A day split across rows that are not
    	    	// adjacent produces several addFromDate calls.
    	    	if(nextDate == null || (DateUtils.compare(date, nextDate) != 0)) {
    	    		numberOfLearnt = StatisticsManager.getInstance().countLearnedPhrases();
        	    	Logger.log("PHStatManager.getInstance().addFromDate()");
					StatisticsManager.getInstance().addFromDate(date, numberOfLearnt - previousNumberOfLearnt);
    	    		if(nextDate != null) {
    	    			date = nextDate;
    	    			previousNumberOfLearnt = numberOfLearnt;
    	    		}
    	    	}
    	    	if (nextDate != null) {
    	    		processAnswers(answers, nextDate);
    	    	}
    	    	counter++;
    	    	// Not moving on the last row keeps the cursor inside the result for the extra
    	    	// pass.
    	    	if(counter < numberOfLogs) {
    	    		cursor.moveToNext();
    	    	}
    	    } while(counter <= numberOfLogs);
    		Logger.log("Processing of PHPhraseLogs finished. Number of logs: " + numberOfLogs + " counter:" + counter);
    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}
    }
    
    private void processTimeLog() {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
		Cursor cursor = TimeLogTable.queryTimeLogs(db, studyLang);
    	if(null == cursor || cursor.getCount() == 0) {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int timeInAppIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_TIME_IN_APP");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
    		int timeInApp;
    		Date date;
    		int numberOfLogs = cursor.getCount();
    		while(cursor.moveToNext()) {
    			timeInApp = cursor.getInt(timeInAppIndex);
    			date = new Date(cursor.getLong(dateIndex));
				Logger.log("processTimeLog timeInApp:" + timeInApp + " date:" + date.toString());
    			StatisticsManager.getInstance().addTimeInApp(timeInApp, date);   		
    		}
    		Logger.log("Processing of processTimeLog finished. Number of records: " + numberOfLogs);
    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}
    }
    
    /**
     * Later rows for the same phrase overwrite earlier ones. Ids with no matching phrase are
     * skipped.
     */
    private void processPhraseSettings() {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
		Cursor cursor = PhraseSettingsTable.queryPhraseSettings(db, studyLang);
    	UnitManager unitManager;
    	if(null != cursor && cursor.getCount() != 0) {
    		unitManager = UnitManager.getInstance();
    		unitManager.updatePhraseStates();
    	} else {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int phraseIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_PHRASE_ID");
    		int isFavoriteIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_IS_FAVORITE");
    		int wantToLearnIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_WANT_TO_LEARN");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
    		int phraseId;
    		boolean isFavorite;
    		boolean wantToLearn;
    		Date date;
    		int numberOfSettings = cursor.getCount();
    		while(cursor.moveToNext()) {
    			phraseId = cursor.getInt(phraseIdIndex);
    			// Only values above 0 count as true. Zero and negative values give false.
    			isFavorite = cursor.getInt(isFavoriteIndex) > 0 ? true : false;
    			wantToLearn = cursor.getInt(wantToLearnIndex) > 0 ? true : false;
    			date = new Date(cursor.getLong(dateIndex));
    			Logger.log("processPhraseSettings phraseId:" + phraseId + " ifFavorite:" + isFavorite + " wantToLearn:" + wantToLearn + " date:" + date.toString());
    			Phrase phrase = unitManager.getPhrase(phraseId);
    			if(phrase != null) {
    				phrase.updateSettings(isFavorite, wantToLearn);
    			}
    		}
    		Logger.log("Processing of PHPhraseSettings finished. Number of settings: " + numberOfSettings);

    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}	
    }
    
    /**
     * Clearing comes before the query, so units from an earlier load disappear even when the table
     * has no rows.
     */
    private void processMyUnitsAndPhrases() {
    	UnitManager unitManager = UnitManager.getInstance();
		unitManager.clearMyUnits();
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	Cursor cursor;
		int studyLang = AppSettings.getInstance().getStudyLang();
    	cursor = MyUnitTable.queryMyUnits(db, studyLang);
    	if(null == cursor || cursor.getCount() == 0) {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int unitIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_UNIT_ID");
    		int titleIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_TITLE");
    		int stateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_STATE");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
    		int unitId;
    		String title;
    		int state;
    		Date date;
    		int numberOfUnits = cursor.getCount();
    		while(cursor.moveToNext()) {
    			unitId = cursor.getInt(unitIdIndex);
    			title = cursor.getString(titleIndex);
    			state = cursor.getInt(stateIndex);
    			date = new Date(cursor.getLong(dateIndex));
    			Logger.log("processMyUnitAndMyPhrase unitId:" + unitId +" title:" + title + " state:" + state + " date:" + date.toString());
    			// The state read from the row is only logged and is not stored on the unit.
    			Unit unit = new Unit(unitId, -1, -1, title, "", new ArrayList<>());
    			unit.recordDate(date);
    			unitManager.addMyUnit(unit);
    		}
    		Logger.log("Processing of PHMyUnits finished. Number of MyUnits: " + numberOfUnits);
    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}
    	// Reached even if the unit loop threw. Not reached when there are no user units, so their
    	// phrases are never loaded in that case.
    	cursor = MyPhraseTable.queryActiveMyPhrases(db, studyLang);
    	if(null == cursor || cursor.getCount() == 0) {
    		if(null != cursor) cursor.close();
    		return;
    	}
    	try {
    		int phraseIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_PHRASE_ID");
    		int unitIdIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_UNIT_ID");
    		int nativeStringIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_NATIVE_STRING");
    		int studyStringIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_STUDY_STRING");
    		int stateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_STATE");
    		int dateIndex = cursor.getColumnIndexOrThrow("COLUMN_NAME_DATE");
    		int phraseId;
    		int unitId;
    		String nativeString;
    		String studyString;

    		int numberOfPhrases  = cursor.getCount();
    		while(cursor.moveToNext()) {
    			phraseId = cursor.getInt(phraseIdIndex);
    			unitId = cursor.getInt(unitIdIndex);
    			nativeString = cursor.getString(nativeStringIndex);
    			studyString = cursor.getString(studyStringIndex);
    			Logger.log("processMyUnitAndMyPhrase phraseId:" + phraseId +" unitId:" + unitId + " study:" + studyString + " native:" + nativeString + " state:" + cursor.getInt(stateIndex) + " date:" + new Date(cursor.getLong(dateIndex)).toString());
    			// Phrases whose unit is not found are dropped. The row's state and date are only
    			// logged.
    			Unit unit = unitManager.getUnit(unitId);
    			if(null != unit) {
    				Phrase phrase = new Phrase();
    				phrase.setId(phraseId);
    				phrase.setStudyText(new LocalizedText(studyString, ""));
    				phrase.setNativeText(new LocalizedText(nativeString, ""));
    				unitManager.addPhrase(phrase, unit);
    			}
    		}
    		Logger.log("Processing of PHMyPhrase finished. Number of MyPhrases: " + numberOfPhrases);
    	} catch(Exception ex) {
			Logger.logError(ex.getMessage());
    	} finally {
    		cursor.close();
    	}
    }
    
    /**
     * Applies one log row of comma-separated phrase ids, such as "12,-7,30". That example adds the
     * date to phrases 12 and 30 and removes it from phrase 7. All ids are parsed before any is
     * applied. An entry that does not parse, for example one with a space, throws to the caller,
     * and the whole replay stops there.
     */
    private void processAnswers(String ansStr, Date date) {
		if(ansStr.length() == 0) {
			Logger.logError("Empty answers array in phrase log for date:" + date);
			return;
		}
		UnitManager unitManager = UnitManager.getInstance();
	    Phrase phrase;
    	String[] strings = ansStr.split(",");
    	int[] array = new int[strings.length];
    	for(int i = 0; i < strings.length; i++) {
    		array[i] = Integer.parseInt(strings[i]); 
    	}
    	// A negative id removes the date from the phrase, a positive one adds it.
    	for(int answer : array) {
    		if(answer < 0) {
    			phrase = unitManager.getPhrase(Math.abs(answer));
    			if(null != phrase) {
    				phrase.removeDate(date);
    			}
    		} else {
    			// Zero also lands here and is looked up as id 0.
    			phrase = unitManager.getPhrase(answer);
    			if(null != phrase) {
    				phrase.addDate(date);
    			}
    		}
    	}
    }
    
    /**
     * This method and the other writers below tag each row with the current study language.
     * loadAll reads back only the rows of the language active at that time.
     */
    public void insertGameLog(int unitId, int score, int nofTrueAnswers, int gameMode, int gameId, Date date) {
    	Logger.log("insertGameLog unitId:" + unitId + " score:" + score + " nofTrueAnswers:" + nofTrueAnswers +
			 " gameMode:" + gameMode + " gameId:" + gameId + " date:" + date.toString());
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
		GameLogTable.insertGameLog(db, unitId, score, nofTrueAnswers, gameMode, gameId, date, studyLang);
    }
    
    public void insertPhraseLog(PhraseAnswer answer) {
    	Logger.log("insertPhraseLog Answers:" + answer.getAnswers() + " date:" + answer.getDate().toString());
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
		PhraseLogTable.insertPhraseLog(db, answer, studyLang);
    }
    
    public void insertPhraseSetting(int phraseId, boolean isFavorite, boolean wantToLearn, Date date) {
    	Logger.log("insertPhraseSetting phraseId:" + phraseId + " isFavorite:" + isFavorite + " wantToLearn:" + wantToLearn + " date:" + date);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	PhraseSettingsTable.savePhraseSettings(db, phraseId, isFavorite, wantToLearn, date, studyLang);
    }

    
    public void insertTimeLog(int timeInApp, Date date) {
    	Logger.log("insertTimeLog timeInApp:" + timeInApp + " date:" + date);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
		TimeLogTable.insertTimeLog(db, timeInApp, date, studyLang);
    }
    
    public void insertMyUnit(int unitId, String title, int state, Date date) {
    	Logger.log("insertMyUnit unitId:" + unitId + " titel:" + title + " state:" + state + " date:" + date.toString());
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	MyUnitTable.saveMyUnit(db, unitId, title, state, date, studyLang);
    }

    public void insertMyPhrase(int phraseId, int unitId, String studyString, String nativeString, int state, Date date) {
    	Logger.log("insertMyPhrase phraseId:" + phraseId + " unitId:" + unitId + " studyString:" + studyString + " nativeString:" + nativeString + " state:" + state + " date:" + date.toString());
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	MyPhraseTable.saveMyPhrase(db, phraseId, unitId, studyString, nativeString, state, date, studyLang);
    }
    
    public void removeMyUnit(int unitId) {
    	Logger.log("removeMyUnit unitId:" + unitId);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	MyUnitTable.removeMyUnit(db, unitId, studyLang);
    }

    public void removeMyPhrase(int phraseId) {
    	Logger.log("removeMyPhrase phraseId::" + phraseId);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
		int studyLang = AppSettings.getInstance().getStudyLang();
    	MyPhraseTable.removeMyPhrase(db, phraseId, studyLang);
    }

}
