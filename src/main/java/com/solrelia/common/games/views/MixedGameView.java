package com.solrelia.common.games.views;

import android.content.Context;
import android.view.ViewGroup;

// Mixed (game 14): seven stages of five rounds, each played in the view of its stage's game, as MemoriaMode runs them
public class MixedGameView extends GameView {
    private GameView stageView = null;
    private int shownStage = -1;

    public MixedGameView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        child = this;
    }

    @Override
    public void loadPhrases() {
        game.startRound();
        container.gameModeView.reset();
        onShow();
    }

    // the stage view reports its rounds to this view, which changes the stage view when the stage changes
    @Override
    public void onShow() {
        // The stage view is built again only when the stage number changes. Within a stage, the
        // same view is shown again for each round.
        int stage = game.getMemoriaMode().stage;
        if (stage != shownStage) {
            if (stageView != null)
                removeView(stageView);
            stageView = createStageView(stage);
            // The new stage view needs the shared container and game before its first onShow
            // below, which reads both.
            stageView.container = container;
            stageView.game = game;
            stageView.child = this;
            shownStage = stage;
            addView(stageView);
        }
        stageView.onShow();
    }

    private GameView createStageView(int stage) {
        switch (stage) {
            case 15:
                return new GameHostView(getContext());
            case 2:
                return new CardGridView(getContext());
            case 3:
            case 5:
                return new WordPuzzleView(getContext(), stage);
            default: // 4 and 6
                return new AnswerChoiceView(getContext(), stage);
        }
    }
}
