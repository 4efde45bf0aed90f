/*
 * Shows one unit as a row with a square thumbnail, the unit's title, and a detail line counting
 * its phrases and words. setupViews builds the nested LinearLayouts once. setUnit or
 * setSearchEntry then fills the texts and asks ImageLoader to load the unit's picture into the
 * thumbnail. Both setters build the detail line with the same format and the same label helpers.
 */
package com.solrelia.common.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.model.Unit;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.SpanUtils;

public class UnitCard extends SizeChangeCardView {
	private ImageView thumbnail;
	private TextView termView;
	private TextView detailView;
	
	public UnitCard(Context context) {
		super(context);
		setupViews();
	}
	
	private void setupViews() {
		setCardElevation(0);
		setMaxCardElevation(0);
		setUseCompatPadding(true);
		setRadius(0);
		setCardBackgroundColor(Color.WHITE);
		setLayoutParams(
			new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		float density = DisplayUtils.getDensity();
		// At density 2.0 the thumbnail is 80 px square, the content padding is 20 px and the icon
		// margin is 10 px.
		int iconDimension = (int)(40 * density);
		int contentPadding = (int)(10 * density);
		int iconMargin = (int)(5 * density);
		
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		// The left, top and bottom sides use the content padding, while the right side uses the
		// smaller icon margin.
		layout.setPadding(
			contentPadding, contentPadding, iconMargin, contentPadding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		addView(layout);
		
		thumbnail = new ImageView(getContext());
		LinearLayout.LayoutParams thumbnailLP = new LinearLayout.LayoutParams(
			iconDimension, iconDimension);
		// CENTER_CROP fills the square and cuts off whatever overflows, so pictures of any shape
		// fill it without distortion.
		thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumbnail.setLayoutParams(thumbnailLP);
		layout.addView(thumbnail);
		
		LinearLayout containerLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerLP =
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the text column take the width left beside the fixed-size thumbnail.
		containerLP.weight = 1.0f;
		containerLP.setMargins(contentPadding, 0, 0, 0);
		containerLayout.setLayoutParams(containerLP);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(containerLayout);
		
		termView = new TextView(getContext());
		termView.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		termView.setTextColor(0xFF414141);
		termView.setTypeface(AppFonts.lightFont);
		termView.setGravity(Gravity.BOTTOM);
		termView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		termView.setEllipsize(TextUtils.TruncateAt.END);
		containerLayout.addView(termView);
		
		detailView = new TextView(getContext());
		detailView.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		detailView.setTextColor(0xFF919191);
		detailView.setTypeface(AppFonts.regularFont);
		detailView.setGravity(Gravity.TOP);
		detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		detailView.setEllipsize(TextUtils.TruncateAt.END);
		containerLayout.addView(detailView);
	}
	
	public void setUnit(Unit unit) {
		// A null unit blanks both texts but leaves the thumbnail image as it was.
		if (unit == null) {
			termView.setText("");
			detailView.setText("");
		} else {
			termView.setText(unit.getTitle());
			int phrasesCount = unit.getPhrases().size();
			int wordsCount = unit.getWordCount();
			// Each count is followed by a label that CountLabelFormatter chooses for that count.
			// With 12 phrases and 40 words, the line reads "12 <phrase label>, 40 <count label>".
			// String.format formats the numbers in the default locale.
			String text = String.format("%d %s, %d %s",
					phrasesCount,
					CountLabelFormatter.phraseLabel(phrasesCount),
					wordsCount,
					CountLabelFormatter.countLabel(wordsCount));
			detailView.setText(text);
			ImageLoader.loadUnitImage(unit, thumbnail);
		}
	}
	
	public void setSearchEntry(SearchEntry entry) {
		if ((entry == null) || (entry.getMatchIndex() < 0)) {
			return;
		}
		// Only type 5 entries with a non-negative match index are shown, and any other entry
		// leaves the card unchanged.
		if (entry.getType() != 5) {
			return;
		}
		Unit unit = entry.getUnit();
		// The title line shows the entry's own text with the matches highlighted, not the unit's
		// title. The detail line and thumbnail are then built as in setUnit.
		termView.setText(
			SpanUtils.highlightRanges(entry.getText(), entry.getMatchRanges(), true));
		int phrasesCount = unit.getPhrases().size();
		int wordsCount = unit.getWordCount();
		String text = String.format("%d %s, %d %s",
				phrasesCount,
				CountLabelFormatter.phraseLabel(phrasesCount),
				wordsCount,
				CountLabelFormatter.countLabel(wordsCount));
		detailView.setText(text);
		ImageLoader.loadUnitImage(unit, thumbnail);
	}
}
