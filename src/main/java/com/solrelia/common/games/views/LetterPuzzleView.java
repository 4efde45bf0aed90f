/*
 * Runs a letter puzzle in which the player rebuilds the target text of game.currentPhrase() by
 * tapping letter tiles or by typing into an EditText, chosen by the keyboard setting and by the
 * toolbar button this view takes over while attached. Round state lives in game and its letter
 * mode: clicks and Enter call pickLetter, undoLetter or submitAnswer there, and showResult turns
 * the returned result into colours, visibility and scores on container.gameModeView. gameType 11
 * shows the phrase text from the start, while gameType 12 starts with only a play button and
 * speaks the phrase. After a correct answer, advanceRunnable hands the view to
 * container.onRoundFinished, either after a fixed delay or, for gameType 11 with sound on, 200 ms
 * after the audio-finished broadcast. onLayout places every child by hand, and needsLayout forces
 * a new pass when the input mode changes.
 */
package com.solrelia.common.games.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.PhraseTextView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.games.wordgrid.LetterScrambleMode;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class LetterPuzzleView extends GameView {
    private FrameLayout contentLayout;
    private PhraseTextView phraseText;
    private ImageView pictureView;
    private ImageView playButton;
    private TextView answerLabel;
    private ImageView deleteButton;
    private ArrayList<TextView> letterViews;
    private EditText answerInput;
    private TextView dontKnowButton;
    /**
     * Both shake animations are created on first use and then reused.
     */
    private Animation wrongAnimation;
    private Animation letterAnimation;
    /**
     * setEditTextEditable swaps these onto answerInput. lockFilters drops typing once the round is
     * answered, and the empty unlockFilters removes every filter.
     */
    private InputFilter[] lockFilters;
    private InputFilter[] unlockFilters;

    private BroadcastReceiver finishReceiver = null;

    /**
     * Set when the input mode changes so onLayout recomputes even without a size change; onLayout
     * clears it only when it reaches its end.
     */
    private boolean needsLayout = true;
    /**
     * advanceRunnable is posted on this handler, and onDetachedFromWindow clears every pending
     * callback from it.
     */
    private Handler handler = new Handler();

    /**
     * A single runnable serves both the delayed advance in showResult and the audio-finished
     * broadcast.
     */
    private Runnable advanceRunnable = new Runnable(){
        public void run(){
            advancePhrase();
        }
    };

    /**
     * gameType is assigned before initViews because initViews reads it for the content background
     * and to create playButton. child is set to this view, and advancePhrase passes it to
     * container.onRoundFinished.
     */
    public LetterPuzzleView(Context context, int gameType){
        super(context);

        this.gameType = gameType;

        initViews();

        child = this;
    }

    public void onAttachedToWindow(){
        super.onAttachedToWindow();

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only gameType 11 advances on this event. For that type with sound on, showResult
                // plays the phrase instead of posting a delay, so the end of that playback moves
                // the game on 200 ms later.
                if(gameType == 11){
                    handler.postDelayed(advanceRunnable, 200);
                }
            }
        };

        // Registered on attach and unregistered on detach, so events reach the view only while it
        // is in the window.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(finishReceiver, new IntentFilter("AudioPlayerDidFinishPlayingEvent"));

        // The toolbar right button belongs to the main activity and may be absent. When it is
        // present it becomes the keyboard toggle, drawn as an icon background with empty text.
        Button rightBtn = (Button)PHMainActivity.getInstance().findViewById(R.id.toolbar_right_button);
        if(rightBtn != null){
            updateKeyboardButton();
            rightBtn.setText("");
            rightBtn.setContentDescription(getContext().getString(R.string.Common_Keyboard));
            rightBtn.setVisibility(VISIBLE);
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleKeyboard();
                }
            });
        }
    }

    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();

        if(handler != null){
            // Drops any pending advanceRunnable, so a detached view never calls
            // container.onRoundFinished.
            handler.removeCallbacksAndMessages(null);
        }

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(finishReceiver);
        View rightBtn = PHMainActivity.getInstance().findViewById(R.id.toolbar_right_button);
        rightBtn.setVisibility(GONE);
        rightBtn.setOnClickListener(null);

        BaseFragment.resetKeyboard();
    }

    private void initViews(){
        setBackgroundColor(0xffeeeeee);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        needsLayout = true;

        contentLayout = new FrameLayout(getContext());
        // White only for gameType 11; setLettersVisible sets this background again whenever it
        // runs.
        int bgColor = gameType == 11 ? Color.WHITE : Color.TRANSPARENT;
        contentLayout.setBackgroundColor(bgColor);
        addView(contentLayout);

        phraseText = new PhraseTextView(getContext(), 3, 4);
        phraseText.setTextColor(0xff414141);
        phraseText.setTypeface(AppFonts.primary);
        contentLayout.addView(phraseText);

        dontKnowButton = new TextView(getContext());
        dontKnowButton.setTextColor(0xffef645c);
        dontKnowButton.setGravity(Gravity.CENTER);
        dontKnowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDontKnowClicked();
            }
        });
        contentLayout.addView(dontKnowButton);

        pictureView = new ImageView(getContext());
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentLayout.addView(pictureView);

        // playButton exists only for gameType 12, and every other use checks it for null.
        if(gameType == 12){
            playButton = new ImageView(getContext());
            playButton.setImageResource(R.drawable.ic_play_arrow_black_96dp);
            playButton.setContentDescription(getContext().getString(R.string.Common_Play));
            playButton.setColorFilter(0xff9c7ed1, PorterDuff.Mode.SRC_IN);
            playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio();
                }
            });
            contentLayout.addView(playButton);
        }

        deleteButton = new ImageView(getContext());
        deleteButton.setImageResource(R.drawable.ic_backspace_black_36dp);
        deleteButton.setContentDescription(getContext().getString(R.string.Common_Delete));
        deleteButton.setColorFilter(0xff515151, PorterDuff.Mode.SRC_IN);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        addView(deleteButton);

        answerLabel = new TextView(getContext());
        answerLabel.setBackgroundColor(0x88ffffff);
        answerLabel.setGravity(Gravity.CENTER);
        answerLabel.setMaxLines(1);
        addView(answerLabel);

        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLetterClicked(v);
            }
        };

        // A fixed pool of 21 tiles. updateLetters shows tile i only while the letter-mode answer
        // has more than i characters, so characters past the 21st never get a tile.
        letterViews = new ArrayList<TextView>(21);
        for(int i = 0; i < 21; i++){
            TextView letter = new TextView(getContext());
            letter.setBackgroundColor(Color.WHITE);
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            letter.setTextColor(0xff515151);
            letter.setVisibility(GONE);
            letter.setOnClickListener(listener);
            letterViews.add(letter);
            addView(letter);
        }

        answerInput = new EditText(getContext());
        answerInput.setGravity(Gravity.CENTER);
        answerInput.setBackgroundColor(Color.WHITE);
        answerInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        answerInput.setPadding(0, 0, 0, 0);
        answerInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down submits, and returning true consumes the key; other keys
                // return false and reach the EditText as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitAnswer();
                    return true;
                }
                return false;
            }
        });

        // rejects any typing while the answer is locked or being shown
        lockFilters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning an empty string discards the inserted text, and null accepts it
                // unchanged. TextView.setText also runs through these filters, which is why
                // showResult writes the mixed answer before locking.
                if((game.answered || game.wrongAnswered) || game.wrongAnswered){
                    return "";
                }
                else{
                    return null;
                }
            }
        }};

        // setFilters replaces the whole array, so this empty array drops the lock filter.
        unlockFilters = new InputFilter[0];

        // Children draw in the order they are added; answerInput comes last, so it draws over
        // answerLabel and deleteButton, which onLayout places on the same row.
        addView(answerInput);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        boolean sizeChanged = hasSizeChanged(changed, l, t, r, b);

        // Skips the pass unless the size changed or needsLayout was set. needsLayout is cleared
        // only at the end, so the early return below leaves it set.
        if(!needsLayout && !sizeChanged){
            return;
        }

        // In layout style 1 nothing is placed while the view is shorter than 70% of the screen
        // height. E.g. with a 1920 px screen maxHeight is 1344, so a view 1200 px tall returns
        // here.
        if(AppSettings.getInstance().getLayoutStyle() == 1){
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            int screenHeight = metrics.heightPixels;
            int maxHeight = (int) (0.7 * screenHeight);
            if(maxHeight > b - t){
                return;
            }
        }

        float density = DisplayUtils.getDensity();
        boolean tablet = DisplayUtils.isTablet();
        boolean portrait = DisplayUtils.isPortrait();
        boolean keyboard = AppSettings.getInstance().isKeyboardInput();

        final int w = r - l;
        final int h = b - t;

        // Tile grid: landscape has 11 columns (12 on tablets) in 2 rows, and portrait has 7 (8) in
        // 3 rows. Every layout therefore has at least 21 cells, e.g. 7 x 3 = 21 on a phone in
        // portrait.
        int maxLetters = tablet ? 12 : 11;
        int rows = 2;

        if(portrait){
            maxLetters = tablet ? 8 : 7;
            rows = 3;
        }

        int padding = (int)(5 * density);

        int deleteSize = (int)(40 * density);

        int inputSide = (int)(20 * density);

        int answerTop = (int)(29 * density);

        int phraseHeight = (int)(32 * density);

        // inputSide takes the phone delete size of 40 dp before deleteSize grows to 50 dp, so
        // these two lines must stay in this order.
        if(tablet){
            padding = (int)(10 * density);
            phraseHeight = (int)(45 * density);
            inputSide = deleteSize;
            deleteSize = (int)(50 * density);
            answerTop = portrait ? (int)(55 * density) : (int)(45 * density);
        }
        dontKnowButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (phraseHeight * 0.5));

        // Square tiles share the width with maxLetters + 1 gaps. E.g. w = 1080 at density 3 on a
        // phone in portrait: padding is 15, so (1080 - 15 * 8) / 7 = 137 px.
        int letterSize = (w - padding * (maxLetters + 1)) / maxLetters;

        // This is the height left for contentLayout after the answer row, the tile rows and their
        // gaps. Continuing the example with h = 1700 and deleteSize 120: 1700 - 120 - 60 - 411 -
        // 15 = 1094 px.
        int letterArea = h - deleteSize - padding * (rows + 1) - letterSize * rows - padding;

        if(keyboard){
            // leave room for the on-screen keyboard
            int kbHeight = (int)(115 * density);
            if(tablet && portrait){
                kbHeight = (int)(180 * density);
            }
            // Only contentLayout shrinks. The answer row and the tiles keep their sizes and move
            // up by the reserved height.
            letterArea -= kbHeight;
        }

        ViewAnimations.placeView(contentLayout, 0, 0, w, letterArea);

        if(playButton != null){
            // The play button is square, sized to the smallest of the width, the space above the
            // Don't Know strip and 120 dp (180 dp on tablets), and centred in that space.
            int size = Math.min(w, letterArea - phraseHeight);
            int playSize = tablet ? (int) (180 * density) : (int) (120 * density);
            size = Math.min(size, playSize);
            int x = (w - size) / 2;
            int y = (letterArea - phraseHeight - size) / 2;
            ViewAnimations.placeView(playButton, x, y, size, size);
        }

        // The picture layouts apply only when hasStandardWordOf is true and typing is off. They
        // give the picture 45% of the content height in portrait or 45% of the width in landscape.
        if(hasStandardWordOf(game.currentPhrase()) && !keyboard){
            if(portrait){
                int picH = (int) (letterArea * 0.45);
                ViewAnimations.placeView(pictureView, 0, 0, w, picH);
                ViewAnimations.placeView(phraseText, 0, picH, w, (int) (letterArea * 0.55) - phraseHeight);
                ViewAnimations.placeView(dontKnowButton, 0, letterArea - phraseHeight, w, phraseHeight);
            }
            else{
                int picW = (int) (w * 0.45);
                ViewAnimations.placeView(pictureView, 0, 0, picW, letterArea);
                ViewAnimations.placeView(phraseText, picW, 0, (int) (w * 0.54), letterArea - phraseHeight);
                ViewAnimations.placeView(dontKnowButton, 0, letterArea - phraseHeight, w, phraseHeight);
            }
        }
        else{
            // Without a picture, pictureView is sized to zero rather than hidden. In portrait the
            // Don't Know strip sits below the phrase; in landscape it is a 100 dp column at the
            // right edge, overlapping the full-width phraseText.
            if(portrait){
                ViewAnimations.placeView(pictureView, 0, 0, 0, 0);
                ViewAnimations.placeView(phraseText, 0, 0, w, letterArea - phraseHeight);
                ViewAnimations.placeView(dontKnowButton, 0, letterArea - phraseHeight, w, phraseHeight);
            }
            else{
                int buttonWidth = (int)(100 * density);
                ViewAnimations.placeView(pictureView, 0, 0, 0, 0);
                ViewAnimations.placeView(phraseText, 0, 0, w, letterArea);
                ViewAnimations.placeView(dontKnowButton, w - buttonWidth, 0, buttonWidth, letterArea);
            }
        }

        // Answer row: the label and the delete button share one row of deleteSize height just
        // below contentLayout, and the label text is 70% of that height.
        final int answerLabelTop = letterArea + padding;
        ViewAnimations.placeView(answerLabel, 0, answerLabelTop, w - deleteSize, deleteSize);
        answerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (deleteSize * 0.7));
        ViewAnimations.placeView(deleteButton, w - deleteSize, answerLabelTop, deleteSize, deleteSize);

        // Tiles start below the answer row, with one padding gap above and one below it.
        final int letterYOffset = letterArea + deleteSize + padding * 2;

        for(int i = 0; i < 21; i++){
            // Tiles fill the grid row by row; with 7 columns, tile 9 lands in column 2 of row 1.
            int column = i % maxLetters;
            int row = i / maxLetters;
            TextView letter = letterViews.get(i);
            int x = padding + column * (letterSize + padding);
            int y = letterYOffset + row * (letterSize + padding);
            int size = letterSize;
            ViewAnimations.placeView(letter, x, y, size, size);
        }

        // answerInput covers the answer row, inset by inputSide on both sides, with a height of
        // answerTop rather than deleteSize.
        ViewAnimations.placeView(answerInput, inputSide, answerLabelTop, w - inputSide * 2, answerTop);
        answerInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tablet ? 28 : 18);

        relayoutChildren();

        // Posting defers each tile's requestLayout until this layout pass has finished.
        post(new Runnable() {
            @Override
            public void run() {
                for(TextView letter : letterViews){
                    letter.requestLayout();
                }
            }
        });

        needsLayout = false;
    }

    private void updateDontKnowVisibility(){
        // Hidden in layout style 1 and once the hint has been used; visible otherwise.
        int visibility = AppSettings.getInstance().getLayoutStyle() == 1 ? View.GONE : View.VISIBLE;

        visibility = game.hintUsed ? View.GONE : visibility;

        dontKnowButton.setVisibility(visibility);
    }

    /**
     * Keyboard mode shows answerInput and the soft keyboard and hides the delete button and the
     * label; tap mode does the reverse. needsLayout is set because onLayout sizes contentLayout
     * differently when typing is on.
     */
    private void updateInputMode(){
        if(AppSettings.getInstance().isKeyboardInput()){
            answerInput.setVisibility(VISIBLE);
            PHMainActivity.showKeyboard(answerInput);
            deleteButton.setVisibility(INVISIBLE);
            answerLabel.setVisibility(INVISIBLE);
            updateLetters(false);
        }
        else{
            answerInput.setVisibility(INVISIBLE);
            PHMainActivity.hideKeyboard();
            deleteButton.setVisibility(VISIBLE);
            answerLabel.setVisibility(VISIBLE);
            updateLetters(false);
        }

        updateKeyboardButton();
        updateDontKnowVisibility();

        needsLayout = true;
        requestLayout();
    }

    /**
     * show = true reveals phraseText and the picture, hides the play button and whitens the
     * content; false shows only the play button on a transparent background. resetViews passes
     * true only for gameType 11, and showResult passes true on either final result.
     */
    private void setLettersVisible(boolean show){
        if(show){
            phraseText.setVisibility(VISIBLE);
            pictureView.setVisibility(VISIBLE);
            if(playButton != null){
                playButton.setVisibility(INVISIBLE);
            }
        }
        else{
            phraseText.setVisibility(INVISIBLE);
            pictureView.setVisibility(INVISIBLE);
            if(playButton != null){
                playButton.setVisibility(VISIBLE);
            }
        }

        int bgColor = show ? Color.WHITE : Color.TRANSPARENT;
        contentLayout.setBackgroundColor(bgColor);
    }

    private void resetPhraseView(){
        // The text view shows the Native side, while the hint and the wrong-answer display use the
        // target text.
        phraseText.setPhrase(game.currentPhrase(), LanguageType.Native);
        updateLetters(false);
        answerLabel.setText("");
        loadPicture(game.currentPhrase());
    }

    private void clearLetterAnimations(){
        for(TextView view : letterViews){
            view.clearAnimation();
        }
    }

    /**
     * With alwaysFade, visible tiles get a 200 ms fade-out animation; without it every tile is
     * hidden at once. The correct-answer path uses the fade.
     */
    private void showLetters(boolean alwaysFade){
        clearLetterAnimations();

        for(TextView letterView : letterViews){
            if(alwaysFade){
                if(letterView.getVisibility() == VISIBLE){
                    Animation fade = ViewAnimations.createFadeAnimation(1f, 0f, 200);
                    letterView.startAnimation(fade);
                }
            }
            else{
                letterView.setVisibility(GONE);
            }
        }
    }

    private void updateLetters(boolean animate){
        // In keyboard mode the tiles stay hidden unless wrongAnswered is set. With wrongAnswered
        // true both inner terms are false, so after a wrong typed answer the tiles appear below
        // the mixed answer.
        if(AppSettings.getInstance().isKeyboardInput() && (!(game.answered || game.wrongAnswered) || !game.wrongAnswered)){
            for(TextView letterView : letterViews){
                letterView.setVisibility(GONE);
            }
            return;
        }

        clearLetterAnimations();

        for(int i = 0; i < 21; i++){
            TextView letterView = letterViews.get(i);

            // Tile i carries the i-th UTF-16 char of the letter-mode answer. Picked tiles stay
            // visible at 30% opacity, and tiles past the answer length are hidden.
            if(game.getLetterMode().answer.length() > i){
                letterView.setVisibility(VISIBLE);
                letterView.setAlpha(game.getLetterMode().pickedIndexes.contains(i) ? 0.3f : 1f);
                letterView.setText(game.getLetterMode().answer.substring(i, i + 1));
                if(animate){
                    // One shake animation, created on first use, is shared by all tiles.
                    if(letterAnimation == null){
                        letterAnimation = ViewAnimations.createHorizontalShakeAnimation();
                    }
                    letterView.startAnimation(letterAnimation);
                }
            }
            else{
                letterView.setVisibility(GONE);
            }
        }
    }

    private void onLetterClicked(View v){
        // The tile's position in letterViews is also its index into the letter-mode answer.
        int index = letterViews.indexOf(v);

        // A tap is ignored when the tile was already picked, lies past the answer or is not a tile
        // (index -1), or when the round is answered.
        if(game.getLetterMode().pickedIndexes.contains(index)){
            return;
        }
        if(index < 0 || index >= game.getLetterMode().answer.length()){
            return;
        }

        if(game.answered || game.wrongAnswered){
            return;
        }

        LetterScrambleMode.LetterResult res = game.getLetterMode().pickLetter(index);
        answerLabel.setText(game.getLetterMode().typed);
        // showResult runs for every pick. For results other than WrongAnswer and CorrectAnswer it
        // refreshes the tiles, disables the toolbar button and applies the lock filter, which
        // blocks typing only once the round is answered.
        showResult(res);
    }

    private void submitAnswer(){
        if(game.answered || game.wrongAnswered){
            return;
        }

        String answer = answerInput.getText().toString();

        // At most one leading and one trailing space are removed, and only when the target text
        // has none there. Against the target "hola", " hola " becomes "hola", while "  hola" keeps
        // one space.
        if(answer.startsWith(" ") && !game.currentPhrase().getTarget().getText().startsWith(" ")){
            answer = answer.substring(1);
        }

        if(answer.endsWith(" ") && !game.currentPhrase().getTarget().getText().endsWith(" ")){
            answer = answer.substring(0, answer.length() - 1);
        }

        LetterScrambleMode.LetterResult res = game.getLetterMode().submitAnswer(answer);
        answerLabel.setText(answer);

        // A wrong typed answer hides the soft keyboard before showResult replaces the input with
        // the mixed answer.
        if(res == LetterScrambleMode.LetterResult.WrongAnswer){
            PHMainActivity.hideKeyboard();
        }

        showResult(res);
    }

    private void updateKeyboardButton(){
        Button rightBtn = (Button)PHMainActivity.getInstance().findViewById(R.id.toolbar_right_button);
        if(rightBtn != null){
            // The icon follows the current input mode. It is white while the button is enabled and
            // grey while it is disabled, so callers re-run this after setEnabled.
            Bitmap bitmap = AppSettings.getInstance().isKeyboardInput() ? BitmapFactory.decodeResource(getResources(), R.drawable.ic_keyboard_hide_black_36dp) : BitmapFactory.decodeResource(getResources(), R.drawable.ic_keyboard_black_36dp);
            BitmapDrawable icon = new BitmapDrawable(getResources(), bitmap);
            icon.setGravity(Gravity.CENTER);
            int color = rightBtn.isEnabled() ? 0xffffffff : 0xff888888;
            icon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            rightBtn.setBackground(icon);
            rightBtn.setText("");
        }
    }

    @Override
    public void loadPhrases() {
        // The round must start before onShow, which reads game.currentPhrase().
        game.startRound();

        container.gameModeView.restart();

        onShow();
    }

    @Override
    public void onShow() {
        resetViews();
        // gameType 12 speaks the phrase as soon as it is shown; the play button replays it through
        // playAudio.
        if(gameType == 12){
            SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, false);
        }
    }

    private void resetViews(){
        setLettersVisible(gameType == 11 ? true : false);

        resetPhraseView();

        answerLabel.setTextColor(0xff313131);
        // Masking out STRIKE_THRU_TEXT_FLAG removes the strike-through that a wrong answer set.
        answerLabel.setPaintFlags(answerLabel.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);

        // The text is cleared while the lock filter may still be on; an empty string passes the
        // filter unchanged, and the filters are unlocked right after.
        answerInput.setText("");
        answerInput.setHint("");
        answerInput.setTextColor(0xff313131);
        answerInput.setPaintFlags(answerInput.getPaintFlags() & ~ Paint.STRIKE_THRU_TEXT_FLAG);
        setEditTextEditable(true);

        Button rightBtn = (Button)PHMainActivity.getInstance().findViewById(R.id.toolbar_right_button);
        if(rightBtn != null){
            rightBtn.setEnabled(true);
            updateKeyboardButton();
        }

        deleteButton.setEnabled(true);

        // updateInputMode also refreshes the tiles, the Don't Know button and the layout for the
        // current input setting.
        updateInputMode();

        dontKnowButton.setText(R.string.Common_DontKnow);
        updateDontKnowVisibility();
    }

    private void playAudio(){
        SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, true);
    }

    private void onDeleteClicked(){
        Logger.log("deleteButtonClicked");

        // Deleting is ignored once the round is answered. Otherwise undoLetter runs, and the tiles
        // and the label are redrawn from the letter mode.
        if(game.answered || game.wrongAnswered){
            return;
        }

        game.getLetterMode().undoLetter();
        updateLetters(false);
        answerLabel.setText(game.getLetterMode().typed);
    }

    private void showResult(LetterScrambleMode.LetterResult resultType){
        Button rightBtn = (Button)PHMainActivity.getInstance().findViewById(R.id.toolbar_right_button);
        if(rightBtn != null){
            rightBtn.setEnabled(false);
            updateKeyboardButton();
        }

        updateLetters(false);

        if(resultType == LetterScrambleMode.LetterResult.WrongAnswer){
            // Wrong answer: the score is reported, deleting and Don't Know are closed, the next
            // button appears so the player advances by hand, the phrase is revealed and the whole
            // view shakes.
            container.gameModeView.onWrongAnswer(game.score, game.lastPoints);
            deleteButton.setEnabled(false);
            dontKnowButton.setVisibility(INVISIBLE);
            container.nextButton.setVisibility(VISIBLE);
            setLettersVisible(true);

            if(wrongAnimation == null){
                wrongAnimation = ViewAnimations.createHorizontalShakeAnimation();
            }
            startAnimation(wrongAnimation);

            answerLabel.setTextColor(0xffc81e14);
            answerLabel.setPaintFlags(answerLabel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Keyboard mode replaces the typed text with the struck-through typed text followed by
            // the green target. Tap mode only colours and strikes the input text.
            if(AppSettings.getInstance().isKeyboardInput()){
                String inputAnswer = answerInput.getText().toString();
                String answer = game.currentPhrase().getTarget().getText();
                Spanned mixedAnswer = buildAnswerText(inputAnswer, answer);
                answerInput.setText(mixedAnswer);
            }
            else{
                answerInput.setTextColor(0xffc81e14);
                answerInput.setPaintFlags(answerInput.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        else if(resultType == LetterScrambleMode.LetterResult.CorrectAnswer){
            showLetters(true);
            deleteButton.setEnabled(false);
            dontKnowButton.setVisibility(INVISIBLE);
            container.gameModeView.onCorrectAnswer(game.score, game.lastPoints);
            answerLabel.setTextColor(0xff187747);
            answerInput.setTextColor(0xff187747);
            setLettersVisible(true);

            // With sound on and gameType 11 the phrase is spoken, and the audio-finished broadcast
            // advances. Otherwise advanceRunnable is posted after 750 ms, or 2000 ms for gameType
            // 12. E.g. with sound on and gameType 12 nothing is spoken here, and the advance comes
            // after 2000 ms.
            int delay = 750;
            if(AppSettings.getInstance().isSoundEnabled() && gameType == 11){
                SpeechPlayer.getInstance().playEntry(game.currentPhrase(), false, false);
            }
            if(!AppSettings.getInstance().isSoundEnabled() || gameType == 12){
                if(gameType == 12){
                    delay = 2000;
                }
                handler.postDelayed(advanceRunnable, delay);
            }
        }

        // Locking comes after the setText above, because setText also passes through the filters.
        setEditTextEditable(false);
    }

    private void advancePhrase(){
        container.onRoundFinished(child);
    }

    private boolean hasStandardWordOf(Phrase phrase){
        if(!AppSettings.getInstance().isPicturesEnabled()){
            return false;
        }
        boolean hasWord = false;
        return  hasWord;
    }

    private void loadPicture(Phrase phrase){
        // Loads only when pictures are enabled and a phrase is given; the image is looked up by
        // the phrase's word id and shown in pictureView.
        if(!AppSettings.getInstance().isPicturesEnabled()){
            return;
        }

        if(phrase == null){
            return;
        }

        ImageLoader.loadWordImage(phrase.getWordId(), pictureView);
    }

    private void onToggleKeyboard(){
        // The input mode cannot change once the letter mode is answered. Otherwise the toggle
        // flips the stored setting and rebuilds the input views.
        if(game.getLetterMode().answered){
            return;
        }

        boolean keyboard = AppSettings.getInstance().isKeyboardInput();
        AppSettings.getInstance().setKeyboardInput(!keyboard);
        updateInputMode();
    }

    private void onDontKnowClicked(){
        // hintUsed is set first so that later updateDontKnowVisibility calls keep the button
        // hidden. The letter mode restarts, the tiles shake, the typed text is cleared with the
        // target text shown as the input hint, and gameModeView is paused.
        game.hintUsed = true;
        game.getLetterMode().restart();
        container.gameModeView.markHinted();
        updateLetters(true);
        answerLabel.setText(game.getLetterMode().typed);
        dontKnowButton.setVisibility(INVISIBLE);
        answerInput.setHint(game.currentPhrase().getTarget().getText());
        answerInput.setText("");
        container.gameModeView.pause();
    }

    /**
     * Builds red struck-through typed text, a space, then the green target. E.g. typed "ola" and
     * target "hola" give "ola hola", with spans over chars 0-2 and 4-7.
     */
    private Spanned buildAnswerText(String answer, String phrase){
        SpannableString typedText = new SpannableString(answer);
        typedText.setSpan(new StrikethroughSpan(), 0, answer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        typedText.setSpan(new ForegroundColorSpan(0xffc81e14), 0, answer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString targetText = new SpannableString(phrase);
        targetText.setSpan(new ForegroundColorSpan(0xff187747), 0, phrase.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return (Spanned)TextUtils.concat(typedText, " ", targetText);
    }

    private void setEditTextEditable(boolean editable){
        if(editable){
            answerInput.setFilters(unlockFilters);
        }
        else{
            answerInput.setFilters(lockFilters);
        }
    }
}
