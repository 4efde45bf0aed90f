/*
 * Builds a search screen in code: an edit field above a list that fills the rest of the height.
 * Every text change runs three searches through SearchIndexManager and hands their results and the
 * query to one CardsAdapter, which lays out the sections; the list then jumps back to the top.
 */
package com.solrelia.common.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solrelia.common.cards.CardsAdapter;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.SearchIndexManager;
import com.solrelia.phrases.R;

// The search screen: a query field over the results in the units' phrases, the dictionary and the unit titles
public class SearchFragment extends BaseFragment {

    private EditText searchEdit;
    private RecyclerView resultList;
    /**
     * Created with the fragment, so the same adapter serves every view that onCreateView builds.
     */
    private CardsAdapter adapter = new CardsAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        searchEdit = new EditText(getContext());
        searchEdit.setSingleLine(true);
        searchEdit.setHint(R.string.Menu_Search);
        // With a single line, the keyboard action is Done instead of a new line.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and deletion, including when the field becomes empty;
                // the empty query is searched as it is.
                updateSearchResults();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resultList = new RecyclerView(getContext());
        // A height of zero with weight 1 gives the list all the space left below the field.
        resultList.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setBackgroundColor(0xFFEEEEEE);
        resultList.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1, 0xFFBBBBBB));
        resultList.setAdapter(adapter);

        mainLayout.addView(searchEdit);
        mainLayout.addView(resultList);

        return mainLayout;
    }

    // the three searches of the query feed the sections of the list
    private void updateSearchResults() {
        String searchText = searchEdit.getText().toString();
        SearchIndexManager manager = SearchIndexManager.getInstance();

        // The three result sets go to the adapter in the order it takes them, from the arguments
        // 1, 3 and 5.
        adapter.setSearchResults(manager.search(searchText, 1), manager.search(searchText, 3), manager.search(searchText, 5));
        adapter.setSearchQuery(searchText);
        adapter.notifyDataSetChanged();
        // An old scroll position means nothing for a new result set, so the list returns to its
        // first row.
        resultList.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void onShow() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.Menu_Search);
            actionBar.setSubtitle("");
        }

        AnalyticsHelper.logEvent("sc_PHSearchFr");
    }
}
