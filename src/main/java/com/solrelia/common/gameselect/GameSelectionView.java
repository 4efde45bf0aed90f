/*
 * Builds the game selection screen. A header row holds score and phrase-list pill buttons on
 * either side of a round mode button, and below it sits a scrolling grid with one
 * GameSelectionCard per entry of GameList.gameIds. onLayout works out the header and grid geometry
 * whenever the size changes. refresh reads the selected unit for the button labels and rebinds
 * every card. The mode button flips the shared game-mode setting and rebinds the cards with their
 * badges spinning. The header buttons send local broadcasts with the selected unit's id.
 */
package com.solrelia.common.gameselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelia.common.model.Unit;
import com.solrelia.common.decor.CircleIconButton;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.config.GameList;
import com.solrelia.phrases.R;

public class GameSelectionView extends SizeChangeFrameLayout {
    /**
     * Worked out once, when the class is first used: 65 dp on tablets and 50 dp otherwise. It sets
     * the header height, the grid's top offset and the label icon size.
     */
    private static final int rowHeight = (int)(DisplayUtils.getDensity() * (DisplayUtils.isTablet() ? 65f : 50f));

    public FrameLayout cardFrame;

    public LinearLayout scoreRow;
    public TextView scoreButton;
    public LinearLayout phraseRow;
    public TextView phraseListButton;
    public CircleIconButton modeButton;

    private FrameLayout listContainer;
    private NestedScrollView scrollView;

    /**
     * Index i holds the card for GameList.gameIds[i]; buildViews fills every slot.
     */
    private GameSelectionCard[] cards = new GameSelectionCard[GameList.gameIds.length];

    public GameSelectionView(Context context) {
        super(context);
        buildViews();
    }

    private void buildViews() {
        GradientDrawable headerBackground = new GradientDrawable();
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setStroke((int)(1.0F * DisplayUtils.getDensity()), 0xFFBBBBBB);
        headerBackground.setColor(0xFFFEFEFE);

        cardFrame = new FrameLayout(getContext());
        cardFrame.setBackground(headerBackground);
        addView(cardFrame);

        scoreRow = new LinearLayout(getContext());
        scoreRow.setOrientation(LinearLayout.HORIZONTAL);
        scoreRow.setGravity(Gravity.CENTER);
        cardFrame.addView(scoreRow);

        // Both pill buttons share this one drawable instance, so a change to it restyles both.
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setCornerRadius((int)(10.0F * DisplayUtils.getDensity()));
        buttonBackground.setColor(0xFF9C7ED1);
        buttonBackground.setAlpha(50);

        scoreButton = new TextView(getContext());
        scoreButton.setBackground(buttonBackground);
        scoreButton.setTextColor(0xFF9C7ED1);
        scoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onScoreClicked();
            }
        });
        scoreButton.setGravity(Gravity.CENTER);
        scoreRow.addView(scoreButton);

        //Fraze
        phraseRow = new LinearLayout(getContext());
        phraseRow.setOrientation(LinearLayout.HORIZONTAL);
        phraseRow.setGravity(Gravity.CENTER);
        cardFrame.addView(phraseRow);

        phraseListButton = new TextView(getContext());
        phraseListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onPhraseListClicked();
            }
        });
        phraseListButton.setBackground(buttonBackground);
        phraseListButton.setTextColor(0xFF9C7ED1);
        phraseListButton.setGravity(Gravity.CENTER);
        phraseRow.addView(phraseListButton);


        GradientDrawable modeBackground = new GradientDrawable();
        modeBackground.setShape(GradientDrawable.OVAL);
        modeBackground.setColor(0xFF9C7ED1);

        modeButton = new CircleIconButton(getContext(), -1);
        modeButton.setContentDescription(getContext().getString(R.string.Settings_GameMode));
        modeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onModeClicked();
            }
        });
        modeButton.setBackground(modeBackground);
        cardFrame.addView(modeButton);

        // Wrap-content height lets the list grow past the viewport so the scroll view can scroll;
        // fillViewport stretches it when it is shorter.
        LinearLayout contentFrame = new LinearLayout(getContext());
        contentFrame.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams contentFrameLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentFrame.setLayoutParams(contentFrameLp);

        scrollView = new NestedScrollView(getContext());
        scrollView.setFillViewport(true);
        addView(scrollView);
        scrollView.addView(contentFrame);

        listContainer = new FrameLayout(getContext());
        contentFrame.addView(listContainer);

        if(cards == null)
            cards = new GameSelectionCard[GameList.gameIds.length];

        for(int i = 0; i < GameList.gameIds.length; i++) {
            cards[i] = new GameSelectionCard(getContext());
            // The first card uses the side-by-side layout because onLayout stretches it across two
            // grid cells.
            cards[i].setOrientation(i == 0 ? 0 : 1 );

            listContainer.addView(cards[i]);

            // Cards for game ids 0 and 2 get fixed view ids so they can be looked up by id.
            if( GameList.gameIds[i] == 0)
                cards[i].setId(R.id.game_selection_flash_cards_view);
            else if( GameList.gameIds[i] == 2)
                cards[i].setId(R.id.game_selection_match_pair_view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasSizeChanged(changed, l, t, r, b)) return;

        float density = DisplayUtils.getDensity();

        int fw = r - l;
        int hw = fw / 2;
        // fh is the height left below the header row.
        int fh = b - t - rowHeight;

        int hpadding = (int)(15.0f * density);
        int vpadding = (int)(7.0f * density);
        int padding = (int)(2.0f * density);
        int smallerPadding = (int)(3.0f * density);
        int btnPadding = vpadding;

        // Tablets use wider margins and gaps, and the margins also change with orientation.
        if (DisplayUtils.isTablet()) {
            hpadding = DisplayUtils.isPortrait() ? (int)(80.0f * density) : (int)(60.0f * density);
            vpadding = DisplayUtils.isPortrait() ? (int)(35.0f * density) : (int)(40.0f * density);
            smallerPadding = (int)(6.0F * density);
            btnPadding = (int)(10.0F * density);
        }

        int rowsCount;
        // rowsCount is the number of cards placed side by side: 4 in landscape and 2 in portrait.
        if(!DisplayUtils.isPortrait())
            rowsCount = 4;
        else
            rowsCount = 2;
        // This is a ceiling division: with 7 ids in portrait, floor(3.5) = 3 and the remainder 1
        // adds one, giving 4.
        int columnsCount = (int)Math.floor((double)GameList.gameIds.length / (double)rowsCount);
        if(GameList.gameIds.length % rowsCount != 0)
            columnsCount += 1;

        // Phone portrait example, density 2, width 720, height 1200, rowHeight 100: iw = (720 - 60
        // - 6) / 2 = 327. With 4 grid rows, ih = (1100 - 28 - 18) / 4 = 263 after truncation.
        int iw = (fw - 2 * hpadding - (rowsCount - 1) * smallerPadding) / rowsCount;
        int ih = (int)( (float)(fh - 2* vpadding - (columnsCount - 1) * smallerPadding) / (float)(columnsCount) ) ;

        // The pill height is the header height minus btnPadding on both sides.
        int btnSize = rowHeight-2*btnPadding;

        int scoreSize = rowHeight-2*padding;
        int modeSize = rowHeight-2*padding;
        // bt centres the mode button vertically in the header, which comes to padding.
        int bt = (rowHeight-modeSize)/2;

        // Total list height is every row, plus the gaps between rows, plus top and bottom padding.
        // The scroll view shows fh of it.
        int listHeight = ih * columnsCount + (columnsCount - 1) * smallerPadding + 2 * vpadding;
        // Card 0 takes cells 0 and 1, so card i for i > 0 goes in cell i + 1: column (i + 1) %
        // rowsCount, row (i + 1) / rowsCount. In portrait, card 1 goes to column 0, row 1, and
        // card 2 to column 1, row 1.
        for(int i = 0; i < GameList.gameIds.length; i++) {
            // The first card spans two grid cells
            if(i == 0) ViewAnimations.placeView(cards[i], hpadding, vpadding, iw * 2 + smallerPadding, ih);
            else ViewAnimations.placeView(cards[i], hpadding + ((i+1) % rowsCount) * (iw + smallerPadding), vpadding + ((i+1) / rowsCount) * (ih + smallerPadding), iw, ih);
        }

        float textSizeMult = DisplayUtils.isTablet() ? 0.45F : 0.4F;
        scoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMult * (float)btnSize);
        phraseListButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeMult * (float)btnSize);

        // The scroll view starts just below the header, at y = rowHeight.
        ViewAnimations.placeView(scrollView, 0, rowHeight, fw, fh);
        ViewAnimations.placeView(listContainer, 0, 0, fw, listHeight);

        ViewAnimations.placeView(cardFrame, 0, 0, fw, rowHeight);

        // Each side row gets half the width minus half the mode button, leaving the centre free.
        // For fw 720 and scoreSize 92, each row is 314 wide and phraseRow starts at x 406.
        ViewAnimations.placeView(scoreRow, 0, 0, hw - scoreSize / 2, rowHeight);
        ViewAnimations.placeView(phraseRow, hw + scoreSize / 2, 0, hw - scoreSize / 2, rowHeight);

        // The height is fixed to btnSize while the width wraps the label, and the row's centre
        // gravity keeps the pill centred.
        scoreButton.getLayoutParams().height = btnSize;
        scoreButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        phraseListButton.getLayoutParams().height = btnSize;
        phraseListButton.getLayoutParams().width = LayoutParams.WRAP_CONTENT;

        ViewAnimations.placeView(modeButton, (fw - modeSize) / 2, bt, modeSize, modeSize);

        relayoutChildren();
    }

    /**
     * Safe to call repeatedly; it rebuilds both labels, rebinds every card and resets the mode
     * icon from the current unit and settings.
     */
    public void refresh() {
        Unit unit = UnitManager.getInstance().getSelectedUnit();

        // Both counts fall back to 0 when no unit is selected, and the phrase count also when the
        // phrase list is null.
        int phraseCount = unit == null || unit.getPhrases() == null ? 0 : unit.getPhrases().size();
        int points = unit == null ? 0 : unit.getTotalCount();
        String phraseText;
        String scoreText;

        // Each label starts with four spaces; the span at character 2 below replaces one of them
        // with an icon, keeping a space on each side.
        phraseText = String.format("    %d %s  ", phraseCount, CountLabelFormatter.phraseCountLabel(phraseCount));
        scoreText = String.format("    %d %s  ", points, CountLabelFormatter.scoreCountLabel(points));

        // Icons are a third of the header height, e.g. 33 px when rowHeight is 100.
        int iconSize = rowHeight/3;
        SpannableString reportString =  new SpannableString(phraseText);
        Drawable reportIcon = getResources().getDrawable(R.drawable.report_card_filled);
        reportIcon.setBounds(0, 0, iconSize, iconSize);
        reportIcon.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        ImageSpan reportSpan = new ImageSpan(reportIcon, ImageSpan.ALIGN_BASELINE);
        // Only the single character at index 2 is covered by the image.
        reportString.setSpan(reportSpan, 2, 3,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        phraseListButton.setText(reportString);

        SpannableString chartString =  new SpannableString(scoreText);
        Drawable chartIcon = getResources().getDrawable(R.drawable.bar_chart_filled);
        chartIcon.setBounds(0, 0, iconSize, iconSize);
        chartIcon.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        ImageSpan chartSpan = new ImageSpan(chartIcon, ImageSpan.ALIGN_BASELINE);
        chartString.setSpan(chartSpan, 2, 3,  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        scoreButton.setText(chartString);

        for(int i = 0; i < GameList.gameIds.length; i++) {
            // The cards are bound without animation, so a plain refresh leaves the badges still.
            if (cards[i] != null)
                cards[i].bind( GameList.gameIds[i], unit, false);
        }

        updateModeIcon();
    }

    /**
     * Broadcasts only when a unit is selected, but logs the tap either way.
     */
    private void onScoreClicked(){
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        if(unit != null) {
            Intent intent = new Intent("ShowUnitScore");
            intent.putExtra("UnitId", unit.getId());
            android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        AnalyticsHelper.logEvent("gameSel_scoreBtn");
    }

    private void onPhraseListClicked(){
        Unit unit = UnitManager.getInstance().getSelectedUnit();
        if(unit != null) {
            Intent intent = new Intent("ShowPhraseList");
            intent.putExtra("UnitId", unit.getId());
            android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

        AnalyticsHelper.logEvent("gameSel_phListBtn");
    }

    private void onModeClicked()
    {
        // Toggle between ten rounds (0) and endless (1)
        int nextMode = AppSettings.getInstance().getGameMode() == 0 ? 1 : 0;

        // The setting must be saved before rebinding, because bind reads the game mode from
        // AppSettings to choose each badge's image.
        AppSettings.getInstance().setGameMode(nextMode);

        updateModeIcon();

        Unit unit = UnitManager.getInstance().getSelectedUnit();

        modeButton.startAnimation(createRotateAnimation(modeButton));

        for(int i = 0; i < GameList.gameIds.length; i++) {
            if (cards[i] != null) {
                cards[i].bind( GameList.gameIds[i], unit, true ) ;
            }
        }

        AnalyticsHelper.logEvent("gameSel_gameModeBtn");
    }

    /**
     * A stored mode other than 0 or 1 leaves the current icon unchanged.
     */
    private void updateModeIcon() {
        if(AppSettings.getInstance().getGameMode() == 0)
            modeButton.setImageResource(R.drawable.ten_rounds);
        else if(AppSettings.getInstance().getGameMode() == 1)
            modeButton.setImageResource(R.drawable.endless);
    }

    /**
     * Returns null for a null view. The pivot is half of the layout params' width and height in
     * absolute pixels, so the view turns once about its centre when those params hold pixel sizes.
     * The turn lasts 500 ms, and fillAfter holds the final 360-degree angle, which looks the same
     * as the start.
     */
    public static RotateAnimation createRotateAnimation(View view) {
        if(view == null)
            return null;
        float centreY = (view.getLayoutParams()).height / 2.0F;
        float centreX = (view.getLayoutParams()).width / 2.0F;

        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.ABSOLUTE, centreX, Animation.ABSOLUTE, centreY);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        return rotation;
    }
}
