package com.ralnoro.report.models.actions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * This class defines the Parameters used in an Action.
 * A Parameter holds a list of Values.
 */
public class Parameter
    extends ReportElement
{
    /**
     * This class defines a Parameter value.
     *
     */
    public static class Value
        extends ActionValue
    {
        /**
         * Construct an Action Parameter Value.
         */
        public Value()
        {
        }

        /**
         * Construct an  Action Parameter Value and set the Value.
         *
         * @param value String containing a value
         */
        public Value(String value)
        {
            // Only the value is set; the variable level stays null.
            setValue(value);
        }

        /**
         * Return the VariableLevel property.
         */
        public String getVariableLevel()
        {
            return _variableLevel;
        }

        /**
         * Set the VariableLevel property.
         */
        public void setVariableLevel(String value)
        {
            _variableLevel = value;
        }

        private String _variableLevel;
    }

    /**
     * Construct a Parameter.
     */
    public Parameter()
    {
        super();
    }
    /**
     * Construct a Parameter holding a single Value created from the
     * given String.
     *
     * @param value String used as the value of this Parameter.
     */
    public Parameter(String value)
    {
        super();
        Value pVal = new Value(value);
        // Adding through the value list makes this parameter the new value's parent.
        _valueList.add(pVal);
    }

    /**
     * The list of Values that make up this Parameter.
     */
    private final class ValueList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;
            
            curElem = (ReportElement)elem;
            par = curElem.getParent();
            // A value moved from another parameter is removed from that parameter's list first.
            if (par != null && par != Parameter.this && par instanceof Parameter)
            {
                Parameter oldPar;
                List tempList;
                
                oldPar = (Parameter)par;
                curElem.setParent(null);
                tempList = oldPar.getValueList();
                tempList.remove (elem);
            }
            ((Value)elem).setParent(Parameter.this);
            super.add(pos, elem);
        }
    }

    /**
     * Return the List of Values that make up this Parameter value.
     */
    public List getValueList()
    {
        return _valueList;
    }
    
    /**
     * Return a List of ReportElements that are children
     * of this object. This is just the ValueList
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        // Children are the inherited ones followed by the values.
        appendToList(children, _valueList);        
        return children;
    }

    private List _valueList = new ValueList();
}
