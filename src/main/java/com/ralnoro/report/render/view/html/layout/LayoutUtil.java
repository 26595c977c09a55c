package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.layout.Length;

/**
 * This class is a Utility Class to hold static methods for the layouts.
 */
public class LayoutUtil {
    /**
     * If the source is NULL, then NULL is returned. If the source is not NULL,
     * then this method takes the weighting applied to the ElementGridCell and
     * normalizes it based on the sum of the weights. For instance, the user might
     * define a grid with three columns, that has 33, 33, and 33 weights. The
     * sum of the weights is 99, so the individual values should be normalized to
     * account for the sum of 100%. Each of these values is 33/99, or 33.3%.
     * Likewise, two items sized with 25% and 75% would be unaffected in the
     * normalization, because the sum of their weights (100) take up 100% of the
     * layout already.
     * <p>
     * @param source
     *          (com.ralnoro.report.models.layout.Length) instance that is accessed to
     * determine if its units are weights.
     *
     * @param total
     *          (double) value that represents the total of the weights encountered
     * in the column or row occupied by the table cell.
     */
    public static Length convertWeightToPercent(Length source, double total) {
        // Return Distance if set or NULL if not
        if (source == null) {
            return null;
        }

        Length target = null;

        // Check to see if the source is using weights
        if ("wt".equals(source.getUnit())) {
            double sourceDouble = source.getMagnitude();

            // The source is of WEIGHT units, so we perform the normalization
            Double targetDouble = new Double((total <= 0) ? 1 : total);
            // A total of exactly 1 always gives 100%, whatever the weight. Otherwise the result is
            // weight×100/total, truncated: weights 1 and 2 (total 3) give 33% and 66%.
            targetDouble = new Double(((targetDouble == 1d) ? 100d : (sourceDouble * (100d / targetDouble))));
            // intValue truncates, so the percentages in a row can add up to less than 100.
            target = new Length(targetDouble.intValue(), "%");
        } else {
            // The source was not in WEIGHT, so just return it
            target = new Length(source.getMagnitude(), (String) source.getUnit());
        }

        // Return the Target Length
        return target;
    }

    /**
     * Converts a Distance to the measure string used in the rendered styles.
     * Fixed units keep their magnitude, device units are truncated to a whole
     * number, and for any other unit type only the unit is written.
     *
     * @param target is the measure specified for this output.
     *
     */
    public static String correctMeasure(Distance target) {
        String pixelContent = "";
        String pixelSpecific = "";

        // target must be non-null.
        double theMagnitude = target.getMagnitude();
        String theUnits = (String) target.getUnit();

        // Example: a fixed 2.5 in gives "2.5in", and a device 12.7 px gives "12px". Any other unit
        // type gives the unit alone, such as "%", with no number.
        if (target.getUnitType() == Distance.FIXED_UNITS) {
            pixelSpecific =
                    String.valueOf(theMagnitude);
        } else if (target.getUnitType() == Distance.DEVICE_UNITS) {
            pixelSpecific = String.valueOf(
                    (new Double(theMagnitude)).intValue());
        }

        pixelContent = pixelSpecific + theUnits;

        return pixelContent;
    }
}
