/*
 * Draws a horizontal row of boxCount letter boxes, showing and centring only the first
 * numberOfLetters and collapsing the rest to zero size. setNumberOfLetters has to come before
 * setText, since numberOfLetters starts at zero and setText fills only that many boxes. The colour
 * methods restyle every box, shown or not.
 */
package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ViewAnimations;

import java.util.ArrayList;

public class WordLettersView extends SizeChangeFrameLayout {

    private ArrayList<TextView> letterViews;
    private int boxCount;
    private int numberOfLetters;
    private boolean layoutDirty = true;

    public WordLettersView(Context context, int boxCount) {
        super(context);
        this.boxCount = boxCount;
        createLetterBoxes();
    }

    private void createLetterBoxes() {
        letterViews = new ArrayList<>();
        for (int i = 0; i < boxCount; i++) {
            TextView letterView = new TextView(getContext());
            letterView.setGravity(Gravity.CENTER);
            letterView.setBackgroundColor(Color.WHITE);
            letterViews.add(letterView);
            addView(letterView);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-placed on a size change or after setNumberOfLetters marked the layout dirty.
        if (!hasSizeChanged(changed, left, top, right, bottom) && !layoutDirty)
            return;

        float density = DisplayUtils.getDensity();
        
        int space = 0;
        int spacePx = (int)(3 * density);

        int width = right - left;
        int height = bottom - top;

        // Box width is split over boxCount, not numberOfLetters, so short words keep the same box
        // size. Example: width 1000, 10 boxes, density 2 gives gap 6 and width (1000-66)/10 = 93;
        // height 100 gives boxes 88 high with 44 px text.
        int letterBoxWidth = (width - spacePx * (boxCount + 1)) / boxCount;
        int letterBoxHeight = height - 2 * spacePx;
        int textSize = (int)(0.5 * letterBoxHeight);

        // Centres the used boxes: with 4 letters in that example, 0.5*(1000-(372+30)) = 299 px on
        // each side.
        double margin = 0.5 * (width - (numberOfLetters * letterBoxWidth + spacePx * (numberOfLetters + 1)));
        int x = (int)margin;

        for (int i = 0; i < letterViews.size(); i++) {
            TextView view = letterViews.get(i);
            if (i < numberOfLetters) {
                ViewAnimations.placeView(view, x + i * (letterBoxWidth + spacePx), space + spacePx, letterBoxWidth, letterBoxHeight);
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            else
                ViewAnimations.placeView(view, 0, 0, 0, 0);
        }
        relayoutChildren();
        layoutDirty = false;
    }

    public void setText(String word) {
        // Cleared first so letters from a longer earlier word do not remain; characters beyond
        // numberOfLetters are dropped.
        for (int i = 0; i < numberOfLetters; i++) {
            TextView letterView = letterViews.get(i);
            letterView.setText("");
        }
        for (int i = 0; i < word.length() && i < numberOfLetters; i++) {
            TextView letterView = letterViews.get(i);
            letterView.setText(word.substring(i, i + 1));
        }
        requestLayout();
    }

    public void setNumberOfLetters(int number) {
        this.numberOfLetters = number;
        // The box count used changes the layout, so it is marked dirty and every box's text is
        // cleared.
        layoutDirty = true;
        for (TextView view : letterViews) {
            view.setText("");
        }
        requestLayout();
    }

    public void resetColors() {
        for (TextView view : letterViews) {
            view.setBackgroundColor(0xFFFFFFFF);
            view.setTextColor(0xFF414141);
        }
    }

    public void highlightColors() {
        for (TextView view : letterViews) {
            view.setBackgroundColor(0xFFAADE87);
            view.setTextColor(0xFF187747);
        }
    }

    public void setWrongColors() {
        for (TextView view : letterViews) {
            view.setBackgroundColor(0xFFFAB8B2);
            view.setTextColor(0xFFC81E14);
        }
    }
}
