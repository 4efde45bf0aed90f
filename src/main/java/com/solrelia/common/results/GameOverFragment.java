/*
 * Shows the end-of-game result screen by building a GameOverView and feeding it the score, game id
 * and correct-answer count read from an Intent. The intent may arrive before or after the view
 * exists, so both setIntent and onCreateView call updateView, which acts only once both are
 * present.
 */
package com.solrelia.common.results;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.phrases.R;

public class GameOverFragment extends BaseFragment {
    /**
     * Kept so that an intent set before onCreateView can still be applied once the view is built.
     */
    private Intent intent;

    private GameOverView gameOverView = null;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {

        gameOverView = new GameOverView(getHostContext());

        // apply an intent that arrived before the view was created
        updateView();

        return gameOverView;
    }

    @Override
    public void onShow() {
        AppCompatActivity activity = (AppCompatActivity) getHostActivity();
        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.GameOverVC_Title);
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHGameOverFr");
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        updateView();
    }

    private void updateView() {
        // Either piece may still be missing; whichever of setIntent or onCreateView runs second
        // does the work.
        if (intent == null || gameOverView == null) return;

        // A missing score extra falls back to 1, while a missing game id or answer count falls
        // back to 0.
        int score   = intent.getIntExtra("GameScore", 1);
        int gameId  = intent.getIntExtra("GameId", 0);
        int nOfTrueAnswers = intent.getIntExtra("GameNofTrueAnswers", 0);

        gameOverView.showResult(score, nOfTrueAnswers, gameId);
    }

}
