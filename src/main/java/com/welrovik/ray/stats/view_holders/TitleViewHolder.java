/*
 * Shows a section title in a list row; the text comes from the string resource id given at
 * construction and is set only once.
 */
package com.welrovik.ray.stats.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.ray.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    final TextView mTextView;

    public TitleViewHolder(View view, int stringId) {
        super(view);
        mTextView = view.findViewById(R.id.title);
        mTextView.setText(stringId);
    }
}
