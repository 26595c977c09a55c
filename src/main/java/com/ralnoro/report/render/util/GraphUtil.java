/*
 * Answers whether any chart in the graph's chart area shows its data values, stopping at the first
 * chart that does. Pies decide by their label position text, while bar, plot, waterfall, radar,
 * box and high-low charts decide by the visibility of their label text, which labelsOf finds. A
 * chart of any other kind counts as showing no values.
 */
package com.ralnoro.report.render.util;

import com.ralnoro.report.models.graph.Bar;
import com.ralnoro.report.models.graph.Box;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.graph.HighLow;
import com.ralnoro.report.models.graph.Pie;
import com.ralnoro.report.models.graph.Plot;
import com.ralnoro.report.models.graph.Radar;
import com.ralnoro.report.models.graph.Text;
import com.ralnoro.report.models.graph.Waterfall;

import java.util.Iterator;

/**
 * Questions about the settings of a graph.
 */
public class GraphUtil
{
    /**
     * The label position of a pie that shows no data labels.
     */
    private static final String LABEL_POSITION_HIDE = "Hide";

    private GraphUtil()
    {
    }

    /**
     * @return true when a chart of the graph shows its data values (data labels).
     */
    public static boolean isShowDataValue(Graph graph)
    {
        for (Iterator iter = graph.getChartAreaList().getChartArea().getChartList().getCharts().iterator(); iter.hasNext();)
        {
            Object chart = iter.next();
            if (chart instanceof Pie)
            {
                String position = ((Pie) chart).getLabelPosition();
                // A null position counts as hidden, and the comparison ignores case, so "hide" or
                // "HIDE" also hides; any other position returns true.
                if (position != null && !LABEL_POSITION_HIDE.equalsIgnoreCase(position))
                {
                    return true;
                }
            }
            else
            {
                // Labels are null for chart kinds that labelsOf does not know, and null is treated
                // as hidden.
                Text labels = labelsOf(chart);
                if (labels != null && labels.getTextVisible())
                {
                    return true;
                }
            }
        }
        // Reached only when no chart shows values, including when the chart list is empty.
        return false;
    }

    /**
     * Each chart kind has its own getLabels with no shared type, so the chart is matched by
     * instanceof; a new chart kind must be added here or it counts as showing no values.
     */
    private static Text labelsOf(Object chart)
    {
        if (chart instanceof Bar)
        {
            return ((Bar) chart).getLabels();
        }
        if (chart instanceof Plot)
        {
            return ((Plot) chart).getLabels();
        }
        if (chart instanceof Waterfall)
        {
            return ((Waterfall) chart).getLabels();
        }
        if (chart instanceof Radar)
        {
            return ((Radar) chart).getLabels();
        }
        if (chart instanceof Box)
        {
            return ((Box) chart).getLabels();
        }
        if (chart instanceof HighLow)
        {
            return ((HighLow) chart).getLabels();
        }
        return null;
    }
}
