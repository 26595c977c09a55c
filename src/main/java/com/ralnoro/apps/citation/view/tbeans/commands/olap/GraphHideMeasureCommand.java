/*
 * Identifies the graph measure to hide by handing the inherited hide command the tuple element
 * stored under the "tupleElement" attribute.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.storage.olap.TupleElementInterface;

/**

 * Hides a particular measure of the graph.
 * 
 */

public class GraphHideMeasureCommand extends GraphHideDataItemCommand {


    /**
     * @see com.ralnoro.apps.citation.view.tbeans.commands.olap.GraphHideDataItemCommand#prepareDataItemLookupInfo()
     */
    protected void prepareDataItemLookupInfo() {

        // The cast throws if the attribute holds another type; a missing attribute yields null.
        final TupleElementInterface tupleElement = (TupleElementInterface) getAttribute("tupleElement");
        setTupleElement(tupleElement);

    }


}
