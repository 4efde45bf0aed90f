package com.solrelia.common.games.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.solrelia.common.games.wordgrid.LetterGrid.Cell;

// A letter of the word search grid: it knows its cell and shows whether it is selected or part of the solution
public class LetterCell extends TextView {
    /**
     * This is null until setLocation is called.
     */
    private Cell location;

    public LetterCell(Context context) {
        super(context);
        showDefault();
    }

    public void setLocation(Cell location) {
        this.location = location;
    }

    public Cell getLocation() {
        return location;
    }

    /**
     * Every state sets both background and text colour, so any state can follow any other.
     */
    public void showDefault() {
        showColors(Color.WHITE, 0xff414141);
    }

    // the first letter of a path is marked stronger than the others
    public void showFirstSelected() {
        showColors(0xff9c7ed1, Color.WHITE);
    }

    public void showSelected() {
        showColors(0xffd7cbed, 0xff414141);
    }

    /**
     * Green marks a found word, purple a selection; the first letter gets the stronger colour with
     * white text.
     */
    public void showFirstSolution() {
        showColors(0xff1bbc9c, Color.WHITE);
    }

    public void showSolution() {
        showColors(0xffaade87, 0xff187747);
    }

    private void showColors(int backgroundColor, int textColor) {
        setBackgroundColor(backgroundColor);
        setTextColor(textColor);
    }
}
