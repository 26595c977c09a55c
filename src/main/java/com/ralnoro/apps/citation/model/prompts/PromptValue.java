/*
 * Pairs a display label with an Object value, and compares, hashes and prints both together.
 * Static helpers turn arrays or lists of these pairs into lists of just the values or just the
 * labels, in input order.
 */
package com.ralnoro.apps.citation.model.prompts;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a prompt's discrete value: a label and a value of a flexible Object type.
 */
public class PromptValue {

private String  _label = null;
private Object _value = null;

public String getLabel() {
    return _label;
}

public Object getValue() {
    return _value;
}

public void setLabel(String label) { 
    _label = label;
}

public void setValue(Object value) { 
    _value = value;
}

public boolean equals(Object obj) { 

    if ( obj == this ) {
        return true;
    }
    if ( ! (obj instanceof PromptValue ) ) {
        return false;
    }
    PromptValue candidate = (PromptValue) obj;
    if ( ! CommonUtils.equalsConsiderNull(getLabel(), candidate.getLabel())  ) {
        return false;
    }
    if ( ! CommonUtils.equalsConsiderNull(getValue(), candidate.getValue())  ) {
        return false;
    }
    return true;
}

/**
 * XORs the label and value hashes into a start of 1, skipping nulls; when label and value are the
 * same String their hashes cancel, so 'A' and 'A' gives 1.
 */
public int hashCode() { 
    int hash = 1;
    if ( getLabel() != null ) { 
        hash ^= getLabel().hashCode();
    }
    if ( getValue() != null ) { 
        hash ^= getValue().hashCode();
    }
    return hash;
}

public String toString() {
    return new StringBuffer("Label = ").append(getLabel())
        .append("; Value = ").append(getValue()).toString();
}

/**
 * Collect 'value' for each value object.
 */
public static List toValues(PromptValue[] promptValues) { 
    // The array form defers to the list form through Arrays.asList, which wraps the array rather
    // than copying it.
    if ( CommonUtils.isEmpty(promptValues) ) {
        return ListFactory.newList(0);
    }
    return toValues(Arrays.asList(promptValues));
}

/**
 * Turn List of PromptValue into List of their values.
 */
public static List toValues(List promptValues) { 
    // Input that CommonUtils.isEmpty reports as empty yields a new list from
    // ListFactory.newList(0). Otherwise each element must be a PromptValue, or the cast throws
    // ClassCastException, and a null element throws NullPointerException.
    if ( CommonUtils.isEmpty(promptValues) ) {
        return ListFactory.newList(0);
    }
    List retval = new ArrayList(promptValues.size());
    Iterator pvItor = promptValues.iterator();
    while ( pvItor.hasNext() ) { 
        PromptValue pv = (PromptValue) pvItor.next();
        retval.add(pv.getValue());
    }
    return retval;
}

/**
 * Collect 'label' for each value object.
 */
public static List toLabels(PromptValue[] promptValues) { 
    if ( CommonUtils.isEmpty(promptValues) ) {
        return ListFactory.newList(0);
    }
    return toLabels(Arrays.asList(promptValues));
}

/**
 * Collect 'label' for each value object.
 */
public static List toLabels(List promptValues) { 
    if ( CommonUtils.isEmpty(promptValues) ) {
        return ListFactory.newList(0);
    }
    // Sized to the input, giving one label per element, null labels included, in iteration order.
    List retval = new ArrayList(promptValues.size());
    Iterator pvItor = promptValues.iterator();
    while ( pvItor.hasNext() ) { 
        PromptValue pv = (PromptValue) pvItor.next();
        retval.add(pv.getLabel());
    }
    return retval;
}



}
