/*
 * Registers row and column tuple and index entries as dynamic values for prompt actions on OLAP
 * data cells, and when an action's attributes are set up, empties those four values and hides the
 * two tuple attributes, so a later step must supply them per cell.
 */
package com.ralnoro.report.render.view.html.adapters.table;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.entities.AttributeDescriptorInterface;

import java.util.Locale;

public class OlapPromptDataCellStrategy extends AbstractMdPromptDataCellStrategy
{

    private static final String GET_STRING_ROW_INDEX_METHOD = "getStringRowIndex";
    private static final String GET_STRING_COLUMN_INDEX_METHOD = "getStringColumnIndex";

    protected void initialize() {
        super.initialize();
        // The tuple entries pass no method name, while the index entries pass the method names
        // held in the constants above.
        this.addDynamicValueInfo("rowTuples", null, null);
        this.addDynamicValueInfo("columnTuples", null, null);
        this.addDynamicValueInfo("rowIndex", GET_STRING_ROW_INDEX_METHOD, null);
        this.addDynamicValueInfo("columnIndex", GET_STRING_COLUMN_INDEX_METHOD, null);

    }

    /**
     *  Initializes static and partially dynamic attribute info.
     */
    protected void initializeActionAttributes(BaseAction action, String behaviorType, Locale locale) {
        // The parent's setup runs first, so the values put below replace whatever it stored under
        // these four attribute names.
        super.initializeActionAttributes(action, behaviorType, locale);

        // the tuple attributes are hidden
        Object obj = null;
        action.putValue("rowTuples", obj);
        AttributeDescriptorInterface ad=action.getAttributeDescriptor("rowTuples");
        ad.setVisible(false);
        action.putValue("columnTuples", obj);
        ad=action.getAttributeDescriptor("columnTuples");
        ad.setVisible(false);

        // clear the initial index values
        action.putValue("rowIndex", null);
        action.putValue("columnIndex", null);
    }
}
