/*
 * Shows a list of language codes in a RecyclerView, one LanguageItem card per code, and keeps one
 * row selected. The owner supplies the list through setLanguages and must notify the adapter
 * itself afterwards. Tapping a card moves the selection, and getSelectedLanguage returns the code
 * at the selected row.
 */
package com.solrelia.common.firstlaunch;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> languages = null;
    /**
     * Starts at the first row, so a selection exists before any tap. It is not reset when
     * setLanguages replaces the list.
     */
    private int selectedIndex = 0;

    public LanguageAdapter() {
    }

    public void setLanguages(ArrayList<String> languages) {
       this.languages = languages;
    }

    public String getSelectedLanguage() {
        // The size check covers a null list and a list shorter than the stored index. For example,
        // an empty list returns null, not a code.
        if (languages != null && languages.size() > selectedIndex) {
            return languages.get(selectedIndex);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (languages != null) {
            // Every row is the same view type, so onBindViewHolder can always cast the holder to
            // ItemHolder.
            LanguageItem card = new LanguageItem(parent.getContext());
            return new ItemHolder(card);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (languages != null) {
            ItemHolder castedHolder = (ItemHolder) holder;

            // Read on each bind, so rebound rows follow the current device locale.
            String deviceLanguage = Locale.getDefault().getLanguage();

            castedHolder.card.bind(languages.get(position), deviceLanguage);
            castedHolder.card.setSelected(selectedIndex == position);
        }
    }

    @Override
    public int getItemCount() {
        if (languages != null) {
            return languages.size();
        }
        return 0;
    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LanguageItem card;

        ItemHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            card = (LanguageItem) v;
        }

        @Override
        public void onClick(View v) {
            int newIndex = getAdapterPosition();
            // Both the old row and the new row are refreshed, so the old card drops its check mark
            // and colours and the new card gains them.
            notifyItemChanged(selectedIndex);
            selectedIndex = newIndex;
            notifyItemChanged(selectedIndex);
        }
    }

}
