/*
 * Feeds a RecyclerView with cards in one of two modes. The first is a single section holding one
 * plain list of phrases, translations or units. The second is four search sections: matching
 * units, phrases in units, dictionary entries, and links to external dictionaries. Each setter
 * empties every list first, so at most one mode's data is held at a time, and every method picks
 * its branch from which lists are non-null. Positions become Span values whose start is the
 * section and whose end is the index within it; the same Span drives view type, binding, click
 * handling and selection. Clicks turn into local broadcasts that other screens act on.
 */
package com.solrelia.common.cards;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.adapters.BaseSelectionAdapter;
import com.solrelia.common.details.Span;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.Phrase;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.common.model.Translation;
import com.solrelia.common.model.Unit;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DictionaryProviders;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class CardsAdapter extends BaseSelectionAdapter<RecyclerView.ViewHolder> {
    /**
     * Plain-mode lists; at most one is non-null, and a non-null one puts the adapter in
     * single-section mode.
     */
    private ArrayList<Phrase> phrases = null;
    private ArrayList<Translation> translations = null;
    private ArrayList<Unit> units = null;

    /**
     * Search-mode lists for sections 1, 2 and 0 respectively; a null list simply makes its section
     * count as empty.
     */
    private ArrayList<SearchEntry> searchInUnits = null;
    private ArrayList<SearchEntry> searchInDictionary = null;
    private ArrayList<SearchEntry> searchUnits = null;

    /**
     * Adapter position drawn with the highlight colour; it starts at 0, so position 0 counts as
     * selected until selectItem moves it.
     */
    private int selectedPosition = 0;

    /**
     * Query inserted into the external dictionary URLs built when a link card in section 3 is
     * tapped; clearLists does not reset it.
     */
    private String searchQuery = "";

    /**
     * Holder for phrase cards, used both for the plain phrase list and for search section 1.
     */
    public class PhraseHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public PhraseCard phraseView;

        PhraseHolder(View itemView) {
            super(itemView);
            phraseView = (PhraseCard)itemView;
            this.phraseView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time rather than bind time, so the item is looked up at the row's
            // current position.
            int position = getAdapterPosition();

            handleItemClick(position);

            AnalyticsHelper.logEvent("commonRVA_phCardClick");
        }
    }

    /**
     * Holder for translation cards in the plain translation list and in search section 2.
     */
    public class TranslationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TranslationCard translationView;

        TranslationHolder(View itemView) {
            super(itemView);
            translationView = (TranslationCard)itemView;
            translationView.setOnClickListener(this);
            // The add button only highlights the row; unlike a card tap it neither broadcasts
            // navigation nor logs an event.
            translationView.setAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(getSpan(getAdapterPosition()));
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            handleItemClick(position);

            AnalyticsHelper.logEvent("commonRVA_trCardClick");
        }
    }

    /**
     * Holder for unit cards, used for the plain unit list and for the unit search results in
     * section 0.
     */
    public class UnitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public UnitCard unitView;

        UnitHolder(View itemView) {
            super(itemView);
            unitView = (UnitCard)itemView;
            unitView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            handleItemClick(position);

            AnalyticsHelper.logEvent("commonRVA_unitCardClick");
        }
    }

    /**
     * Holder for the external dictionary link cards of section 3.
     */
    public class SeeInDictionaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageCardView cardView;

        SeeInDictionaryHolder(View itemView) {
            super(itemView);
            cardView = (ImageCardView)itemView;
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();

            handleItemClick(position);

            AnalyticsHelper.logEvent("commonRVA_dictCardClick");
        }
    }

    /**
     * Plain lists are tested first; because clearLists runs before each setter, reaching the
     * second test means only search lists can be non-null. Search mode reports four sections,
     * dictionary links included, whenever at least one search list is set; with every list null
     * the adapter has no sections.
     */
    @Override
    public int getSectionCount() {
        // plain lists use a single section
        if (phrases != null || translations != null || units != null) {
            return 1;
        }

        // search results use four sections
        if (phrases != null || translations != null || units != null || searchInUnits != null || searchInDictionary != null || searchUnits != null) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Section 0 serves whichever plain list is set, or else the unit search results; sections 1
     * and 2 serve the other search lists; section 3 holds one link per dictionary provider. A null
     * list yields 0 items, e.g. setSearchResults(null, a list of 5, null) gives counts 0, 0 and 5
     * for sections 0 to 2, plus the provider count.
     */
    @Override
    public int getSectionItemCount(int section) {
        if (section == 0 && phrases != null) {
            return phrases.size();
        } else if (section == 0 && translations != null) {
            return translations.size();
        } else if (section == 0 && units != null) {
            return units.size();
        } else if (section == 0 && searchUnits != null) {
            return searchUnits.size();
        } else if (section == 1 && searchInUnits != null) {
            return searchInUnits.size();
        } else if (section == 2 && searchInDictionary != null) {
            return searchInDictionary.size();
        } else if (section == 3) {
            return DictionaryProviders.getProviders().length;
        }
        return 0;
    }

    /**
     * Titles pair a resource string with the item count and a count label, e.g. 3 units give the
     * units title followed by (3 and unitCountLabel(3)). Plain lists reuse the search titles:
     * phrases take the in-units title, translations the in-dictionary title. Empty search sections
     * fall through to an empty title, while the dictionary section always has its fixed title.
     */
    @Override
    public String getSectionTitle(int section) {
        if (section == 0 && phrases != null) {
            return String.format(
                    "%s (%d %s)",
                    PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchInUnits),
                    phrases.size(),
                    CountLabelFormatter.phraseCountLabel(phrases.size()));
        } else if (section == 0 && translations != null) {
            return String.format(
                    "%s (%d %s)",
                    PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchInDictionary),
                    translations.size(),
                    CountLabelFormatter.phraseCountLabel(translations.size()));
        } else if (section == 0 && units != null) {
            return String.format(
                    "%s (%d %s)",
                    PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchUnits),
                    units.size(),
                    CountLabelFormatter.unitCountLabel(units.size()));
        } else if (section == 0) {
            // Null is treated as zero, so an absent list and an empty one both end with the empty
            // title at the bottom.
            int searchUnitsCount = searchUnits == null ? 0 : searchUnits.size();
            String searchUnitsTitle = PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchUnits);

            if (searchUnitsCount > 0) {
                return String.format("%s (%d %s)", searchUnitsTitle, searchUnitsCount, CountLabelFormatter.unitCountLabel(searchUnitsCount));
            }
        } else if (section == 1) {
            int searchInUnitsCount = searchInUnits == null ? 0 : searchInUnits.size();
            String searchInUnitsTitle = PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchInUnits);

            if (searchInUnitsCount > 0) {
                return String.format("%s (%d %s)", searchInUnitsTitle, searchInUnitsCount, CountLabelFormatter.phraseCountLabel(searchInUnitsCount));
            }
        } else if (section == 2) {
            int searchInDictionaryCount = searchInDictionary == null ? 0 : searchInDictionary.size();
            String searchInDictionaryTitle = PHMainActivity.getInstance().getResources().getString(R.string.Search_SearchInDictionary);

            if (searchInDictionaryCount > 0) {
                return String.format("%s (%d %s)", searchInDictionaryTitle, searchInDictionaryCount, CountLabelFormatter.phraseCountLabel(searchInDictionaryCount));
            }
        } else if (section == 3) {
            return PHMainActivity.getInstance().getResources().getString(R.string.PhraseDetails_SeeInDictionary);
        }
        return "";
    }

    /**
     * Converts the span to an adapter position through the base class, then refreshes the old row
     * and the new row so onBindViewHolder repaints their background colours. A negative old
     * position is not refreshed.
     */
    public void selectItem(Span item) {
        int position = toPosition(item);
        final int prevSelectedPosition = selectedPosition;
        if (prevSelectedPosition >= 0) {
            notifyItemChanged(prevSelectedPosition);
        }

        selectedPosition = position;
        notifyItemChanged(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setPhrases(ArrayList<Phrase> data) {
        clearLists();

        this.phrases = data;
        // Plain lists clear the base-class sectionedMode flag, while setSearchResults sets it.
        this.sectionedMode = false;
    }

    public ArrayList<Phrase> getPhrases() {
        return phrases;
    }

    public void setTranslations(ArrayList<Translation> data) {
        clearLists();

        this.translations = data;
        this.sectionedMode = false;
    }

    public void setUnits(ArrayList<Unit> data) {
        clearLists();

        this.units = data;
        this.sectionedMode = false;
    }

    /**
     * Arguments map to sections 1, 2 and 0 in that order, which is not the order the sections are
     * displayed in.
     */
    public void setSearchResults(ArrayList<SearchEntry> resultInUnits, ArrayList<SearchEntry> resultInDictionary, ArrayList<SearchEntry> resultUnits) {
        clearLists();

        this.searchInUnits = resultInUnits;
        this.searchInDictionary = resultInDictionary;
        this.searchUnits = resultUnits;
        this.sectionedMode = true;
    }

    // View types: -1 header, 0 unit card, 1 phrase card, 2 translation card, 3 dictionary link card
    @Override
    public int getItemViewType(int position) {

        // The span is fetched before the header test but only used once the position is known not
        // to be a header.
        Span intPos = getSpan(position);
        if (isHeader(position)) {
            return -1;
        } else if (intPos.start == 0 && phrases != null) {
            return 1;
        } else if (intPos.start == 0 && translations != null) {
            return 2;
        } else if (intPos.start == 0 && units != null) {
            return 0;
        } else if (intPos.start == 0 && searchUnits != null) {
            // Unit search hits in section 0 reuse the unit card type of the plain unit list.
            return 0;
        } else if (intPos.start == 1 && searchInUnits != null) {
            return 1;
        } else if (intPos.start == 2 && searchInDictionary != null) {
            return 2;
        } else if (intPos.start == 3) {
            return 3;
        }

        // Any position that no branch matches is treated as a header.
        return -1;
    }

    /**
     * Builds one card per view type returned by getItemViewType; an unknown type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1) {
            return createHeaderHolder(parent);
        } else if (viewType == 1) {
            PhraseCard card = new PhraseCard(parent.getContext());
            return new PhraseHolder(card);
        } else if (viewType == 2) {
            TranslationCard card = new TranslationCard(parent.getContext());
            return new TranslationHolder(card);
        } else if (viewType == 0) {
            UnitCard card = new UnitCard(parent.getContext());
            return new UnitHolder(card);
        } else if (viewType == 3) {
            // Dictionary links show the provider logo on the left, vertically centred;
            // applyDefaultStyle hides the detail line and sets a white background.
            ImageCardView card = new ImageCardView(parent.getContext(), ImageCardView.ImagePosition.ImageLeftCenter);
            card.applyDefaultStyle();
            return new SeeInDictionaryHolder(card);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; header rows then need nothing more here.
        super.onBindViewHolder(holder, position);

        if (isHeader(position)) {
            return;
        }

        Span intPos = getSpan(position);
        // Selected rows get light grey and all others white. The dictionary link branch below
        // never applies this colour, so those cards keep the white from applyDefaultStyle.
        int cardViewColor = (selectedPosition == position) ? 0xffeeeeee : 0xffffffff;

        if (intPos.start == 0 && phrases != null) {
            Phrase phrase = phrases.get(intPos.end);

            // The cast relies on getItemViewType having given this position the phrase card type,
            // so both methods must keep the same section-to-card mapping.
            PhraseHolder phraseHolder = (PhraseHolder) holder;
            PhraseCard card = phraseHolder.phraseView;

            card.setPhrase(phrase);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 0 && translations != null) {
            Translation translation = translations.get(intPos.end);

            TranslationHolder trHolder = (TranslationHolder) holder;
            TranslationCard card = trHolder.translationView;

            card.setTranslation(translation);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 0 && units != null) {
            Unit unit = units.get(intPos.end);

            UnitHolder unitHolder = (UnitHolder) holder;
            UnitCard card = unitHolder.unitView;

            card.setUnit(unit);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 1 && searchInUnits != null) {
            SearchEntry searchEntry = searchInUnits.get(intPos.end);

            PhraseHolder phraseHolder = (PhraseHolder) holder;
            PhraseCard card = phraseHolder.phraseView;

            card.setSearchEntry(searchEntry);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 2 && searchInDictionary != null) {
            SearchEntry searchEntry = searchInDictionary.get(intPos.end);

            TranslationHolder trHolder = (TranslationHolder) holder;
            TranslationCard card = trHolder.translationView;

            card.setSearchEntry(searchEntry);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 0 && searchUnits != null) {
            // Unit search hits are tested after sections 1 and 2 here, unlike in getItemViewType;
            // the order has no effect because each branch checks a different section.
            SearchEntry searchEntry = searchUnits.get(intPos.end);

            UnitHolder unitHolder = (UnitHolder) holder;
            UnitCard card = unitHolder.unitView;

            card.setSearchEntry(searchEntry);
            card.setCardBackgroundColor(cardViewColor);
        } else if (intPos.start == 3) {
            SeeInDictionaryHolder seeInDictionaryHolder = (SeeInDictionaryHolder) holder;
            ImageCardView card = seeInDictionaryHolder.cardView;
            // The index within section 3 selects the provider, whose name and logo fill the card;
            // -1 leaves the logo untinted.
            DictionaryProviders.DictionarySource source = DictionaryProviders.getProvider(intPos.end);
            card.setText(DictionaryProviders.getProviderName(source));
            card.setImage(DictionaryProviders.getLogoResId(source), -1);
        }
    }

    /**
     * Header taps are ignored. Plain phrase, translation and unit taps broadcast the fixed types
     * 2, 3 and 5, while search hits pass the type carried by their SearchEntry. A dictionary link
     * sends its URL to the web view. In every non-header case the tapped row is then highlighted.
     */
    private void handleItemClick(int position) {

        Span intPos = getSpan(position);

        if (isHeader(position)) {
            return;
        }

        if (intPos.start == 0 && phrases != null) {
            Phrase phrase = phrases.get(intPos.end);
            broadcastNavigation(phrase.getId(), 2);
        } else if (intPos.start == 0 && translations != null) {
            Translation translation = translations.get(intPos.end);
            broadcastNavigation(translation.getId(), 3);
        } else if (intPos.start == 0 && units != null) {
            Unit unit = units.get(intPos.end);
            broadcastNavigation(unit.getId(), 5);
        } else if (intPos.start == 1 && searchInUnits != null) {
            broadcastNavigation(searchInUnits.get(intPos.end).getId(), searchInUnits.get(intPos.end).getType());
        } else if (intPos.start == 2 && searchInDictionary != null) {
            broadcastNavigation(searchInDictionary.get(intPos.end).getId(), searchInDictionary.get(intPos.end).getType());
        } else if (intPos.start == 0 && searchUnits != null) {
            broadcastNavigation(searchUnits.get(intPos.end).getId(), searchUnits.get(intPos.end).getType());
        } else if (intPos.start == 3) {
            DictionaryProviders.DictionarySource source = DictionaryProviders.getProvider(intPos.end);
            // The URL uses the last query passed to setSearchQuery, or an empty string if none was
            // set.
            String url = DictionaryProviders.buildSearchUrl(source, searchQuery, true);

            // The extra key matches the one DictionaryWebFragment.loadUrlFromIntent reads.
            Intent intent = new Intent("OpenWebUrl");
            intent.putExtra("DictionaryUrl", url);

            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
        }

        selectItem(intPos);
    }

    // Types 1-4 open the phrase details, type 5 opens the unit's game selection
    private void broadcastNavigation(int id, int type) {

        // Types 1 to 4 share one broadcast whose DataId and Type extras are the keys
        // PhraseDetailsFragment.setPhraseFromIntent reads; a type outside 1 to 5 sends nothing.
        if (type == 1
                || type == 2
                || type == 4
                || type == 3) {
            Intent intent = new Intent("ShowPhraseDetails");
            intent.putExtra("DataId", id);
            intent.putExtra("Type", type);

            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
        } else if (type == 5) {
            Intent intent = new Intent("ShowGameSelection");
            intent.putExtra("UnitId", id);

            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * Called by every setter before storing new data, which keeps plain and search lists from
     * being set together; the query and the selection are left untouched.
     */
    private void clearLists() {
        phrases = null;
        translations = null;
        units = null;

        searchInUnits = null;
        searchInDictionary = null;
        searchUnits = null;
    }

    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }
}
