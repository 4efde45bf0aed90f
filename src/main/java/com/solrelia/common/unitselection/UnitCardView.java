/*
 * Shows one Unit as a card with a cover image, a title, two count labels, a progress bar, a tag
 * and a star image, plus an edit mode that hides all of these and shows a title with Edit and
 * Delete buttons. setUnit fills the child views from the unit, and setEditing swaps which of the
 * two sets is visible. onLayout places every child by hand, in proportion to the card width,
 * whenever the size changes. Clicks are turned into local broadcasts or manager calls that read
 * the stored unit, so setUnit must be given a non-null unit before any click.
 */
package com.solrelia.common.unitselection;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelia.common.decor.ProgressBarView;
import com.solrelia.common.decor.SizeChangeCardView;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.model.Unit;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.ImageLoader;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class UnitCardView extends SizeChangeCardView {

    private TextView titleView;
    private TextView editTitleView;
    private ImageView coverImage;
    private TextView scoreView;
    private TextView phraseListButton;
    private ProgressBarView scoreBar;
    private TextView tagView;
    private ImageView starsImage;

    /**
     * Public so outside code can reach the edit-mode buttons; both start hidden because initViews
     * ends with setEditing(false).
     */
    public Button editButton;
    public Button deleteButton;

    public UnitCardView(Context context) {
       super(context);

       initViews();
    }

    /**
     * Creates every child without layout params; positions and most text sizes are set later in
     * onLayout, so nothing is placed until a layout pass with a changed size.
     */
    private void initViews() {

        setUseCompatPadding(true);
        setRadius(0);
        setCardBackgroundColor(0xffffffff);

        titleView = new TextView(getContext());
        titleView.setMaxLines(2);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(AppFonts.titleFont);
        titleView.setTextColor(0xff515151);
        addView(titleView);

        editTitleView = new TextView(getContext());
        editTitleView.setMaxLines(2);
        editTitleView.setGravity(Gravity.CENTER);
        editTitleView.setTypeface(AppFonts.titleFont);
        editTitleView.setTextColor(0xff515151);
        addView(editTitleView);

        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage);

        scoreView = new TextView(getContext());
        scoreView.setGravity(Gravity.CENTER);
        scoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onScoreClicked();
            }
        });
        addView(scoreView);

        phraseListButton = new TextView(getContext());
        phraseListButton.setGravity(Gravity.CENTER);
        phraseListButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhraseListClicked();
            }
        });
        // Gives this button a resource id so it can be looked up by id elsewhere.
        phraseListButton.setId(R.id.unit_selection_phrase_list_button);

        addView(phraseListButton);

        scoreBar = new ProgressBarView(getContext());
        addView(scoreBar);

        // Added after coverImage, so it draws on top of the image's lower edge, where onLayout
        // places it.
        tagView = new TextView(getContext());
        tagView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        tagView.setTypeface(AppFonts.tagFont);
        tagView.setTextColor(0xff515151);
        tagView.setIncludeFontPadding(false);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(3 * DisplayUtils.getDensity());
        drawable.setColor(0xfffefefe);
        tagView.setBackground(drawable);
        addView(tagView);

        starsImage = new ImageView(getContext());
        starsImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(starsImage);

        editButton = new Button(getContext());
        editButton.setText(R.string.Common_Edit);
        editButton.setBackgroundColor(0xff6ec4bf);
        editButton.setTextColor(0xffffffff);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });
        addView(editButton);

        deleteButton = new Button(getContext());
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClicked();
            }
        });
        deleteButton.setBackgroundColor(0xffef645c);
        deleteButton.setTextColor(0xffffffff);
        deleteButton.setText(R.string.Common_Delete);
        addView(deleteButton);

        // Starts in view mode: the display views are visible, and the edit title and both buttons
        // are gone.
        setEditing(false);
    }

    /**
     * Records the last mode passed to setEditing; what the user sees is driven by the children's
     * visibility.
     */
    private boolean editing;

    /**
     * The two modes are exclusive: each child belongs either to the view set (viewVis) or the edit
     * set (editVis), so only one set is visible at a time. For example, setEditing(true) hides
     * coverImage and shows deleteButton.
     */
    public void setEditing(boolean newEditing) {
        editing = newEditing;

        int viewVis = editing ? View.GONE : View.VISIBLE;
        int editVis = editing ? View.VISIBLE : View.GONE;
        coverImage.setVisibility(viewVis);
        titleView.setVisibility(viewVis);
        editTitleView.setVisibility(editVis);
        scoreView.setVisibility(viewVis);
        phraseListButton.setVisibility(viewVis);
        scoreBar.setVisibility(viewVis);
        tagView.setVisibility(viewVis);
        starsImage.setVisibility(viewVis);
        editButton.setVisibility(editVis);
        deleteButton.setVisibility(editVis);
    }

    /**
     * A null unit is stored, and the views keep whatever they showed before.
     */
    public void setUnit(Unit newUnit) {

        unit = newUnit;

        if (unit == null)
            return;

        // A position of 0 or below means no numbering; position 3 with title "Greetings" gives "3.
        // Greetings" on both title views.
        if (unit.getPosition() <= 0) {
            titleView.setText(unit.getTitle());
            editTitleView.setText(unit.getTitle());
        } else {
            titleView.setText(String.format("%d. %s", unit.getPosition(), unit.getTitle()));
            editTitleView.setText(String.format("%d. %s", unit.getPosition(), unit.getTitle()));
        }
        // count is reused, first for the unit's total count and then for the number of phrases;
        // each label is the number on one line and a word from CountLabelFormatter for that count
        // on the next.
        int count = unit.getTotalCount();
        scoreView.setText(buildLabel(Integer.toString(count), CountLabelFormatter.scoreLabel(count)));

        count = unit.getPhrases().size();
        phraseListButton.setText(buildLabel(Integer.toString(count), CountLabelFormatter.phrasesLabel(count)));

        scoreBar.animateProgress(unit.getAverage(), 0);

        ImageLoader.loadUnitImage(unit, coverImage);

        // The spaces widen the text so the rounded background reaches past both ends of the tag;
        // an empty tag sets empty text.
        if (unit.getTag().length() > 0)
            tagView.setText(" " + unit.getTag() + " ");
        else
            tagView.setText("");

        // Badge counts 0 to 4 each pick a star drawable; any other count leaves the previous image
        // in place.
        switch (unit.countBadges()) {
            case 0:
                starsImage.setImageResource(R.drawable.star_0000);
                break;
            case 1:
                starsImage.setImageResource(R.drawable.star_1000);
                break;
            case 2:
                starsImage.setImageResource(R.drawable.star_1100);
                break;
            case 3:
                starsImage.setImageResource(R.drawable.star_1110);
                break;
            case 4:
                starsImage.setImageResource(R.drawable.star_1111);
                break;
            default:
                break;
        }
    }

    /**
     * Height is set to 1.1 times the width the parent offers, whatever the height spec says; a 300
     * px width gives a 330 px tall card.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = (int)(1.1 * width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Placement is recomputed only when hasSizeChanged returns true, so repeated layout passes
        // at the same size skip this work.
        if (!hasSizeChanged(changed, l, t, r, b))
            return;

        int w = r - l;
        int h = b - t;

        float density = DisplayUtils.getDensity();

        // Example with w = 300 and density 2: p = 20, u = 260, dw = 130, imageHeight = 150, th =
        // 96, tw = 24, barHeight = 4, sh = 66, tagTextSize = 18.
        int p = (int)(10 * density);
        int u = w - 2 * p;
        int dw = (int)(0.5f * u);
        int imageHeight = (int)(1.0f * w * 0.5f); // image height is half the card width
        int th = (int)(1.0f * w * 0.32f);
        int tw = (int)(1.0 * w * 0.08);
        int barHeight = (int)(2 * density);
        int sh = (int)(1.0f * w * 0.22f);
        // Truncated to a whole pixel count before it is stored as a float.
        float tagTextSize = (int)(0.06 * w);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.27 * th));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        scoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * sh);
        phraseListButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.4f * sh);

        // In the example: image at 0..150, title from 159 with height 96, bar at 163..167 inside
        // the title's top strip, then score and phrase labels side by side from 255, each 130 wide
        // and 66 tall, ending at 321 of the 330 height.
        ViewAnimations.placeView(coverImage, 0, 0, w, imageHeight);
        ViewAnimations.placeView(scoreBar, p, imageHeight + (int)(0.5f * tagTextSize) + barHeight, u, barHeight);
        ViewAnimations.placeView(titleView, p, imageHeight + (int)(0.5f * tagTextSize), u, th);
        ViewAnimations.placeView(scoreView, p, imageHeight + (int)(0.5f * tagTextSize) + th, dw, sh);
        ViewAnimations.placeView(phraseListButton, p + dw, imageHeight + (int)(0.5f * tagTextSize) + th, dw, sh);
        // Stars and tag share a top of imageHeight - tw/2 - barHeight (134 in the example) and a
        // height of tw, so both straddle the image's lower edge; the stars take four tw-wide slots
        // ending at the right padding (x 184..280).
        ViewAnimations.placeView(starsImage, w - p - 4 * tw, imageHeight - (int)(0.5f * tw) - barHeight, 4 * tw, tw);
        ViewAnimations.placeView(tagView, p, imageHeight - tw + (int)(0.5f * tw) - barHeight, LayoutParams.WRAP_CONTENT, tw);

        // edit view part
        int editSpacer = (int)(density * 5);
        // With h = 330 and density 2: editSpacer = 10, editButtonH = (330 - 30) * 0.25 = 75,
        // editInfoH = 300 - 150 = 150. Edit sits at 150..225 and Delete at 235..310, both 270 wide
        // from x = 10.
        int editButtonH = (int)((h - 3 * editSpacer) * 0.25);
        int editInfoH = (h - 3 * editSpacer) - 2 * editButtonH;

        ViewAnimations.placeView(editTitleView, p, 0, u, editInfoH);
        ViewAnimations.placeView(editButton, editSpacer, editInfoH, w - 3 * editSpacer, editButtonH);
        ViewAnimations.placeView(deleteButton, editSpacer, h - 2 * editSpacer - editButtonH, w - 3 * editSpacer, editButtonH);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.27 * editButtonH));
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(0.27 * editButtonH));
        editTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(w * (double) 0.098f));

        relayoutChildren();
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this process for
     * "ShowUnitScore"; the unit id travels as the "UnitId" extra.
     */
    private void onScoreClicked() {
        Intent intent = new Intent("ShowUnitScore");
        intent.putExtra("UnitId", unit.getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        AnalyticsHelper.logEvent("unitSelCard_scoreBtn");
    }

    private void onPhraseListClicked() {
        Intent intent = new Intent("ShowPhraseList");
        intent.putExtra("UnitId", unit.getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        AnalyticsHelper.logEvent("unitSelCard_listBtn");
    }

    /**
     * Sends no id; instead the unit becomes the current list before the broadcast, so a receiver
     * that reads the current list finds this unit.
     */
    private void onEditClicked() {
        PhraseListManager.getInstance().setCurrentList(unit);
        Intent intent = new Intent("ShowMyUnitEdit");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        AnalyticsHelper.logEvent("unitSelCard_editBtn");
    }

    /**
     * UnitSelectionFragment listens for "RemoveMyUnit" only while the page for group 10003 is
     * selected, so on other pages this broadcast finds no listener there.
     */
    private void onDeleteClicked() {
        Intent intent = new Intent("RemoveMyUnit");
        intent.putExtra("UnitId", unit.getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        AnalyticsHelper.logEvent("unitSelCard_deleteBtn");
    }

    /**
     * Joins the number and the word with a newline, then styles two ranges. The number gets
     * regular sans-serif in the darker gray; the rest, including the newline, gets light
     * sans-serif at 75% size. For text "12", the first range is 0..2 and the second runs from 2 to
     * the end.
     */
    private Spannable buildLabel(String text, String label) {
        String result = text + "\n" + label;
        Spannable sText = new SpannableString(result);
        sText.setSpan(new TypefaceSpan("sans-serif"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sText.setSpan(new TypefaceSpan("sans-serif-light"), text.length(), sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sText.setSpan(new RelativeSizeSpan(0.75f), text.length(), sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sText.setSpan(new ForegroundColorSpan(0xff414141), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sText.setSpan(new ForegroundColorSpan(0xff515151), text.length(), sText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sText;
    }

    /**
     * The unit last passed to setUnit; every click handler reads it.
     */
    private Unit unit;
}
