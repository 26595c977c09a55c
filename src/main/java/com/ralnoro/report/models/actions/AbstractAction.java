package com.ralnoro.report.models.actions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * This class is the abstract base class for Actions.
 */
public abstract class AbstractAction
    extends ReportElement
{
    /** Value = 'new'. */
    public static final String NEW = "new";
    /** Value = 'replace'. */
    public static final String REPLACE = "replace";
    /** Value = 'target'. */
    public static final String TARGET = "target";

    /**
     * Set the label to be associated with the Action.
     */
    public void setLabel(String value)
    {
        _label = value;
    }

    /**
     * Return the label to be associated with the Action.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Set the Show attribute to be associated with the Action which
     * indicates whether the contents of the Action should be shown in a
     * new window ("new"), replace the contents in the same
     * window ("replace") or be shown in the specified target window
     * ("target").
     *
     * @param value One of the constants in the AbstractAction such as
     * AbstractAction.NEW
     */
    public void setShow(String value)
    {
        // The value is stored without checking; the default is NEW.
        _show = value;
    }

    /**
     * Return the Show value as a String.
     */
    public String getShow()
    {
        return _show;
    }

    /**
     * Set the Target to be associated with the Show="target" attribute.
     */
    public void setTarget(String value)
    {
        _target = value;
    }

    /**
     * Return the target window.
     */
    public String getTarget()
    {
        return _target;
    }

    /**
     * The list of Parameters associated with this Action.
     */
    private final class ParameterList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;
            
            curElem = (ReportElement)elem;
            par = curElem.getParent();
            // A parameter moved from another action is removed from that action's list first.
            // Adding a non-Parameter fails on the cast.
            if (par != null && par != AbstractAction.this &&
                par instanceof AbstractAction)
            {
                AbstractAction oldPar;
                List tempList;
                
                oldPar = (AbstractAction)par;
                curElem.setParent(null);
                tempList = oldPar.getParameterList();
                tempList.remove (elem);                
            }
            ((Parameter)elem).setParent(AbstractAction.this);
            super.add(pos, elem);
        }
    }

    /**
     * Return the List of Parameters associated with this 
     * Action.
     */
    public List getParameterList()
    {
        return _parameterList;
    }

    /**
     * Return a List of the ReportElements that are children
     * of this Action. This includes the Parameters.
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        // Children are the inherited ones followed by the parameters.
        appendToList(children, _parameterList);
        return children;
    }

    /** The list of Parameters associated with this 
     * Action.
     */
    private List _parameterList = new ParameterList();

    /** The label associated with this Action.
     */
    private String _label;

    /** The show associated with this Action.
     */
    private String _show = NEW;
    
    /** The target associated with this Action.
     */
    private String _target;
}
