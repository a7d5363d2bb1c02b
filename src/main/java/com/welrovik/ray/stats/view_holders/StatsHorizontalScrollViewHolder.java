/*
 * Hosts a row of statistic cards inside a horizontal scroll view with its scroll bar hidden. The
 * constructor inflates one stat_card per entry of the row list and keeps a StatsCardViewHolder for
 * each. bind later pairs cards with holders by index. Scroll changes make the StatsCoordinator
 * remove chart markers and highlights, tagged as horizontal.
 */
package com.welrovik.ray.stats.view_holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.ray.R;
import com.welrovik.ray.controllers.interfaces.StatsCoordinator;
import com.welrovik.ray.stats.StatisticCard;
import com.welrovik.ray.stats.StatsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrollable row of statistic cards.
 */
public class StatsHorizontalScrollViewHolder extends RecyclerView.ViewHolder {
    final HorizontalScrollView mHorizontalScrollView;
    final LinearLayout mLinearLayout;

    final List<StatsCardViewHolder> mStatsCardViewHolders = new ArrayList<>();
    StatsCardViewHolder statsCardViewHolder;
    private final StatsCoordinator mStatsCoordinator;

    public StatsHorizontalScrollViewHolder(View itemView, List<StatisticCard> oneRowStatistic, LayoutInflater inflater, StatsCoordinator statsCoordinator) {
        super(itemView);
        mHorizontalScrollView = itemView.findViewById(R.id.scrollView);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        mLinearLayout = itemView.findViewById(R.id.layoutContainer);
        mStatsCoordinator = statsCoordinator;

        mHorizontalScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                mStatsCoordinator.removeChartMarkersAndHighlights(StatsFragment.ScrollSourceOrientation.HORIZONTAL);
            }
        });

        // bind looks holders up by the same index, so it expects a row list no longer than the one
        // given here.
        for (int i =0; i< oneRowStatistic.size(); i++ ) {
            // attachToRoot is false so inflate returns the card itself, which is then added
            // explicitly; passing the parent still gives it matching layout params.
            View view = inflater.inflate(R.layout.stat_card, mLinearLayout,false);
            mLinearLayout.addView(view);
            mStatsCardViewHolders.add(new StatsCardViewHolder(view));
        }
    }

    public void bind(List<StatisticCard> oneRowStatistic, LinearLayout floatingMarker) {

        for (int i =0; i< oneRowStatistic.size(); i++ ) {
            mStatsCardViewHolders.get(i).bind(oneRowStatistic.get(i), floatingMarker, itemView);
        }
    }

}
