/*
 * Shows the user's own units in two sections, with a centered hint when there are none and a
 * floating button to add one. The first section is a recent section of at most three units taken
 * from a sorted copy. The second section holds all the units. onResume loads the units of group
 * 10003 into the inner adapter, and every later change (adding through the dialog, deleting by
 * swipe) goes through the managers and then reloads from that same group, so the adapter never
 * edits its lists itself. Tapping a card makes that unit the current list and pops the back stack.
 * The static animateNewUnit flag carries an add request through to the next bind.
 */
package com.solrelia.common.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrelia.common.PHMyApplication;
import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.adapters.BaseSelectionAdapter;
import com.solrelia.common.adapters.SwipeHelper;
import com.solrelia.common.adapters.sorting.UnitComparator;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.cards.UnitCard;
import com.solrelia.common.decor.DividerItemDecoration;
import com.solrelia.common.details.Span;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.UnitGroup;
import com.solrelia.common.text.CountLabelFormatter;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.common.util.Logger;
import com.solrelia.phrases.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds its whole view in code, not from a layout. The list, hint and button fields are set in
 * onCreateView and read by onResume, the dialog handlers and the adapter.
 */
public class MyUnitSelectionFragment extends BaseFragment {
    private RecyclerView unitList;
    private TextView emptyHint;
    private FloatingActionButton addButton;
    /**
     * Static, so it is shared by every instance. It is set true after a unit is created and
     * cleared by the first card animated, so at most one slide-in runs per add.
     */
    private static boolean animateNewUnit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A FrameLayout stacks its children, so the hint added after the list draws over it and
        // the button added last floats above both.
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Density factor for turning dp into pixels; for example 2.0 turns the 10 dp hint padding
        // into 20 px.
        float scale = DisplayUtils.getDensity();

        // Create the list
        unitList = new RecyclerView(getContext());
        unitList.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        unitList.setBackgroundColor(0xfffefefe);
        unitList.setLayoutManager(new LinearLayoutManager(getContext()));
        unitList.setItemAnimator(new DefaultItemAnimator());
        unitList.addItemDecoration(new DividerItemDecoration(PHMyApplication.getAppContext(), 0,
                1, 0xffbbbbbb));

        // The adapter holds no units until onResume calls setUnits on it.
        UnitListAdapter adapter = new UnitListAdapter();
        unitList.setAdapter(adapter);
        layout.addView(unitList);

        // Create empty hint
        emptyHint = new TextView(getContext());
        emptyHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyHint.setPadding((int) (scale * 10), 0, (int) (scale * 10), 0);
        emptyHint.setGravity(Gravity.CENTER);
        emptyHint.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(emptyHint);

        // Create add button
        addButton = new FloatingActionButton(getContext());
        addButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        addButton.setImageResource(R.drawable.ic_add_black_36dp);
        addButton.setContentDescription(getString(R.string.Common_Add));

        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // 24 dp margins on the right and bottom; at density 3.0 this is 72 px each, and the
        // gravity below pins the button to the bottom-right corner.
        int xMargin = (int) (24 * scale);
        int yMargin = xMargin;
        buttonParams.setMargins(0, 0, xMargin, yMargin);
        buttonParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        addButton.setLayoutParams(buttonParams);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddUnitDialog();
        }
        });

        layout.addView(addButton);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the manager on every resume, and also when the add dialog calls onResume
        // directly, so units created or deleted meanwhile show up.
        ArrayList<Unit> userUnits = UnitManager.getInstance().
                getUnitGroup(10003).getUnits();
        ((UnitListAdapter) unitList.getAdapter()).setUnits(userUnits);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.My_SelectUnit);
        }
        // Runs after the adapter update but reads the group from the manager again rather than
        // from the adapter.
        updateEmptyHint();
        AnalyticsHelper.logEvent("sc_PHMyUnitSelectionFr");
    }

    /**
     * Updates the message hint in case no list entries.
     */
    private void updateEmptyHint() {
        UnitGroup myGroup = UnitManager.getInstance().getUnitGroup(10003);
        // Without the group the hint keeps whatever text and visibility it already had.
        if (myGroup == null) {
            return;
        }

        // The text is set only when the hint is shown; with units present the hint is hidden with
        // GONE so nothing covers the list.
        if (myGroup.getUnits().size() == 0) {
            emptyHint.setText(R.string.My_AddMyUnitHint);
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a box to add a new unit, or the purchase prompt when adding is not allowed.
     */
    private void showAddUnitDialog() {
        AnalyticsHelper.logEvent("myUnitSelFr_addBtn");
        // When adding is not allowed no input box appears and the purchase path below runs
        // instead.
        if (BillingManager.canAddUnits()) {
            AnalyticsHelper.logEvent("myUnitSelFr_addBtnCan");
            AlertDialog.Builder alert;
            alert = new AlertDialog.Builder(getContext());
            // final so the OK handler can read the typed name when the button is pressed.
            final EditText input = new EditText(getContext());
            input.setHint(R.string.My_EnterUnitName);
            alert.setTitle(R.string.My_NewUnit);
            alert.setView(input);

            alert.setPositiveButton(PHMainActivity.getInstance().getResources()
                            .getString(R.string.Common_OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Creates the unit through the phrase list manager, then sets the flag
                            // before calling onResume, so the reload that follows binds a card
                            // with the slide-in.
                            PhraseListManager.getInstance().createList(input.getText().toString());
                            animateNewUnit = true;
                            onResume();
                            AnalyticsHelper.logEvent("myUnitSelFr_addBtnOk");
                        }
                    });

            alert.setNegativeButton(PHMainActivity.getInstance().getResources()
                            .getString(R.string.Common_Cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            AnalyticsHelper.logEvent("myUnitSelFr_addBtnCancel");
                        }
                    });
            // An exception while showing the dialog is swallowed and the screen stays as it was.
            try {
                alert.show();
            } catch (Exception e) {
                // IGNORE ERROR
            }
        } else {
            AnalyticsHelper.logEvent("myUnitSelFr_addBtnCannot");
            try {
                new AlertDialog.Builder(PHMainActivity.getInstance())
                .setMessage(R.string.Alert_PurchaseCanNotAddUnitMessage)
                .setPositiveButton(R.string.Common_OK, null).show();
            } catch (Exception e) {
                // IGNORE ERROR
            }
            // Sent whether or not the message dialog above could be shown; a local broadcast stays
            // inside the app process.
            Intent intent = new Intent("ShowPurchase");
            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * Section adapter over two lists: recentUnits, a sorted copy, and userUnits itself.
     * BaseSelectionAdapter maps each position to a header or a Span, whose start is used here as
     * the section (0 recent, 1 all units) and whose end is used as the index inside that section's
     * list.
     */
    private class UnitListAdapter extends BaseSelectionAdapter<RecyclerView.ViewHolder> {

        private ArrayList<Unit> userUnits;
        private ArrayList<Unit> recentUnits;
        /**
         * Handles swipe gestures once the adapter is attached to a RecyclerView.
         */
        private SwipeHelper swipeHelper = new SwipeHelper();

        public class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public UnitCard unitView;

            UnitViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);
                unitView = (UnitCard) view;
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the current position after any changes, which
                // onUnitClicked maps back to a section and index.
                onUnitClicked(getAdapterPosition());
            }
        }

        /**
         * Keeps the given list by reference and sorts a separate copy, so sorting for the recent
         * section never reorders the all-units section. With five units, the first three of the
         * sorted copy become the recent rows, so a unit can appear in both sections.
         */
        public void setUnits(ArrayList<Unit> units) {
            userUnits = units;
            recentUnits = new ArrayList<>(userUnits);
            Collections.sort(recentUnits, new UnitComparator());
            // A full refresh is needed because section sizes and header titles can all change.
            notifyDataSetChanged();
        }


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            swipeHelper.attach(recyclerView, new SwipeHelper.OnSwipeListener() {
                @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                    // Captured before the dialog opens so the No button can rebind this same row.
                    final int index = viewHolder.getAdapterPosition();
                    final Unit unit = getUnitAt(index);
                    // A swiped header yields null from getUnitAt, and nothing else happens.
                    if (unit == null) {
                        return;
                    }

                    AnalyticsHelper.logEvent("myUnitSelFr_rmUnitSwipe");
                    // If the dialog cannot be shown, the exception is ignored and the swiped row
                    // is not rebound.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PHMainActivity.getInstance());
                        builder.setMessage(R.string.My_DoYouWantToDeleteUnit).setPositiveButton(
                                R.string.Common_Yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        removeUnit(unit);
                                        AnalyticsHelper.logEvent("myUnitSelFr_rmUnitYes");
                                    }
                                }).setNegativeButton(
                                R.string.Common_No,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Rebinds the swiped row; the unit stays in both lists.
                                        notifyItemChanged(index);
                                        AnalyticsHelper.logEvent("myUnitSelFr_rmUnitNo");
                                    }
                                }).show();
                    } catch (Exception e) {
                        // IGNORE ERROR
                    }
                }
            });
        }

        /**
         * Deletes a Unit and reloads the list.
         * @param unit Unit to remove
         */
        private void removeUnit(Unit unit) {
            if (unit == null) {
                return;
            }
            // Deletes through the manager, then reloads both lists from group 10003 rather than
            // removing the item locally. The hint is refreshed because the last unit may be gone.
            PhraseListManager.getInstance().deleteList(unit);
            setUnits(UnitManager.getInstance().getUnitGroup(10003).getUnits());
            updateEmptyHint();
        }

        @Override
    public int getSectionCount() {
            // Fixed at two, and getSectionItemCount and getSectionTitle handle exactly sections 0
            // and 1.
            return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // -1 is the header type from getItemViewType; every other type, 0 or 1, gets the same
            // UnitCard.
            if (viewType == -1) {
                return createHeaderHolder(parent);
            } else {
                UnitCard cardView = new UnitCard(parent.getContext());
                return new UnitViewHolder(cardView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base class binds header rows, which then return here without a unit.
            super.onBindViewHolder(holder, position);
            if (isHeader(position)) {
                return;
            }
            Span span = getSpan(position);
            Unit unit = null;
            // Example: with 5 units, the first item of section 1 has span start 1 and end 0 and
            // binds userUnits.get(0). End 0 of section 0 binds the first unit of the sorted copy.
            if (span.start == 0) {
                unit = recentUnits.get(span.end);
            } else if (span.start == 1) {
                unit = userUnits.get(span.end);
            }

            UnitCard unitCardView = ((UnitViewHolder) holder).unitView;
            unitCardView.setUnit(unit);
            // The position is passed on so animateIfNew can look up the span again.
            animateIfNew(unitCardView, position);
        }

        @Override
    public int getSectionItemCount(int section) {
            switch (section) {
                case 0:
                    // The recent section shows min(3, unit count): 0 units give 0, 2 give 2, and 5
                    // give 3.
                    return recentCount();
                case 1:
                    return userUnits.size();
            }
            // Any section number other than 0 or 1 counts as empty.
            return 0;
        }


        @Override
    public String getSectionTitle(int section) {
            if (section == 0) {
                int size = recentCount();
                String name = PHMainActivity.getInstance().getResources()
                        .getString(R.string.RecentUnitGroup_unitGroupName);
                if (size > 0) {
                    // A count of 3 gives the section name followed, in parentheses, by 3 and the
                    // label CountLabelFormatter returns for 3.
                    return String.format("%s (%d %s)", name, size, CountLabelFormatter.getUnitsLabel(size));
                }
            } else if (section == 1) {
                int size = userUnits.size();
                String name = PHMainActivity.getInstance().getResources()
                        .getString(R.string.My_MyUnitsGroupName);
                if (size > 0) {
                    return String.format("%s (%d %s)", name, size, CountLabelFormatter.getUnitsLabel(size));
                }
            }
            // Empty sections and unknown section numbers get an empty title.
            return "";
        }

        @Override
    public int getItemViewType(int position) {
            // Headers get type -1 and items get their section number, so both sections share one
            // card type.
            Span span = getSpan(position);
            if (isHeader(position)) {
                return -1;
            } else {
                return span.start;
            }
        }

        /**
         * The method to be called when User unit is touched.
         * @param position The position of the entry in the list.
         */
        private void onUnitClicked(int position) {
            Span span = getSpan(position);
            if (isHeader(position)) {
                return;
            }
            // Both sections take the same action and differ only in the analytics event logged.
            if (span.start == 0) {
                AnalyticsHelper.logEvent("myUnitSelFr_recentUnit");
                PhraseListManager.getInstance().setCurrentList(getUnitAt(position));
            } else if (span.start == 1) {
                AnalyticsHelper.logEvent("myUnitSelFr_allUnit");
                PhraseListManager.getInstance().setCurrentList(getUnitAt(position));
            }

            try {
                // Once the current list is set, popping the back stack leaves this screen. A
                // failure is only logged and the fragment stays.
                PHMainActivity.getInstance().getSupportFragmentManager().popBackStack();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }

        /**
         * Returns the Unit at specified position.
         * @param position The position of the Unit in the list.
         * @return The list Unit object.
         */
        private Unit getUnitAt(int position) {
            // Resolves a position the same way onBindViewHolder does, returning null for headers
            // and for any section other than 0 or 1.
            Span span = getSpan(position);
            if (isHeader(position)) {
                 return null;
            } else {
                if (span.start == 0) {
                    return recentUnits.get(span.end);
                } else if (span.start == 1) {
                    return userUnits.get(span.end);
                }
            }
            return null;
        }

        /**
         * @return The amount of Units to show in recent section.
         */
        private int recentCount() {
            // Capped at three; the recent rows are the first entries of the sorted copy.
            return Math.min(3, recentUnits.size());
        }

        /**
         * Runs the animation when new item (Unit) added.
         * @param view View to animate.
         * @param position Position of the Unit in the list.
         */
        private void animateIfNew(View view, int position) {
            Span span = getSpan(position);
            // Fires on the first card bound at index 0 of its section while the flag is set. After
            // a reload that can be the first card of either section, whichever binds first, and
            // clearing the flag keeps later binds from animating.
            if (view != null && animateNewUnit && span.end == 0) {
                    view.startAnimation(AnimationUtils
                            .loadAnimation(PHMainActivity.getInstance(), android.R.anim.slide_in_left));
                    animateNewUnit = false;
            }
        }
    }

}
