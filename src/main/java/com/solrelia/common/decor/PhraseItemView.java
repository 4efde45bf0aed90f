package com.solrelia.common.decor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.model.Phrase;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

/**
 * card for one phrase: target text with pronunciation and reading, play button, translation with
 * note, divider and action buttons, with an optional thumbnail
 */
public class PhraseItemView extends SizeChangeFrameLayout {
  private FrameLayout content;
  private TextView primaryText;
  private TextView secondaryText;
  private PhraseActionsView actionsView;
  private ImageView playButton;
  private View divider;
  private ImageView thumbnail;

  private Phrase phrase;

  public PhraseItemView(Context context) {
    super(context);
    initViews();
  }

  /**
   * only visibility changes, because the actions view always creates its info button
   */
  public void setShowInfoButtonActionView(boolean show) {
    if (actionsView != null) {
      actionsView.setShowInfoButton(show);
    }
  }

  private void initViews() {
    actionsView = new PhraseActionsView(getContext());
    actionsView.setBaseColor(0xffcfcfcf);

    thumbnail = new ImageView(getContext());
    thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);

    primaryText = new TextView(getContext());
    primaryText.setGravity(Gravity.CENTER);
    secondaryText = new TextView(getContext());
    secondaryText.setGravity(Gravity.CENTER);

    playButton = new ImageView(getContext());
    playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    playButton.setColorFilter(0xff9c7ed1, PorterDuff.Mode.SRC_IN);
    playButton.setImageResource(R.drawable.ic_play_circle_outline_black_36dp);
    playButton.setContentDescription(getContext().getString(R.string.Common_Play));
    playButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        SpeechPlayer.getInstance().playEntry(phrase, true, true);
      }
    });

    divider = new View(getContext());
    divider.setBackgroundColor(0xffbbbbbb);

    content = new FrameLayout(getContext());
    content.setBackgroundColor(0xfffefefe);

    // add order is draw order, so the thumbnail, added last, is drawn over any sibling it overlaps
    content.addView(actionsView);
    content.addView(primaryText);
    content.addView(secondaryText);
    content.addView(playButton);
    content.addView(divider);
    content.addView(thumbnail);

    addView(content);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    // geometry and font sizes are redone only on a size change, since both follow the view size
    if (!hasSizeChanged(changed, l, t, r, b)) return;

    int w = r - l;
    int h = b - t;
    float density = DisplayUtils.getDensity();
    boolean isPortrait = DisplayUtils.isPortrait();
    boolean isTablet = DisplayUtils.isTablet();
    boolean hasExtraLayout = hasExtraLayout();

    // sizes are in dp scaled by density; on a phone at density 2 the card padding is 10px, actions
    // 88px and play button 64px
    int cardPadding = (int) (isTablet ? 10 * density : 5 * density);
    int padding = (int) (isTablet ? 10 * density : 5 * density);
    int dividerSize = 1;
    int actionsHeight = (int) ((isTablet ? 55 : 44) * density);
    int playHeight = (int) ((isTablet ? 40 : 32) * density);

    int c_h = h - 2 * cardPadding;
    int c_w = w - 2 * cardPadding;

    int content_w = c_w - 2 * padding;

    // stacked layout; landscape with extra layout switches to a thumbnail column on the left
    if (hasExtraLayout && isPortrait || !hasExtraLayout) {
      int thumbnailHeight = hasExtraLayout ? (int) (0.28 * (c_h - dividerSize)) : 0;
      // the text gets what is left after the fixed parts; with c_h 400 at phone density 2 that is
      // 400 - 64 - 1 - 88 = 247, split into 135 and 112, and it can go negative on short cards
      int textHeight = c_h - thumbnailHeight - playHeight - dividerSize - actionsHeight;
      int primaryTextHeight = (int) (textHeight * 0.55);
      int secondaryTextHeight = textHeight - primaryTextHeight;

      ViewAnimations.placeView(content, cardPadding, cardPadding, c_w, c_h);

      ViewAnimations.placeView(thumbnail, padding, 0, content_w, thumbnailHeight);

      // each view is placed below the previous one using its Y, so these calls must stay in this
      // order
      ViewAnimations.placeView(primaryText, padding, (int) (thumbnail.getY() + thumbnailHeight),
        content_w, primaryTextHeight
      );

      ViewAnimations.placeView(playButton, padding, (int) (primaryText.getY() + primaryTextHeight),
        content_w, playHeight
      );

      ViewAnimations.placeView(secondaryText, padding, (int) (playButton.getY() + playHeight),
        content_w, secondaryTextHeight
      );

      ViewAnimations.placeView(divider, padding, (int) (secondaryText.getY() + secondaryTextHeight),
        content_w, dividerSize
      );

      ViewAnimations.placeView(actionsView, padding, (int) (divider.getY() + dividerSize),
        content_w, actionsHeight
      );
    } else {
      int leftWidth = (int) (content_w * 0.4);
      int rightWidth = (int) (content_w * 0.6);
      // the two text cells share equally the height left after play button, divider and actions
      int rightCellHeight = (c_h - playHeight - dividerSize - actionsHeight) / 2;

      ViewAnimations.placeView(content, cardPadding, cardPadding, c_w, c_h);

      ViewAnimations.placeView(thumbnail, 0, padding, leftWidth,
        (int) (0.84 * (c_h - dividerSize) - 2 * padding)
      );

      ViewAnimations.placeView(primaryText, leftWidth + padding, 0,
        rightWidth, rightCellHeight
      );

      ViewAnimations.placeView(playButton, leftWidth + padding, (int) (primaryText.getY() + rightCellHeight),
        rightWidth, playHeight
      );

      ViewAnimations.placeView(secondaryText, leftWidth + padding, (int) (playButton.getY() + playHeight),
        rightWidth, rightCellHeight
      );

      ViewAnimations.placeView(divider, padding, (int) (secondaryText.getY() + rightCellHeight),
        content_w, dividerSize
      );

      ViewAnimations.placeView(actionsView, padding, (int) (divider.getY() + dividerSize),
        content_w, actionsHeight
      );
    }

    // text is rebuilt after layout because its font size depends on getHeight()
    updatePrimaryText();
    updateSecondaryText();

    relayoutChildren();
  }

  public void setPhrase(Phrase phrase) {
    // null is ignored and the previous phrase stays shown
    if (phrase == null) return;
    this.phrase = phrase;
    validatePhrase();
    updatePrimaryText();
    updateSecondaryText();
    actionsView.setPhrase(phrase);
    loadThumbnail();
  }

  private void validatePhrase() {
    if (phrase == null) return;

    if (phrase.getPronunciation() != null) {
      phrase.getPronunciation().length();
    }
  }

  private void updatePrimaryText() {
    if (phrase == null) return;

    int h = getHeight();
    float density = DisplayUtils.getDensity();
    float maxFontSize = density * (DisplayUtils.isTablet() ? 40 : 30);
    float minFontSize = density * 18;
    // 6% of the view height, kept between 18dp and 30dp (40dp on tablets); at density 2 and height
    // 800 that is 48px
    float fontSize = Math.min(Math.max(h * 0.06f, minFontSize), maxFontSize);
    // fontSize already lies inside the clamp range, so these clamps change nothing and the factors
    // are 0.5 and 0.6
    float transFactor = (Math.min(Math.max(fontSize * 0.5f, minFontSize * 0.5f), maxFontSize * 0.5f)) / fontSize;
    float readingFactor = (Math.min(Math.max(fontSize * 0.6f, minFontSize * 0.6f), maxFontSize * 0.6f)) / fontSize;

    primaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

    // getTarget() and its reading must not be null; pronunciation may be null or empty
    String targetText = phrase.getTarget().getText();
    String transText = "";
    String readingText = "";
    if (phrase.getPronunciation() != null && phrase.getPronunciation().length() > 0) {
      transText = String.format("[%s]", phrase.getPronunciation());
    }
    if (phrase.getTarget().getReading().length() > 0) {
      readingText = phrase.getTarget().getReading();
    }

    // the line break is shrunk to 20% height to tighten the gap between parts
    SpannableString newLineString = new SpannableString("\n");
    newLineString.setSpan(
      new RelativeSizeSpan(0.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    SpannableString targetString = new SpannableString(targetText);
    targetString.setSpan(
      new StyleSpan(Typeface.BOLD), 0, targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    targetString.setSpan(
      new ForegroundColorSpan(0xff414141), 0, targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    SpannableString transString = new SpannableString(transText);
    if (transString.length() > 0) {
      transString.setSpan(
        new RelativeSizeSpan(transFactor), 0, transText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
      transString.setSpan(
        new ForegroundColorSpan(0xff919191), 0, transText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }

    SpannableString readingString = new SpannableString(readingText);
    if (readingString.length() > 0) {
      readingString.setSpan(
        new RelativeSizeSpan(readingFactor), 0, readingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
      readingString.setSpan(
        new ForegroundColorSpan(0xff515151), 0, readingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }

    Spanned finalString = new SpannableString("");
    // every piece is a SpannableString, so concat returns a Spanned and the cast holds; an empty
    // target makes the text start with a line break
    if (targetString.length() > 0) {
      finalString = (Spanned) TextUtils.concat(targetString);
    }
    if (transString.length() > 0) {
      finalString = (Spanned) TextUtils.concat(finalString, newLineString, transString);
    }
    if (readingString.length() > 0) {
      finalString = (Spanned) TextUtils.concat(finalString, newLineString, readingString);
    }

    primaryText.setText(finalString);
  }

  private void updateSecondaryText() {
    if (phrase == null) return;

    int h = getHeight();
    float density = DisplayUtils.getDensity();
    float maxFontSize = density * (DisplayUtils.isTablet() ? 32 : 24);
    float minFontSize = density * 14;
    // 5% of the view height, kept between 14dp and 24dp (32dp on tablets); the note factor is 0.7
    // for the same reason as above
    float fontSize = Math.min(Math.max(h * 0.05f, minFontSize), maxFontSize);
    float transFactor = (Math.min(Math.max(fontSize * 0.7f, minFontSize * 0.7f), maxFontSize * 0.7f)) / fontSize;

    secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

    // getEnglish() and its note must not be null
    String translation = phrase.getEnglish().getText();
    String note = "";
    if (phrase.getEnglish().getNote().length() > 0) {
      note = String.format("%s", phrase.getEnglish().getNote());
    }

    SpannableString newLineString = new SpannableString("\n");
    newLineString.setSpan(
      new RelativeSizeSpan(0.2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    SpannableString translationString = new SpannableString(translation);
    translationString.setSpan(
      new ForegroundColorSpan(0xff515151), 0, translation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );

    SpannableString noteString = new SpannableString(note);
    if (noteString.length() > 0) {
      noteString.setSpan(
        new RelativeSizeSpan(transFactor), 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
      noteString.setSpan(
        new ForegroundColorSpan(0xff515151), 0, note.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
      );
    }

    Spanned finalString = new SpannableString("");
    if (translationString.length() > 0) {
      finalString = (Spanned) TextUtils.concat(translationString);
    }
    if (noteString.length() > 0) {
      finalString = (Spanned) TextUtils.concat(finalString, newLineString, noteString);
    }

    secondaryText.setText(finalString);
  }

  private void loadThumbnail() {
    // with pictures off nothing is loaded and the thumbnail keeps any image it already had
    if (!AppSettings.getInstance().isPicturesEnabled()) return;

    if (phrase != null) {
      ImageLoader.loadUnitImage(phrase.getUnit(), thumbnail);
    }
  }

  private boolean hasExtraLayout() {
    if (!AppSettings.getInstance().isPicturesEnabled()) return false;

    return false;
  }
}
