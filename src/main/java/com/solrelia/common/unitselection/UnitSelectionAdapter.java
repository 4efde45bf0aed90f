package com.solrelia.common.unitselection;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.common.model.Unit;
import com.solrelia.common.model.UnitGroup;

// The unit cards of one unit group; a tap opens the unit's games. In edit mode (my units) the cards offer edit and delete
public class UnitSelectionAdapter extends RecyclerView.Adapter<UnitSelectionAdapter.UnitHolder> {

    /**
     * The group's unit list is read live, so it has to change in step with the notify calls.
     */
    private UnitGroup unitGroup;
    private boolean editing = false;

    public class UnitHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public UnitCardView unitView;

        UnitHolder(View itemView) {
            super(itemView);
            unitView = (UnitCardView) itemView;
            unitView.setOnClickListener(this);
            unitView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In edit mode a tap does nothing; the card offers edit and delete instead.
            if (editing) {
                return;
            }
            Intent intent = new Intent("ShowGameSelection");
            intent.putExtra("UnitId", unitGroup.getUnits().get(getAdapterPosition()).getId());
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);

            AnalyticsHelper.logEvent("unitSelAdapter_cardClick");
        }

        // a long press on a card of my units starts the edit mode, as the edit button does
        @Override
        public boolean onLongClick(View view) {
            // Only in group 10003, and only while not already editing. Returning false leaves the
            // long press unhandled.
            if (unitGroup.getId() != 10003 || editing) {
                return false;
            }
            // Cards switch to edit mode here first; the broadcast then tells the rest of the
            // screen.
            startEditing();
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("MyUnitEditModeOn"));
            return true;
        }
    }

    public UnitSelectionAdapter(UnitGroup group) {
        unitGroup = group;
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UnitCardView card = new UnitCardView(parent.getContext());
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UnitHolder(card);
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        Unit unit = unitGroup.getUnits().get(position);
        holder.unitView.setUnit(unit);
        // startEditing and stopEditing rebind all cards, so every card shows the current mode.
        holder.unitView.setEditing(editing);
    }

    @Override
    public int getItemCount() {
        return unitGroup.getUnits().size();
    }

    public boolean isEditing() {
        return editing;
    }

    public void startEditing() {
        editing = true;
        notifyDataSetChanged();
    }

    public void stopEditing() {
        editing = false;
        notifyDataSetChanged();
    }

    // the unit is already gone from the group's list; only its card is taken away
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }
}
