package com.ralnoro.report.render.data;

import com.ralnoro.report.render.RendererLogger;

import java.util.List;

/**
 * Utility class for data-related processes.
 */
public class Util {

    /**
     * Doesn't check to see if the list is large enough. 
     * @param list The list to be emulated.
     * @param startIndex Is inclusive.
     * @param count Can be <code>-1</code> to signify all elements after the
     * specified index.
     * @return A view of the list of length <code>count</code>, or 
     * <code>list.size()-startIndex</code> if <code>count==-1</code>.
     */
    public static List subList(List list, int startIndex, int count) {
        // A count of -1 means everything up to the end. For start 2 and count 3 the end index is
        // 5. List.subList throws if the range goes past the end.
        int endIndex = (count == -1) ? list.size() : (count + startIndex);
        return list.subList(startIndex, endIndex);
    }
    /**
     * Method is used to determine 
     * if all OLAP filter members are fully qualified
     * example: [Region.North].[Region.East].[2008-07-21]
     * or just the lowest selected leaf
     * example: [2008-07-21]
     * @return Boolean true to fully quantify false to just the leaf.
     * NOTE UNLESS this property exists in the System Property hash the result will FULLY QUANTIFY
     */
    public static boolean isFullyQualifyOLAPMemebers() {
        boolean retBool = true;                                                     //Default to NOT skipping, don't break compatibility
        String value= System.getProperty(
        		"sas.wrs.filtering.display.only.lowest.leaf", 
        		"false"); 
        // The property asks for the lowest leaf only, so the result is its inverse: unset, or any
        // value other than "true", means fully qualified.
        retBool = !Boolean.parseBoolean(value);                                     
        RendererLogger.debug(
        		"isFullyQualifyOLAPMemebers return:"+ retBool, 
        		Util.class);
        return retBool;
    }

    /**
     * Method is used to determine 
     * if all OLAP filter member 
     * ,which are hidden in the designer,
     * are displayed in the report
     * @return Boolean true to Display false to hide.
     * NOTE UNLESS this property exists in the System Property hash the result will TRUE
     */
    public static boolean isDisplayHiddenOLAPFilterItems() {
        boolean retBool = true;                                                     //Default to NOT skipping, don't break compatibility
        String value= System.getProperty(
        		"sas.wrs.hidden.filters.allow.application", 
        		"false"); 
        // Also inverted: setting the property to "true" hides the hidden filter items, and
        // otherwise they are displayed.
        retBool = !Boolean.parseBoolean(value);                                     
        RendererLogger.debug(
        		"isDisplayHiddenOLAPFilterItems return:"+ retBool, 
        		Util.class);
        return retBool;
    }

    /**
     * Method is used to determine 
     * if only a SINGLE applied filter line item
     * should be displayed
     * example: 2008-07-21
     * vs
     * if multiple filter line items should be displayed
     * example: "2008-02-21
     *           2008-03-21 
     *           2008-04-21"
     * @return Boolean true to display only the first one false to display all filters.
     * NOTE UNLESS this property exists in the System Property hash the result will be false
     */
    public static boolean isAllowFilterDisplaySingleApplied() {
        boolean retBool = true;
        String value= System.getProperty(
        		"sas.wrs.display.only.single.applied.filter", 
        		"false"); 

        // This one is not inverted. The initial true is overwritten, so the result is true only
        // when the property is "true", ignoring case.
        retBool = Boolean.parseBoolean(value);                                     
        RendererLogger.debug(
        		"isAllowFilterDisplaySingleApplied return:"+ retBool, 
        		Util.class);
        return retBool;
    }
    
    /**
     * Method is used to determine 
     * if links should be kept/added or removed on subtotals
     * 
     * @return Boolean true if links should be removed on subtotals, false if links should be kept/added. 
     * Unless this property is explicitly set to true in the System Properties this will always return false.
     */
    public static boolean isRemoveLinkOnSubtotals() {
        boolean retBool = false; // default to not remove links on subtotals
        String value = System.getProperty("wrs.table.removeLinkOnSubtotals", "false");
        RendererLogger.debug("wrs.table.removeLinkOnSubtotals=" + value, Util.class);
        // Boolean.parseBoolean accepts only "true" in any case. Every other value gives false.
        retBool = Boolean.parseBoolean(value);
        RendererLogger.debug("isRemoveLinkOnSubtotals return:"+ retBool, Util.class);
        return retBool;
    }
}
