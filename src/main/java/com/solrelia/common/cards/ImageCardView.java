/*
 * Builds in code a flat card with an icon and two text lines in a RelativeLayout, with the icon
 * either on the left and vertically centred or at the top right. The constructor stores the
 * position before buildLayout reads it to pick the alignment rules. Each text setter then rechecks
 * whether the detail line holds text and moves the main label between top alignment and vertical
 * centring.
 */
package com.solrelia.common.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class ImageCardView  extends CardView {
    private TextView textLabel;
    private TextView detailLabel;
    private ImageView image;
    /**
     * Read only inside buildLayout, so the layout is fixed once the constructor has run.
     */
    private ImagePosition imagePosition = ImagePosition.ImageLeftCenter;

    public enum ImagePosition {
        ImageRightTop,
        ImageLeftCenter
    }

    public ImageCardView(Context context, ImagePosition imagePosition) {
        super(context);
        this.imagePosition = imagePosition;

        buildLayout();
    }

    /**
     * Flat, square-cornered card with compat padding and a ripple foreground drawn over the
     * content.
     */
    private void buildLayout() {
        this.setCardElevation(0);
        this.setMaxCardElevation(0);
        this.setUseCompatPadding(true);
        this.setRadius(0);
        this.setForeground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_recyclerview));

        RelativeLayout baseLayout = new RelativeLayout(this.getContext());
        baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(baseLayout);

        // Rules default to the left-centre layout; the right-top case swaps sides so the labels
        // sit to the left of the icon.
        int imageSideRule = RelativeLayout.ALIGN_PARENT_LEFT;
        int rightLabelRule = RelativeLayout.RIGHT_OF;
        // default value
        int imgGravityRule = RelativeLayout.CENTER_IN_PARENT;

        if (this.imagePosition == ImagePosition.ImageRightTop) {
            imageSideRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            rightLabelRule = RelativeLayout.LEFT_OF;
            imgGravityRule = RelativeLayout.ALIGN_PARENT_TOP;
        }

        float scale = DisplayUtils.getDensity();

        image = new ImageView(this.getContext());
        image.setId(R.id.common_card_view_image_view);
        // 36 density-independent units converted to pixels, e.g. density 2.0 gives 72; the 5-unit
        // right margin is scaled the same way.
        int imageViewSize = (int)(36 * scale);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(imageViewSize, imageViewSize);
        iconParams.addRule(imageSideRule, RelativeLayout.TRUE);
        iconParams.addRule(imgGravityRule, RelativeLayout.TRUE);
        iconParams.setMargins(0, 0, (int)(5 * scale), 0);
        image.setLayoutParams(iconParams);
        baseLayout.addView(image);

        textLabel = new TextView(this.getContext());
        textLabel.setGravity(Gravity.CENTER_VERTICAL);
        textLabel.setId(R.id.common_card_view_text_label);
        RelativeLayout.LayoutParams textLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLabelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The main label is placed beside the icon through the icon's id, which is why the icon is
        // given an id before this rule is added.
        textLabelParams.addRule(rightLabelRule, image.getId());
        textLabel.setLayoutParams(textLabelParams);
        baseLayout.addView(textLabel);

        detailLabel = new TextView(this.getContext());
        detailLabel.setId(R.id.common_card_view_detail_text_label);
        detailLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams detailTextLabelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        detailTextLabelParams.addRule(RelativeLayout.BELOW, textLabel.getId());

        // In the right-top layout no side rule ties the detail line to the icon, so it spans the
        // full width under the main label.
        detailTextLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (this.imagePosition == ImagePosition.ImageLeftCenter) {
            detailTextLabelParams.addRule(rightLabelRule, image.getId());
        }
        detailLabel.setLayoutParams(detailTextLabelParams);
        baseLayout.addView(detailLabel);
    }

    public void setDetailText(Spanned text) {
        detailLabel.setText(text);

        updateCentering();
    }

    public void setText(Spanned text) {
        textLabel.setText(text);

        updateCentering();
    }

    public void setDetailText(String text) {
        detailLabel.setText(text);

        updateCentering();
    }

    public void setText(String text) {
        textLabel.setText(text);

        updateCentering();
    }

    /**
     * A color of -1 means no tint; as an ARGB int, -1 is opaque white, so white cannot be applied
     * as a tint.
     */
    public void setImage(int resId, int color) {
        image.setImageResource(resId);
        if (color != -1) {
            image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Centres the main label when the detail line is empty and aligns it to the top otherwise, so
     * a lone line sits in the middle of the card.
     */
    private void updateCentering() {
        if (detailLabel != null && detailLabel.getText().length() > 0) {
            setCenterVertical(false);
        } else {
            setCenterVertical(true);
        }
    }

    private void setCenterVertical(boolean value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textLabel.getLayoutParams();
        if (params == null) {
            return;
        }

        if (value) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // Passing 0 as the subject removes a rule, so only one of the two vertical rules is
            // active at a time.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        }
    }

    /**
     * Text size is 18 on tablets and 17 elsewhere, in density-independent units; padding is 5
     * units scaled, e.g. 15 pixels at density 3.0.
     */
    public void applyDefaultStyle() {
        float scale = DisplayUtils.getDensity();

        float textSize = DisplayUtils.isTablet() ? 18 : 17;

        detailLabel.setVisibility(GONE);
        this.setCardBackgroundColor(Color.WHITE);
        textLabel.setTextColor(0xff414141);
        textLabel.setTypeface(AppFonts.mainTypeface);
        textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        int padding = (int)(5 * scale);
        this.setContentPadding(padding, padding, padding, padding);
    }

    public void setImageOnClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);
    }
}
