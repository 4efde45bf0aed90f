/*
 * Shows the selected unit's phrases as swipeable cards, with a thin progress bar above and a
 * player strip below, and keeps the three in step. Swipes, taps and player events all move the
 * ViewPager, and each page selection goes through onPageChanged, which updates the progress bar,
 * the player's index and the action bar subtitle. A tap advances one card and speaks it, wrapping
 * from the last card to the first. A swipe speaks the new card only when the scroll-state listener
 * has set autoPlay. loadPhrases must run once a unit is selected, because the adapter reports no
 * pages until it has phrases.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.PlayerView;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class FlashCardsView extends GameView {
    private ViewPager pager;
    private ProgressBarView progressBar;
    private PlayerView playerView;

    /**
     * Last ViewPager scroll state seen (0 idle, 1 dragging, 2 settling), compared with each new
     * state to spot a finished swipe.
     */
    private int scrollState;
    /**
     * True from the moment a drag turns into settling until the pager goes idle again, so a page
     * selected in between gets spoken.
     */
    private boolean autoPlay;

    public FlashCardsView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(-1118482);

        progressBar = new ProgressBarView(getContext());
        progressBar.setVariableColor(true);
        progressBar.setBackgroundColor(-4473925);
        addView(progressBar);

        pager = new ViewPager(getContext());

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                advanceCard();
                return false;
            }
        });
        // The detector sees every pager touch, but the listener returns false, so the ViewPager
        // still handles the events and swiping keeps working alongside taps.
        pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                return false;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            // Play the phrase only when the page was reached by a swipe (dragging, then settling).
            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: 1 then 2 (drag released into a settle) turns autoPlay on, and 2 then 0
                // (settle finished) turns it off; other transitions leave it unchanged.
                if (scrollState == 1 && state == 2)
                    autoPlay = true;
                else if (scrollState == 2 && state == 0)
                    autoPlay = false;
                scrollState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        pager.setId(R.id.flash_cards_view_pager);
        pager.setBackgroundColor(-1118482);
        // The adapter stays empty until loadPhrases gives it a unit.
        PhrasePagerAdapter adapter = new PhrasePagerAdapter(getContext());
        pager.setAdapter(adapter);
        addView(pager);

        this.playerView = new PlayerView(getContext());
        this.playerView.setPlayerEvent(new PlayerView.PlayerEvent() {
            @Override
            public void onPhraseIndex(int phraseIndex) {
                // Jumps without animation; when the index actually changes, onPageSelected still
                // runs and updates progress and title.
                pager.setCurrentItem(phraseIndex, false);
            }
        });
        addView(this.playerView);
    }

    @Override
    public void loadPhrases() {
        // Puts the selected unit into the existing adapter and notifies the pager, then calls
        // onPageChanged for the current item directly, because changing only the data does not
        // select a page.
        PhrasePagerAdapter adapter = (PhrasePagerAdapter) pager.getAdapter();
        adapter.setPhrases(UnitManager.getInstance().getSelectedUnit());
        adapter.notifyDataSetChanged();

        onPageChanged(pager.getCurrentItem());

        playerView.setPhrases(UnitManager.getInstance().getSelectedUnit().getPhrases());
        updateTitle();
    }

    @Override
    public void onShow() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bot) {
        super.onLayout(changed, left, top, right, bot);

        // Children are only placed again when hasSizeChanged reports a new size.
        if (!hasSizeChanged(changed, left, top, right, bot))
            return;

        float density = DisplayUtils.getDensity();

        int w = right - left;
        int h = bot - top;
        // Stacks a 3dp bar, the pager filling the middle, and the player at its intrinsic height.
        // Example: density 2, h 800 and a 100 px player give a 6 px bar and a 694 px pager.
        int barHeight = (int) (3 * density);

        int playerViewHeight = PlayerView.getIntrinsicHeight();

        ViewAnimations.placeView(progressBar, 0, 0, w, barHeight);
        ViewAnimations.placeView(pager, 0, barHeight, w, h - barHeight - playerViewHeight);
        ViewAnimations.placeView(this.playerView, 0, h - playerViewHeight, w, playerViewHeight);

        relayoutChildren();
    }

    private void advanceCard() {
        // Wraps around: with 5 cards, a tap on index 4 goes to index 0 instead of 5.
        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(0, false);
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }

        // Reads the index after the move, so the newly shown card is spoken, whether or not
        // autoPlay is on.
        Phrase phrase = UnitManager.getInstance().getSelectedUnit().getPhrases().get(pager.getCurrentItem());
        SpeechPlayer.getInstance().playEntry(phrase, true, false);

        updateTitle();
    }

    private void onPageChanged(int position) {
        // The bar shows the phrase's own stored progress, not its position in the deck.
        progressBar.animateProgress(UnitManager.getInstance().getSelectedUnit().getPhrases().get(position).getProgress(), 0);
        playerView.setCurrentPhraseIndex(position);
        updateTitle();
        // Speaks only after a swipe; taps speak in advanceCard instead.
        if (autoPlay) {
            Phrase phrase = UnitManager.getInstance().getSelectedUnit().getPhrases().get(position);
            SpeechPlayer.getInstance().playEntry(phrase, true, false);
        }
    }

    private void updateTitle() {
        ActionBar ab = PHMainActivity.getInstance().getSupportActionBar();
        if (ab != null) {
            // The subtitle is one-based, so item 0 of 12 shows "1 / 12"; it is skipped when the
            // activity has no action bar.
            ab.setSubtitle(String.format("%d / %d", pager.getCurrentItem() + 1, pager.getAdapter().getCount()));
        }
    }
}
