package com.ralnoro.report.render.util;

import com.ralnoro.measures.BaseDistance;
import com.ralnoro.measures.Distance;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.Length;

/**
 * Utility class to handle the tasks of manipulating and calculating layouts.
 */
public class LayoutUtil {

    /**
     * 
     * Method determines if a Length element represents a weight measurement and converts it to a whole percent value.
     * A null Length yields null, and Lengths of any other unit yield a copy with their own value and unit.
     * 
     * The following rules apply 
     * 	1. when calculating the weighted measure the total weight must be > 0 or it will be set to 1. 
     * 	2. when the total weight is 1 the result is 100%.
     * 
     * @param length
     *            The single object that contains the length information.
     * @param totalWeight
     *            The total composite weight of the members in the group that contains the length object.
     * @return The new object that contains the Distance information.
     */
    public static Length convertWeightToPercent(Length length, double totalWeight) {
        if (length == null)
            return null;

        Length newDistance = null;
        // The unit is compared by value, so any unit string equal to "wt"
        // counts as a weight.
        if ("wt".equals(length.getUnit())) {
            double newSize = length.getMagnitude();
            // totalWeight must be compared to 0 because sometimes it is greater than 0 but less than 1

            if (totalWeight <= 0)
                totalWeight = 1;
            if (totalWeight == 1) {
                newSize = 100;
            } else {  // if totalWeight != 1 which means totalWeight is > 0
                // Example: weight 2 of total 4 gives 2 * (100 / 4) = 50 percent.
                newSize = newSize * (100 / totalWeight);
            }
            
            // convert newSize to int as such the unit portion has no decimal portion.
            Double newSizeDecoder = new Double(newSize);
            // intValue truncates toward zero, so 33.9 percent becomes 33.
            newDistance = new Length(newSizeDecoder.intValue(), "%");
        } else {
            newDistance = new Length(length.getMagnitude(), (String) length.getUnit());
        }

        return newDistance;
    }

    /**
     * Takes a distance measure and returns it as a string with its unit. Device units are returned as a whole number
     * (e.g. 23.4px will return as 23px) simply by not including the decimal; fixed units keep their decimal part.
     * 
     * @param measure
     *            The distance measurement.
     * @return The measure as a string with its unit.
     */
    public static String correctMeasure(Distance measure) {
        String value = "";
        String magnitudeString = "";
        double magnitude = measure.getMagnitude();
        String unitName = (String) measure.getUnit();
        // Units that are neither fixed nor device yield just the unit name with no number.
        if (measure.getUnitType() == BaseDistance.FIXED_UNITS) {
            magnitudeString = String.valueOf(magnitude);

        } else if (measure.getUnitType() == BaseDistance.DEVICE_UNITS) {
            Double mag = new Double(magnitude);
            // Truncates, so 23.9px becomes 23px.
            magnitudeString = String.valueOf(mag.intValue());
        }
        value = magnitudeString + unitName;
        return value;
    }

    /**
     * A null constraint means no horizontal fill.
     */
    public static boolean isHorizontalFill(GriddedConstraint griddedConstraint) {
        boolean horizontalFill = false;
        if (griddedConstraint != null) {
            horizontalFill = griddedConstraint.getFill().equalsIgnoreCase("horizontal");
        }
        return horizontalFill;
    }

    /**
     * Returns null unless the element is visual and its constraint is gridded.
     */
    public static GriddedConstraint fetchGriddedConstraint(ViewElement viewElement) {
        GriddedConstraint gridConstraint = null;
        if (viewElement instanceof VisualElement) {
            ConstraintElement constraint = ((VisualElement) viewElement).getConstraint();
            if (constraint instanceof GriddedConstraint) {
                gridConstraint = (GriddedConstraint) constraint;
            }
        }
        return gridConstraint;
    }
}
