/*
 * Plays a list of phrases through the shared SpeechPlayer, with previous, play/pause and next
 * buttons. Playback moves on when the local broadcast AudioPlayerDidFinishPlayingEvent arrives:
 * the receiver, registered only while the view is attached, goes to the next phrase while playing
 * and stops after the last one. Moves made by the buttons or by playback are reported through
 * PlayerEvent, while setCurrentPhraseIndex moves the position without a report. The three buttons
 * sit centred in a row, each a square 80% of the bar's height.
 */
package com.solrelia.common.decor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

// A bar that plays a unit's phrases one after the other (previous, play/pause, next)
// and reports the phrase it moves to, so the list or pager can follow
public class PlayerView extends SizeChangeFrameLayout {
    /**
     * Called for index changes made by the buttons or by moving on after a phrase ends, but not
     * for setCurrentPhraseIndex.
     */
    public interface PlayerEvent {
        void onPhraseIndex(int phraseIndex);
    }

    private static final int ICON_COLOR = 0xff9c7ed1;

    private CircleIconButton previousButton;
    private CircleIconButton playButton;
    private CircleIconButton nextButton;

    /**
     * Never null: setPhrases puts an empty list in place of null.
     */
    private ArrayList<Phrase> phrases = new ArrayList<>();
    /**
     * Only moveTo, setCurrentPhraseIndex and setPhrases change it, and the first two accept only
     * indexes inside the list, so it is in range whenever the list is not empty.
     */
    private int currentIndex = 0;
    private boolean playing = false;
    private PlayerEvent playerEvent;

    /**
     * Kept in a field so the same receiver instance can be unregistered on detach.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPhraseFinished();
        }
    };

    public PlayerView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 56 density-independent pixels converted to pixels.
     */
    public static int getIntrinsicHeight() {
        return (int) (56 * DisplayUtils.getDensity());
    }

    public void setPlayerEvent(PlayerEvent playerEvent) {
        this.playerEvent = playerEvent;
    }

    public void setPhrases(ArrayList<Phrase> phrases) {
        // Any speech of the old list is stopped and the play icon restored before the list is
        // replaced, and the position returns to the first phrase.
        stopPlaying();
        this.phrases = phrases != null ? phrases : new ArrayList<Phrase>();
        currentIndex = 0;
    }

    public void setCurrentPhraseIndex(int index) {
        // An index out of range is ignored; a valid one neither notifies playerEvent nor restarts
        // speech.
        if (index >= 0 && index < phrases.size()) {
            currentIndex = index;
        }
    }

    private void initViews() {
        setBackgroundColor(0xfffefefe);

        previousButton = new CircleIconButton(getContext(), ICON_COLOR);
        previousButton.setImageResource(R.drawable.ic_skip_previous_black_36dp);
        previousButton.setContentDescription(getContext().getString(R.string.Common_Previous));
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first phrase this asks for -1, which moveTo ignores.
                moveTo(currentIndex - 1);
            }
        });
        addView(previousButton);

        playButton = new CircleIconButton(getContext(), ICON_COLOR);
        playButton.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        playButton.setContentDescription(getContext().getString(R.string.Common_Play));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts and pauses; the icon is switched in startPlaying and
                // stopPlaying.
                if (playing) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }
        });
        addView(playButton);

        nextButton = new CircleIconButton(getContext(), ICON_COLOR);
        nextButton.setImageResource(R.drawable.ic_skip_next_black_36dp);
        nextButton.setContentDescription(getContext().getString(R.string.Common_Next));
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveTo(currentIndex + 1);
            }
        });
        addView(nextButton);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Buttons are only placed again when the bar's size has changed.
        if (!hasSizeChanged(changed, l, t, r, b)) return;

        int w = r - l;
        int h = b - t;
        // A bar 400 px wide and 56 px tall gives buttons of 44, a gap of 22, x = (400 - 132 - 44)
        // / 2 = 112 and y = (56 - 44) / 2 = 6.
        int size = (int) (h * 0.8);
        int gap = size / 2;
        int x = (w - 3 * size - 2 * gap) / 2;
        int y = (h - size) / 2;

        ViewAnimations.placeView(previousButton, x, y, size, size);
        ViewAnimations.placeView(playButton, x + size + gap, y, size, size);
        ViewAnimations.placeView(nextButton, x + 2 * (size + gap), y, size, size);

        relayoutChildren();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The finish events are listened to only while the view is in a window, paired with the
        // unregister on detach.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(finishReceiver, new IntentFilter("AudioPlayerDidFinishPlayingEvent"));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(finishReceiver);
        // Playback is stopped when the view leaves the window, as no finish events reach it after
        // that.
        stopPlaying();
    }

    private void startPlaying() {
        // With no phrases nothing happens and the icon stays on play.
        if (phrases.isEmpty()) return;
        playing = true;
        playButton.setImageResource(R.drawable.ic_pause_black_36dp);
        playCurrent();
    }

    private void stopPlaying() {
        // Does nothing when not playing, so setPhrases and detach call SpeechPlayer.stop only when
        // this bar started playback.
        if (!playing) return;
        playing = false;
        playButton.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        SpeechPlayer.getInstance().stop();
    }

    private void playCurrent() {
        SpeechPlayer.getInstance().playEntry(phrases.get(currentIndex), true, true);
    }

    private void moveTo(int index) {
        // Previous on the first phrase and next on the last one do nothing.
        if (index < 0 || index >= phrases.size()) return;
        currentIndex = index;
        if (playerEvent != null) {
            playerEvent.onPhraseIndex(currentIndex);
        }
        // While playing, a move starts speaking the new phrase; when paused only the position and
        // the report change.
        if (playing) {
            playCurrent();
        }
    }

    // the current phrase has been spoken: go on with the next one, stop after the last
    private void onPhraseFinished() {
        // Finish events that arrive while this bar is not playing are ignored.
        if (!playing) return;
        // After the last phrase playback stops and the position stays on the last phrase.
        if (currentIndex + 1 >= phrases.size()) {
            stopPlaying();
            return;
        }
        moveTo(currentIndex + 1);
    }
}
