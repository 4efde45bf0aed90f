/*
 * Preference row that carries Done and Cancel buttons for the language section. Each time the row
 * is bound, it styles whichever of the buttons its layout contains and routes their clicks to
 * listeners set from outside. The listeners are read at click time, so they can be set either
 * before or after binding. Each button is disabled while its listener runs.
 */
package com.solrelia.common.settings;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.solrelia.common.util.Logger;
import com.solrelia.common.util.ViewAnimations;
import com.solrelia.phrases.R;

public class PHLanguageButtonsPreference extends Preference {
    /**
     * When this is null, Done does nothing beyond briefly disabling itself.
     */
    private View.OnClickListener doneClickListener = null;
    private View.OnClickListener cancelClickListener = null;

    public PHLanguageButtonsPreference(Context context) {
        super(context);
    }

    public PHLanguageButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoneClickListener(View.OnClickListener onClickListener) {
        doneClickListener = onClickListener;
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        cancelClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        Logger.log("PHLanguageButtonsPreference::onBindViewHolder");

        // The buttons are looked up in the bound row. If the layout lacks a button, the lookup
        // returns null and that button is skipped.
        Button done_btn = (Button) holder.findViewById(R.id.preference_languages_done_btn);
        if (done_btn != null) {
            ViewAnimations.setButtonColor(done_btn, 0xff9c7ed1);
            done_btn.setTextColor(0xffffffff);
            final Button done_btn_f = done_btn;
            done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The disable and re-enable only cover the listener's synchronous work;
                    // anything the listener posts for later runs with the button already enabled
                    // again.
                    done_btn_f.setEnabled(false);
                    if (doneClickListener != null) {
                        doneClickListener.onClick(view);
                    }
                    done_btn_f.setEnabled(true);
                }
            });
        }

        Button cancel_btn = (Button) holder.findViewById(R.id.preference_languages_cancel_btn);
        if (cancel_btn != null) {
            // Cancel uses the same pattern as Done, with a light fill and dark text.
            ViewAnimations.setButtonColor(cancel_btn, 0xffeeeeee);
            cancel_btn.setTextColor(0xff414141);
            final Button cancel_btn_f = cancel_btn;
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel_btn_f.setEnabled(false);
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(view);
                    }
                    cancel_btn_f.setEnabled(true);
                }
            });
        }
    }
}
