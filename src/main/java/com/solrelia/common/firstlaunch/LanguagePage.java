/*
 * A full-screen page with a title, a question, a scrolling language list, a hint and an action
 * button, in one of two modes fixed at construction. First-launch mode lists study languages. The
 * other mode lists the languages available for the stored study language and hides the title and
 * hint. buildLayout creates and sizes every view once, and onAttachedToWindow fills the texts and
 * the list each time the page is attached. The button forwards taps to the listener set by
 * setBtnClickListener, and showProgress swaps the content for a centred spinner.
 */
package com.solrelia.common.firstlaunch;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.settings.AppSettings;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class LanguagePage extends SizeChangeFrameLayout {

    private RelativeLayout   rootLayout;
    private TextView         titleLabel;
    private TextView         detailLabel;
    private RecyclerView     languageList;
    private TextView         hintLabel;
    private Button           actionButton;
    private ProgressBar      progressBar;
    /**
     * The button's own listener, installed once in buildLayout, forwards to this field when
     * tapped, so a listener set after construction still takes effect. While it is null, taps do
     * nothing.
     */
    private View.OnClickListener clickListener = null;

    /**
     * This is a boxed Boolean that buildLayout and onAttachedToWindow unbox, so the constructor
     * argument must not be null.
     */
    private Boolean firstLaunch;

    public LanguagePage(Context context, Boolean isFirstLaunch) {
        super(context);
        firstLaunch = isFirstLaunch;
        // firstLaunch is assigned before buildLayout because buildLayout reads it to choose the
        // detail text size.
        buildLayout();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Texts and list data are set on each attach rather than at construction, so re-attaching
        // the page reloads them from AppSettings.
        if (firstLaunch) {
            titleLabel.setText(getTitleSpannable());
            hintLabel.setText(R.string.FirstLaunch_LanguageChangeNotice);
            detailLabel.setText(R.string.FirstLaunch_QuestionStudy);
            actionButton.setText(R.string.FirstLaunch_Next);
        } else {
            titleLabel.setText("");
            hintLabel.setText("");
            hintLabel.setVisibility(View.GONE);
            detailLabel.setText(R.string.FirstLaunch_QuestionNative);
            actionButton.setText(R.string.FirstLaunch_Start);
        }

        LanguageAdapter adapter = (LanguageAdapter)languageList.getAdapter();
        if (firstLaunch) {
            // setLanguages does not notify, so notifyDataSetChanged follows. The adapter keeps its
            // default selection of the first row, so the first listed language is preselected.
            adapter.setLanguages(AppSettings.getInstance().getStudyLanguages());
        } else {
            adapter.setLanguages(AppSettings.getInstance().getLanguagesFor(AppSettings.getInstance().getStudyLanguage()));
        }
        languageList.getAdapter().notifyDataSetChanged();
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public String getSelectedLanguage() {
        LanguageAdapter adapter = (LanguageAdapter)languageList.getAdapter();
        // Returns null while the list is empty or not yet loaded. The activity treats that case as
        // "skip the remaining steps".
        return adapter.getSelectedLanguage();
    }

    private void buildLayout() {
        RelativeLayout layout = new RelativeLayout(getContext());
        // Every size is a dp value times screen density, truncated to whole pixels. For example,
        // at density 3.0 the phone button is 630 by 150 px.
        int padding_between, padding_side, padding_top, padding_bottom, margin_small, title_size, hint_size, detail_size_large, detail_size_small, btn_width, btn_height;
        float scale = DisplayUtils.getDensity();

        padding_between    = (int) (15.0f * scale);
        padding_side       = (int) (15.0f * scale);
        padding_top        = padding_side;
        padding_bottom     = (int) (8.0f * scale);
        margin_small       = (int) (8.0f * scale);
        title_size         = (int) (30.0f * scale);
        hint_size          = (int) (14.0f * scale);
        detail_size_large  = (int) (18.0f * scale);
        detail_size_small  = (int) (20.0f * scale);
        btn_width          = (int) (210.0f * scale);
        btn_height         = (int) (50.0f * scale);


        // Larger sizes and paddings for tablets
        if (DisplayUtils.isTablet()) {

            // Tablets widen the side padding and set the title size equal to the 40 dp top
            // padding. The bottom padding becomes the 15 dp gap used between blocks.
            padding_side      = (int)(30.0f * scale);
            padding_top       = (int)(40.0f * scale);
            title_size        = padding_top;
            padding_bottom    = padding_between;

            hint_size         = (int) (16.0f * scale);
            detail_size_large = (int) (21.0f * scale);
            detail_size_small = (int) (23.0f * scale);
            btn_width         = (int) (315.0f * scale);
            btn_height        = (int) (105.0f * scale);
        }

        rootLayout = new RelativeLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(0xfffefefe);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPadding(padding_side, padding_top, padding_side, padding_bottom);

        titleLabel = new TextView(getContext());
        titleLabel.setId(R.id.first_launch_title_label);
        titleLabel.setGravity(Gravity.CENTER);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, title_size);
        titleLabel.setTypeface(AppFonts.heading);
        titleLabel.setTextColor(0xff414141);

        detailLabel = new TextView(getContext());
        detailLabel.setId(R.id.first_launch_detail_label);
        detailLabel.setGravity(Gravity.CENTER);
        // First-launch mode uses detail_size_large, which is 18 dp on phones and 21 on tablets.
        // The other mode uses detail_size_small, which is 20 dp and 23 dp.
        detailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, firstLaunch ? detail_size_large : detail_size_small);
        detailLabel.setTextColor(0xff414141);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xff9c7ed1);
        background.setCornerRadius((int)(10.0f * scale));

        actionButton = new Button(getContext());
        actionButton.setId(R.id.first_launch_action_button);
        actionButton.setTypeface(AppFonts.primary);
        // Button text is 35 percent of the button height. A 50 dp phone button therefore gets 17.5
        // dp text.
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.35f * (float)btn_height);
        actionButton.setTextColor(0xffffffff);
        actionButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read at tap time, not captured here, which is why
                // setBtnClickListener can be called after buildLayout.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        actionButton.setBackground(background);

        hintLabel = new TextView(getContext());
        hintLabel.setId(R.id.first_launch_hint_label);
        hintLabel.setGravity(Gravity.CENTER);
        hintLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, hint_size);
        hintLabel.setTextColor(0xff919191);

        // The adapter starts without a list, so the RecyclerView shows zero rows until
        // onAttachedToWindow supplies one.
        LanguageAdapter adapter = new LanguageAdapter();

        languageList = new RecyclerView(getContext());
        languageList.setId(R.id.first_launch_recycler_view);
        languageList.setLayoutManager(new LinearLayoutManager(getContext()));
        languageList.setAdapter(adapter);
        languageList.setBackgroundColor(0xfffefefe);
        languageList.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, 0xffbbbbbb));

        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner is centred in the outer layout rather than in rootLayout, so it stays
        // visible when showProgress hides rootLayout.
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams params;

        // Title label layout parameters
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, padding_between);
        titleLabel.setLayoutParams(params);

        // Detail label layout parameters
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The BELOW and ABOVE rules resolve through the ids set earlier, so each anchored view
        // needs an id before these rules can point at it.
        params.addRule(RelativeLayout.BELOW, titleLabel.getId());
        detailLabel.setLayoutParams(params);

        // RecyclerView layout parameters
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring the list below the detail and above the hint bounds it on both sides. The list
        // gets the remaining height and scrolls within it.
        params.addRule(RelativeLayout.BELOW, detailLabel.getId());
        params.addRule(RelativeLayout.ABOVE, hintLabel.getId());
        params.setMargins(0, margin_small, 0, margin_small);
        languageList.setLayoutParams(params);

        // Hint label layout parameters
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom of the page is chained upward: the button is pinned to the parent bottom, and
        // the hint sits directly above it.
        params.addRule(RelativeLayout.ABOVE, actionButton.getId());
        hintLabel.setLayoutParams(params);

        // Action Button layout parameters
        params = new RelativeLayout.LayoutParams(btn_width, btn_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(0, margin_small, 0, 0);
        actionButton.setLayoutParams(params);

        // Add elemetns to layout
        rootLayout.addView(titleLabel);
        rootLayout.addView(detailLabel);
        rootLayout.addView(languageList);
        rootLayout.addView(hintLabel);
        rootLayout.addView(actionButton);

        layout.addView(rootLayout);
        // The progress bar is added last, so it draws over rootLayout in the outer layout.
        layout.addView(progressBar, progressParams);

        // Add layout to FrameLayout
        addView(layout);
    }

    private Spannable getTitleSpannable() {
        String app_name = getContext().getResources().getString(R.string.app_name);
        String title = getContext().getResources().getString(R.string.FirstLaunch_Title);
        // The formatted title must contain the app name. Otherwise indexOf returns −1, and setSpan
        // rejects the negative start.
        title = String.format(title, app_name);

        int index = title.indexOf(app_name);
        int end = index + app_name.length();

        Spannable spannable = new SpannableString(title);
        // Only the app name inside the title is tinted purple. The rest keeps the label's dark
        // grey.
        spannable.setSpan(new ForegroundColorSpan(0xff9c7ed1), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    public void showProgress() {
        // There is no reverse call. Once shown, the progress state stays until the page is
        // discarded.
        rootLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }
}
