/*
 * Base class for game screens: it holds shared public state (unit, container, session, type,
 * active flag) and requires subclasses to load phrases and to react when shown. On detach it
 * releases audio through BaseFragment, except when there is no session or the session's type is
 * 14.
 */
package com.solrelia.common.games.views;

import android.content.Context;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.Unit;
import com.solrelia.common.games.wordgrid.GameSession;

abstract public class GameView extends SizeChangeFrameLayout {
    public Unit phrases;
    public GameContainerView container;
    public GameSession game;
    public int gameType;
    public boolean active;

    public GameView child = null;

    public GameView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.game == null)
            return;

        if (this.game.gameType != 14)
            BaseFragment.releaseAudio();
    }

    abstract public void loadPhrases();

    abstract public void onShow();
}
