/*
 * Shows one game as a tappable card: a title, a white-tinted icon, a background colour taken from
 * the game id, and a small badge in the top-right corner showing the current game mode. bind fills
 * these views from a game id and the shared game-mode setting. onLayout places the icon and title
 * in one of two arrangements picked by orientation. A click sends a local broadcast carrying the
 * last bound game id, so bind should run before the card is shown.
 */
package com.solrelia.common.gameselect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.GameTypeInfo;
import com.solrelia.common.model.Unit;
import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class GameSelectionCard extends SizeChangeCardView {
    private ImageView icon;
    private ImageView badge;
    private TextView title;

    /**
     * Stays -1 until bind is first called, so a click before that broadcasts -1.
     */
    private int gameId = -1;

    // 0: icon left of the title, 1: icon above the title
    private int orientation = 1;


    /**
     * Only creates and styles the children; the title, icon, colour and badge stay empty until
     * bind.
     */
    public GameSelectionCard(Context context) {
        super(context);
        buildViews();
    }

    /**
     * Read only inside onLayout, so a new value shows only after a later layout pass that
     * recomputes positions; any value other than 0 gives the icon-above layout.
     */
    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    /**
     * Can be called again at any time; each call overwrites the stored id, the texts, the images
     * and the badge visibility from scratch.
     */
    public void bind(int gameId, Unit unit, boolean animated) {
        this.gameId = gameId;

        title.setText(GameTypeInfo.getTitle(gameId));

        // Ids 0, 1 and 14 hide the badge, and every other id shows it.
        if (gameId == 0 || gameId == 1 || gameId == 14){
            badge.setVisibility(View.GONE);
        }else{
            badge.setVisibility(View.VISIBLE);
        }

        // Ids 0 and 1 get no image (resource 0). Any other id, including the hidden 14, gets the
        // current mode's icon; if the mode is neither 0 nor 1, the previous image stays.
        if(gameId == 0 || gameId == 1) {
            badge.setImageResource(0);
        }
        else {
            // Game mode 0 is ten rounds, game mode 1 is endless
            if(AppSettings.getInstance().getGameMode() == 0)
                badge.setImageResource(R.drawable.ten_rounds);
            else if(AppSettings.getInstance().getGameMode() == 1)
                badge.setImageResource(R.drawable.endless);

            // GameSelectionView.refresh binds with animated false, and its mode toggle binds with
            // true, so only the toggle spins the badges.
            if(animated) badge.startAnimation(GameSelectionView.createRotateAnimation(badge));
        }

        setCardBackgroundColor( GameTypeInfo.getColor(gameId));

        icon.setImageResource( GameTypeInfo.getIcon(gameId));
    }

    /**
     * Children are added as title, icon, badge, so the badge is drawn last and sits on top of the
     * others.
     */
    private void buildViews() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClicked();
            }
        });

        // Zero elevation gives a flat card; compat padding keeps the card's content inset.
        setCardElevation(0.0F);
        setMaxCardElevation(0.0F);
        setUseCompatPadding(true);
        // Corner radius is 10 dp on tablets and 5 dp elsewhere, converted to pixels with the
        // density.
        setRadius(DisplayUtils.isTablet() ? DisplayUtils.getDensity() * 10.0F : DisplayUtils.getDensity() * 5.0F);

        title = new TextView(getContext());
        title.setTypeface(AppFonts.titleTypeface);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setMaxLines(2);
        addView(title);

        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // SRC_IN keeps the icon's shape but paints every visible pixel white, whatever colours the
        // drawable has.
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        addView(icon);

        GradientDrawable badgeBackground = new GradientDrawable();
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setColor(Color.WHITE);
        // An alpha of 20 out of 255 makes the oval a faint white disc behind the white badge icon.
        badgeBackground.setAlpha(20);

        badge = new ImageView(getContext());
        badge.setBackgroundColor(0xFF9C7ED1);
        badge.setScaleType(ImageView.ScaleType.FIT_XY);
        badge.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        badge.setBackground(badgeBackground);
        addView(badge);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The positions below depend only on the size, so the work is skipped when the size has
        // not changed.
        if (!hasSizeChanged(changed, l, t, r, b)) return;

        int width = r - l;
        int height = b - t;
        float density = DisplayUtils.getDensity();

        boolean isTablet = DisplayUtils.isTablet();

        int padding = (int) (10.0F * density);
        int logoSize;
        int titleSize;

        // The badge is 20% of the card height on tablets and 25% elsewhere, e.g. 50 px for a 200
        // px phone card.
        int badgeSize = (int) (isTablet ? 0.2 * height : 0.25 * height);

        if (orientation == 0) {
            // Example with width 400, height 200 and density 2: padding 20, logoSize 128, logoX
            // ((180 - 128) / 2) + 20 = 46, logoY 36. The title then starts at x 174 with width 186
            // and height 128.
            logoSize = (int) (0.8F * (height - 2 * padding));
            int logoX = ((width - 2 * padding) / 2 - logoSize) / 2 + padding;
            int logoY = padding + (height - 2 * padding - logoSize) / 2;

            titleSize = (int) (0.8 * (height - 2 * padding));

            int titleX = logoX + logoSize;
            int titleY = (height - titleSize) / 2;

            ViewAnimations.placeView(icon, logoX, logoY, logoSize, logoSize);
            ViewAnimations.placeView(title, titleX, titleY, width - 2 * padding - logoX - logoSize, titleSize);
        } else {
            // The icon and title each take half of the padded height. For height 200 and density
            // 2: icon at y 20 with height 80, title at y 100 with height 80.
            logoSize = (int) (0.5F * (height - 2 * padding));
            ViewAnimations.placeView(icon, padding, padding, width - 2 * padding, logoSize);

            titleSize = (int) (0.5 * (height - 2 * padding));
            ViewAnimations.placeView(title, padding, padding + logoSize, width - 2 * padding, titleSize);
        }

        int badgeMargin = (int) (4.0F * density);
        // Keeps the badge in the top-right corner, 4 dp in from both edges.
        ViewAnimations.placeView(badge, width - badgeSize - badgeMargin, badgeMargin, badgeSize, badgeSize);

        float maxTextSize = DisplayUtils.isTablet() ? 30.0F : 16.0F;
        // The text is 40% of the title box height, capped at 30 dp on tablets or 16 dp elsewhere.
        // With an 80 px title box and density 2 that is min(32, 32) = 32 px.
        float textSize = Math.min(0.4F * titleSize, maxTextSize * density);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        relayoutChildren();
    }

    /**
     * Logs the tap, then sends "ShowSelectedGame" with the "GameId" extra through
     * LocalBroadcastManager, so only receivers registered for that action in the same app get it.
     */
    private void onCardClicked(){
        AnalyticsHelper.logEvent("gameSelCard_clicked");

        Intent intent = new Intent("ShowSelectedGame");
        intent.putExtra("GameId", gameId);
        android.support.v4.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

}
