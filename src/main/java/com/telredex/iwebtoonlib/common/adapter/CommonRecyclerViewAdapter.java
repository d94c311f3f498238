/*
 * Lays out a RecyclerView list as an optional header at position 0, then getBasicItemCount basic
 * rows, then an optional footer. getItemViewType maps each position to a reserved header or footer
 * type or to the subclass's own type. onCreateViewHolder dispatches on that type. onBindViewHolder
 * shifts basic positions past the header, so subclasses index their rows from 0.
 */
package com.telredex.iwebtoonlib.common.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with an optional header row, the basic rows and an optional footer row.
 * The basic rows are bound with their list index (the header row left out).
 */
public abstract class CommonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved at the bottom of the int range; a basic type equal to either value would be created
     * and bound as a header or footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    public abstract int getBasicItemType(int position);

    private int headerCount() {
        return useHeader() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) return onCreateHeaderViewHolder(parent, viewType);
        if (viewType == TYPE_FOOTER) return onCreateFooterViewHolder(parent, viewType);
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so binding follows the current useHeader and
        // useFooter answers.
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            onBindHeaderView(holder, position);
        } else if (type == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            // With a header, adapter position 3 binds basic index 2; header and footer receive the
            // raw adapter position.
            onBindBasicItemView(holder, position - headerCount());
        }
    }

    @Override
    public int getItemCount() {
        return headerCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) return TYPE_HEADER;
        // With a header and 4 basic rows, position 5 is the footer; getItemCount includes that
        // position only when useFooter is true.
        if (position >= headerCount() + getBasicItemCount()) return TYPE_FOOTER;
        return getBasicItemType(position - headerCount());
    }
}
