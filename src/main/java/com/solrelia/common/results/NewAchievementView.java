/*
 * Shows an achievement screen with a title, a message, an image with an optional level number
 * drawn over it, and an OK button that pops the main activity's fragment back stack. setIntent
 * picks the message, image, tint and analytics event from the intent's AchievementType extra.
 * onLayout stacks the blocks centred vertically, with sizes in dp scaled by density and larger on
 * tablets.
 */
package com.solrelia.common.results;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class NewAchievementView extends SizeChangeFrameLayout {
    private TextView  titleView;
    private TextView  messageView;
    private TextView levelView;
    private ImageView imageView;
    private Button    okButton;

    public NewAchievementView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xfffefefe);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xff515151);
        titleView.setTypeface(AppFonts.titleFont);
        addView(titleView);

        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xff919191);
        messageView.setTypeface(AppFonts.textFont);
        addView(messageView);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        okButton = new Button(getContext());
        ViewAnimations.setButtonColor(okButton, 0xff9c7ed1);
        okButton.setTextColor(Color.WHITE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick();
            }
        });
        addView(okButton);

        // This view is added last so it draws above the image it overlays.
        levelView = new TextView(getContext());
        levelView.setGravity(Gravity.CENTER);
        levelView.setTextColor(0xffffebcd);
        levelView.setTypeface(AppFonts.titleFont);
        addView(levelView);
    }

    public void setIntent(Intent intent) {
        // A null intent leaves every view as it is.
        if (intent == null) return;

        okButton.setText(R.string.NewAchievementVC_okButtonTitle);
        titleView.setText(R.string.NewAchievementVC_congratulation);

        // Types 1 to 5 are handled. Any other value, including -1 from a missing extra, sets only
        // the title and button text and keeps the earlier message, image and level.
        int achievementType = intent.getIntExtra("AchievementType", -1);
        if (achievementType == 1) {
            messageView.setText(R.string.NewAchievementVC_newLevel);
            // A missing NewLevel extra is shown as "-1".
            int newLevel = intent.getIntExtra("NewLevel", -1);
            levelView.setText(Integer.toString(newLevel));
            levelView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.frame);
            // Only the level badge is tinted; each star branch clears the filter because the same
            // ImageView may still carry the tint from an earlier type-1 intent.
            imageView.setColorFilter(0xff9c7ed1, android.graphics.PorterDuff.Mode.SRC_IN);
            AnalyticsHelper.logEvent("newAch_newLevel");
        }
        else
        if (achievementType == 2) {
            // INVISIBLE hides the number but keeps its box, which is the image's area in any case.
            levelView.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.NewAchievementVC_newStarBestScore);
            imageView.setImageResource(R.drawable.star_best_285);
            imageView.setColorFilter(null);
            AnalyticsHelper.logEvent("newAch_starBest285");
        }
        else
        if (achievementType == 3) {
            levelView.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.NewAchievementVC_newStarTotalScore);
            imageView.setImageResource(R.drawable.star_10000);
            imageView.setColorFilter(null);
            AnalyticsHelper.logEvent("newAch_star10000");
        }
        else
        if (achievementType == 4) {
            levelView.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.NewAchievementVC_newStarAllLearned);
            imageView.setImageResource(R.drawable.star_unit_learned);
            imageView.setColorFilter(null);
            AnalyticsHelper.logEvent("newAch_starAllLearnt");
        }
        else
        if (achievementType == 5) {
            levelView.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.NewAchievementVC_newStarBestNofTrueAnswers);
            imageView.setImageResource(R.drawable.star_best_100);
            imageView.setColorFilter(null);
            AnalyticsHelper.logEvent("newAch_starBest100");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!hasSizeChanged(changed, left, top, right, bottom)) return;

        int width = right - left;
        int height = bottom - top;
        boolean isTablet = DisplayUtils.isTablet();
        float density = DisplayUtils.getDensity();

        int titleHeight = (int) (30 * density);
        int messageHeight = (int) (44 * density);
        int imageHeight = (int) (100 * density);
        int imageWidth = imageHeight;
        int margin = (int) (50 * density);
        int buttonWidth = (int) (200 * density);
        int buttonHeight = (int) (50 * density);
        int topMargin = (int) (15 * density);
        int horizontalMargin = (int) (20 * density);

        if (isTablet) {
            titleHeight = (int) (40 * density);
            messageHeight = (int) (60 * density);
            imageHeight = (int) (150 * density);
            imageWidth = imageHeight;
            buttonHeight = (int) (64 * density);
            horizontalMargin = titleHeight;
        }
        else {
            // On phones the gap between blocks shrinks to 15 dp. On tablets it stays at 50 dp, and
            // the message side margins become 40 dp instead of 20 dp.
            margin = topMargin;
        }

        // block layout
        int contentHeight = titleHeight + margin + messageHeight + margin + imageHeight + margin + buttonHeight;
        // The title, message, image and button are stacked and centred. For a 1000x1600 phone at
        // density 2 the content is 60+30+88+30+200+30+100 = 538 high, so the top offset is
        // (1600-538)/2 = 531. The message then starts at 621, the image at 739 (x 400) and the
        // button at 969 (x 300).
        int topHeight = (int) ((height - contentHeight) * 0.5);

        int messageTop = topHeight + titleHeight + margin;
        int imageX = (int) ((width - imageWidth) * 0.5);
        int imageY = messageTop + messageHeight + margin;
        int buttonTop = imageY + imageHeight + margin;
        int buttonLeft = (int) (0.5* (width - buttonWidth));

        ViewAnimations.placeView(titleView, 0, topHeight, width, titleHeight);
        ViewAnimations.placeView(messageView, horizontalMargin, messageTop, width - 2 * horizontalMargin, messageHeight);
        ViewAnimations.placeView(imageView, imageX, imageY, imageWidth, imageHeight);
        // The level text gets the same box as the image, so the number sits centred on it.
        ViewAnimations.placeView(levelView, imageX, imageY, imageWidth, imageHeight);
        ViewAnimations.placeView(okButton, buttonLeft, buttonTop, buttonWidth, buttonHeight);

        // Text sizes follow the box sizes: 80% of the title height, 40% of the message height and
        // half the image width, which is 48, 35.2 and 100 px at density 2 on a phone.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f*titleHeight);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f*messageHeight);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.5f*imageWidth);

        relayoutChildren();
    }

    private void onOkClick() {
        // Any exception from fetching the activity or popping the back stack is logged by its
        // message and not rethrown.
        try {
            PHMainActivity activity = PHMainActivity.getInstance();
            activity.getSupportFragmentManager().popBackStack();
        }
        catch(Exception e) {
            Logger.error(e.getMessage());
        }
    }
}
