/*
 * Adapter for word search results. Once entries are set it shows one row more than the entries,
 * with row 0 holding the typed text and each later row a search entry. Tapping a row builds a
 * "ShowMyPhraseEdit" intent for that text or entry and sends it as a local broadcast, asking first
 * when PhraseListManager already contains the phrase. The setters do not refresh the list, so the
 * owner calls notifyDataSetChanged after them.
 */
package com.solrelia.common.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.cards.TextPairCard;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class WordSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * null means no search is active, and getItemCount then returns 0.
     */
    private ArrayList<SearchEntry> entries = null;
    /**
     * Shown in row 0 and, when non-empty, used to offset click positions by one.
     */
    private String searchText = "";

    public class EntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextPairCard entryView;

        EntryViewHolder(View view) {
            super(view);

            view.setOnClickListener(this);
            entryView = (TextPairCard) view;
        }

        @Override
        public void onClick(View view) {
            onEntryClicked(getAdapterPosition());
        }
    }

    /**
     * Stores the list without notifying; the caller triggers the refresh.
     */
    public void setEntries(ArrayList<SearchEntry> entries) {
        this.entries = entries;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (entries != null) {
            TextPairCard cardView = new TextPairCard(parent.getContext());
            return new EntryViewHolder(cardView);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (entries != null) {
            // Row 0 shows the typed text with an empty second text, so the entries start at row 1.
            if (position == 0) {
                ((EntryViewHolder) holder).entryView.setTexts(searchText, "");
            } else {
                // Example: with 4 entries there are 5 rows, and row 3 binds entries.get(2).
                SearchEntry entry = entries.get(position - 1);
                ((EntryViewHolder) holder).entryView.setSearchEntry(entry);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (entries != null) {
            // The extra row is the typed-text row.
            return entries.size() + 1;
        } else {
            return 0;
        }
    }

    /**
     * The method to be called when search list cell is touched.
     * @param position The position of the entry in the search list.
     */
    private void onEntryClicked(int position) {
        AnalyticsHelper.logEvent("myWordAddFr_cardClick");
        Intent intent = new Intent("ShowMyPhraseEdit");
        String phraseText;
        if (position == 0) {
            // First row holds the search string itself
            intent.putExtra("StudyString", searchText);
            // Row 0 sends the raw text as StudyString instead of a data id and type.
            intent.putExtra("DisplayMode", 0);
            phraseText = searchText;
        } else {
            // Subtracts one for the text row when the text is non-empty, matching the binding
            // offset: row 2 maps to entries.get(1).
            int searchEntryPosition = position - (searchText.length() > 0 ? 1 : 0);
            SearchEntry entry = entries.get(searchEntryPosition);

            intent.putExtra("DataId", entry.getDataId());
            intent.putExtra("Type", entry.getType());
            intent.putExtra("DisplayMode", 0);
            phraseText = entry.getText();
        }

        // The check is by text, so for an entry row the entry's text is compared, not its id.
        if (PhraseListManager.getInstance().containsPhrase(phraseText)) {
            AnalyticsHelper.logEvent("myWordAddFr_isInUnit");
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        PHMainActivity.getInstance());
                alert.setMessage(R.string.My_WordIsAlreadyInTheUnitAlertMessage)
                        .setPositiveButton(R.string.Common_Yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Yes sends the same intent as the path without a
                                        // duplicate; No sends nothing.
                                        LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
                                        AnalyticsHelper.logEvent("myWordAddFr_isInUnitYes");
                                    }
                                })
                        .setNegativeButton(R.string.Common_No,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AnalyticsHelper.logEvent("myWordAddFr_isInUnitNo");
                                    }
                                })
                        .show();
            } catch (Exception e) {
                // IGNORE ERROR
            }
        } else {
            // The phrase is not present yet, so the edit screen is requested without asking.
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(intent);
        }
    }
}
