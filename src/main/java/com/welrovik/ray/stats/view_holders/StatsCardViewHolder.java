/*
 * Fills one statistic card with an icon, a colored name, the aggregated value with units from the
 * statistic's processor, and a line chart. The views are looked up once in the constructor. bind
 * reads everything from the StatisticCard and its statistic and passes the card's dataMap to
 * ChartUtil as a single line with no extrapolation.
 */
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
     * Returns early on null; view supplies the resources and context, and floatingMarker is handed
     * to ChartUtil for the chart's marker.
     */
    public void bind(final StatisticCard statisticCard, LinearLayout floatingMarker, View view) {
        if (statisticCard == null) {
            return;
        }

        imageViewIcon.setImageDrawable(ResourcesCompat.getDrawable(view.getResources(), statisticCard.statistic.getDrawableId(), imageViewIcon.getContext().getTheme()));
        textViewName.setText(statisticCard.statistic.getStringId());
        textViewName.setTextColor(view.getContext().getResources().getColor(statisticCard.statistic.getColorId()));

        String value = statisticCard.statistic.getStatisticProcessor().getFormattedValue(view.getContext(), statisticCard.aggregateRunsValue);
        String type = statisticCard.statistic.getStatisticProcessor().getFormattedUnits(view.getContext(), statisticCard.aggregateRunsValue);
        mainValueTextView.setText(value);
        mainValueTypeTextView.setText(type);

        ChartUtil.buildChart(view.getContext(), chart, statisticCard.statistic, new ChartLineInfo(statisticCard.dataMap, ChartLineInfo.NO_EXTRAPOLATION), floatingMarker, ChartUtil.ChartType.STATS_TAB_CHART, statisticCard.mustClearHighlighter );
        // The flag is reset after the chart is built, so the highlight is cleared only on the
        // first bind after it was set, not on every rebind.
        statisticCard.mustClearHighlighter =false;
    }

}
