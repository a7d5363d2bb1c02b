/*
 * Holds the spinner of a loading row in a RecyclerView; it only looks up that view once at
 * construction.
 */
package com.welrovik.ray.stats.view_holders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.ray.R;

public class LoadingViewHolder extends RecyclerView.ViewHolder {
    final ProgressBar mSpinner;


    public LoadingViewHolder(View view) {
        super(view);
        mSpinner = view.findViewById(R.id.spinner);
    }
}
