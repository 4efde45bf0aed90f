/*
 * Shows the current phrase as a preview card with its study text, native translation and image,
 * and ends the round when the player taps anywhere on the board. onShow pauses the game and
 * freezes the mode view's timer so the preview is not timed, and plays the phrase when sound is
 * enabled. Detaching stops any playback.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

public class GameHostView extends GameView {
    private PhrasePreviewView contentView;

    public GameHostView(Context context) {
        super(context);
        setupView();
        child = this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping playback here keeps the spoken phrase from continuing after the view leaves the
        // window.
        SpeechPlayer.getInstance().stop();
    }

    private void setupView() {
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setBackgroundColor(0xFFEEEEEE);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                GameHostView.this.onBoardClicked();
            }
        });
        contentView = new PhrasePreviewView(getContext());
        addView(contentView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The preview fills the view minus a margin on every side, 5 dp on phones or 10 dp on
        // tablets; at density 2 on a phone, a 720 x 1000 view gives a 700 x 980 card at (10, 10).
        if (hasSizeChanged(changed, left, top, right, bottom)) {
            float density = DisplayUtils.getDensity();
            boolean isTablet = DisplayUtils.isTablet();
            int width = right - left;
            int height = bottom - top;
            int margin = (int) (density * 5.0f);
            if (isTablet) {
                margin = (int) (density * 10.0f);
            }
            ViewAnimations.placeView(contentView, margin, margin, width - 2 * margin, height - 2 * margin);
            relayoutChildren();
        }
    }

    @Override
    public void loadPhrases() {
        game.startRound();
        // Resets the mode view before the first phrase is shown.
        container.gameModeView.reset();
        onShow();
    }

    @Override
    public void onShow() {
        game.pause();
        container.gameModeView.freezeTimer();
        Phrase phrase = game.currentPhrase();
        contentView.setPhrase(phrase, LanguageType.Study);
        contentView.setTranslation(phrase, LanguageType.Native);
        contentView.setImageVisible(true);
        if (AppSettings.getInstance().isSoundEnabled()) {
            SpeechPlayer.getInstance().playEntry(phrase, true, false);
        }
    }

    private void onBoardClicked() {
        // A tap counts as a correct answer worth zero score and zero points, and then the
        // container finishes the round with this view.
        container.gameModeView.onCorrectAnswer(0, 0);
        container.onRoundFinished(child);
    }
}
