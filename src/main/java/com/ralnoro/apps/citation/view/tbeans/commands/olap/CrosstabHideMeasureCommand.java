package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

/**

 * Hides a particular member of the crosstab by removing it from the query.
 */

public class CrosstabHideMeasureCommand extends CrosstabHideDataItemCommand {


    /**
     * @see com.ralnoro.apps.citation.view.tbeans.commands.olap.CrosstabHideDataItemCommand#prepareDataItemLookupInfo()
     */
    protected void prepareDataItemLookupInfo() {

        // Measures are identified by tuple element; a missing attribute passes null on to the
        // lookup.
        final TupleElementInterface tupleElement = (TupleElementInterface) getAttribute("tupleElement");
        setTupleElement(tupleElement);

    }


}
