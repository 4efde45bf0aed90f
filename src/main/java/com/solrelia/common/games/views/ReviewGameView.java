/*
 * Shows phrases one at a time from a PhraseQueue fed with the game's phrases. Each show takes the
 * next queue entry with only its first side filled in; the first tap on the board reveals the
 * other side and speaks the phrase, and the next tap shows the following phrase. Which side comes
 * first depends on the queue's difficulty.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.games.wordgrid.PhraseQueue;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

// Train cards (game 1): one phrase at a time in turn, a tap shows its other side and the next tap the next phrase
public class ReviewGameView extends GameView {
    private PhrasePreviewView contentView;
    private PhraseQueue queue = new PhraseQueue();
    /**
     * False while only the first side is shown, true after the tap that reveals the other side.
     */
    private boolean revealed;

    public ReviewGameView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setBackgroundColor(0xFFEEEEEE);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ReviewGameView.this.onBoardClicked();
            }
        });
        contentView = new PhrasePreviewView(getContext());
        addView(contentView);
        child = this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasSizeChanged(changed, left, top, right, bottom)) {
            int margin = (int) (DisplayUtils.getDensity() * (DisplayUtils.isTablet() ? 10.0f : 5.0f));
            ViewAnimations.placeView(contentView, margin, margin, right - left - 2 * margin, bottom - top - 2 * margin);
            relayoutChildren();
        }
    }

    @Override
    public void loadPhrases() {
        // The source is set and the queue reset before onShow makes the first advance.
        queue.setSource(phrases);
        queue.reset();
        onShow();
    }

    // difficulty 1 shows the studied side first, difficulty 2 the native one
    @Override
    public void onShow() {
        // Every call moves the queue on by one, including the first call after loadPhrases.
        queue.advance();
        revealed = false;
        boolean studyFirst = queue.getDifficulty() == 1;
        contentView.setPhrase(queue.getCurrent(), studyFirst ? LanguageType.Study : LanguageType.Native);
        // A null translation leaves the other side empty until the tap reveals it.
        contentView.setTranslation(null, studyFirst ? LanguageType.Native : LanguageType.Study);
    }

    private void onBoardClicked() {
        // A tap on a revealed phrase moves on to the next one instead of revealing again.
        if (revealed) {
            onShow();
            return;
        }
        revealed = true;
        boolean studyFirst = queue.getDifficulty() == 1;
        contentView.setTranslation(queue.getCurrent(), studyFirst ? LanguageType.Native : LanguageType.Study);
        // The phrase is spoken only when its other side is revealed.
        SpeechPlayer.getInstance().playEntry(queue.getCurrent(), true, false);
    }
}
