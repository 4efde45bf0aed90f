/*
 * Shows PhraseListManager's current unit for editing, with its title in an EditText and its
 * phrases in a RecyclerView. The list is backed by MyUnitPhrasesAdapter, which reads the same
 * current unit on every call. Every keystroke in the title passes through saveUnitName, which
 * writes only when the text differs from the stored title. A swipe removal in the adapter sends
 * "MyPhraseRemoved", and the receiver registered between onResume and onPause turns that into a
 * fresh phrase count. The add button either requests the phrase editor with "ShowMyPhraseEdit" or,
 * when billing refuses, shows an alert and sends "ShowPurchase".
 */
package com.solrelia.common.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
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
import android.widget.TextView;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.activity.ScreenState;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.phrases.R;

public class MyUnitEditFragment extends BaseFragment {

    private EditText nameEditText;
    private TextView phraseCountLabel;
    private RecyclerView recyclerView;
    private FloatingActionButton addButton;

    /**
     * A new instance is created on each resume and unregistered on the following pause, so at most
     * one is registered at a time.
     */
    private BroadcastReceiver updateReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ph_my_unit_edit, container, false);

        nameEditText = view.findViewById(R.id.myunitedit_edit_text);
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText in onShow. That call sets the stored
                // title itself, so saveUnitName writes nothing.
                saveUnitName();
            }

        });

        phraseCountLabel = view.findViewById(R.id.myunitedit_nof_phrases_label);

        recyclerView = view.findViewById(R.id.myunitedit_recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(PHMyApplication.getAppContext(), 0, 1, 0xffbbbbbb));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setAdapter(new MyUnitPhrasesAdapter());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, including the start of a drag, hides the keyboard.
                PHMainActivity.hideKeyboard();
            }
        });

        // Taps on the background outside the list and the field also dismiss the keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PHMainActivity.hideKeyboard();
            }
        });

        addButton = view.findViewById(R.id.myunitedit_fab_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddClicked();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPhraseRemoved();
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updateReceiver, new IntentFilter("MyPhraseRemoved"));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    private void onPhraseRemoved()
    {
        updatePhraseCount();
    }

    private void saveUnitName()
    {
        if (nameEditText == null) return;
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();

        // With no current unit, oldString stays "" but the unit check below still stops the save.
        // A unit whose title is null is never renamed here.
        String oldString = "";
        if (unit != null) oldString = unit.getTitle();
        String newString = null;
        if (nameEditText.getText() != null) {
            newString = nameEditText.getText().toString();
        }

        if (unit != null && oldString != null && newString != null) {
            if (!oldString.equals(newString)) {
                // Only the title comes from the field. The other two arguments are always "" and
                // -1, whatever the unit held before.
                unit.setTitles(newString, "", -1);

                // Stores after each keystroke that changes the title. For example, typing "d"
                // after "Foo" writes once with "Food".
                PhraseListManager.getInstance().updateUnit(unit);
            }
        }
    }

    private void updatePhraseCount()
    {
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();

        int count = 0;
        if (unit != null) {
            count = unit.getPhrases().size();
        }

        // For example, three phrases give "3 " followed by CountLabelFormatter's word for 3. With
        // no unit the count is 0.
        phraseCountLabel.setText(String.format("%d %s",
                count,
                CountLabelFormatter.getPhrasesWord(count)));
    }

    @Override
    public void onShow() {
        Unit unit = PhraseListManager.getInstance().getCurrentUnit();

        nameEditText.setHint(R.string.My_EnterUnitName);
        nameEditText.setText(unit != null ? unit.getTitle() : "");

        // The adapter holds no copy of the list, so a full refresh rebinds rows from whichever
        // unit is current now.
        recyclerView.getAdapter().notifyDataSetChanged();

        updatePhraseCount();

        PHMainActivity.hideKeyboard();

        // Clears the shared flag once this screen has redrawn from the current unit.
        ScreenState.needsUpdate = false;

        AnalyticsHelper.logEvent("sc_PHMyUnitEditFr");
    }

    private void onAddClicked()
    {
        AnalyticsHelper.logEvent("myUnitEditFr_addBtn");

        // BillingManager decides from the current unit, which may be null.
        if (BillingManager.canAddPhrase(PhraseListManager.getInstance().getCurrentUnit())) {
            AnalyticsHelper.logEvent("myUnitEditFr_canAdd");
            Intent myIntent = new Intent("ShowMyPhraseEdit");
            LocalBroadcastManager.getInstance(PHMyApplication.getAppContext()).sendBroadcast(myIntent);
        } else {
            AnalyticsHelper.logEvent("myUnitEditFr_cannotAdd");
            try {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(PHMainActivity.getInstance())
                                .setMessage(R.string.Alert_PurchaseCanNotAddPhraseMessage);
                builder.setPositiveButton(R.string.Common_OK, null).
                        show();
            } catch (Exception e) {
            }

            // The purchase broadcast goes out right after the alert is shown, without waiting for
            // OK. It is also sent when the alert could not be shown.
            Intent myIntent = new Intent("ShowPurchase");
            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(myIntent);
        }
    }

}
