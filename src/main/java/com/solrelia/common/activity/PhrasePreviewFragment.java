package com.solrelia.common.activity;

import android.content.Intent;

import com.solrelia.common.details.PhraseDetailsFragment;

// The phrase of a tapped notification, shown as the phrase details show it
public class PhrasePreviewFragment extends PhraseDetailsFragment {

    public void setPhraseId(int phraseId) {
        Intent intent = new Intent();
        // The id goes under "DataId", so the details screen reads it as it would from any intent.
        intent.putExtra("DataId", phraseId);
        setPhraseFromIntent(intent);
    }
}
