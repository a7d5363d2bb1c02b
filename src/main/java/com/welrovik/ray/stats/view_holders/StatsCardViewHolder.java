package com.welrovik.ray.stats.view_holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.welrovik.ray.R;
import com.welrovik.ray.stats.ChartLineInfo;
import com.welrovik.ray.stats.ChartUtil;
import com.welrovik.ray.stats.StatisticCard;

/**
 * Shows one statistic, with its icon, name, aggregated value with units, and a day chart.
 */
public class StatsCardViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageViewIcon;

    private final TextView textViewName;
    private final TextView mainValueTextView;
    private final TextView mainValueTypeTextView;
    private final LineChart chart;

    public StatsCardViewHolder(View itemView) {
        super(itemView);
        imageViewIcon = itemView.findViewById(R.id.imageIconStatistic);
        textViewName = itemView.findViewById(R.id.textStatisticName);
        mainValueTextView = itemView.findViewById(R.id.mainValue);
        mainValueTypeTextView = itemView.findViewById(R.id.smallValueType);

        chart = itemView.findViewById(R.id.chart1);

    }

    /**
     * Both the value and the units come from the statistic's processor, so each statistic formats
     * itself.
     */
    public void bind(final StatisticCard oneStatisticLeft, LinearLayout floatingMarker, View view) {
        if (oneStatisticLeft == null) {
            return;
        }

        imageViewIcon.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), oneStatisticLeft.statistic.getDrawableId(), imageViewIcon.getContext().getTheme()));
        textViewName.setText(oneStatisticLeft.statistic.getStringId());
        textViewName.setTextColor(view.getContext().getResources().getColor(oneStatisticLeft.statistic.getColorId()));

        String value = oneStatisticLeft.statistic.getStatisticProcessor().getFormattedValue(view.getContext(), oneStatisticLeft.aggregateRunsValue);
        String type = oneStatisticLeft.statistic.getStatisticProcessor().getFormattedUnits(view.getContext(), oneStatisticLeft.aggregateRunsValue);
        mainValueTextView.setText(value);
        mainValueTypeTextView.setText(type);

        ChartUtil.buildChart(view.getContext(), chart, oneStatisticLeft.statistic, new ChartLineInfo(oneStatisticLeft.dataMap, ChartLineInfo.NO_EXTRAPOLATION), floatingMarker, ChartUtil.ChartType.STATS_TAB_CHART, oneStatisticLeft.mustClearHighlighter );
        // The highlight is cleared only on the first bind after the flag is set. Later binds keep
        // it until the flag is set again.
        oneStatisticLeft.mustClearHighlighter =false;
    }

}
