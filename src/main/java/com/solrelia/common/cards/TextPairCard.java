/*
 * Shows two single lines of text in a card fixed at 70 dp high: a darker top line over a lighter
 * grey bottom line. The text comes from plain strings, from a phrase's primary and secondary
 * texts, or from a search entry, and null values become empty text. Children are placed by hand in
 * onLayout, which splits the height into two halves and sizes the text to fit them.
 */
package com.solrelia.common.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.LocalizedText;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.model.Translation;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.SpanUtils;
import com.solrelia.common.util.ViewAnimations;

public class TextPairCard extends SizeChangeCardView {
	private TextView firstLine;
	private TextView secondLine;
	
	public TextPairCard(Context context) {
		super(context);
		setupViews();
	}
	
	/**
	 * Null strings become empty, so the card never keeps text from an earlier binding.
	 */
	public void setTexts(String topText, String bottomText) {
		if (topText != null) {
			firstLine.setText(topText);
		} else {
			firstLine.setText("");
		}
		if (bottomText != null) {
			secondLine.setText(bottomText);
		} else {
			secondLine.setText("");	
		}
	}
	
	/**
	 * A null phrase, a missing primary or secondary text, or a null plain text each show as an
	 * empty line.
	 */
	public void setPhrase(Phrase phrase) {
		if (phrase == null) {
			firstLine.setText("");
			secondLine.setText("");
		} else {
			LocalizedText primary = phrase.getPrimary();
			String primaryStr = "";
			if (primary != null) {
				primaryStr = primary.getPlainText();	
			}
			if (primaryStr == null) {
				primaryStr = "";
			}
			firstLine.setText(primaryStr);
			
			LocalizedText secondary = phrase.getSecondary();
			String secondaryStr = "";
			if (secondary != null) {
				secondaryStr = secondary.getPlainText();
			}
			if (secondaryStr == null) {
				secondaryStr = "";
			}
			secondLine.setText(secondaryStr);
		}
	}
	
	public void setSearchEntry(SearchEntry entry) {
		if ((entry == null) || (entry.getMatchIndex() < 0)) {
			return;
		}
		int entryType = entry.getType();
		// Only types 3 and 4 are shown. Other types, and entries with a negative match index,
		// leave the card as it was. The top line shows the entry's own text with matches
		// highlighted, and the bottom line shows the translation's summary.
		if ((entryType == 3) ||
			 (entryType == 4)) {
			Translation translation = entry.getTranslation();
			firstLine.setText(
				SpanUtils.highlightRanges(entry.getText(), entry.getMatchRanges(), true));
			secondLine.setText(translation.getSummary());
		}
	}
	
	private void setupViews() {
		setCardElevation(0);
		setMaxCardElevation(0);
		setUseCompatPadding(true);
		setRadius(0);
		setCardBackgroundColor(Color.WHITE);
		
		firstLine = new TextView(getContext());
		firstLine.setTextColor(0xFF515151);
		firstLine.setTypeface(AppFonts.lightFont);
		firstLine.setGravity(Gravity.BOTTOM);
		firstLine.setSingleLine(true);
		firstLine.setEllipsize(TextUtils.TruncateAt.END);
		addView(firstLine);
		
		secondLine = new TextView(getContext());
		secondLine.setTextColor(0xFF919191);
		secondLine.setTypeface(AppFonts.regularFont);
		secondLine.setGravity(Gravity.TOP);
		secondLine.setSingleLine(true);
		secondLine.setEllipsize(TextUtils.TruncateAt.END);
		addView(secondLine);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width is taken from the parent's spec. Height is forced to exactly 70 dp (140 px at
		// density 2.0), whatever the parent asks.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int)(DisplayUtils.getDensity() * 70);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(
		boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are re-placed only when hasSizeChanged reports a change.
		if (!hasSizeChanged(changed, left, top, right, bottom)) {
			return;
		}
		float density = DisplayUtils.getDensity();
		int margin = (int)(density * 10);
		int width = (right - left) - 2 * margin;
		int height = bottom - top;
		int halfHeight = (int)(0.5 * height);
		firstLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.5f * halfHeight);
		secondLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.5f * halfHeight);
		ViewAnimations.placeView(firstLine, margin, 0, width, halfHeight);
		ViewAnimations.placeView(secondLine, margin, halfHeight, width, halfHeight);
		relayoutChildren();
	}
}
