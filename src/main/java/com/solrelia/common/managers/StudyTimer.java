/*
 * Singleton that records study activity. Answers are batched into a PhraseAnswer session that is
 * written to PhraseDatabase every 10 answers. Unit results are logged and the derived unit lists
 * refreshed. While running, a Handler tick adds 10 seconds of study time every 10 seconds. resume
 * starts the ticking; pauseAll writes any pending session and accumulated time and stops the
 * ticks.
 */
package com.solrelia.common.managers;

import android.os.Handler;

import com.solrelia.common.database.PhraseDatabase;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.PhraseAnswer;
import com.solrelia.common.model.Unit;

import java.util.Date;

public class StudyTimer {
  private static StudyTimer instance;

  private boolean running = true;

  private Handler handler = new Handler();
  /**
   * Reposts itself after each tick, so it keeps running until pause removes the pending callback
   * or clears the flag.
   */
  private Runnable tickTask = new Runnable() {
    @Override
    public void run() {
      if (!running) {
        return;
      }
      tick();
      handler.postDelayed(tickTask, 10000);
    }
  };

  // current state
  private PhraseAnswer session = null;
  /**
   * Unwritten study time in milliseconds. Each tick adds 10000, and the total is written in whole
   * seconds once it reaches 5 minutes (30 ticks) or when pauseAll runs.
   */
  private int elapsedMillis = 0;

  private StudyTimer() {
  }

  public static StudyTimer getInstance() {
    if (instance == null) {
      instance = new StudyTimer();
    }
    return instance;
  }

  public void pauseAll() {
    flushSession();
    pause();
    flushElapsed();
  }

  public void recordPhraseAnswer(Phrase phrase, boolean success) {
    Date now = new Date();
    if (session == null) {
      session = new PhraseAnswer();
      session.setStartDate(now);
    }

    session.markUpdated();
    session.addAnswer(phrase.getId(), success);

    if (success) {
      if (phrase.increaseProgress()) {
        StatisticsManager.getInstance().adjustLearnedCount(1);
      }
    } else {
      if (phrase.decreaseProgress()) {
        StatisticsManager.getInstance().adjustLearnedCount(-1);
      }
    }

    // For example, the 10th answer writes the session, and the 11th starts a new one with a fresh
    // start date.
    boolean flush = session.getAnswerCount() >= 10;

    if (flush) {
      flushSession();
    }
  }

  private boolean flushSession() {
    if (session == null) {
      return false;
    }

    PhraseDatabase.getInstance().insertPhraseLog(session);
    session = null;
    return true;
  }

  public void recordUnitStudy(Unit unit, int score, int nofTrueAnswers, int gameMode, int gameId) {
    if (unit == null) {
      return;
    }

    Date now = new Date();
    unit.recordResult(score, nofTrueAnswers, gameMode, gameId, now);

    StatisticsManager.getInstance().addStudiedCount(score);
    PhraseDatabase.getInstance().insertGameLog(unit.getId(), score, nofTrueAnswers, gameMode, gameId, now);
    // The recent group and the special units are rebuilt after the result is recorded, so they
    // include the new study date.
    UnitManager.getInstance().updateRecentUnitGroup();
    UnitManager.getInstance().updateSpecialUnits();
  }

  public void resume() {
    if (handler != null) {
      running = true;
      handler.postDelayed(tickTask, 10000);
    }
  }

  private void pause() {
    running = false;
    handler.removeCallbacksAndMessages(null);
  }

  private boolean flushElapsed() {
    if (elapsedMillis > 0) {
      PhraseDatabase.getInstance().insertTimeLog(elapsedMillis / 1000, new Date());
      elapsedMillis = 0;
      return true;
    }
    return false;
  }

  private void tick() {
    elapsedMillis += 10000;
    if (elapsedMillis >= 5 * 60 * 1000) {
      flushElapsed();
    }
    StatisticsManager.getInstance().addStudySeconds(10);
  }

}
