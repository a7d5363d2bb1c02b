/*
 * Feeds the stats tab's RecyclerView from two lists, the finished runs and the statistic cards,
 * which stay null until setData supplies them. getStatus decides the rows: one loading row, one
 * empty row, or, once loaded, a stats title, one horizontally scrolling card container, a runs
 * title and one card per run. getItemViewType maps each position to a ViewType id, and that id
 * drives holder creation, binding and the span lookup registered on the shared GridLayoutManager.
 * The adapter also tracks which runs show a delete overlay, and it can delete a run and regenerate
 * the cards from the runs that remain.
 */
package com.welrovik.ray.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.ray.R;
import com.welrovik.ray.controllers.DataBaseController;
import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;
import com.welrovik.ray.controllers.interfaces.StatsCoordinator;
import com.welrovik.ray.logging.FirebaseEventLogger;
import com.welrovik.ray.logging.RayLog;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.stats.view_holders.EmptyStateViewHolder;
import com.welrovik.ray.stats.view_holders.LoadingViewHolder;
import com.welrovik.ray.stats.view_holders.RunCardViewHolder;
import com.welrovik.ray.stats.view_holders.StatsHorizontalScrollViewHolder;
import com.welrovik.ray.stats.view_holders.TitleViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Each of these counts one header row; getRun adds three of them to get the offset of the run
     * cards, which start at position 3.
     */
    public static final int RECENT_RUNS_POSITIONS = 1;
    public static final int STATS_TITLE_POSITIONS = 1;
    public static final int STATS_CONTAINER_POSITIONS = 1;
    public static final int STAT_CARD_CONTAINER = 1;


    /**
     * Runs whose card currently shows the delete overlay; membership follows Run's equals and
     * hashCode.
     */
    private final Set<Run> runsShowingDeleteOverlay = new HashSet<>();

    private final LayoutInflater mInflater;
    private final MainActivityCoordinator mListener;
    private final GridLayoutManager mGridLayoutManager;
    private final StatsCoordinator mStatsCoordinator;

    // data that must be bound to the views
    private List<Run> mRuns = null;
    /**
     * getStatus reads a null in either list as the loading state, so the adapter needs no separate
     * loading flag.
     */
    private List<StatisticCard> mStatisticCards = null;
    private LinearLayout mFloatingMarker  = null;

    /**
     * Registers the span lookup right away; the lookup only calls getItemViewType when the grid
     * lays out, so the lists may still be null and the loading row then spans the full width.
     */
    public StatsAdapter(Context context,
                        final MainActivityCoordinator listener,
                        GridLayoutManager gridLayoutManager,
                        StatsCoordinator statsCoordinator) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mGridLayoutManager = gridLayoutManager;
        updateGridLayoutManagerSpans();
        mStatsCoordinator = statsCoordinator;
    }

    /**
     * Replaces all three references together and re-registers the span lookup before notifying, so
     * the next layout pass sees the new status; an empty run list here shows the empty state row.
     */
    protected void setData(List<Run> runs,
                           List<StatisticCard> statisticCards,
                           LinearLayout floatingMarker) {
        mRuns = runs;
        mStatisticCards = statisticCards;
        mFloatingMarker = floatingMarker;
        updateGridLayoutManagerSpans();
        notifyDataSetChanged();
    }

    /**
     * Expects the loaded state, since it calls remove on the run list. The run leaves the database
     * and the in-memory list before the cards are regenerated, so the totals count only the
     * remaining runs, and its overlay entry is dropped so the set keeps no deleted run.
     */
    public void deleteTheRun(Context context, Run run) {
        FirebaseEventLogger.log(RayLog.LogLevel.INFO, "delete_run", "stats");
        // run and track points
        DataBaseController.deleteTheRunLocationsAndRun(context, run);
        // remove from the list
        mRuns.remove(run);
        hideDeleteOverlay(run);
        // reload the stat cards
        reloadStatisticCardsForRuns();
        // trigger update of the view
        this.notifyDataSetChanged();
    }

    private void reloadStatisticCardsForRuns() {
        // Empties the previous list object in place, then points the field at a newly generated
        // list; holders receive the new list on their next bind.
        this.mStatisticCards.clear();
        this.mStatisticCards = StatisticCardGenerator.generateCards(this.mRuns);
    }

    private void updateGridLayoutManagerSpans() {
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span depends only on the view type, so every header and every run card is sized
                // the same way whatever its position.
                int viewType = getItemViewType(position);
                return getSpanSizeForViewType(viewType);
            }
        });
    }

    /**
     * Ids returned by getItemViewType and switched on in onCreateViewHolder, onBindViewHolder and
     * getSpanSizeForViewType.
     */
    static class ViewType {
        // used to reference a row view state  (creation of viewHolder)
        protected static final int LOADING_VIEW = 1;
        protected static final int EMPTY_STATE_VIEW = 2;
        protected static final int STATS_CARD_CONTAINER = 3;
        protected static final int RUN_CARD = 4;
        protected static final int TITLE_STATS = 5;
        protected static final int TITLE_RUNS = 6;
    }

    @Override
    public int getItemViewType(int position) {
        Status status = getStatus();
        switch (status) {
            case EMPTY:
                return ViewType.EMPTY_STATE_VIEW;
            case LOADED:
                // Loaded layout: 0 is the stats title, 1 the card container, 2 the runs title, and
                // 3 onward one run each; with 2 runs, positions 3 and 4 are run cards.
                if(position == 0) {
                    return ViewType.TITLE_STATS;
                } else if (position == 1) {
                    // horizontally scrolling container of stat cards
                    return ViewType.STATS_CARD_CONTAINER;
                } else if (position == 2) {
                    return ViewType.TITLE_RUNS;
                } else {
                    return ViewType.RUN_CARD;
                }
            default: //  case LOADING:
                return ViewType.LOADING_VIEW;
        }
    }

    /**
     * Full-width rows return 2 and run cards return 1, so in the two-column grid run cards sit
     * side by side, two per row.
     */
    private int getSpanSizeForViewType(int viewType) {
        if(viewType == ViewType.LOADING_VIEW
                || viewType == ViewType.EMPTY_STATE_VIEW
                || viewType == ViewType.STATS_CARD_CONTAINER
                || viewType == ViewType.TITLE_STATS
                || viewType == ViewType.TITLE_RUNS) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        switch (viewType) {
            case ViewType.LOADING_VIEW:
                itemView = mInflater.inflate(R.layout.stats_tab_loading_layout, parent, false);
                return new LoadingViewHolder(itemView);
            case ViewType.EMPTY_STATE_VIEW:
                itemView = mInflater.inflate(R.layout.stats_tab_empty_layout, parent, false);
                return new EmptyStateViewHolder(itemView);
            case ViewType.STATS_CARD_CONTAINER:
                itemView = mInflater.inflate(R.layout.stats_tab_scrollview_layout, parent, false);
                // The container holder receives the card list and the stats coordinator when it is
                // created, and it is given the current cards again on each bind.
                return new StatsHorizontalScrollViewHolder(itemView, mStatisticCards, mInflater, mStatsCoordinator);
            case ViewType.RUN_CARD:
                itemView = mInflater.inflate(R.layout.run_card, parent, false);
                return new RunCardViewHolder(itemView);
            // Both section titles share one layout and differ only by the string resource passed
            // to the holder.
            case ViewType.TITLE_STATS:
                itemView = mInflater.inflate(R.layout.stats_tab_sections_title, parent, false);
                return new TitleViewHolder(itemView, R.string.your_latest_stats);
            case ViewType.TITLE_RUNS:
                itemView = mInflater.inflate(R.layout.stats_tab_sections_title, parent, false);
                return new TitleViewHolder(itemView, R.string.recent_runs);
            // Unknown types fall back to a loading row.
            default:
                itemView = mInflater.inflate(R.layout.stats_tab_loading_layout, parent, false);
                return new LoadingViewHolder(itemView);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the card container and the run cards need binding; titles, loading and empty rows
        // get fixed content when they are created.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ViewType.STATS_CARD_CONTAINER:
                ((StatsHorizontalScrollViewHolder)holder).bind(mStatisticCards, mFloatingMarker);
                break;
            // Run cards get their run, the activity coordinator, this adapter and their position.
            case ViewType.RUN_CARD:
                ((RunCardViewHolder)holder).bind(getRun(position), mListener, this, position);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a row position to a run index by subtracting the three header rows; for example,
     * position 5 reads mRuns.get(2), and positions 0 to 2 return null.
     */
    private Run getRun (int position) {
        if(position >= 3) {
            // rows before the runs: stats title, stat cards container, runs title
            int offset = StatsAdapter.STATS_TITLE_POSITIONS + StatsAdapter.STAT_CARD_CONTAINER + StatsAdapter.RECENT_RUNS_POSITIONS;
            return mRuns.get(position - offset);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // Loading and empty each show one full-width row; loaded shows three header rows plus one
        // row per run, so 4 runs give 7 rows.
        Status status = getStatus();
        switch (status) {
            case EMPTY:
            case LOADING:
                return 1;
            case LOADED:
                int numStatsTitle = 1;
                int numRunsTitle = 1;
                int numCardsContainer = 1;
                int numRuns = mRuns.size();

                return numStatsTitle + numRunsTitle + numCardsContainer + numRuns;
            default:
                return 0;
        }
    }

    enum Status {
        LOADING,
        EMPTY,
        LOADED
    }

    /**
     * Loading while either list is null. Empty when the run list exists but has no runs, even if
     * cards were generated. Loaded otherwise.
     */
    private Status getStatus() {
        if (mRuns == null || mStatisticCards == null) {
            return Status.LOADING;
        } else if(mRuns.isEmpty()) {
            return Status.EMPTY;
        } else {
            return Status.LOADED;
        }
    }

    // highlighting of the statistic bar chart
    public void removeStatsHighlighters() {
        // Before the cards are loaded there is nothing to clear.
        if(mStatisticCards == null) {
            return;
        }
        // Flags every card and then rebinds all rows, so the card container is bound again with
        // the flagged cards.
        for (StatisticCard statisticCard : mStatisticCards) {
            statisticCard.mustClearHighlighter = true;
        }
        notifyDataSetChanged();
    }

    // delete overlay management
    public void setRunToShowingDeleteOverlay(Run run) {
        // Adding the same run twice has no effect, and a single hideDeleteOverlay call removes it.
        runsShowingDeleteOverlay.add(run);
    }
    public void hideDeleteOverlay(Run run) {
        runsShowingDeleteOverlay.remove(run);
    }

    /**
     * True only between a set call and a hide or delete of an equal run.
     */
    public boolean isToShowingDeleteOverlay(Run run) {
        return runsShowingDeleteOverlay.contains(run);
    }
}
