/*
 * Shows the stats tab as a two-column grid driven by a StatsAdapter, and reloads its data each
 * time loadRuns runs, which happens at view creation and on every visibleForUser call. Finished
 * runs arrive through a callback, where statistic cards are generated; the adapter then gets both
 * on the UI thread, together with the activity's floating marker view. As the StatsCoordinator,
 * the fragment hides that marker on scroll and, for vertical scrolls, clears the chart highlights.
 * onAttach stores the activity as the coordinator that onCreateView hands to the adapter.
 */
package com.welrovik.ray.stats;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovik.ray.R;
import com.welrovik.ray.RayFragment;
import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;
import com.welrovik.ray.controllers.interfaces.StatsCoordinator;
import com.welrovik.ray.logging.SafeCrashlytics;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.run.RunsListener;

import java.util.List;

public class StatsFragment extends RayFragment implements StatsCoordinator {

    private static final String TAG = "StatsFragment";

    private StatsAdapter mAdapter;
    private LinearLayout mFloatingMarker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.stats_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Two spans match the adapter's span sizes: full-width rows take 2 and run cards take 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new StatsAdapter(getContext(), mCoordinator, layoutManager, this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any vertical scroll of the list hides the chart marker and clears the
                // highlights, so they do not stay over content that has moved.
                removeChartMarkersAndHighlights(ScrollSourceOrientation.VERTICAL);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadRuns();
        Log.d(TAG, "onCreateView: ");
        return view;
    }

    private void loadRuns() {
        Run.loadAllRunsFinished(getContext(), new RunsListener() {
            @Override
            public void loadedAll(final List<Run> runs) {
                if (getActivity() == null) {
                    // the fragment is no longer attached to an activity
                    return;
                }
                // The marker is looked up in the activity, not in this fragment's layout, and it
                // stays null until the first load finishes.
                mFloatingMarker = getActivity().findViewById(R.id.floating_marker);
                final List<StatisticCard> statisticCards = StatisticCardGenerator.generateCards(runs);

                // setData notifies the RecyclerView, so it is posted to the UI thread; the adapter
                // check skips the update if no view was ever created.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mAdapter != null) {
                            mAdapter.setData(runs, statisticCards, mFloatingMarker);
                        }
                    }
                });
            }
        });
    }

    public enum ScrollSourceOrientation {
        HORIZONTAL,
        VERTICAL
    }

    @Override
    public void removeChartMarkersAndHighlights(final ScrollSourceOrientation orientation) {
        // Posting to the main looper lets this method be called from any thread; the work runs on
        // a later pass of the main loop, not immediately.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                /* Null until the runs have been loaded */
                if(mFloatingMarker != null) {
                    mFloatingMarker.setVisibility(View.INVISIBLE);
                }

                // Horizontal sources only hide the marker; the highlights are cleared for vertical
                // sources alone.
                if(orientation == ScrollSourceOrientation.VERTICAL
                        && mAdapter != null) {
                    mAdapter.removeStatsHighlighters();
                }
            }
        });
    }


    /**
     * Reloads from storage every time, so runs saved since the last load appear.
     */
    public void visibleForUser() {
        loadRuns();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach: ");

        // If the host does not implement the coordinator, the cast failure is logged instead of
        // crashing, and this call leaves the field unassigned.
        try {
            mCoordinator = (MainActivityCoordinator) context;
        } catch (ClassCastException e) {
            SafeCrashlytics.logException(e);
        }
    }
}
