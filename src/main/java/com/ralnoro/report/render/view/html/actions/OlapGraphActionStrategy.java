/*
 * Adds three OLAP graph attributes, rowTuples, columnTuples and row, to the base strategy's
 * dynamic values and action attributes. They are registered during initialization and later reset
 * to null per action, with only row left visible.
 */
package com.ralnoro.report.render.view.html.actions;

import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.strategies.olap.BaseOLAPStrategy;
import com.ralnoro.entities.AttributeDescriptorInterface;

import java.util.Locale;

/**
 * Strategy to extract the row and tuple action values for OLAP graph actions
 */
public class OlapGraphActionStrategy extends BaseOLAPStrategy {


    /** The "row" dynamic attribute. */
    public static final String ROW = "row";

 
    protected void initialize() {
        super.initialize();
        // Called after the base initialization so these entries add to the inherited ones.
        addDynamicValueInfo("rowTuples", null, null);
        addDynamicValueInfo("columnTuples", null, null);
        addDynamicValueInfo(ROW, null, null);
    }

 
    /**
     * Each of the three values starts as null; the tuple attributes are hidden and the row
     * attribute is made visible.
     */
    protected void initializeActionAttributes(BaseAction action, String areaType, Locale locale) {
        super.initializeActionAttributes(action, areaType, locale);
        action.putValue("rowTuples", null);
        AttributeDescriptorInterface descriptor = action.getAttributeDescriptor("rowTuples");
        descriptor.setVisible(false);
        action.putValue("columnTuples", null);
        descriptor = action.getAttributeDescriptor("columnTuples");
        descriptor.setVisible(false);
        action.putValue(ROW, null);
        descriptor = action.getAttributeDescriptor(ROW);
        descriptor.setVisible(true);
    }

}
