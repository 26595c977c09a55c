/*
 * Gives the inherited graph hide command the level's unique name, taken from the "uniqueLevelName"
 * command attribute, as the key for finding the data item to remove.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

public class GraphHideCategoryCommand extends GraphHideDataItemCommand {


    /**
     * @see com.ralnoro.apps.citation.view.tbeans.commands.olap.GraphHideDataItemCommand#prepareDataItemLookupInfo()
     */
    protected void prepareDataItemLookupInfo() {

        final String uniqueLevelName = (String) getAttribute("uniqueLevelName");
        setUniqueLevelName(uniqueLevelName);

    }


}
