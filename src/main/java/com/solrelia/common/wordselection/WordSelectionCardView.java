/*
 * Builds, in code, a white list card for one Translation. It shows a header line and a tokens
 * line, an optional tier tag chip and an optional checkmark line, with a tinted add button on the
 * right. setupLayout runs once from the constructor and creates every child inside a
 * RelativeLayout whose rules chain the views by id. setTranslation fills the views and stores the
 * translation. A tap on the add button goes through onAddClicked, which notifies the listener set
 * with setOnAddClickListener and then plays that stored translation through PhraseAudio.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelia.common.audio.PhraseAudio;
import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.Translation;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class WordSelectionCardView extends SizeChangeCardView {

    private TextView nameLabel;

    private TextView unitLabel;

    private TextView detailLabel;

    private ImageView addButton;

    private TextView topTagLabel;

    /**
     * Last translation accepted by setTranslation. It stays unchanged when setTranslation receives
     * null or a translation whose text is null.
     */
    private Translation translation;

    /**
     * Optional external callback. onAddClicked passes it the add button as the clicked view.
     */
    private View.OnClickListener onAddClickListener = null;

    public WordSelectionCardView(Context context) {

        super(context);

        setupLayout();
    }

    private void setupLayout() {

        setUseCompatPadding(true);
        setRadius(0);
        setForeground(ContextCompat.getDrawable(getContext(), R.drawable.ripple_recyclerview));

        float density = DisplayUtils.getDensity();

        setCardBackgroundColor(Color.WHITE);

        // These starting sizes are always overwritten by the tablet/phone branch further down
        // before they are applied.
        float detailLabelFontSize = 20;
        float unitLabelFontSize = 16;
        float nameLabelFontSize = 28;

        // Values are dp times density, and the cast truncates. For example, at density 2.0 the
        // padding is 50 px and detailPadding is 40 px.
        int padding = (int) (25 * density);
        int detailPadding = (int) (20 * density);

        int tagOffset = (int) (10 * density);
        // The right content padding is only tagOffset, so the add button sits nearer the right
        // edge than the text does to the left edge.
        setContentPadding(detailPadding, padding, tagOffset, padding);

        RelativeLayout container = new RelativeLayout(getContext());
        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(container);

        addButton = new ImageView(getContext());
        addButton.setImageResource(R.drawable.ic_add_circle_outline_black_36dp);
        addButton.setContentDescription(getContext().getString(R.string.Common_Add));
        addButton.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });
        // The id has to exist before the three text labels add LEFT_OF rules against
        // addButton.getId(), because those rules anchor to the id.
        addButton.setId(R.id.word_selection_card_view_image_view);

        int buttonSize = (int) (36 * density);
        RelativeLayout.LayoutParams addButtonParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        addButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // With ALIGN_PARENT_RIGHT, CENTER_IN_PARENT effectively centres the button vertically
        // against the right edge.
        addButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addButton.setLayoutParams(addButtonParams);
        container.addView(addButton);

        nameLabel = new TextView(getContext());
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setId(R.id.word_selection_card_view_text_label);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        nameParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
        nameLabel.setLayoutParams(nameParams);
        container.addView(nameLabel);

        detailLabel = new TextView(getContext());
        detailLabel.setId(R.id.word_selection_card_view_detail_text_label);
        detailLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams detailParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        detailParams.addRule(RelativeLayout.BELOW, nameLabel.getId());
        detailParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
        detailLabel.setLayoutParams(detailParams);
        container.addView(detailLabel);

        topTagLabel = TagRowView.createLabel();
        topTagLabel.setId(R.id.word_selection_card_view_top_tag_label);
        // The cast requires TagRowView.createLabel to have set RelativeLayout.LayoutParams; any
        // other params type throws ClassCastException here.
        RelativeLayout.LayoutParams topTagParams = (RelativeLayout.LayoutParams) topTagLabel.getLayoutParams();
        topTagParams.addRule(RelativeLayout.BELOW, detailLabel.getId());
        // The tag has no LEFT_OF rule, unlike the text labels, so it is not held clear of the add
        // button.
        topTagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        topTagParams.setMargins(0, tagOffset, 0, 0);
        topTagLabel.setLayoutParams(topTagParams);
        container.addView(topTagLabel);

        unitLabel = new TextView(getContext());
        unitLabel.setId(R.id.word_selection_card_view_unit_label);
        unitLabel.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        unitParams.addRule(RelativeLayout.BELOW, topTagLabel.getId());
        unitParams.addRule(RelativeLayout.LEFT_OF, addButton.getId());
        unitParams.setMargins(0, tagOffset, 0, 0);
        unitLabel.setLayoutParams(unitParams);
        container.addView(unitLabel);

        // Phone sizes are 1 to 2 dp smaller than tablet sizes. COMPLEX_UNIT_DIP means the text
        // does not follow the user's font scale setting.
        if (DisplayUtils.isTablet()) {
            nameLabelFontSize = 29;
            detailLabelFontSize = 20;
            unitLabelFontSize = 16;
        } else {
            nameLabelFontSize = 27;
            detailLabelFontSize = 18;
            unitLabelFontSize = 14;
        }

        nameLabel.setTextColor(0xFF414141);
        nameLabel.setTypeface(AppFonts.regular);
        nameLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nameLabelFontSize);

        detailLabel.setTextColor(0xFF515151);
        detailLabel.setTypeface(AppFonts.regular);
        detailLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detailLabelFontSize);

        unitLabel.setTextColor(0xFF515151);
        unitLabel.setTypeface(AppFonts.regular);
        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, unitLabelFontSize);
    }

    /**
     * Returns early on null input or null text, leaving the views and the stored translation as
     * they were. Otherwise the header and token spans come from the translation, and the checkmark
     * text comes from PhraseListManager, keyed by the translation's text.
     */
    public void setTranslation(Translation translation) {

        if (translation == null)
            return;
        if (translation.getText() == null)
            return;

        this.translation = translation;

        Spanned detailText = this.translation.getSpannedTokens();
        Spanned nameText = this.translation.getSpannedHeader();
        Spanned unitText = PhraseListManager.getInstance().getCheckmarkText(this.translation.getText());

        nameLabel.setText(nameText);
        detailLabel.setText(detailText);

        // An empty checkmark text sets the unit line to GONE so that it takes no vertical space.
        if (unitText.length() > 0) {
            unitLabel.setText(unitText);
            unitLabel.setVisibility(View.VISIBLE);
        } else {
            unitLabel.setVisibility(View.GONE);
        }

        int rgbVal = TranslationSelection.getTierColor(translation);
        // Keeps the tier colour's RGB and forces alpha to 0xbf, about 75% opaque. For example,
        // 0xFF336699 becomes 0xBF336699.
        int rgbColor = Color.argb(0xbf,
                Color.red(rgbVal),
                Color.green(rgbVal),
                Color.blue(rgbVal));

        String topTagText = TranslationSelection.getTierLabel(translation);
        // An empty tier label hides the chip; the tinted colour computed above then goes unused.
        if (topTagText.length() > 0) {
            topTagLabel.setText(topTagText);
            TagRowView.setLabelColor(topTagLabel, rgbColor);
            topTagLabel.setVisibility(View.VISIBLE);

        } else {
            topTagLabel.setVisibility(View.GONE);
        }
    }

    public void setOnAddClickListener(View.OnClickListener listener) {

        onAddClickListener = listener;
    }

    /**
     * Every tap calls the listener first (if one is set), then plays the audio, then logs the
     * analytics event.
     */
    private void onAddClicked() {

        if (onAddClickListener != null) {
            onAddClickListener.onClick(addButton);
        }

        PhraseAudio.play(translation);

        AnalyticsHelper.logEvent("wordSelCard_addBtn");
    }
}
