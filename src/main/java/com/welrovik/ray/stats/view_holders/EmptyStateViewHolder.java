package com.welrovik.ray.stats.view_holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the row shown when there are no runs yet; its layout is static, so it is never bound.
 */
public class EmptyStateViewHolder extends RecyclerView.ViewHolder {

    /**
     * Takes the inflated empty-state row as is; nothing is set afterwards.
     */
    public EmptyStateViewHolder(View view) {
        super(view);
    }
}
