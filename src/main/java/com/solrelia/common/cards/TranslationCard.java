/*
 * Shows a translation as a bold term over its summary, with an add button at the right, in a card
 * fixed at 70 dp high. setTranslation or setSearchEntry stores the translation and fills the
 * texts. The add button then calls any listener set through setAddClickListener and passes the
 * stored translation to PhraseAudio.add. Every child position is computed by hand in onLayout.
 */
package com.solrelia.common.cards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.model.Translation;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.SpanUtils;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.common.audio.PhraseAudio;
import com.solrelia.phrases.R;

public class TranslationCard extends SizeChangeCardView {
	/**
	 * Optional. It is called with the add button as its view, before the translation is added.
	 */
	private View.OnClickListener addClickListener;
	
	private TextView termView;
	private TextView translationView;
	private ImageView addButton;
	
	/**
	 * The translation the add button acts on. It is null until a setter succeeds.
	 */
	private Translation translation;
	
	public TranslationCard(Context context) {
		super(context);
		setupViews();
	}
	
	public void setTranslation(Translation translation) {
		if (translation == null) {
			return;
		}
		termView.setText(translation.getText());
		translationView.setText(translation.getSummary());
		this.translation = translation;
	}
	
	public void setSearchEntry(SearchEntry entry) {
		// Entries with a negative type or no translation are skipped. Only the term gets match
		// highlighting; the summary is shown plain.
		if ((entry == null) || (entry.getType() < 0) || (entry.getTranslation() == null)) {
			return;
		}
		Translation translation = entry.getTranslation();
		termView.setText(
			SpanUtils.highlightRanges(translation.getText(), entry.getMatchRanges(), true));
		translationView.setText(translation.getSummary());
		this.translation = translation;
	}
	
	public void setAddClickListener(View.OnClickListener listener) {
		addClickListener = listener;
	}
	
	private void setupViews() {
		setCardElevation(0);
		setMaxCardElevation(0);
		setUseCompatPadding(true);
		setRadius(0);
		setCardBackgroundColor(Color.WHITE);
		
		termView = new TextView(getContext());
		termView.setTextColor(0xFF414141);
		termView.setTypeface(AppFonts.boldFont);
		termView.setGravity(Gravity.BOTTOM);
		termView.setSingleLine(true);
		termView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		termView.setEllipsize(TextUtils.TruncateAt.END);
		addView(termView);
		
		translationView = new TextView(getContext());
		translationView.setTextColor(0xFF515151);
		translationView.setTypeface(AppFonts.regularFont);
		translationView.setGravity(Gravity.TOP);
		translationView.setSingleLine(true);
		translationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		translationView.setEllipsize(TextUtils.TruncateAt.END);
		addView(translationView);
		
		addButton = new ImageView(getContext());
		addButton.setImageResource(R.drawable.ic_add_circle_outline_black_36dp);
		addButton.setContentDescription(getContext().getString(R.string.Common_Add));
		addButton.setColorFilter(0xFF9C7ED1, PorterDuff.Mode.SRC_IN);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onAddClicked();
			}
		});
		addView(addButton);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Width comes from the parent's spec, and height is always exactly 70 dp.
		int height = (int)(DisplayUtils.getDensity() * 70);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(
		boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Positions are recomputed only when hasSizeChanged reports a change.
		if (!hasSizeChanged(changed, left, top, right, bottom)) {
			return;
		}
		float density = DisplayUtils.getDensity();
		int height = bottom - top;
		int buttonMargin = (int)(density * 5);
		int rightMargin = (int)(density * 15);
		int outerMargin = (int)(density * 10);
		int buttonDimension = (int)(density * 29);
		// The text width is what remains after the outer margin on the left and, on the right, two
		// button margins, the button and the right margin. At density 2.0 and 720 px wide this
		// gives 720 - 20 - 30 - 58 - 20 = 592 px.
		int normalWidth = (right - left) - outerMargin - rightMargin -
			buttonDimension - 2 * buttonMargin;
		int halfHeight = (int)(0.5 * height);
		ViewAnimations.placeView(
			termView, outerMargin, 0, normalWidth, halfHeight);
		ViewAnimations.placeView(
			translationView, outerMargin, halfHeight, normalWidth, halfHeight);
		// The button starts one button margin after the text and is centred vertically. With the
		// numbers above it sits at x 622 and y (140 - 58) / 2 = 41, ending 40 px from the right
		// edge.
		ViewAnimations.placeView(
			addButton, outerMargin + normalWidth + buttonMargin,
			(int)(0.5 * (height - buttonDimension)),
			buttonDimension,
			buttonDimension);
		relayoutChildren();
	}
	
	private void onAddClicked() {
		// Clicks before any translation is set do nothing, and the listener is not called either.
		if (translation == null) {
			return;
		}
		if (addClickListener != null) {
			addClickListener.onClick(addButton);
		}
		PhraseAudio.add(translation);
		AnalyticsHelper.logEvent("trCard_addBtn");
	}
}
