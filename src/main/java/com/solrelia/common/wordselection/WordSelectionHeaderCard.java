/*
 * A card with a centred header text above a double-down arrow, both tinted purple. While the card
 * is attached to a window, a Timer waits 2 s and then, every 7 s, posts a vertical shake animation
 * for the arrow to the main thread. Detaching cancels the Timer. The label starts empty and shows
 * text only after setHeaderText is called.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.Timer;
import java.util.TimerTask;

public class WordSelectionHeaderCard extends SizeChangeCardView {

    private TextView headerLabel;

    private ImageView arrowImage;

    private Handler handler = new Handler();

    private Timer timer;

    public WordSelectionHeaderCard(Context context) {
        super(context);

        setupViews();
    }

    private void setupViews() {

        setUseCompatPadding(true);
        setRadius(0);
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_recyclerview));

        float density = DisplayUtils.getDensity();

        setCardBackgroundColor(Color.WHITE);

        int xPadding = (int) (10 * density);
        int yPadding = (int) (20 * density);

        setContentPadding(xPadding, yPadding, xPadding, yPadding);

        RelativeLayout container = new RelativeLayout(getContext());
        // The container wraps its content, so the card's height is the label plus the 36 dp arrow
        // plus 20 dp of padding above and below.
        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);

        headerLabel = new TextView(getContext());
        headerLabel.setId(R.id.word_selection_header_card_view_text_label);
        headerLabel.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams headerLabelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        headerLabel.setLayoutParams(headerLabelParams);
        headerLabel.setTextColor(0xFF9C7ED1);
        headerLabel.setTypeface(AppFonts.bold);
        headerLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
        container.addView(headerLabel);

        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.double_down);
        arrowImage.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        arrowImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams arrowImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (36 * density));
        arrowImageParams.addRule(RelativeLayout.BELOW, headerLabel.getId());
        arrowImage.setLayoutParams(arrowImageParams);
        container.addView(arrowImage);
    }

    // Shake the arrow periodically to draw attention to it, while the card is on the screen
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Handler() binds to the Looper of the thread running onAttachedToWindow, the UI thread,
        // so the animation runs there even though TimerTask runs on the Timer's own thread.
        final Handler timerHandler = new Handler();
        // Each attach creates a new non-daemon Timer, and the matching detach cancels it.
        timer = new Timer(false);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first restarts the shake even if a previous one is still
                        // running.
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(ViewAnimations.createVerticalShakeAnimation());
                    }
                });
            }
        }, 2000, 7000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel stops future runs, but a Runnable already posted to timerHandler may still run
        // once after detaching.
        timer.cancel();
    }

    public void setHeaderText() {

        headerLabel.setText(R.string.WordSelection_HeaderDescription);
    }
}
