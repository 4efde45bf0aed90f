/*
 * Backs the word-selection settings list, which has a difficulty card in section 0 and three
 * sort-order radio rows in section 1, each section under a header from the base adapter. The code
 * treats a span's start as the section and its end as the row within that section. loadSettings
 * copies the stored ratio and sort order into working fields. The slider and the radio rows change
 * only those working fields. saveSettings writes them back, and rebuilds the selection, only when
 * one of them differs from what was loaded.
 */
package com.solrelia.common.wordselection;

import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.adapters.BaseSelectionAdapter;
import com.solrelia.common.details.Span;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class SelectionSettingsAdapter extends BaseSelectionAdapter<RecyclerView.ViewHolder> {
    /**
     * savedRatio and savedSortOrder hold the values read by loadSettings; saveSettings compares
     * the working copies against them to decide whether anything needs storing.
     */
    private float savedRatio;
    /**
     * Working difficulty ratio, set from slider progress divided by 100 and used to bind the card.
     */
    private float sortRatio;
    private int savedSortOrder;
    /**
     * Working sort order, one of the values from TranslationSelection.getSortOrders; the radio row
     * holding the same value is drawn checked.
     */
    private int sortOrder;

    /**
     * progressToIndex of the current working ratio. It is remembered so the card's labels and word
     * list are redrawn only when the slider crosses into a new 0.02 step, not on every progress
     * tick.
     */
    private int ratioTier;

    @Override
    public String getSectionTitle(int section) {
        // Only the sorting section gets a title; the difficulty section's header gets an empty
        // string.
        if(section == 1) {
            return PHMainActivity.getInstance().getResources().getString (R.string.Common_Sorting);
        }
        return "";
    }

    @Override
    public int getItemViewType(int position) {
        Span span = getSpan(position);
        // Header rows get view type -1 and other rows use their section number. onCreateViewHolder
        // therefore builds the difficulty card for 0 and a radio button for 1.
        if(isHeader(position)) {
            return -1;
        }
        return span.start;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1) {
            return createHeaderHolder(parent);
        }
        if(viewType == 0) {
            WordSelectionDifficultyCard card = new WordSelectionDifficultyCard(parent.getContext());
            card.setClickable(false);
            card.setEnabled(false);
            card.setOnDifficultyChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A progress of 50 gives ratio 0.5 and tier (int)(0.5 / 0.02) = 25; the card's
                    // labels and words are refreshed only when that tier changes.
                    sortRatio = seekBar.getProgress() / 100.0f;
                    int tier = TranslationSelection.progressToIndex(sortRatio);
                    if (tier != ratioTier) {
                        card.updateLabels(sortRatio);
                        card.updateWordList(sortRatio);
                        ratioTier = tier;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            return new RatioHolder(card);
        }
        if(viewType == 1) {
            float density = DisplayUtils.getDensity();
            RadioButton radioButton = new RadioButton(parent.getContext());
            // Row height is 46 dp. The 10 dp left margin is converted to pixels once, and the
            // converted value is reused as the button's left padding.
            int height = (int) (46 * density);
            float fontSize = 16.0F;
            if(DisplayUtils.isTablet()) {
                fontSize = 17.0F;
            }
            int leftMargin = 10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.leftMargin = leftMargin = (int) (leftMargin * density);
            radioButton.setLayoutParams(params);
            radioButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            radioButton.setBackgroundColor(0xFFFFFFFF);
            // setButtonTintList only exists from Lollipop on, so older versions keep the default
            // radio colour.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                radioButton.setButtonTintList(ColorStateList.valueOf(0xFF9C7ED1));
            }
            radioButton.setTextColor(0xFF414141);
            radioButton.setTypeface(AppFonts.regular);
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            radioButton.setPadding(leftMargin, 0, 0, 0);
            return new RadioHolder(radioButton);
        }
        return createHeaderHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Span section = getSpan(position);
        if(isHeader(position)) {
            // Only the first section's header gets the distinct first-section style.
            if(section.start == 0) {
                ((BaseSelectionAdapter.HeaderViewHolder) holder).headerView.applyFirstSectionStyle();
            }
            return;
        }
        if(section.start == 0) {
            RatioHolder ratioHolder = (RatioHolder) holder;
            // The card is bound from the working ratio, so an unsaved slider position survives
            // rebinding.
            ratioHolder.ratioView.setDifficulty(sortRatio);
        } else if(section.start == 1) {
            RadioHolder radioHolder = (RadioHolder) holder;
            RadioButton radioButton = radioHolder.radioButton;
            int[] sortOrders = TranslationSelection.getSortOrders();
            // The row index picks the sort type from the same array that onSortOptionClicked uses,
            // so row 0 is alphabetical, row 1 frequency and row 2 random.
            int sortOrderType = sortOrders[section.end];
            String sortOption = TranslationSelection.getSortOrderName(sortOrderType);
            // The checked state is set in both branches, so a rebound row never keeps an earlier
            // check mark.
            if(sortOrder == sortOrderType) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setText(sortOption);
        }
    }

    public void onSortOptionClicked(RadioHolder holder) {
        // The holder's current adapter position identifies the tapped row. A span with a negative
        // section or row is ignored, and so is any tap in the difficulty section.
        int adapterPosition = holder.getAdapterPosition();
        Span span = getSpan(adapterPosition);
        if(span.end < 0 || span.start < 0) {
            return;
        }
        if(span.start == 0) {
            return;
        } else if(span.start == 1) {
            AnalyticsHelper.logEvent("PHWordSelSettingFr_sort");
            // Only the working order changes here, and nothing is stored until saveSettings. All
            // three radio rows are then rebound from the first sorting row, so the old choice is
            // unchecked and the new one checked. The count 3 must match getSectionItemCount(1).
            sortOrder = TranslationSelection.getSortOrders()[span.end];
            notifyItemRangeChanged(toPosition(new Span(1, 0)), 3);
        }
    }

    public void loadSettings() {
        // Both the saved and working copies start from AppSettings, and the tier is recomputed so
        // the first slider move compares against the loaded position.
        savedRatio = sortRatio = AppSettings.getInstance().getSortRatio();
        savedSortOrder = sortOrder = AppSettings.getInstance().getSortOrder();
        ratioTier = TranslationSelection.progressToIndex(sortRatio);
        notifyDataSetChanged();
    }

    public void saveSettings() {
        // The values are stored before rebuildSelection because the rebuild reads the ratio and
        // order back from AppSettings, not from this adapter. The save event is logged even when
        // nothing changed.
        if(savedRatio != sortRatio || savedSortOrder != sortOrder) {
            AppSettings.getInstance().setSortRatio(sortRatio);
            AppSettings.getInstance().setSortOrder(sortOrder);
            TranslationSelection.getInstance().rebuildSelection();
        }
        AnalyticsHelper.logEvent("PHWordSelSettingFr_save");
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    @Override
    public int getSectionItemCount(int section) {
        // One difficulty card, plus one row per entry of getSortOrders; any other section is
        // empty.
        switch(section) {
            case 0:
                return 1;
            case 1:
                return 3;
        }
        return 0;
    }

    /**
     * Wraps the difficulty card; the constructor's cast means it accepts only
     * WordSelectionDifficultyCard views.
     */
    public class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WordSelectionDifficultyCard ratioView;

        RatioHolder(View v) {
            super(v);
            this.ratioView = (WordSelectionDifficultyCard) v;
            this.ratioView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Wraps a sort-option radio button and forwards its clicks to onSortOptionClicked.
     */
    public class RadioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RadioButton radioButton;

        RadioHolder(View v) {
            super(v);
            this.radioButton = (RadioButton) v;
            this.radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onSortOptionClicked(this);
        }
    }
}
