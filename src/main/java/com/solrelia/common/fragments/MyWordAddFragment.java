/*
 * Lets the user type a word and see matching search entries below it. Every text change queries
 * SearchIndexManager and hands the results and the typed text to a WordSearchAdapter, which shows
 * the typed text as its first row. The keyboard is shown on resume and hidden when the list's
 * scroll state changes or the root view is tapped.
 */
package com.solrelia.common.fragments;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.SearchIndexManager;
import com.solrelia.common.model.SearchEntry;
import com.solrelia.phrases.R;

import java.util.ArrayList;

public class MyWordAddFragment extends BaseFragment {

    private EditText searchEdit;
    private RecyclerView resultList;

    /**
     * Inflates the layout that holds the edit field and results list, wires both, and runs one
     * search so the list starts in its empty state.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ph_my_word_add, container, false);

        searchEdit = v.findViewById(R.id.mywordadd_edit_text);

        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, deletions included, so the results follow each keystroke.
                updateSearchResults();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        resultList = v.findViewById(R.id.mywordadd_recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.addItemDecoration(new DividerItemDecoration(PHMyApplication.getAppContext(), 0,
                1, 0xffbbbbbb));
        WordSearchAdapter adapter = new WordSearchAdapter();
        resultList.setAdapter(adapter);

        // Hides keyboard on scroll state change
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change, including the start of a drag, hides the keyboard so it
                // does not cover results.
                PHMainActivity.hideKeyboard();
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PHMainActivity.hideKeyboard();
            }
        });

        // The field is still empty here, so this clears the adapter and the list shows no rows.
        updateSearchResults();

        return v;
    }

    /**
     * Runs the text search query when text in edit field changed.
     */
    private void updateSearchResults() {
        // Guards against a call before onCreateView has assigned the field.
        if (searchEdit == null) {
            return;
        }
        String searchText = "";
        if (searchEdit.getText() != null) {
            searchText = searchEdit.getText().toString();
        }

        // Empty text sets the entries to null, so the adapter reports zero rows and no lone blank
        // text row appears.
        if (searchText.equals("")) {
            WordSearchAdapter adapter = (WordSearchAdapter) resultList.getAdapter();
            adapter.setEntries(null);
            adapter.setSearchText("");
            adapter.notifyDataSetChanged();
            resultList.getLayoutManager().scrollToPosition(0);
        } else {
            // The results replace the adapter's entries wholesale.
            ArrayList<SearchEntry> entries =
                    SearchIndexManager.getInstance().search(searchText, 3);
            WordSearchAdapter adapter = (WordSearchAdapter) resultList.getAdapter();
            adapter.setEntries(entries);
            adapter.setSearchText(searchText);
            adapter.notifyDataSetChanged();
            // Scrolls back to the top so the typed-text row is visible after each new search.
            resultList.getLayoutManager().scrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the keyboard on the search field every time the fragment resumes.
        PHMainActivity.showKeyboard(searchEdit);
        AnalyticsHelper.logEvent("sc_PHMyWordAddFr");
    }
}
