/*
 * A fixed-height card row that shows a flag on the left, two stacked names in the middle and a
 * check mark on the right while selected. initViews creates the four children once, and bind fills
 * them for each row. setSelected swaps text colours and check-mark visibility. onMeasure fixes the
 * row height, and onLayout derives every size and position from that height, but only when the
 * card's size has changed.
 */
package com.solrelia.common.firstlaunch;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.resources.LanguageResources;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class LanguageItem extends SizeChangeCardView {

    private TextView  languageNameLabel;
    private TextView  translatedNameLabel;
    private ImageView checkIcon;
    private ImageView flagIcon;

    public LanguageItem(Context context) {
        super(context);
        initViews();
    }

    public void bind(String code, String deviceLanguage) {
        // The same code is looked up twice, once keyed by the code itself and once by the device
        // language. A null result is shown as empty text rather than passed to setText.
        String lang_name = LanguageResources.getName(code, code);
        String trans_name = LanguageResources.getName(code, deviceLanguage);

        languageNameLabel.setText(lang_name == null ? "" : lang_name);
        translatedNameLabel.setText(trans_name == null ? "" : trans_name);
        flagIcon.setImageResource(LanguageResources.getFlagResId(code));
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            // Selected text uses the same purple as the check-mark tint. The unselected branch
            // restores exactly the greys that initViews sets, so toggling leaves no trace.
            languageNameLabel.setTextColor(0xff9c7ed1);
            translatedNameLabel.setTextColor(0xff9c7ed1);
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            languageNameLabel.setTextColor(0xff515151);
            translatedNameLabel.setTextColor(0xff919191);
            checkIcon.setVisibility(View.GONE);
        }
    }

    private void initViews() {

        // Gives a flat white card with no shadow and square corners, so rows sit flush between the
        // list's dividers.
        setCardElevation(0.0f);
        setMaxCardElevation(0.0f);
        setUseCompatPadding(true);
        setRadius(0.0f);
        setCardBackgroundColor(0xffffffff);

        languageNameLabel = new TextView(getContext());
        languageNameLabel.setTextColor(0xff515151);
        languageNameLabel.setTypeface(AppFonts.primary);
        languageNameLabel.setGravity(Gravity.BOTTOM);
        languageNameLabel.setSingleLine(true);
        languageNameLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(languageNameLabel);

        translatedNameLabel = new TextView(getContext());
        translatedNameLabel.setTextColor(0xff919191);
        translatedNameLabel.setTypeface(AppFonts.secondary);
        translatedNameLabel.setGravity(Gravity.TOP);
        translatedNameLabel.setSingleLine(true);
        translatedNameLabel.setEllipsize(TextUtils.TruncateAt.END);
        addView(translatedNameLabel);

        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.drawable.ic_done_black_36dp);
        checkIcon.setColorFilter(0xff9c7ed1, PorterDuff.Mode.SRC_IN);
        checkIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(checkIcon);

        flagIcon = new ImageView(getContext());
        flagIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(flagIcon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        float scale = DisplayUtils.getDensity();
        // Height is 64 dp on phones and 96 dp on tablets, converted to pixels. For example, at
        // density 2.0 a phone row is 128 px. The width is taken from the parent spec unchanged.
        int height = DisplayUtils.isTablet() ? (int)(96.0f * scale) : (int)(64 * scale);

        // The parent measures its children against the exact height, and setMeasuredDimension then
        // overrides whatever size the card computed for itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Children are sized and placed only when hasSizeChanged reports a change, so repeated
        // layouts at the same size keep the current placement.
        if (!hasSizeChanged(changed, left, top, right, bottom)) {
            return;
        }

        float scale = DisplayUtils.getDensity();
        int height = bottom - top;
        int flag_space = (int)(10.f * scale);
        int flag_size = (int)((float)height * 0.5f);
        // Worked example for a phone at density 2.0 and 720 px width: height is 128, flag_space is
        // 20 and flag_size is 64, so text_width = 720 − 80 − 128 = 512.
        int text_width = right - left - flag_space * 4 - flag_size * 2;

        // Text sizes are in pixels and tied to flag_size, so the names scale with the row. At a
        // flag_size of 64 the name is 32 px and the translation 25.6 px.
        languageNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)flag_size * 0.5f);
        translatedNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)flag_size * 0.4f);

        ViewAnimations.placeView(flagIcon, flag_space, (int)((height - flag_size) * 0.5f), flag_size, flag_size);
        // The labels are each flag_size tall, which is half the row. The bottom-aligned name fills
        // the top half and the top-aligned translation fills the bottom half, so they meet at the
        // middle.
        ViewAnimations.placeView(languageNameLabel, flag_size + 2 * flag_space, 0, text_width, flag_size);
        ViewAnimations.placeView(translatedNameLabel, flag_size + 2 * flag_space, flag_size, text_width, flag_size);
        // Continuing the example, the check mark starts at 64 + 60 + 512 = 636 and ends at 700,
        // leaving a 20 px right margin that matches the flag's left margin.
        ViewAnimations.placeView(checkIcon, flag_size + 3 * flag_space + text_width, (int)((height - flag_size) * 0.5f), flag_size, flag_size);

        relayoutChildren();
    }
}
