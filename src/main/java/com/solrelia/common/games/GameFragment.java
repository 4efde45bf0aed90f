/*
 * Hosts one learning game as a fragment. The game type number travels in the fragment's argument
 * bundle and is read back when the view is built. It selects both the analytics event that is
 * logged and the game id handed to a new GameContainerView. When the fragment is shown, the action
 * bar title comes from the game type and the subtitle from the selected unit; when it stops,
 * speech playback is halted.
 */
package com.solrelia.common.games;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.games.views.GameContainerView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.GameTypeInfo;
import com.solrelia.common.model.Unit;
import com.solrelia.common.tts.SpeechPlayer;

public class GameFragment extends BaseFragment
{
    private int gameType = -1;
    private GameContainerView gameView = null;

    /**
     * The type is kept in the arguments bundle rather than only in a field, so it survives the
     * framework recreating the fragment; onCreateView reads it back under the same "GameType" key.
     */
    public static GameFragment newInstance(int gameType)
    {
        GameFragment f = new GameFragment();
        Bundle args = new Bundle();
        args.putInt("GameType", gameType);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        gameType = getArguments().getInt("GameType", -1);
        // A missing key yields the default -1, so a fragment not made through newInstance returns
        // no view at all and logs nothing.
        if ( gameType < 0 )
            return null;

        // log analytics event
        if (gameType == 0)
            AnalyticsHelper.logEvent("playGameFr_flashCards");
        else if (gameType == 1)
            AnalyticsHelper.logEvent("playGameFr_trainCards");
        else if (gameType == 11 || gameType == 12)
            AnalyticsHelper.logEvent(gameType==11?"playGameFr_compileWord":"playGameFr_compileWordAudio");
        else if (gameType == 4 || gameType == 6)
            AnalyticsHelper.logEvent(gameType==4?"playGameFr_chooseAnswr":"playGameFr_chooseAnswrAudio");
        else if (gameType == 10)
            AnalyticsHelper.logEvent("playGameFr_wordSearch");
        else if (gameType == 2)
            AnalyticsHelper.logEvent("playGameFr_matchPair");
        else if (gameType == 7)
            AnalyticsHelper.logEvent("playGameFr_trueFalse");
        else if (gameType == 13)
            AnalyticsHelper.logEvent("playGameFr_memoria");
        else if (gameType == 3 || gameType == 5)
            AnalyticsHelper.logEvent(gameType==3?"playGameFr_compilePh":"playGameFr_compilePhAudio");

        // Types with no branch above, such as 14, still get a game view; only the analytics event
        // is skipped for them.
        gameView = new GameContainerView(getContext());
        gameView.setGameId(gameType);

        return gameView;
    }

    public void releaseView()
    {
    }

    @Override
    public void onShow()
    {
        AppCompatActivity act = (AppCompatActivity)getActivity();
        ActionBar ab = act.getSupportActionBar();

        if ( ab != null )
        {
            ab.setTitle(GameTypeInfo.getTitle(gameType));

            Unit selUnit = UnitManager.getInstance().getSelectedUnit();
            // Type 0 leaves the subtitle as it was; every other type shows the selected unit's
            // title, or an empty subtitle when no unit is selected.
            if (gameType != 0)
                ab.setSubtitle( (selUnit != null)?selUnit.getTitle():"" );
        }

        AnalyticsHelper.logEvent("sc_PHPlayGameFr");
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Halting speech here keeps a game's audio from playing on after the fragment stops.
        SpeechPlayer.getInstance().stop();
    }
}
