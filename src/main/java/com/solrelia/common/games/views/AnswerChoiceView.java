/*
 * Runs one multiple-choice round. A question card with a hint label sits in the top 40% of the
 * view, and three stacked choice cards fill the bottom 60%. The gameType set at construction picks
 * the variant: type 6 hides the question text, shows a play icon and speaks the phrase, while type
 * 4 swaps which language the question and the choices use, depending on the choice mode. A tap
 * goes to onChoiceClicked, which asks the choice mode whether the choice was right and updates the
 * mode view. On a correct answer it schedules advance, either after a fixed delay or, for type 4
 * with sound on, after the audio-finished broadcast arrives.
 */
package com.solrelia.common.games.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class AnswerChoiceView extends GameView {
    private FrameLayout cardContainer;
    private PhraseCardView wordCard;
    private ImageView playIcon;
    private TextView hintLabel;
    private ArrayList<PhraseCardView> choiceViews;
    private BroadcastReceiver audioFinishReceiver = null;
    private Handler handler = new Handler();
    /**
     * Shared by the correct-answer timer and the audio-finished receiver; advance hands this view
     * back to the container to end the round.
     */
    private Runnable advanceRunnable = new Runnable() {
        public void run() {
            AnswerChoiceView.this.advance();
        }
    };
    /**
     * Set on the first choice tap and cleared by onShow or a wrong answer, so once a correct
     * choice is made, further taps are ignored until the next question shows.
     */
    private boolean busy;

    public AnswerChoiceView(Context context, int gameType) {
        super(context);
        this.gameType = gameType;
        // gameType must be assigned before buildViews, which reads it to decide whether to create
        // the play icon.
        busy = false;
        buildViews();
        child = this;
    }

    private void buildViews() {
        setBackgroundColor(0xFFEEEEEE);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        cardContainer = new FrameLayout(getContext());
        addView(cardContainer);

        wordCard = new PhraseCardView(getContext(), 3, 6);
        wordCard.setTextColor(0xFF414141);
        wordCard.setTypeface(AppFonts.typeface);
        cardContainer.addView(wordCard);

        // Only the audio variant gets a play icon; for other types playIcon stays null, which
        // onLayout checks before placing it.
        if (gameType == 6) {
            playIcon = new ImageView(getContext());
            playIcon.setImageResource(R.drawable.ic_play_arrow_black_96dp);
            playIcon.setContentDescription(getContext().getString(R.string.Common_Play));
            playIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            playIcon.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
            playIcon.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AnswerChoiceView.this.playAudio();
                }
            });
            cardContainer.addView(playIcon);
        }

        hintLabel = new TextView(getContext());
        hintLabel.setTextColor(0xFFEF645C);
        hintLabel.setGravity(Gravity.CENTER);
        // Tapping the hint label reveals the correct choice and hides the label for the rest of
        // the question.
        hintLabel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AnswerChoiceView.this.revealAnswer();
            }
        });
        cardContainer.addView(hintLabel);

        OnClickListener choiceClick = new OnClickListener() {
            public void onClick(View view) {
                AnswerChoiceView.this.onChoiceClicked(view);
            }
        };

        choiceViews = new ArrayList<PhraseCardView>();
        // Choice cards are added directly to this view rather than to cardContainer, so their
        // positions in onLayout are in this view's coordinates.
        for (int i = 0; i < 3; i++) {
            PhraseCardView choiceView = new PhraseCardView(getContext(), 3, 4);
            choiceView.setOnClickListener(choiceClick);
            choiceViews.add(choiceView);
            addView(choiceView);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new receiver is built and registered on each attach, and onDetachedFromWindow
        // unregisters it, so each attach is paired with one detach.
        audioFinishReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Only type 4 waits for speech to end before moving on; the 200 ms delay is
                // scheduled only once game.answered is set.
                if (gameType == 4 && game.answered) {
                    handler.postDelayed(advanceRunnable, 200L);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext())
            .registerReceiver(audioFinishReceiver, new IntentFilter("AudioPlayerDidFinishPlayingEvent"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Dropping all pending callbacks keeps a queued advance from firing after the view has
            // left the window.
            handler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(audioFinishReceiver);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions are recomputed only when the size changes. Example on a phone in portrait at
        // density 2 with a 720 x 1000 view: margin 10, labelHeight 64, innerWidth 700, topHeight
        // 400, bottomHeight 600.
        if (hasSizeChanged(changed, left, top, right, bottom)) {
            float density = DisplayUtils.getDensity();
            boolean isTablet = DisplayUtils.isTablet();
            boolean isPortrait = DisplayUtils.isPortrait();
            int width = right - left;
            int height = bottom - top;
            int margin = (int) (density * 7.0f);
            int labelHeight = (int) (density * 45.0f);
            if (!isTablet) {
                labelHeight = (int) (density * 32.0f);
                margin = isPortrait ? (int) (density * 5.0f) : (int) (density * 3.0f);
            }

            // Unit 0 is pixels, so the label text is half the label height, 32 px in the example.
            hintLabel.setTextSize(0, labelHeight * 0.5f);
            int innerWidth = width - 2 * margin;
            int topHeight = (int) (height * 0.4f);
            int bottomHeight = (int) (height * 0.6f);
            ViewAnimations.placeView(cardContainer, margin, 0, innerWidth, topHeight);

            if (playIcon != null) {
                int availableWidth = innerWidth;
                int availableHeight = topHeight - labelHeight;
                int size = isTablet ? (int) (density * 180.0f) : (int) (density * 120.0f);
                size = Math.min(size, Math.min(availableWidth, availableHeight));
                // iconLeft and iconTop are relative to cardContainer and centre the icon in the
                // area above the hint label; the size is capped at the smaller of that area's
                // width and height.
                int iconLeft = (availableWidth - size) / 2;
                int iconTop = (availableHeight - size) / 2;
                ViewAnimations.placeView(playIcon, iconLeft, iconTop, size, size);
            }

            // The word card and the hint label split topHeight: the label takes the bottom
            // labelHeight strip and the card takes everything above it.
            ViewAnimations.placeView(wordCard, 0, 0, innerWidth, topHeight - labelHeight);
            ViewAnimations.placeView(hintLabel, 0, topHeight - labelHeight, innerWidth, labelHeight);

            // Three rows share bottomHeight minus four margins. In the example, (600 - 40) / 3 =
            // 140; i % 1 is 0 and i / 1 is i, so every card sits at x = 10, with y = 410, 560 and
            // 710.
            int choiceHeight = (bottomHeight - margin * 4) / 3;
            int choiceTop = topHeight + margin;
            for (int i = 0; i < 3; i++) {
                int choiceX = (i % 1) * (innerWidth + margin) + margin;
                int choiceY = (i / 1) * (choiceHeight + margin) + choiceTop;
                ViewAnimations.placeView(choiceViews.get(i), choiceX, choiceY, innerWidth, choiceHeight);
            }

            relayoutChildren();
            // Posting defers the choice cards' layout request until this layout pass has finished.
            post(new Runnable() {
                public void run() {
                    for (PhraseCardView view : choiceViews) {
                        view.requestLayout();
                    }
                }
            });
        }
    }

    private void updateChoices() {
        LanguageType mode = LanguageType.Native;
        // For type 4 with 2 choices, the options show native text, otherwise study text;
        // showQuestion picks the opposite language for the question card.
        if (gameType == 4) {
            mode = game.getChoiceMode().choiceCount == 2 ? LanguageType.Native : LanguageType.Study;
        }
        for (int i = 0; i < 3; i++) {
            PhraseCardView choiceView = choiceViews.get(i);
            choiceView.reset();
            // choices.get(i) for i up to 2 requires the choice mode to hold at least three
            // choices.
            choiceView.setPhrase(game.getChoiceMode().choices.get(i), mode);
        }
    }

    @Override
    public void loadPhrases() {
        // Starts the game's round and restarts the mode view before the first question is shown.
        game.startRound();
        container.gameModeView.restart();
        onShow();
    }

    @Override
    public void onShow() {
        // For type 6 the prompt is spoken right after the cards are filled, and the word card is
        // hidden, so the player answers by ear only.
        showQuestion();
        if (gameType == 6) {
            SpeechPlayer.getInstance().playEntry(game.currentPhrase(), true, false);
        }
        // busy is cleared here so the new question accepts taps.
        busy = false;
        if (gameType == 6) {
            wordCard.setVisibility(GONE);
        } else {
            wordCard.setVisibility(VISIBLE);
        }
        hintLabel.setText(R.string.Common_DontKnow);
    }

    public void advance() {
        container.onRoundFinished(child);
    }

    private void revealAnswer() {
        PhraseCardView choiceView = choiceViews.get(game.getChoiceMode().correctIndex);
        if (choiceView != null) {
            choiceView.showAnswer();
        }
        // get on correctIndex requires it to be a valid index into choiceViews (0 to 2).
        game.hintUsed = true;
        hintLabel.setVisibility(GONE);
    }

    private void playAudio() {
        // The play icon replays the current phrase on demand, with different flags from the
        // automatic playback in onShow.
        SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, true);
    }

    private void showQuestion() {
        LanguageType mode = LanguageType.Study;
        if (gameType == 4) {
            mode = game.getChoiceMode().choiceCount == 2 ? LanguageType.Study : LanguageType.Native;
        }
        wordCard.setPhrase(game.currentPhrase(), mode);
        updateChoices();
        hintLabel.setVisibility(VISIBLE);
    }

    private void onChoiceClicked(View view) {
        if (busy) {
            return;
        }
        busy = true;

        // clearAnimation stops any animation still running on the tapped card before its result is
        // shown.
        final PhraseCardView choiceView = (PhraseCardView) view;
        choiceView.clearAnimation();
        int index = choiceViews.indexOf(view);
        if (index < 0) {
            return;
        }

        // game.score and game.lastPoints are read only after selectChoice has run for this index.
        if (game.getChoiceMode().selectChoice(index)) {
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);
            choiceView.showCorrect();
            hintLabel.setVisibility(GONE);
            // With sound on, type 4 speaks the phrase and leaves advancing to the audio-finished
            // receiver; with sound off, or for type 6, advance runs after 600 ms. Other types with
            // sound on schedule nothing here.
            if (AppSettings.getInstance().isSoundEnabled() && gameType == 4) {
                SpeechPlayer.getInstance().playEntry(game.currentPhrase(), true, false);
            }
            if (!AppSettings.getInstance().isSoundEnabled() || gameType == 6) {
                handler.postDelayed(advanceRunnable, 600L);
            }
        } else {
            // A wrong choice leaves busy false so the player can keep choosing; it hides the hint
            // label, and with wrong-answer mode 1 it also marks the correct card.
            choiceView.showWrong();
            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);
            busy = false;
            hintLabel.setVisibility(GONE);
            if (AppSettings.getInstance().getWrongAnswerMode() == 1) {
                showCorrectChoice();
            }
        }
    }

    private void showCorrectChoice() {
        PhraseCardView choiceView = choiceViews.get(game.getChoiceMode().correctIndex);
        choiceView.showAnswer();
    }
}
