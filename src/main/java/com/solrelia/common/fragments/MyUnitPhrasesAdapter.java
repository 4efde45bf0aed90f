/*
 * Feeds MyUnitEditFragment's list with the phrases of PhraseListManager's current unit, reading
 * that unit afresh in every callback instead of keeping a copy. Tapping a row plays that phrase
 * through PhraseAudio. A swipe handled by SwipeHelper removes the phrase through PhraseListManager
 * and broadcasts "MyPhraseRemoved". The first row can slide in once, controlled by a flag in
 * PhraseListManager.
 */
package com.solrelia.common.fragments;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.adapters.SwipeHelper;
import com.solrelia.common.audio.PhraseAudio;
import com.solrelia.common.cards.TextPairCard;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.Unit;

import java.util.ArrayList;

public class MyUnitPhrasesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SwipeHelper swipeHelper = new SwipeHelper();

    public class PhraseViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        public TextPairCard phraseView;
        PhraseViewHolder(View itemView) {
            super(itemView);

            phraseView = (TextPairCard)itemView;

            itemView.setOnClickListener(this);
        }

        public void onClick(View view) {

            // NO_POSITION comes back while the row is being removed or a layout is pending, and
            // such taps are ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                playPhraseAt(position);
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Attached when the adapter is set on a RecyclerView. A swipe in any direction removes the
        // row at the holder's current position.
        swipeHelper.attach(recyclerView, new SwipeHelper.OnSwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                removePhrase(viewHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Returns null when the current unit has no phrase list.
        if (PhraseListManager.getInstance().getCurrentUnit().getPhrases() == null) return null;

        TextPairCard card = new TextPairCard(parent.getContext());
        return new PhraseViewHolder(card);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Unit unit = PhraseListManager.getInstance().getCurrentUnit();
        if (unit == null) return;
        ArrayList<Phrase> phrases = unit.getPhrases();
        if (phrases == null) return;
        // position indexes the live list, so it has to agree with what getItemCount last reported.
        Phrase currentPhrase = phrases.get(position);

        PhraseViewHolder phraseViewHolder = (PhraseViewHolder)holder;
        phraseViewHolder.phraseView.setPhrase(currentPhrase);

        // Only row 0 can animate, and only while the manager's flag is set.
        animateIfFirst(phraseViewHolder.phraseView, position);
    }

    @Override
    public int getItemCount() {
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();
        if (unit == null) return 0;
        ArrayList<Phrase> phrases = unit.getPhrases();
        if (phrases == null) return 0;
        return phrases.size();
    }

    private void playPhraseAt(int position) {
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();
        if (unit == null) return;
        ArrayList<Phrase> phrases = unit.getPhrases();
        if (phrases == null) return;
        PhraseAudio.play(phrases.get(position));
    }

    private void removePhrase(int index) {
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();
        if (unit == null) return;
        ArrayList<Phrase> phrases = unit.getPhrases();
        if (phrases == null) return;
        Phrase phrase = phrases.get(index);

        // notifyItemRemoved comes after the manager call because getItemCount reads the live list,
        // so the reported count should already reflect the removal.
        PhraseListManager.getInstance().removePhrase(phrase, unit);

        notifyItemRemoved(index);

        // MyUnitEditFragment listens for this action to refresh its phrase count.
        Intent myIntent = new Intent("MyPhraseRemoved");
        LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(myIntent);
    }

    private void animateIfFirst(View card, int position)
    {
        if (card == null || ! PhraseListManager.getInstance().shouldAnimateFirstPhrase() || position != 0) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(PHMainActivity.getInstance(), android.R.anim.slide_in_left);
        card.startAnimation(animation);
        // Clearing the flag after the first animation stops row 0 from replaying it when it is
        // bound again during scrolling.
        PhraseListManager.getInstance().setAnimateFirstPhrase(false);
    }

}
