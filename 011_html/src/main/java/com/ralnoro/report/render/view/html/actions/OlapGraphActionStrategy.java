package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy;
import com.ralnoro.entities.AttributeDescriptorInterface;

import java.util.Locale;

/**
 * Facilitates attribute value initialization of OLAP graph actions.
 */
public class OlapGraphActionStrategy extends BaseOLAPStrategy {
    /**
     * Registers the dynamic values rowTuples, columnTuples and row.
     */
    protected void initialize() {

        // The three dynamic values registered here are the attributes given values in
        // initializeActionAttributes.
        super.initialize();
        addDynamicValueInfo("rowTuples", null, null);
        addDynamicValueInfo("columnTuples", null, null);
        addDynamicValueInfo("row", null, null);
    }
    
    /**
     * Initializes the attributes.
     * 
     * @param action the action object
     * @param actionType the action type 
     * @param locale the locale
     */
    protected void initializeActionAttributes(final BaseAction action, final String actionType,
                                              final Locale locale) {

        super.initializeActionAttributes(action, actionType, locale);
        
        // The row and column tuples are hidden from the renderer; the row is shown.
       
        action.putValue("rowTuples", null);
        // Each attribute is given a null value before its descriptor is fetched, so the descriptor
        // is expected to exist once the value is set.
        AttributeDescriptorInterface ad =
            action.getAttributeDescriptor("rowTuples");
        ad.setVisible(false);
        
        action.putValue("columnTuples", null);
        ad = action.getAttributeDescriptor("columnTuples");
        ad.setVisible(false);
        
        action.putValue("row", null);
        ad = action.getAttributeDescriptor("row");
        ad.setVisible(true);
    }
}
