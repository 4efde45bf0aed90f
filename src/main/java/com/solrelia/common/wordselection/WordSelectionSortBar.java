/*
 * A fixed 56 dp bar that shows the current sort order and difficulty filter from AppSettings, plus
 * an Edit label. onLayout places the views by hand in three sections: sort on the left 30%, filter
 * title and tier chips in the middle 45%, and Edit in the right 25%. A 1 px vertical divider
 * separates sort from filter, and a 1 px line runs along the bottom. The labels start empty until
 * refresh reads the settings and TranslationSelection. The static getIntrinsicContentHeight lets
 * the fragment size the bar and offset its list before layout.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class WordSelectionSortBar extends SizeChangeFrameLayout {

    private TextView sortLabel;

    private TextView sortValueLabel;

    private TextView filterLabel;

    private TagRowView sortChipsView;

    private TextView editLabel;

    private View bottomDivider;

    private View verticalDivider;

    public WordSelectionSortBar(Context context) {
        super(context);

        setupViews();
    }

    private void setupViews() {

        setBackgroundColor(Color.rgb(0xf7, 0xf7, 0xf7));

        // A 5 dp gap keeps the text off the vertical divider: the sort labels pad their right side
        // and the filter views pad their left side.
        int sideMargin = (int) (5 * DisplayUtils.getDensity());

        Context context = getContext();
        sortLabel = new TextView(context);
        sortLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sortLabel.setTypeface(AppFonts.medium);
        sortLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sortLabel.setTextColor(0xFF515151);
        sortLabel.setPadding(0, 0, sideMargin, 0);
        addView(sortLabel);

        sortValueLabel = new TextView(context);
        sortValueLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        sortValueLabel.setTypeface(AppFonts.light);
        sortValueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sortValueLabel.setTextColor(0xFF919191);
        sortValueLabel.setPadding(0, 0, sideMargin, 0);
        addView(sortValueLabel);

        filterLabel = new TextView(context);
        filterLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        filterLabel.setTypeface(AppFonts.medium);
        filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        filterLabel.setTextColor(0xFF515151);
        filterLabel.setPadding(sideMargin, 0, 0, 0);
        addView(filterLabel);

        sortChipsView = new TagRowView(getContext(), Gravity.LEFT);
        sortChipsView.setPadding(sideMargin, 0, 0, 0);
        addView(sortChipsView);

        editLabel = new TextView(context);
        editLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        editLabel.setTextColor(0xFF9C7ED1);
        editLabel.setTypeface(AppFonts.regular);
        editLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addView(editLabel);

        bottomDivider = new View(getContext());
        bottomDivider.setBackgroundColor(Color.rgb(0xbb, 0xbb, 0xbb));
        addView(bottomDivider);

        verticalDivider = new View(getContext());
        verticalDivider.setBackgroundColor(Color.rgb(0xbb, 0xbb, 0xbb));
        addView(verticalDivider);
    }

    /**
     * Always forces the fixed 56 dp height regardless of the parent's height spec, and takes the
     * width from the spec size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getIntrinsicContentHeight();

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

        setMeasuredDimension(width, height);
    }

    public static int getIntrinsicContentHeight() {

        return (int) (DisplayUtils.getDensity() * 56);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        if (!hasSizeChanged(changed, left, top, right, bottom)) return;

        float density = DisplayUtils.getDensity();
        int width = right - left;
        int height = bottom - top;
        int margin = (int) (7 * density);
        // At density 2 the height is 112 px, margin is 14 and containerHeight is 84, so each
        // stacked half-row is 42 px.
        int containerHeight = height - 2 * margin;

        // The sections take 30%, 45% and 25% of the inner width, truncated. At width 1080 and
        // density 2 the inner width is 1052, so sort gets 315, the divider sits at x 329, the
        // filter starts at 330 with width 472, and Edit starts at 802 with width 263.
        int sectionWidth = (int) (0.3f * (width - 2 * margin));
        ViewAnimations.placeView(sortLabel, margin, margin, sectionWidth, containerHeight / 2);
        ViewAnimations.placeView(sortValueLabel, margin, margin + containerHeight / 2, sectionWidth, containerHeight / 2);
        ViewAnimations.placeView(verticalDivider, margin + sectionWidth, margin, 1, containerHeight);

        // The filter section starts right after the vertical divider
        int filterX = margin + sectionWidth + 1;
        // The 1 px taken off the filter section makes up for the divider pixel, so the Edit
        // section begins right after it.
        sectionWidth = (int) (0.45f * (width - 2 * margin)) - 1;
        ViewAnimations.placeView(filterLabel, filterX, margin, sectionWidth, containerHeight / 2);
        ViewAnimations.placeView(sortChipsView, filterX, margin + containerHeight / 2, sectionWidth, containerHeight / 2);

        int editX = filterX + sectionWidth;
        sectionWidth = (int) (0.25f * (width - 2 * margin));
        ViewAnimations.placeView(editLabel, editX, margin, sectionWidth, containerHeight);

        // Unlike the sections, the bottom divider ignores the margins and spans the full width on
        // the last pixel row.
        ViewAnimations.placeView(bottomDivider, 0, height - 1, width, 1);

        this.relayoutChildren();
    }

    public void refresh() {

        // The sort ratio from settings is the same difficulty value the difficulty card uses, so
        // these chips show the same tiers as that card's preview.
        String sortTitle = TranslationSelection.getSortOrderName(AppSettings.getInstance().getSortOrder());
        float difficultyRatio = AppSettings.getInstance().getSortRatio();
        ArrayList<String> labels = TranslationSelection.getInstance().getTierLabels(difficultyRatio);
        int[] tierColors = TranslationSelection.getInstance().getTierColorsFor(difficultyRatio);

        sortLabel.setText(R.string.Common_Sorting);
        filterLabel.setText(R.string.Common_Filter);
        sortChipsView.updateLabels(labels, tierColors);
        sortValueLabel.setText(sortTitle);
        editLabel.setText(R.string.Common_Edit);
    }
}
