/*
 * Shows a word-ordering puzzle: the current phrase is shown as a native-language card or as a play
 * button, and the player taps word tiles to build the answer one word at a time. Each tap goes
 * through the game's WordOrderMode, whose result drives the answer line, the tile states and the
 * calls back to the container's score view. Game type 3 shows the card and moves on through a
 * local audio-finished broadcast, while type 5 hides the card behind a play button and moves on by
 * a timed task. The receiver and the handler belong to the attached lifetime, and the pending
 * advance is cancelled on detach.
 */
package com.solrelia.common.games.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.FlowLayout;
import com.solrelia.common.decor.PhraseCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.games.wordgrid.WordOrderMode;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class WordPuzzleView extends GameView {

    private TextView answerView;
    private TextView dontKnowView;
    private FlowLayout wordsLayout;
    private PhraseCardView promptView;
    private ImageView backspaceButton;
    private ImageView playButton;
    private FrameLayout contentFrame;
    private Animation wordAnimation;
    private boolean playingAudio = false;
    /**
     * Created on every attach and unregistered on detach, so it only listens while the view is in
     * a window.
     */
    private BroadcastReceiver audioFinishReceiver = null;
    /**
     * Only advanceTask is posted here, so clearing it on detach drops any pending round advance.
     */
    private Handler handler = new Handler();

    public WordPuzzleView(Context context, int gameType) {
        super(context);

        this.gameType = gameType;

        initViews();

        // The view registers itself as the child that advance() passes to
        // container.onRoundFinished.
        this.child = this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        audioFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only type 3 advances through audio. After the answer completes, the first finish
                // event replays the whole entry and sets playingAudio. The next finish event posts
                // the advance 200 ms later. Before answered is set, finish events do nothing.
                if (gameType == 3) {
                    if (game.answered && !playingAudio) {
                        playingAudio = true;
                        // play the entry once more
                        SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, false);
                    } else  if (game.answered && playingAudio) {
                        // advance when the complete sequence is played
                        handler.postDelayed(advanceTask, 200L);
                    }
                }
            }
        };

        // Stops any speech that is still playing, so a leftover finish event does not reach this
        // new round.
        if (gameType == 3) {
            SpeechPlayer.getInstance().stop();
        }

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(audioFinishReceiver,
                new IntentFilter("AudioPlayerDidFinishPlayingEvent"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Without this, a posted advanceTask could call container.onRoundFinished after the
            // view has left the screen.
            handler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(audioFinishReceiver);
    }

    private void initViews() {
        setBackgroundColor(-1118482);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // Create backspace button to delete words
        this.backspaceButton = new ImageView(getContext());

        backspaceButton.setImageResource(R.drawable.ic_backspace_black_36dp);
        backspaceButton.setContentDescription(getContext().getString(R.string.Common_Delete));
        backspaceButton.setColorFilter(-11447983, PorterDuff.Mode.SRC_IN);
        backspaceButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backspaceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackspace();
            }
        });

        addView(backspaceButton);

        this.contentFrame = new FrameLayout(getContext());
        addView(contentFrame);

        // The prompt card and the play button share contentFrame. Only type 5 creates the play
        // button, so every later use checks it for null.
        this.promptView = new PhraseCardView(getContext(), 3, 6);
        promptView.setTextColor(-12500671);
        promptView.setTypeface(AppFonts.cardTypeface);
        contentFrame.addView(promptView);

        if (gameType == 5) {
            this.playButton = new ImageView(getContext());
            playButton.setImageResource(R.drawable.ic_play_arrow_black_96dp);
            playButton.setContentDescription(getContext().getString(R.string.Common_Play));
            playButton.setColorFilter(-6521135, PorterDuff.Mode.SRC_IN);
            playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playPrompt();
                }
            });

            contentFrame.addView(playButton);
        }

        this.dontKnowView = new TextView(getContext());
        dontKnowView.setTextColor(-1088420);
        dontKnowView.setGravity(Gravity.CENTER);
        // Tapping the label gives up on the puzzle and reveals the answer (see revealAllAnswers).
        dontKnowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAllAnswers();
            }
        });

        contentFrame.addView(dontKnowView);

        // Create text area for answer
        this.answerView = new TextView(getContext());

        answerView.setBackgroundColor(-1996488705);
        answerView.setGravity(Gravity.CENTER);

        // Built answers longer than two lines are cut off here, not wrapped further.
        answerView.setMaxLines(2);

        int padding = (int) (8 * DisplayUtils.getDensity());
        answerView.setPadding(padding, 0, padding, 0);
        addView(answerView);

        // Create flow layout to place word buttons
        this.wordsLayout = new FlowLayout(getContext());
        // The tiles are children of this layout in the same order as WordOrderMode.words, so a
        // child index is also a word index.
        wordsLayout.setBackgroundColor(-1118482);
        addView(wordsLayout);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The layout is worked out again only when the inherited size check reports a change.
        if (!hasSizeChanged(changed, l, t, r, b))
            return;

        float density = DisplayUtils.getDensity();
        boolean isTablet = DisplayUtils.isTablet();
        boolean isPortrait = DisplayUtils.isPortrait();

        int width = r - l;
        int height = b - t;

        // Room is kept for 5 rows of tiles in portrait and 2 in landscape, whatever the word
        // count.
        int rows = isPortrait ? 5 : 2;
        int wordHeight = getWordViewHeight();
        int wordsPadding;
        int wordsVSpace;
        int buttonSize;
        int textSize;

        textSize = (int) (32 * density);
        wordsPadding = (int) (12 * density);
        wordsVSpace = (int) (8 * density);
        buttonSize = (int) (45 * density);

        if (isTablet) {
            wordsPadding = (int) (20 * density);
            wordsVSpace = (int) (15 * density);
            buttonSize = (int) (90 * density);
            textSize = (int) (45 * density);
        }

        dontKnowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.5f);

        // Example: a portrait phone at density 2 has wordHeight 90, wordsVSpace 16 and 5 rows,
        // giving 90*5 + 16*6 = 546 px.
        int wordsHeight = wordHeight * rows + wordsVSpace * (rows + 1);
        int promptHeight;

        wordsLayout.setPadding(wordsPadding, wordsVSpace, wordsPadding, wordsVSpace);
        wordsLayout.setSpacing(wordsPadding, wordsVSpace);

        // Whatever is left above the answer row and the tile area goes to the prompt. Example:
        // height 1600 minus buttonSize 90 minus 546 gives 964.
        promptHeight = height - buttonSize - wordsHeight;

        ViewAnimations.placeView(contentFrame, 0, 0, width, promptHeight);

        if (playButton != null) {
            // The button is at most 120 dp (phone) or 180 dp (tablet) and shrinks to fit the width
            // and the space above the label. With width 1080 and playAreaHeight 900 at density 2,
            // it stays 240 px.
            int minSize = isTablet ? (int) (180 * density) : (int) (120 * density);
            // the play button is centered above the "don't know" label
            int playAreaHeight = promptHeight - textSize;
            minSize = Math.min(minSize, Math.min(width, playAreaHeight));

            ViewAnimations.placeView(playButton,
                    (width - minSize) / 2, (playAreaHeight - minSize) / 2, minSize, minSize);
        }

        ViewAnimations.placeView(promptView, 0, 0, width, promptHeight);
        // The label takes a textSize-tall strip at the bottom of the prompt area, over the card.
        // At density 2 on a phone it runs from 900 to 964, with 32 px text.
        ViewAnimations.placeView(dontKnowView, 0, promptHeight - textSize, width, textSize);

        // The answer line and the backspace button share one row buttonSize high, with the button
        // on the right.
        ViewAnimations.placeView(answerView, 0, promptHeight, width - buttonSize, buttonSize);
        ViewAnimations.placeView(backspaceButton, width - buttonSize, promptHeight, buttonSize, buttonSize);
        ViewAnimations.placeView(wordsLayout, 0, promptHeight+buttonSize, width, wordsHeight);

        answerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buttonSize * 0.4));
    }

    /**
     * The card and the play button are shown in turn: one visible and the other INVISIBLE, so
     * neither leaves its space.
     */
    public void setPromptVisible(boolean visible) {
        if (visible) {
            promptView.setVisibility(VISIBLE);
            if (playButton != null) {
                playButton.setVisibility(INVISIBLE);
            }
        } else {
            promptView.setVisibility(INVISIBLE);
            if (playButton != null) {
                playButton.setVisibility(VISIBLE);
            }
        }
    }

    private int getWordViewHeight() {
        float density = DisplayUtils.getDensity();
        boolean isTablet = DisplayUtils.isTablet();

        return isTablet ? (int) (70 * density) : (int) (45 * density);
    }

    /**
     * Uses the word count, not the child count, so a missing child is skipped by the null check.
     */
    private void clearWordAnimations() {
        int count = this.game.getWordMode().words.size();
        for (int i = 0; i < count; i++) {
            TextView wordView = (TextView) wordsLayout.getChildAt(i);
            if (wordView != null) {
                wordView.clearAnimation();
            }
        }
    }

    /**
     * Animations are cleared first so that a running shake does not compete with the fade.
     * Animated mode only starts a fade on visible tiles and leaves their visibility as it is.
     * Non-animated mode sets every tile GONE.
     */
    private void fadeOutWords(boolean animated) {
        clearWordAnimations();
        int count = this.game.getWordMode().words.size();

        for (int i = 0; i < count; i++) {
            TextView wordView = (TextView) wordsLayout.getChildAt(i);

            if (wordView == null) {
                continue;
            }

            if (animated) {
                if (wordView.getVisibility() == VISIBLE) {
                    Animation animation = ViewAnimations.createFadeAnimation(1, 0, 200);
                    wordView.startAnimation(animation);
                }
            } else {
                wordView.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds every tile again from the word list on each call. Tiles for words already picked stay
     * tappable but drop to alpha 0.3. onWordClicked ignores them through pickedIndexes.
     */
    private void populateWords(boolean animated) {
        int count = this.game.getWordMode().words.size();
        int height = getWordViewHeight();

        wordsLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            TextView wordView = new TextView(getContext());
            wordView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
            wordView.setBackgroundColor(-1);
            wordView.setTextColor(-12500671);
            wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.4));
            wordView.setTypeface(AppFonts.buttonTypeface);
            wordView.setGravity(Gravity.CENTER);

            int padding = (int) (15 * DisplayUtils.getDensity());
            wordView.setPadding(padding, 0, padding, 0);

            wordView.setAlpha(this.game.getWordMode().pickedIndexes.contains(i) ? 0.3f : 1.0f);
            wordView.setText(this.game.getWordMode().words.get(i));
            wordView.setOnClickListener(wordClickListener);

            wordsLayout.addView(wordView);
        }

        if (animated) {
            // One shake animation is made lazily and shared by all tiles and by the wrong-answer
            // shake of the whole view.
            if (wordAnimation == null) {
                wordAnimation = ViewAnimations.createHorizontalShakeAnimation();
            }

            for (int i = 0; i < count; i++) {
                wordsLayout.getChildAt(i).startAnimation(wordAnimation);
            }
        }
    }

    /**
     * Starts a new round in the model before the score view restarts and the question is drawn.
     */
    @Override
    public void loadPhrases() {
        game.startRound();
        container.gameModeView.restart();
        onShow();
    }

    @Override
    public void onShow() {
        showQuestion();
        // Resets the type 3 replay state for the new question. For type 5 the prompt is spoken at
        // once, because its card starts hidden.
        playingAudio = false;
        if (gameType == 5) {
            SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, false);
        }
    }

    public void showQuestion() {
        answerView.setText("");
        answerView.setTextColor(-13553359);

        updateDontKnowVisibility();

        // The card always shows the native-language side, even when type 5 keeps it hidden until
        // the round ends.
        promptView.setPhrase(game.currentPhrase(), LanguageType.Native);
        populateWords(false);

        answerView.setText("");
        answerView.setTextColor(-13553359);
        // Clears the strike-through left by a wrong answer in an earlier round.
        answerView.setPaintFlags(answerView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

        backspaceButton.setEnabled(true);
        dontKnowView.setText(R.string.Common_DontKnow);

        setPromptVisible(gameType == 3);
    }

    private void updateDontKnowVisibility() {
        // by default - always visible - for the first attempt
        int visibility = View.VISIBLE;

        // Help mode 1 hides the label for the whole round.
        if (AppSettings.getInstance().getHelpMode() == 1) {
            visibility = View.GONE;
        }

        // if revealed - it should be hidden
        if (this.game.hintUsed) {
            visibility = View.GONE;
        }

        dontKnowView.setVisibility(visibility);
    }

    private void playPrompt() {
        // The third argument here is true, while the automatic playback in onShow passes false.
        SpeechPlayer.getInstance().playEntry(this.game.currentPhrase(), false, true);
    }

    private void onBackspace() {
        // After a right or wrong answer the built text is frozen. The button is also disabled
        // then, and this check covers any click that still arrives.
        if (game.answered || game.wrongAnswered) {
            return;
        }

        // Removes the last picked word in the model, then redraws the tiles and the text from the
        // model so the two stay in step.
        game.getWordMode().undoWord();
        populateWords(false);
        answerView.setText(game.getWordMode().built);
    }

    private void advance() {
        container.onRoundFinished(this.child);
    }

    /**
     * Sets hintUsed first, so updateDontKnowVisibility hides the label for the rest of this
     * question. Then the model is restarted, the tiles are redrawn with a shake, and the score
     * view is paused.
     */
    private void revealAllAnswers() {
        this.game.hintUsed = true;
        this.container.gameModeView.markHinted();
        this.game.getWordMode().restart();

        populateWords(true);

        answerView.setText(game.getWordMode().built);

        dontKnowView.setVisibility(INVISIBLE);
        this.container.gameModeView.pause();
    }

    private void onWordClicked(View view) {
        // Find button in list
        int childIndex = -1;
        // Matches the tapped view by identity. Because the layout is rebuilt on every change, a
        // tap on a view that is no longer a child is ignored.
        for (int i = 0; i < wordsLayout.getChildCount(); i++) {
            if (wordsLayout.getChildAt(i) == view) {
                childIndex = i;
                break;
            }
        }
        if (childIndex == -1) {
            return;
        }

        // This index variable is shared between flow layout and word order.
        int index = childIndex;
        // The picked check comes before the answered check. Either one makes the tap do nothing.
        if (game.getWordMode().pickedIndexes.contains(index)) {
            // Word was already used, ignore...
            return;
        }

        if (game.answered || game.wrongAnswered) {
            return;
        }

        // The model decides whether the word was added, completed the answer correctly, or made it
        // wrong. The view shows the new built text before it reacts.
        WordOrderMode.WordResult res = game.getWordMode().pickWord(index);
        answerView.setText(game.getWordMode().built);
        populateWords(false);

        if (res == WordOrderMode.WordResult.WrongAnswer) {
            container.gameModeView.onWrongAnswer(this.game.score, this.game.lastPoints);
            dontKnowView.setVisibility(INVISIBLE);

            // A wrong answer does not advance by itself. The container's next button is shown, and
            // the shaken view keeps the struck-through text until the next question.
            container.nextButton.setVisibility(View.VISIBLE);
            setPromptVisible(true);

            answerView.setTextColor(-3662316);
            answerView.setPaintFlags(answerView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            if (wordAnimation == null) {
                wordAnimation = ViewAnimations.createHorizontalShakeAnimation();
            }
            startAnimation(wordAnimation);

            backspaceButton.setEnabled(false);
        }
        else if (res == WordOrderMode.WordResult.CorrectAnswer) {
            container.gameModeView.onCorrectAnswer(this.game.score, this.game.lastPoints);

            dontKnowView.setVisibility(INVISIBLE);
            answerView.setTextColor(-15173817);

            setPromptVisible(true);

            // With sound on, the last word is spoken. For type 3 its finish event starts the
            // replay in the receiver. With sound off, notifyFinished is called instead of
            // playEntryFor.
            if (AppSettings.getInstance().isSoundEnabled()) {
                String text = this.game.getWordMode().words.get(index);
                SpeechPlayer.getInstance().playEntryFor(text, this.game.currentPhrase(), false);
            } else {
                SpeechPlayer.notifyFinished();
            }
            int delay = 750;
            if (gameType == 5) delay = 2000;
            // Automatically go to the next level after playing message
            if (gameType == 5) {
                handler.postDelayed(advanceTask, delay);
            }

            fadeOutWords(true);
            backspaceButton.setEnabled(false);
        }
        else if (res == WordOrderMode.WordResult.WordAdded && AppSettings.getInstance().isSoundEnabled()) {
            String text = this.game.getWordMode().words.get(index);
            SpeechPlayer.getInstance().playEntryFor(text, this.game.currentPhrase(), false);
        }
    }

    private View.OnClickListener wordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onWordClicked(v);
        }
    };

    /**
     * Posted through handler, so removeCallbacksAndMessages in onDetachedFromWindow can cancel it.
     */
    private Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };
}
