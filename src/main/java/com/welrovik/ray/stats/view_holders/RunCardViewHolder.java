/*
 * Binds one run to a grid card showing place, date, duration, distance, speed and calories, with a
 * delete overlay. bind sets margins by position parity, fills the texts, asks the StatsAdapter
 * whether this run's overlay is open, then wires the handlers. A tap opens the run recap through
 * MainActivityCoordinator, and a long press reveals the buttons and records the run in the
 * adapter. Delete asks for confirmation before adapter.deleteTheRun, and Cancel clears the
 * adapter's record and restores the background.
 */
package com.welrovik.ray.stats.view_holders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.welrovik.ray.R;
import com.welrovik.ray.controllers.interfaces.MainActivityCoordinator;
import com.welrovik.ray.run.Run;
import com.welrovik.ray.stats.StatsAdapter;
import com.welrovik.ray.utils.DialogUtil;
import com.welrovik.ray.utils.TimeUtil;
import com.welrovik.ray.utils.UnitsTextFormatter;

public class RunCardViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "RunCardViewHolder";
    private final ConstraintLayout mView;

    private final TextView mPlaceView;
    private final TextView mDateView;
    private final Button mButtonDelete;
    private final Button mButtonCancel;

    private final TextView mTimeView;
    private final TextView mDistanceView;
    private final TextView mSpeedView;
    private final TextView mCaloriesView;
    private final ConstraintLayout runInfoContainer;
    private final ConstraintLayout buttonsContainer;

    public RunCardViewHolder(final View view) {
        super(view);
        mView = (ConstraintLayout) view;

        mPlaceView = view.findViewById(R.id.runCardPlaceView);
        mDateView = view.findViewById(R.id.runCardTextDate);
        mButtonDelete = view.findViewById(R.id.buttonDelete);
        mButtonCancel = view.findViewById(R.id.buttonCancel);

        mTimeView = view.findViewById(R.id.descriptionCardTimeValue);
        mDistanceView = view.findViewById(R.id.descriptionCardDistanceValue);
        mSpeedView = view.findViewById(R.id.descriptionCardSpeedValue);
        mCaloriesView = view.findViewById(R.id.descriptionCardCaloriesValue);
        runInfoContainer = view.findViewById(R.id.runInfoContainer);
        buttonsContainer = view.findViewById(R.id.buttonsContainer);
        Log.d(TAG, "RunCardViewHolder: ");
    }

    /**
     * Returns before touching any view when run is null; position drives both the side margins and
     * the background choice.
     */
    public void bind(final Run run, final MainActivityCoordinator listener, final StatsAdapter adapter, int position) {
        Log.d(TAG, "bind: ");

        if (run == null) {
            return;
        }

        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mView.getLayoutParams();
        // Cards alternate sides, so the smaller gap goes toward the middle of the grid
        int innerGap = (int) mView.getContext().getResources().getDimension(R.dimen.gap4);
        int outerGap = (int) mView.getContext().getResources().getDimension(R.dimen.gap10);
        // Even positions count as the right side: position 4 gets innerGap on the left and
        // outerGap on the right, position 5 the reverse.
        if (isRightSide(position)) {
            params.leftMargin = innerGap;
            params.rightMargin = outerGap;
        } else {
            params.leftMargin = outerGap;
            params.rightMargin = innerGap;
        }
        mView.setLayoutParams(params);

        // Blank or whitespace-only names use GONE so the view takes no space; the VISIBLE branch
        // restores a view hidden by an earlier binding.
        if (Strings.isEmptyOrWhitespace(run.getPlaceName())) {
            mPlaceView.setVisibility(View.GONE);
        } else {
            mPlaceView.setVisibility(View.VISIBLE);
            mPlaceView.setText(run.getPlaceName());
        }

        mDateView.setText(TimeUtil.getFormattedDateByRunWithHour(mDateView.getContext(), run));

        mTimeView.setText(TimeUtil.getCurrentElapsedTimeFormatted(run.getDuration()));

        mDistanceView.setText(run.getDistanceString(mDistanceView.getContext(), UnitsTextFormatter.TextSize.SHORT));

        mSpeedView.setText(run.getSpeedString(mSpeedView.getContext()));

        mCaloriesView.setText(UnitsTextFormatter.getCaloriesFormatted(mCaloriesView.getContext(), run.getCalories(), UnitsTextFormatter.TextSize.SHORT));

        // Overlay state is kept in the adapter per run, not in this holder, so a recycled view
        // shows the state of the run now bound to it.
        if (adapter.isToShowingDeleteOverlay(run)){
            showTheDeleteOptions(itemView);
        } else {
            setTheInitialState(itemView, position);
        }

        // Listeners are set again on every bind so they capture the current run and position
        // rather than those of an earlier binding.
        setupDeleteOverlayListeners(run, listener, adapter, position);
    }

    private boolean isRightSide(int position) {
        return position % 2 == 0;
    }

    private void setupDeleteOverlayListeners(final Run run, final MainActivityCoordinator listener, final StatsAdapter adapter, final int position) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.navigateToRunRecap(run.getId());
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showTheDeleteOptions(v);
                adapter.setRunToShowingDeleteOverlay(run);
                return true;
            }
        });
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The run is deleted through the adapter only after the dialog's positive button;
                // the negative choice does nothing and leaves the overlay shown.
                DialogUtil.showDialogDeleteRun(v.getContext(), new DialogUtil.DialogInterface() {
                    @Override
                    public void positiveClicked() {
                        Log.d(TAG, "onClick: delete run " + run.getId());
                        adapter.deleteTheRun(v.getContext(), run);
                    }

                    @Override
                    public void negativeClicked() {

                    }
                });

            }
        });
        // Clears the adapter's record first so a later rebind does not reopen the overlay, then
        // restores the background and hides the buttons.
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.hideDeleteOverlay(run);
                setTheInitialState(v, position);
            }
        });

    }

    private void showTheDeleteOptions(View v) {
        buttonsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The background index is position - 2, shifting the four-drawable cycle: position 2 gets
     * background zero and position 3 background one.
     */
    private void setTheInitialState(View v, int position) {
        Log.d(TAG, "setTheNormalState: ");

        itemView.setBackground(getDrawableByPosition(v.getContext(), position-2));
        buttonsContainer.setVisibility(View.GONE);

    }

    /**
     * Picks one of four backgrounds by position % 4; a negative index gives a negative remainder
     * in Java and falls to default, so positions 0 and 1 (indices -2 and -1) both get background
     * three.
     */
    private Drawable getDrawableByPosition(Context context, int position) {
        switch (position % 4) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.recent_run_background_zero);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.recent_run_background_one);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.recent_run_background_two);
            default:
                return ContextCompat.getDrawable(context, R.drawable.recent_run_background_three);
        }
    }
}
