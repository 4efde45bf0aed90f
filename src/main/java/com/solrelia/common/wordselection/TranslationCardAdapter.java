/*
 * Lists the current word selection as cards below a single header row: position 0 is the header
 * and position n shows entry n − 1 of TranslationSelection. Tapping a card broadcasts a local
 * "ShowPhraseDetails" intent and marks that card as selected. Tapping the card's add control only
 * marks it. The marked position is drawn with a slightly different background. The first visible
 * row and the selected position have getters and setters so a caller can keep them across view
 * rebuilds.
 */
package com.solrelia.common.wordselection;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.Translation;

public class TranslationCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public TranslationCardAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the position itself, so type 0 is the header and every positive
        // type is a card.
        if (viewType > 0) {
            WordSelectionCardView card = new WordSelectionCardView(parent.getContext());
            return new CardHolder(card);
        } else {
            WordSelectionHeaderCard headerCard = new WordSelectionHeaderCard(parent.getContext());
            return new HeaderHolder(headerCard);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position > 0) {
            // The position is shifted by one to skip the header row.
            Translation translation = TranslationSelection.getInstance().getSelected(position - 1);

            CardHolder cardHolder = (CardHolder) holder;
            cardHolder.cardView.setTranslation(translation);
            // The selected card gets 0xFFFEFEFE and every other card plain white.
            cardHolder.cardView.setCardBackgroundColor(selectedPosition == position? 0xFFFEFEFE : Color.WHITE);
        } else {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.headerView.setHeaderText();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so RecyclerView reuses
        // a holder only for the position it was built for.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty or not-yet-built selection still shows the
        // header alone.
        return TranslationSelection.getInstance().getSelectedCount() + 1;
    }

    public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WordSelectionCardView cardView;

        CardHolder(View v) {
            super(v);
            cardView = (WordSelectionCardView) v;
            cardView.setOnClickListener(this);
            cardView.setOnAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // Redraws the previously selected card, if any, and the tapped one so the
                    // highlight moves.
                    if (selectedPosition >= 0) notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            showPhraseDetails(position);
            AnalyticsHelper.logEvent("wordSelFr_phCardClick");
        }
    }

    /**
     * -1 means no card is selected; otherwise it holds an adapter position, so 1 refers to
     * selection entry 0.
     */
    private int selectedPosition = -1;

    private void showPhraseDetails(int position) {
        Translation translation = TranslationSelection.getInstance().getSelected(position - 1);
        // Returns without broadcasting or highlighting when no selection has been built.
        if (translation == null) {
            return;
        }

        int detailsType;
        if (translation.isPhrase()) {
            // The broadcast carries the translation's id as DataId and this code as Type: 3 for
            // phrases and 4 for any other translation.
            detailsType = 3;
        } else {
            detailsType = 4;
        }

        Intent intent = new Intent("ShowPhraseDetails");
        intent.putExtra("DataId", translation.getId());
        intent.putExtra("Type", detailsType);

        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);

        AnalyticsHelper.logEvent("wordSelFr_cardClicked");

        // Moves the highlight the same way the add control does.
        if (selectedPosition >= 0) notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public WordSelectionHeaderCard headerView;

        HeaderHolder(View v) {
            super(v);
            headerView = (WordSelectionHeaderCard) v;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // the first row shown, kept while the list's view is away
    private int firstVisiblePosition = 0;

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public void setFirstVisiblePosition(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }
}
