package com.solrelia.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrelia.common.details.Span;
import com.solrelia.common.model.AppFonts;
import com.solrelia.common.util.DisplayUtils;

// A list in sections: each section opens with a header row (view type -1) that shows its title, then its rows.
// A Span names a row by its section (start) and its row in the section (end, -1 for the header).
public abstract class BaseSelectionAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // false: one plain list without header rows
    protected boolean sectionedMode = true;

    public static class HeaderView extends TextView {
        public HeaderView(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setTextColor(0xff919191);
            setTypeface(AppFonts.regularFont);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            applySectionStyle();
        }

        // a gap above the title parts the section from the one before
        public void applySectionStyle() {
            float density = DisplayUtils.getDensity();
            setPadding((int) (16 * density), (int) (24 * density), (int) (16 * density), (int) (6 * density));
        }

        // the first section starts at the top of the list
        public void applyFirstSectionStyle() {
            float density = DisplayUtils.getDensity();
            setPadding((int) (16 * density), (int) (6 * density), (int) (16 * density), (int) (6 * density));
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderView headerView;

        public HeaderViewHolder(HeaderView view) {
            super(view);
            headerView = view;
        }
    }

    /**
     * Called for every position lookup, so each lookup walks all the sections.
     */
    public abstract int getSectionCount();

    // the rows of a section (without its header)
    public int getSectionItemCount(int section) {
        return 0;
    }

    public String getSectionTitle(int section) {
        return "";
    }

    // after a header row got its title
    public void onBindSectionHeader(VH holder, int position) {
    }

    private int headerCount() {
        // The 1 or 0 keeps the position arithmetic the same in both modes.
        return sectionedMode ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // Example: sections of 2 and 3 rows give 7 positions when sectioned, 5 when plain.
            count += headerCount() + getSectionItemCount(section);
        }
        return count;
    }

    // (-1, -1) for a position outside the list
    public Span getSpan(int position) {
        int first = 0;
        // A negative position skips the loop and gets (-1, -1). Example with sections of 2 and 3
        // rows: position 0 is (0, -1), position 3 is (1, -1), position 4 is (1, 0).
        for (int section = 0; section < getSectionCount() && position >= 0; section++) {
            int size = headerCount() + getSectionItemCount(section);
            if (position < first + size) {
                return new Span(section, position - first - headerCount());
            }
            first += size;
        }
        return new Span(-1, -1);
    }

    public boolean isHeader(int position) {
        Span span = getSpan(position);
        // In plain mode end is never negative, so no row counts as a header.
        return span.start >= 0 && span.end < 0;
    }

    // -1 when the list has no such row
    public int toPosition(Span span) {
        // end -1 is accepted only when headers exist, where -headerCount() is -1.
        if (span.start < 0 || span.start >= getSectionCount() || span.end < -headerCount()
                || span.end >= getSectionItemCount(span.start)) {
            return -1;
        }
        int position = 0;
        for (int section = 0; section < span.start; section++) {
            position += headerCount() + getSectionItemCount(section);
        }
        // The inverse of getSpan. With sections of 2 and 3, span (1, 0) gives 3 + 1 + 0 = 4.
        return position + headerCount() + span.end;
    }

    public HeaderViewHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderViewHolder(new HeaderView(parent.getContext()));
    }

    // binds a header row; the lists bind their own rows after calling this
    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Rows are told apart by holder type, so header rows must use the holder from
        // createHeaderHolder.
        if (holder instanceof HeaderViewHolder) {
            HeaderView headerView = ((HeaderViewHolder) holder).headerView;
            headerView.setText(getSectionTitle(getSpan(position).start));
            // Holders are recycled, so the style is reset on every bind. onBindSectionHeader runs
            // afterwards and may apply the first-section style.
            headerView.applySectionStyle();
            onBindSectionHeader(holder, position);
        }
    }
}
