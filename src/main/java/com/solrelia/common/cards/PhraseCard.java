/*
 * Shows one phrase as a row: a vertical level bar, a play button, the primary text over the
 * secondary text, and favourite and want-to-learn toggle buttons. setupViews builds the whole view
 * tree once, in the constructor. setPhrase or setSearchEntry then fills the texts, the level bar
 * and the toggle icons, and stores the phrase. All three button listeners act on that stored
 * phrase, so a card must be given one before its buttons are used. The toggles change the Phrase
 * object itself, show a Snackbar for the new state and log an analytics event.
 */
package com.solrelia.common.cards;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelia.common.decor.CircleIconButton;
import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.SpanUtils;
import com.solrelia.phrases.R;

public class PhraseCard extends SizeChangeCardView {
	
	private TextView termView;
	private TextView translationView;
	
	private ProgressBarView levelBar;
	private CircleIconButton playButton;
	private CircleIconButton favouriteButton;
	private CircleIconButton learnButton;
	
	/**
	 * The phrase the buttons act on. It is null until setPhrase or setSearchEntry succeeds, and it
	 * is replaced each time either one succeeds again.
	 */
	private Phrase phrase;
	
	public PhraseCard(Context context) {
		super(context);
		setupViews();
	}
	
	/**
	 * A null phrase is ignored, so the card keeps showing whatever it showed before.
	 */
	public void setPhrase(Phrase phrase) {
		if (phrase == null) {
			return;
		}
		termView.setText(phrase.getPrimary().getText());
		translationView.setText(phrase.getSecondary().getText());
		this.phrase = phrase;
		// Animates the bar from its current value to the phrase's progress, with 500 as the
		// duration argument.
		levelBar.animateProgress(phrase.getProgress(), 500);
		setIsFavouriteImage(phrase.isFavourite());
		setWantToLearnImage(phrase.isWantToLearn());
	}
	
	public void setSearchEntry(SearchEntry entry) {
		// Entries with a negative match index or no phrase are skipped and leave the card
		// unchanged.
		if ((entry == null) || (entry.getMatchIndex() < 0) || (entry.getPhrase() == null)) {
			return;
		}
		Phrase phrase = entry.getPhrase();
		// Type 2 puts the match ranges on the primary text, and every other type puts them on the
		// secondary text. The other line still goes through highlightRanges with null ranges.
		// Either way the primary line is built with true and the secondary line with false.
		if (entry.getType() == 2) {
			termView.setText(
				SpanUtils.highlightRanges(phrase.getPrimary().getText(), entry.getMatchRanges(), true));
			translationView.setText(
				SpanUtils.highlightRanges(phrase.getSecondary().getText(), null, false));
		} else {
			termView.setText(
				SpanUtils.highlightRanges(phrase.getPrimary().getText(), null, true));
			translationView.setText(
				SpanUtils.highlightRanges(phrase.getSecondary().getText(), entry.getMatchRanges(), false));
		}
		// The phrase is stored after the texts, as in setPhrase, so the buttons toggle the matched
		// phrase.
		this.phrase = phrase;
		levelBar.animateProgress(phrase.getProgress(), 500);
		setIsFavouriteImage(phrase.isFavourite());
		setWantToLearnImage(phrase.isWantToLearn());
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

		// Sizes are given in dp and scaled to pixels. At density 2.0 the icons are 58 px square,
		// the margins 10 px and the vertical padding 16 px.
		float density = DisplayUtils.getDensity();
		int iconDimension = (int)(29 * density);
		int iconMargin = (int)(5 * density);
		int contentPadding = (int)(8 * density);
		
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Children are added left to right: level bar, play button, text column, favourite button,
		// learn button.
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(
			iconMargin, contentPadding, iconMargin, contentPadding);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		addView(layout);
		
		levelBar = new ProgressBarView(getContext());
		LinearLayout.LayoutParams levelBarLP = new LinearLayout.LayoutParams(
			(int)(2 * density), ViewGroup.LayoutParams.MATCH_PARENT);
		levelBar.setLayoutParams(levelBarLP);
		levelBar.setOrientation(ProgressBarView.Orientation.Vertical);
		levelBar.setVariableColor(true);
		layout.addView(levelBar);
		
		playButton = new CircleIconButton(getContext(), 0xFF9C7ED1);
		playButton.setContentDescription(getContext().getString(R.string.Common_Play));
		LinearLayout.LayoutParams playLP = new LinearLayout.LayoutParams(
			iconDimension, iconDimension);
		playLP.setMargins(iconMargin, 0, 0, 0);
		playButton.setLayoutParams(playLP);
		playButton.setImageResource(
			R.drawable.ic_play_circle_outline_black_36dp);
		playButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				playPhrase();
			}
		});
		layout.addView(playButton);
		
		LinearLayout containerLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams containerLP =
			new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// With weight 1, the text column takes all the width the fixed-size bar and buttons leave.
		// This pushes the favourite and learn buttons to the right end.
		containerLP.weight = 1.0f;
		containerLP.setMargins(iconMargin, 0, 0, 0);
		containerLayout.setLayoutParams(containerLP);
		containerLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(containerLayout);
		
		termView = new TextView(getContext());
		termView.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		termView.setTextColor(0xFF414141);
		termView.setTypeface(AppFonts.boldFont);
		termView.setGravity(Gravity.BOTTOM);
		termView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		termView.setEllipsize(TextUtils.TruncateAt.END);
		containerLayout.addView(termView);
		
		translationView = new TextView(getContext());
		translationView.setLayoutParams(
			new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		translationView.setTextColor(0xFF515151);
		translationView.setTypeface(AppFonts.regularFont);
		translationView.setGravity(Gravity.TOP);
		translationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		translationView.setEllipsize(TextUtils.TruncateAt.END);
		containerLayout.addView(translationView);
		
		// No image is set here for the favourite and learn buttons. setIsFavouriteImage and
		// setWantToLearnImage choose one once a phrase is set.
		favouriteButton = new CircleIconButton(getContext(), 0xFF9C7ED1);
		favouriteButton.setContentDescription(getContext().getString(R.string.Common_Favourite));
		LinearLayout.LayoutParams favouriteLP =
			new LinearLayout.LayoutParams(iconDimension, iconDimension);
		favouriteLP.setMargins(iconMargin, 0, 0, 0);
		favouriteButton.setLayoutParams(favouriteLP);
		favouriteButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				toggleFavourite();
			}
		});
		layout.addView(favouriteButton);
		
		learnButton = new CircleIconButton(getContext(), 0xFF9C7ED1);
		learnButton.setContentDescription(getContext().getString(R.string.Common_Learn));
		LinearLayout.LayoutParams learnLP = new LinearLayout.LayoutParams(
			iconDimension, iconDimension);
		learnLP.setMargins(iconMargin, 0, 0, 0);
		learnButton.setLayoutParams(learnLP);
		learnButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				toggleWantToLearn();
			}
		});
		layout.addView(learnButton);
	}
	
	/**
	 * Returns 46 dp in pixels. That is the sum of the row's left padding (5), level bar (2), play
	 * margin (5), play icon (29) and text column margin (5), which is where the text column
	 * begins.
	 */
	public static int getLeftDividerPadding() {
		float density = DisplayUtils.getDensity();
		return (int)(46 * density);
	}
	
	/**
	 * Plays the stored phrase through the shared SpeechPlayer instance, then logs the click.
	 */
	private void playPhrase() {
		SpeechPlayer.getInstance().playEntry(phrase, false, true);
		AnalyticsHelper.logEvent("phCard_playBtn");
	}
	
	/**
	 * The flag is flipped first and read back afterwards, so both the icon and the Snackbar
	 * message reflect the new state. For example, a phrase that was not a favourite becomes one,
	 * and the "added" message appears.
	 */
	private void toggleFavourite() {
		phrase.setFavourite(!phrase.isFavourite());
		setIsFavouriteImage(phrase.isFavourite());
		if (phrase.isFavourite()) {
			Snackbar.make(this, R.string.Common_AddedToFavourites,
				Snackbar.LENGTH_SHORT).show();
		} else {
			Snackbar.make(this, R.string.Common_RemovedFromFavourites,
				Snackbar.LENGTH_SHORT).show();
		}
		AnalyticsHelper.logEvent("phCard_favoriteBtn");
	}
	
	/**
	 * Same order as toggleFavourite, applied to the want-to-learn flag and the bookmark icon.
	 */
	private void toggleWantToLearn() {
		phrase.setWantToLearn(!phrase.isWantToLearn());
		setWantToLearnImage(phrase.isWantToLearn());
		if (phrase.isWantToLearn()) {
			Snackbar.make(this, R.string.Common_AddedToLearn,
				Snackbar.LENGTH_SHORT).show();
		} else {
			Snackbar.make(this, R.string.Common_RemovedFromLearn,
				Snackbar.LENGTH_SHORT).show();
		}
		AnalyticsHelper.logEvent("phCard_wantToLearnBtn");
	}
	
	/**
	 * Filled heart when the phrase is a favourite, outlined heart otherwise.
	 */
	private void setIsFavouriteImage(boolean favourite) {
		if (favourite) {
			favouriteButton.setImageResource(
				R.drawable.ic_favorite_black_36dp);
		} else {
			favouriteButton.setImageResource(
				R.drawable.ic_favorite_border_black_36dp);
		}
	}
	
	/**
	 * Filled bookmark when the phrase is marked to learn, outlined bookmark otherwise.
	 */
	private void setWantToLearnImage(boolean wantToLearn) {
		if (wantToLearn) {
			learnButton.setImageResource(R.drawable.ic_bookmark_black_36dp);
		} else {
			learnButton.setImageResource(
				R.drawable.ic_bookmark_border_black_36dp);
		}
	}
}
