/*
 * Shows one UnitGroup as a grid of cards in a RecyclerView, with an empty-state message and two
 * floating buttons, one for adding and one for editing. setUnitGroup builds a fresh adapter, and
 * that refreshes the empty text and the buttons. The column count follows the screen diagonal and
 * orientation and is recomputed through updateColumns. For group id 10003 the add button is shown,
 * and the edit button toggles the adapter's edit mode. A local receiver for "MyUnitEditModeOn" is
 * registered while that button is shown, and unregistered when the button goes away or the view
 * detaches.
 */
package com.solrelia.common.unitselection;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrelia.common.activity.PHMainActivity;
import com.solrelia.common.billing.BillingManager;
import com.solrelia.common.decor.SizeChangeFrameLayout;
import com.solrelia.common.model.UnitGroup;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.managers.PhraseListManager;
import com.solrelia.common.managers.UnitManager;
import com.solrelia.common.util.DisplayUtils;
import com.solrelia.phrases.R;

public class UnitGroupView extends SizeChangeFrameLayout {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private FloatingActionButton addButton;
    private FloatingActionButton editButton;

    public UnitGroupView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        float density = DisplayUtils.getDensity();

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Columns are chosen from the display at creation; a later orientation change needs
        // updateColumns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getNofCols());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setId(R.id.unit_selection_recycler_view);
        recyclerView.setTag(0);

        // RecyclerView item decoration - give equal margin around grid item
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets 2 dp on every side, so neighbouring cards sit 4 dp apart while
                // the outer edges get 2 dp.
                int margin = (int)(2 * DisplayUtils.getDensity());
                outRect.left = margin;
                outRect.right = margin;
                outRect.bottom = margin;
                outRect.top = margin;
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setBackgroundColor(0xffeeeeee);

        // Fills the view and centres its message; it only gets text and a visibility change from
        // updateEmptyText for groups 10002 and 10003.
        emptyText = new TextView(getContext());
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyText.setPadding((int)(density * 10), 0, (int)(density * 10), 0);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addButton = new FloatingActionButton(getContext());
        addButton.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        addButton.setImageResource(R.drawable.ic_add_black_36dp);
        addButton.setContentDescription(getContext().getString(R.string.Common_Add));

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons share this 24 dp bottom margin so they line up, add at bottom right and
        // edit at bottom left.
        int bottomMargin = (int) (24 * density);
        buttonLayoutParams.setMargins(0, 0, (int) (24 * density), bottomMargin);
        buttonLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addButton.setLayoutParams(buttonLayoutParams);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked();
            }
        });

        editButton = new FloatingActionButton(getContext());
        editButton.setBackgroundTintList(ColorStateList.valueOf(0xff6ec4bf));
        editButton.setColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN);
        editButton.setImageResource(R.drawable.ic_mode_edit_black_36dp);
        editButton.setContentDescription(getContext().getString(R.string.Common_Edit));

        FrameLayout.LayoutParams editButtonLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        editButtonLayoutParams.setMargins((int) (24 * density), 0, 0, bottomMargin);
        editButtonLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        editButton.setLayoutParams(editButtonLayoutParams);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClicked();
            }
        });

        // In a FrameLayout, later children draw above earlier ones, so the buttons float over the
        // grid and the empty text.
        addView(recyclerView);
        addView(emptyText);
        addView(addButton);
        addView(editButton);
        // unitGroup is still null during construction, so this returns without change.
        updateEmptyText();
    }

    /**
     * Builds a new adapter on each call instead of updating the old one, then refreshes the empty
     * text and the buttons; does nothing while no group is set.
     */
    public void reloadAdapter() {

        if (unitGroup == null)
            return;

        UnitSelectionAdapter adapter = new UnitSelectionAdapter(unitGroup);
        recyclerView.setAdapter(adapter);
        recyclerView.getAdapter().notifyDataSetChanged();
        updateEmptyText();
        updateEditMode();
    }

    public RecyclerView getRecyclerView() { return recyclerView; }

    private UnitGroup unitGroup;
    public void setUnitGroup(UnitGroup group) {
        unitGroup = group;
        reloadAdapter();
    }

    public UnitGroup getUnitGroup() { return unitGroup; }

    /**
     * The adapter is cast to UnitSelectionAdapter, so reloadAdapter must have run first. Once the
     * group's unit list is empty, the edit button is hidden and its receiver unregistered, as
     * updateEditMode does for an empty group.
     */
    public void removeUnitAt(int position) {
        ((UnitSelectionAdapter)recyclerView.getAdapter()).removeItem(position);
        updateEmptyText();
        if (unitGroup.getUnits().size() <= 0) {
            editButton.setVisibility(GONE);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * newConfig is not read; a new layout manager takes the column count from getNofCols, which
     * reads the current display.
     */
    public void updateColumns(Configuration newConfig) {
        if (recyclerView == null)
            return;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), getNofCols());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Examples: a 5.5 inch phone gives 2 columns in portrait and the default 4 in landscape; 7
     * inches gives 3 or 5; 9 inches gives 4 or 6; 10 inches and up gives 4 or 7. Exactly 8.0 falls
     * in the 7-inch tier.
     */
    private int getNofCols() {
        int col = 4;
        double diagInches = DisplayUtils.getDiagonalInches();

        if (diagInches < 6.7) { // phone
            if (DisplayUtils.isPortrait())
                col = 2;
        }
        else if (diagInches >= 6.7 && diagInches <= 8.0) { // 7inch tablet
            if (DisplayUtils.isPortrait()) col = 3; else col = 5;
        }
        else if (diagInches > 8.0 && diagInches < 10.0) {
            if (DisplayUtils.isPortrait()) col = 4; else col = 6;
        }
        else { // 10 inch and larger tablet
            if (DisplayUtils.isPortrait()) col = 4; else col = 7;
        }

        return col;
    }

    /**
     * The count comes from UnitManager's group with the same id, not from unitGroup itself. Ids
     * 10002 and 10003 each have their own message, and any other id leaves emptyText as it was.
     */
    private void updateEmptyText() {

        if (unitGroup == null)
            return;

        if (unitGroup.getId() == 10002) {
            int count = UnitManager.getInstance().getUnitGroup(unitGroup.getId()).getUnits().size();
            if (count == 0) {
                emptyText.setText(R.string.RecentUnitGroup_EmptyRecentUnits);
                emptyText.setVisibility(VISIBLE);
            } else {
                emptyText.setVisibility(GONE);
            }
        }
        else if (unitGroup.getId() == 10003) {
            int count = UnitManager.getInstance().getUnitGroup(unitGroup.getId()).getUnits().size();
            if (count == 0) {
                emptyText.setText(R.string.My_AddMyUnitHint);
                emptyText.setVisibility(VISIBLE);
            } else {
                emptyText.setVisibility(GONE);
            }
        }
    }


    /**
     * Only swaps the edit button's icon to the done icon; the adapter's edit state is not touched
     * here.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDoneIcon();
        }
    };

    /**
     * The add button shows only for group 10003. The edit button shows only when that group also
     * has units; then the new adapter is taken out of edit mode and the pencil icon restored
     * before the receiver is registered. Unregistering a receiver that LocalBroadcastManager does
     * not hold does nothing, so the else branch can run repeatedly.
     */
    private void updateEditMode() {

        if (unitGroup == null)
            return;

        if (unitGroup.getId() == 10003)
            addButton.setVisibility(VISIBLE);
        else
            addButton.setVisibility(GONE);

        if (unitGroup.getUnits().size() > 0 && unitGroup.getId() == 10003) {
            editButton.setVisibility(VISIBLE);
            UnitSelectionAdapter adapter = (UnitSelectionAdapter) getRecyclerView().getAdapter();
            adapter.stopEditing();
            editButton.setImageResource(R.drawable.ic_mode_edit_black_36dp);
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("MyUnitEditModeOn"));

        } else {
            editButton.setVisibility(GONE);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Drops the receiver so a detached view no longer gets "MyUnitEditModeOn".
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
    }

    /**
     * With a purchase, a new list with an empty name is created before "ShowMyUnitEdit" is sent,
     * so the edit screen opens on it. Without one, a message is shown on the main activity and the
     * purchase screen is requested.
     */
    private void onAddClicked() {
        AnalyticsHelper.logEvent("unitGrSel_addBtn");
        if (BillingManager.isPurchased()) {
            AnalyticsHelper.logEvent("unitGrSel_addBtnCan");
            PhraseListManager.getInstance().createList("");
            Intent intent = new Intent("ShowMyUnitEdit");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        else {
            AnalyticsHelper.logEvent("unitGrSel_addBtnCannot");
            try {
                new android.support.v7.app.AlertDialog.Builder(PHMainActivity.getInstance())
                        .setMessage(R.string.Alert_PurchaseCanNotAddUnitMessage)
                        .setPositiveButton(R.string.Common_OK, null)
                        .show();
            }
            catch (Exception exception) {
                // the dialog could not be shown; continue to the purchase screen
            }
            // Sent whether or not the dialog appeared.
            Intent intent = new Intent("ShowPurchase");
            LocalBroadcastManager.getInstance(PHMainActivity.getInstance()).sendBroadcast(intent);
        }
    }

    /**
     * Toggles the adapter's edit mode; the icon shows done while editing and the pencil otherwise.
     */
    private void onEditClicked(){
        AnalyticsHelper.logEvent("unitGrSel_editBtn");
        UnitSelectionAdapter adapter = (UnitSelectionAdapter) getRecyclerView().getAdapter();
        if (!adapter.isEditing()) {
            adapter.startEditing();
            editButton.setImageResource(R.drawable.ic_done_black_36dp);
        } else {
            adapter.stopEditing();
            editButton.setImageResource(R.drawable.ic_mode_edit_black_36dp);
        }
    }

    private void showDoneIcon() {
        editButton.setImageResource(R.drawable.ic_done_black_36dp);
    }
}
