package com.ralnoro.apps.citation.view.beans.filterrank.viewelement;

import com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode;

/**
 * Generates a row-unique value attribute for a DataItemValueTreeNode for a
 * relational data item. Note that this implementation will not handle nulls
 * value attributes in the appropriate fashion.
 */
public class RelationalDataItemValueNodeAttributeGenerator extends DataItemValueNodeAttributeGenerator {

    /**
     * Constructor
     * 
     * @param conditionOptions
     *            the data-based condition options to wrap
     * @param isFormattedValues true if formatted values are being displayed.
     */
    public RelationalDataItemValueNodeAttributeGenerator(CategoryBasedConditionOptions conditionOptions, boolean isFormattedValues) {
        super(conditionOptions, isFormattedValues);
    }

    /**
     * @see com.ralnoro.apps.citation.view.beans.filterrank.viewelement.DataItemValueNodeAttributeGenerator#transformRawValueToAttributeValue(com.ralnoro.apps.citation.view.beans.filterrank.DataItemValueTreeNode)
     */
    protected String transformRawValueToAttributeValue(DataItemValueTreeNode node) {
        // A null raw value yields a null attribute, not the text "null".
        String retval = null;
        Object rawValue = node.getRawValue();
        if (rawValue != null) {
            // The attribute is the raw value's toString, so values with equal text produce the
            // same attribute.
            retval = rawValue.toString();
        }
        return retval;
    }
}
