/*
 * Shows one phrase from an intent carrying DataId and Type extras. The intent is kept in
 * pendingIntent, so a call made before the view exists is replayed by onCreateView. Dictionary
 * entries of types 3 and 4 are shown in a TranslationCard, which then becomes the returned root
 * view. Other types look the phrase up in UnitManager and show it in a PhraseItemView. Leaving the
 * screen stops speech playback.
 */
package com.solrelia.common.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.cards.TranslationCard;
import com.solrelia.common.decor.PhraseItemView;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseCache;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.tts.SpeechPlayer;
import com.solrelia.phrases.R;

public class PhraseDetailsFragment extends BaseFragment {
    private PhraseItemView phraseView = null;
    private TranslationCard translationCard = null;
    private Intent pendingIntent = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        phraseView = new PhraseItemView(getContext());
        phraseView.setShowInfoButtonActionView(false);
        phraseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs before the return below, so a pending dictionary entry decides which view becomes
        // the root.
        setPhraseFromIntent(pendingIntent);

        return translationCard != null ? translationCard : phraseView;
    }

    public void setPhraseFromIntent(Intent intent) {
        pendingIntent = intent;
        if (phraseView != null && intent != null) {
            // A missing id gives -1, which clears the phrase view unless the type is 3 or 4; a
            // missing type defaults to 0.
            int id = intent.getIntExtra("DataId", -1);
            int type = intent.getIntExtra("Type", 0);

            // a dictionary entry: 3 a phrase (PhraseCache.getPhrase), 4 a word (PhraseCache.getTranslation)
            if (type == 3 || type == 4) {
                translationCard = new TranslationCard(getContext());
                translationCard.setTranslation(type == 3 ? PhraseCache.getInstance().getPhrase(id) : PhraseCache.getInstance().getTranslation(id));
            } else if (id != -1) {
                Phrase phrase = UnitManager.getInstance().getPhrase(id);
                phraseView.setPhrase(phrase);
            } else {
                phraseView.setPhrase(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host activity is an AppCompatActivity; a missing action bar is
        // skipped.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(R.string.PhraseDetails_TitlePhrase);
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHPhraseDetailsFr");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops speech playback once the fragment is no longer visible, so audio started from this
        // screen does not keep playing.
        SpeechPlayer.getInstance().stop();
    }
}
