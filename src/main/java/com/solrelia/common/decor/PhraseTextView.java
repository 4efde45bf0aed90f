/*
 * Shows one side of a phrase and picks the largest text size that fits its box within maxLines
 * lines, starting from the box height divided by sizeDivisor. fitText measures each candidate size
 * with a StaticLayout on a copy of the paint, shrinks it by 10% per step and never goes below
 * 10sp. It runs whenever a phrase is set and again after every size change of the view.
 */
package com.solrelia.common.decor;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.language.LanguageType;
import com.solrelia.common.model.Phrase;

// A text view showing one side of a phrase, its text size fitted to its box:
// the text starts at 1/sizeDivisor of the box height and shrinks until it fits in at most maxLines lines
public class PhraseTextView extends TextView {
    private final int sizeDivisor;
    private final int maxLines;

    public PhraseTextView(Context context, int sizeDivisor, int maxLines) {
        super(context);
        this.sizeDivisor = sizeDivisor;
        this.maxLines = maxLines;
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    public void setPhrase(Phrase phrase, LanguageType side) {
        String text = "";
        if (phrase != null) {
            // Native shows the translation; Study, None or any other side shows the word, and a
            // null phrase shows empty text.
            text = side == LanguageType.Native ? phrase.getTranslation().getText() : phrase.getWord().getText();
        }
        setText(text);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitting is posted to run after the current layout pass rather than inside it, since
        // setTextSize and setMaxLines ask for a new layout.
        post(new Runnable() {
            @Override
            public void run() {
                fitText();
            }
        });
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout the view has no size; fitting is skipped and done later from
        // onSizeChanged.
        if (width <= 0 || height <= 0) {
            return;
        }

        CharSequence text = getText();
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        // A box 300 px tall with divisor 3 starts at 100 px; if that is below the 10sp minimum,
        // the size starts at the minimum and the loop below does not run.
        float size = Math.max(height / (float) sizeDivisor, minSize);
        // Measuring works on a copy so that trying sizes does not change the paint the view draws
        // with.
        TextPaint paint = new TextPaint(getPaint());
        // Sizes go 100, 90, 81, 72.9 and so on, stopping at the first that gives no more than
        // maxLines lines and a height within the box; the loop also ends once the size falls to or
        // below the minimum.
        while (size > minSize) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setIncludePad(false)
                    .build();
            if (layout.getLineCount() <= maxLines && layout.getHeight() <= height) {
                break;
            }
            size *= 0.9f;
        }
        setMaxLines(maxLines);
        // The last size tried can fall below the minimum, so it is clamped; it is in pixels
        // already, hence the pixel unit.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minSize));
    }
}
