/*
 * Builds a rounded, raised card around one PhraseTextView and paints every state through a single
 * GradientDrawable: each public state method hands a background, text and border colour to
 * showColors. The text colour given to setTextColor is remembered, so the white-background states
 * can bring it back after select, markWrong, showCorrect or showWrong turned the text white. The
 * phrase and side passed to setPhrase are kept only so callers can read them back.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.util.DisplayUtils;

// A game card showing one side of a phrase; its colours show selection and right or wrong answers.
// The two numbers are those of its PhraseTextView (text size divisor, maximum lines).
public class PhraseCardView extends SizeChangeFrameLayout {
    private static final int BASE_COLOR = 0xff9c7ed1;
    private static final int CORRECT_COLOR = 0xff1bbc9c;
    private static final int WRONG_COLOR = 0xffef645c;

    private final PhraseTextView textView;
    private final GradientDrawable background;
    /**
     * Default dark grey text; setTextColor replaces it, and every state with a white background
     * reuses it.
     */
    private int textColor = 0xff414141;

    /**
     * Null and None until setPhrase is called; the getters return these stored values, not
     * anything read back from the text view.
     */
    private Phrase phrase;
    private LanguageType displayLanguage = LanguageType.None;

    public PhraseCardView(Context context, int sizeDivisor, int maxLines) {
        super(context);
        float density = DisplayUtils.getDensity();

        background = new GradientDrawable();
        background.setCornerRadius(4 * density);
        setBackground(background);
        setElevation(2 * density);

        textView = new PhraseTextView(context, sizeDivisor, maxLines);
        // Padding of 6 dp converted to pixels, so at density 2 each side gets 12 px.
        int padding = (int) (6 * density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Must come last: showColors writes to both background and textView, so both have to be
        // assigned first.
        reset();
    }

    /**
     * Stores the colour as well as applying it, because reset, showAnswer and hideAnswer reapply
     * textColor rather than reading it from the text view.
     */
    public void setTextColor(int color) {
        textColor = color;
        textView.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setTypeface(Typeface typeface, int style) {
        textView.setTypeface(typeface, style);
    }

    public void setPhrase(Phrase phrase, LanguageType side) {
        this.phrase = phrase;
        this.displayLanguage = side;
        textView.setPhrase(phrase, side);
    }

    public Phrase getPhrase() {
        return phrase;
    }

    public LanguageType getDisplayLanguage() {
        return displayLanguage;
    }

    /**
     * Purple fill, white text and no border; deselect undoes it through reset.
     */
    public void select() {
        showColors(BASE_COLOR, Color.WHITE, 0);
    }

    public void deselect() {
        reset();
    }

    public void markWrong() {
        showColors(WRONG_COLOR, Color.WHITE, 0);
    }

    // the right answer the player missed
    public void hideAnswer() {
        // Same colours as showAnswer: a white card, the normal text colour and a green border.
        showColors(Color.WHITE, textColor, CORRECT_COLOR);
    }

    public void reset() {
        showColors(Color.WHITE, textColor, 0);
    }

    // reveals this card as the right answer
    public void showAnswer() {
        showColors(Color.WHITE, textColor, CORRECT_COLOR);
    }

    public void showCorrect() {
        showColors(CORRECT_COLOR, Color.WHITE, 0);
    }

    public void showWrong() {
        showColors(WRONG_COLOR, Color.WHITE, 0);
    }

    /**
     * A strokeColor of 0 means no border, so the width is 0. Any other colour draws a 3 dp border,
     * e.g. 6 px at density 2. This is how reset clears the border that showAnswer added.
     */
    private void showColors(int backgroundColor, int foregroundColor, int strokeColor) {
        background.setColor(backgroundColor);
        background.setStroke(strokeColor == 0 ? 0 : (int) (3 * DisplayUtils.getDensity()), strokeColor);
        textView.setTextColor(foregroundColor);
    }
}
