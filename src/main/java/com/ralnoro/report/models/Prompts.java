package com.ralnoro.report.models;

import java.util.List;

public class Prompts extends ReportElement
{
    // Make sure to clean up back references of moved Prompts
    private final class PromptsList extends ReportElementList
    {

        // Provide override of add to keep back link field (Parent) up to
        // date.
        public void add(int index, Object element)
        {

            ReportElement currentElement = (ReportElement) element;
            // Make sure appropriate lists maintain parent reference.
            ReportElement re = currentElement.getParent();
            // Only a different Prompts parent is detached; a prompt already owned here is added
            // again without removal.
            if (re != null && re != Prompts.this && re instanceof Prompts)
            {
                Prompts prompts = (Prompts) re;
                currentElement.setParent(null);
                List tempList = prompts.getPrompts();
                tempList.remove(element);
            }
            ((Prompt) element).setParent(Prompts.this);
            super.add(index, element);
        }
    }

    public List getPrompts()
    {
        return _prompts;
    }

   
    public List getChildren() 
	{
    	List children = super.getChildren();
    	appendToList(children, _prompts);
    	return children; 
	}

    private List _prompts = new PromptsList();
}
