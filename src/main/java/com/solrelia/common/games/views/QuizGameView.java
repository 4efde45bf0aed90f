/*
 * Runs a true/false round: the top card shows the current phrase in the studied language, the
 * second card the native-side phrase the true/false mode expects, and two buttons answer yes or
 * no. The answer goes to the true/false mode; a correct one marks the card, updates the score
 * display and after 600 ms reports the round as finished to the container. A wrong one marks the
 * card and shows the container's next button instead. The busy flag blocks any further answer
 * until onShow loads the next phrase.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

// True or false (game 7): a phrase with a translation that is its own or another's; yes or no answers
public class QuizGameView extends GameView {
    private PhraseCardView phraseCard;
    private PhraseCardView translationCard;
    private Button yesButton;
    private Button noButton;
    /**
     * Set on the first answer and cleared only by onShow, so each phrase takes one answer.
     */
    private boolean busy;
    /**
     * Created with the view, so the delayed advance runs on the thread that built it.
     */
    private Handler handler = new Handler();
    private Runnable advanceRunnable = new Runnable() {
        public void run() {
            // Reports child, which the constructor sets to this view.
            container.onRoundFinished(child);
        }
    };

    public QuizGameView(Context context) {
        super(context);
        setBackgroundColor(0xFFEEEEEE);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        phraseCard = new PhraseCardView(getContext(), 3, 6);
        addView(phraseCard);
        translationCard = new PhraseCardView(getContext(), 3, 6);
        addView(translationCard);

        yesButton = createButton(R.string.Common_Yes, true);
        noButton = createButton(R.string.Common_No, false);
        child = this;
    }

    private Button createButton(int title, final boolean yes) {
        Button button = new Button(getContext());
        button.setText(title);
        button.setTextColor(0xFFFFFFFF);
        ViewAnimations.setButtonColor(button, 0xFF9C7ED1);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                QuizGameView.this.onAnswerClicked(yes);
            }
        });
        addView(button);
        return button;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending advance so the round is not reported after the view has left the window.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasSizeChanged(changed, left, top, right, bottom)) {
            int margin = (int) (DisplayUtils.getDensity() * (DisplayUtils.isTablet() ? 10.0f : 5.0f));
            int width = right - left - 2 * margin;
            // With a height of 1000 and a margin of 5, each card is 395 tall, the buttons start at
            // 2 * 400 + 5 = 805 and are 1000 - 805 - 5 = 190 tall; a width of 480 gives inner
            // width 470 and buttons (470 - 5) / 2 = 232 wide.
            int cardHeight = (int) ((bottom - top) * 0.4f) - margin;
            int buttonTop = 2 * (cardHeight + margin) + margin;
            int buttonHeight = bottom - top - buttonTop - margin;
            int buttonWidth = (width - margin) / 2;
            ViewAnimations.placeView(phraseCard, margin, margin, width, cardHeight);
            ViewAnimations.placeView(translationCard, margin, cardHeight + 2 * margin, width, cardHeight);
            ViewAnimations.placeView(yesButton, margin, buttonTop, buttonWidth, buttonHeight);
            ViewAnimations.placeView(noButton, 2 * margin + buttonWidth, buttonTop, buttonWidth, buttonHeight);
            relayoutChildren();
        }
    }

    @Override
    public void loadPhrases() {
        game.startRound();
        container.gameModeView.restart();
        onShow();
    }

    @Override
    public void onShow() {
        phraseCard.setPhrase(game.currentPhrase(), LanguageType.Study);
        translationCard.setPhrase(game.getTrueFalseMode().expected, LanguageType.Native);
        translationCard.reset();
        busy = false;
    }

    private void onAnswerClicked(boolean yes) {
        if (busy) {
            return;
        }
        busy = true;

        // game.score and game.lastPoints are read after answer() has been called with this reply.
        if (game.getTrueFalseMode().answer(yes)) {
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);
            translationCard.showCorrect();
            handler.postDelayed(advanceRunnable, 600L);
        } else {
            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);
            translationCard.showWrong();
            // After a wrong answer busy stays true, so this phrase takes no more answers and the
            // round goes on only through the container's next button.
            container.nextButton.setVisibility(View.VISIBLE);
        }
    }
}
