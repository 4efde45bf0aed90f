package com.solrelia.common.audio;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Translation;
import com.solrelia.common.tts.SpeechPlayer;

// The add and play buttons of the phrase and dictionary cards: speaks a phrase or word, or opens the editor that adds a word to the current my unit
public class PhraseAudio {

    // speaks a phrase of a unit, from its recording or by speech synthesis
    public static void play(Phrase phrase) {
        SpeechPlayer.getInstance().playEntry(phrase, false, true);
    }

    // speaks a dictionary word
    public static void play(Translation translation) {
        // A null entry is ignored.
        if (translation == null) {
            return;
        }
        SpeechPlayer.getInstance().speak(translation.getText(), true);
    }

    // opens the phrase editor on a dictionary word, to add it to the current my unit, or the purchase screen past what may be added;
    // with no my unit chosen yet, the choice of my unit
    public static void add(Translation translation) {
        if (translation == null) {
            return;
        }
        Intent intent;
        if (PhraseListManager.getInstance().getCurrentUnit() == null) {
            // With no current unit, the user picks a unit first instead of editing.
            intent = new Intent("ShowMyUnitSelection");
        } else if (BillingManager.canAddPhrase(PhraseListManager.getInstance().getCurrentUnit())) {
            intent = new Intent("ShowMyPhraseEdit");
            intent.putExtra("DataId", translation.getId());
            // The editor's Type is 3 for a phrase and 4 for a word.
            intent.putExtra("Type", translation.isPhrase() ? 3 : 4);
        } else {
            intent = new Intent("ShowPurchase");
        }
        // A local broadcast reaches only this app's receivers. The action strings must match their
        // filters exactly.
        LocalBroadcastManager.getInstance(PHMyApplication.getContext()).sendBroadcast(intent);
    }
}
