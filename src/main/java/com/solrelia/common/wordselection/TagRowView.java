/*
 * Shows a row of up to three colored, rounded tag labels inside a full-size LinearLayout whose
 * gravity, given at construction and always vertically centered, decides where the row sits.
 * buildLayout creates the three labels once and chains them left to right in a RelativeLayout.
 * updateLabels later fills them from a list of tags and colors, hiding labels with no tag. The
 * static createLabel and setLabelColor work on single labels as well.
 */
package com.solrelia.common.wordselection;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class TagRowView extends SizeChangeFrameLayout {

    /**
     * Holds the three labels in left-to-right order; updateLabels walks its children by index.
     */
    private RelativeLayout labelRow;

    public TagRowView(Context context, int gravity) {
        super(context);

        buildLayout(gravity);
    }


    private void buildLayout(int gravity) {

        float density = DisplayUtils.getDensity();

        LinearLayout linearLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setGravity(gravity | Gravity.CENTER_VERTICAL);
        addView(linearLayout);

        labelRow = new RelativeLayout(getContext());
        // Wraps its content so the LinearLayout gravity can place the whole row.
        ViewGroup.LayoutParams labelRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelRow.setLayoutParams(labelRowParams);
        linearLayout.addView(labelRow);

        TextView label;
        RelativeLayout.LayoutParams labelParams;

        label = createLabel();
        // Each label gets a resource id before the next one refers to it with RIGHT_OF, since
        // RelativeLayout rules point at ids.
        label.setId(R.id.tags_view_label1);
        labelParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The 5dp right margin spaces each label from the next.
        labelParams.rightMargin = (int) (5 * density);
        label.setLayoutParams(labelParams);
        TextView firstLabel = label;
        TextView previousLabel = label;

        label = createLabel();
        label.setId(R.id.tags_view_label2);
        labelParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
        labelParams.addRule(RelativeLayout.RIGHT_OF, previousLabel.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        labelParams.rightMargin = (int) (5 * density);
        label.setLayoutParams(labelParams);
        TextView secondLabel = label;
        previousLabel = label;

        label = createLabel();
        label.setId(R.id.tags_view_label3);
        labelParams = (RelativeLayout.LayoutParams) label.getLayoutParams();
        labelParams.addRule(RelativeLayout.RIGHT_OF, previousLabel.getId());
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        labelParams.rightMargin = (int) (5 * density);
        label.setLayoutParams(labelParams);

        // Views are added after all rules are set; RelativeLayout resolves the RIGHT_OF chain by
        // id, while updateLabels relies on this insertion order for index pairing.
        labelRow.addView(firstLabel);
        labelRow.addView(secondLabel);
        labelRow.addView(label);
    }


    public static TextView createLabel() {

        // Uses the main activity instance as context, so no caller context is needed.
        TextView label = new TextView(PHMainActivity.getInstance());

        GradientDrawable gradientDrawable = new GradientDrawable();
        // The GradientDrawable background gives rounded 5dp corners and is later recolored in
        // place by setLabelColor.
        gradientDrawable.setCornerRadius(5 * DisplayUtils.getDensity());

        label.setBackground(gradientDrawable);
        label.setTextColor(0xffffffff);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTypeface(AppFonts.tagLabelTypeface);
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return label;
    }


    public static void setLabelColor(TextView label, int color) {

        if (label == null) {
            return;
        }

        // Expects the rounded GradientDrawable from createLabel; with no background it falls back
        // to a flat color.
        GradientDrawable backgroundGradient = (GradientDrawable) label.getBackground();
        if (backgroundGradient == null) {
            label.setBackgroundColor(color);
        } else {
            backgroundGradient.setColor(color);
        }
    }

    public void updateLabels(ArrayList<String> tags, int[] colorIDs) {

        // Tags and colors must be non-empty and of equal length, paired by index; otherwise it
        // logs the counts, printing null for a missing list, and leaves the labels unchanged.
        if (tags == null || colorIDs == null || tags.size() != colorIDs.length || tags.size() == 0 || colorIDs.length == 0) {
            Logger.log(String.format("Array counters are inconsistent: tags.size=%d colors.size=%d getChildCount=%d",
                    tags != null ? Integer.valueOf(tags.size()) : null,
                    colorIDs != null ? Integer.valueOf(colorIDs.length) : null,
                    labelRow.getChildCount()));
            return;
        }

        int viewCount = labelRow.getChildCount();
        int labelCount = tags.size();
        TextView label;

        // Only the existing child views are visited, so tags beyond the third are not shown.
        for (int i = 0; i < viewCount; i++) {

            label = (TextView) labelRow.getChildAt(i);

            boolean oldLabelPresent = label.getVisibility() == View.VISIBLE;
            String oldLabelContent = label.getText().toString();
            String newLabelContent = i < labelCount ? tags.get(i) : null;
            // A visible label already showing the same text is left untouched, so it does not fade
            // again.
            boolean sameLabel = oldLabelPresent && newLabelContent != null && newLabelContent.equals(oldLabelContent);

            // Labels past the end of the tag list are cleared and hidden with GONE so they take no
            // space.
            if (newLabelContent == null) {
                label.setText("");
                setLabelColor(label, 0);
                label.setVisibility(View.GONE);
            } else if (!sameLabel) {
                label.setVisibility(View.VISIBLE);
                // Changed labels fade from half to full opacity over 200ms while taking the new
                // text and color, the entry being used directly as a color value.
                label.setAnimation(ViewAnimations.createFadeAnimation(0.5f, 1, 200));
                label.setText(newLabelContent);
                setLabelColor(label, colorIDs[i]);
            }
        }
    }
}
