/*
 * Models a conditional element that carries a test string, nested If and Choose elements in two
 * lists, and an optional visual element. Each list's add makes the incoming element a child of
 * this If, after first pulling it out of the matching list of any other If that held it. Two
 * string settings, nested-element alignment and position, start as "no" and "right". getChildren
 * lists the inherited children, then the chooses, the nested ifs and the visual element.
 */
package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;

import java.util.List;

/**
 * The if element enables a rendering application to conditionally execute a block
 * of elements based on a filter predicate (test).
 *
 */
public class If extends ViewElement
{	
    // If collection that can be changed
	private final class IfList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// Only an owner that is a different If is cleaned up. The element's parent is cleared
        	// before it is removed from that owner's if list.
        	if(re != null && re != If.this && re instanceof If) 
        	{
        		If ifElement = (If)re;
        		currentElement.setParent(null);
        		List tempList = ifElement.getIfList();
        		tempList.remove(element); 
        	}
            ((If)element).setParent(If.this);
            super.add(index, element);
        }
    }
    
	// Choose collection that can be changed
	private final class ChooseList extends ReportElementList
    {
        public void add(int index, Object element) 
        {
        	ReportElement currentElement = (ReportElement)element;
        	ReportElement re = currentElement.getParent();

        	// A Choose held by a Condition or any non-If parent is not removed from that parent's
        	// list; only its parent link is overwritten below.
        	if(re != null && re != If.this && re instanceof If) 
        	{
        		If ifElement = (If)re;
        		currentElement.setParent(null);
        		List tempList = ifElement.getChooseList();
        		tempList.remove(element); 
        	}
            ((Choose)element).setParent(If.this);
            super.add(index, element);
        }
    }
    
    public void setTest(String test)
    {
    	_test = test;
    }
    
    public String getTest()
    {
    	return _test;
    }
         
    public List getChooseList()
    {
        return _chooseList;
    }
    
    public List getIfList()
    {
        return _ifList;
    }

    /**
     * Only the new element's parent is set. A replaced visual element keeps its link to this If,
     * and the new element is not removed from any former owner.
     */
    public void setVisualElement(VisualElement visualElement)
    {
    	_visualElement = visualElement;
    	if(_visualElement != null)
    		_visualElement.setParent(this);
    }
    
    public VisualElement getVisualElement()
    {
    	return _visualElement;
    }
        
    /**
     * Candidate values for setnestedElementPosition. The setter stores any string as given, so
     * these constants are not enforced.
     */
    public static final String ELEMENT_POS_LEFT 	= "left";
    public static final String ELEMENT_POS_RIGHT = "right";
    public static final String ELEMENT_POS_REPLACE = "replace";

    /**
     * Candidate values for setnestedElementAlign, likewise unchecked by the setter.
     */
    public static final String ELEMENT_ALIGN_YES	= "yes";
    public static final String ELEMENT_ALIGN_NO	= "no";
    
    public String getnestedElementAlign()
    {			
        return _nestedElementAlign;
    }
	
	public String getnestedElementPosition()
    {			
        return _nestedElementPosition;
    }
	
	public void setnestedElementAlign(String nestedElementAlign)
    {			
    	_nestedElementAlign = nestedElementAlign;
    }
	
	public void setnestedElementPosition(String nestedElementPosition)
    {			
		_nestedElementPosition = nestedElementPosition;
    }
	
	/**
	 * The nested ifs come after the chooses, and the visual element comes last.
	 */
	public List getChildren()
    {    	
    	List children = super.getChildren();
    	appendToList(children, _chooseList); 
    	appendToList(children, _ifList);  
    	appendToList(children, _visualElement);
    	return children;
    }
	
    private List _chooseList = new ChooseList();
    private List _ifList = new IfList();
    
    private VisualElement _visualElement;   
    
    private String _test; 
    
    /**
     * Until the setters run, alignment reads ELEMENT_ALIGN_NO and position reads
     * ELEMENT_POS_RIGHT.
     */
    private String _nestedElementAlign 	= ELEMENT_ALIGN_NO;
    private String _nestedElementPosition	= ELEMENT_POS_RIGHT;
}
