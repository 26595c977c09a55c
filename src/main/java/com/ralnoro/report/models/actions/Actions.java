package com.ralnoro.report.models.actions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 * An object of this type contains a list of AbstractAction objects.
 */
public class Actions
    extends ReportElement
{
    /**
     * The list of Actions contained in this object.
     */
    private final class AbstractActionList
        extends ReportElementList
    {
        public void add(int pos, Object elem)
        {
            ReportElement curElem;
            ReportElement par;
            
            curElem = (ReportElement)elem;
            par = curElem.getParent();
            // An action moved from another Actions is removed from that object's list first, so
            // each action has one owner. Adding a non-AbstractAction fails on the cast.
            if (par != null && par != Actions.this && par instanceof Actions)
            {
                Actions oldPar;
                List tempList;
                
                oldPar = (Actions)par;
                curElem.setParent(null);
                tempList = oldPar.getActionList();
                tempList.remove(elem);                
            }
            ((AbstractAction)elem).setParent(Actions.this);
            super.add(pos, elem);
        }
    }

    /**
     * Return the List of AbstractActions contained in this
     * object.
     */
    public List getActionList()
    {
        return _actionList;
    }

    /**
     * Return a List of ReportElements that are children
     * of this object. This is just the AbstractActions.
     */
    public List getChildren()
    {
        List children;
        
        children = super.getChildren();
        // Children are the inherited ones followed by the actions.
        appendToList(children, _actionList);        
        return children;
    }

    private List _actionList = new AbstractActionList();
}
