package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.Length;

/**
 * Arithmetic on the widths and lengths of a PDF layout.
 */
public class CalculationUtil
{
    private CalculationUtil()
    {
    }

    public static float sum(float[] values)
    {
        return sum(values, 0, values.length);
    }

    /**
     * @return the sum of count values from index begin on.
     */
    public static float sum(float[] values, int begin, int count)
    {
        float sum = 0;
        // There is no bounds check. begin + count past the array end throws
        // ArrayIndexOutOfBoundsException, and a count of 0 or less gives 0.
        for (int i = begin; i < begin + count; i++)
        {
            sum += values[i];
        }
        return sum;
    }

    /**
     * @return the length in points; a percentage is taken of the available length.
     */
    public static float getPoints(Length length, float available)
    {
        // Every unit other than percent is converted to points. For example, 50% with 400
        // available gives 200.
        return (float) length.getMagnitude(Distance.UNIT_PERCENT_NAME.equals(length.getUnit()) ? Distance.UNIT_PERCENT_NAME : Distance.UNIT_POINT_NAME, available);
    }
}
