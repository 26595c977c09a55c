/*
 * Looks up the sections of a report view by position, label or name. The constructor reads the
 * view's section list once, and every method indexes into that same list. An index returned by a
 * lookup is therefore usable directly with getSectionName or getSectionLabel. The label and name
 * lookups scan from the start and return -1 when nothing matches.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.View;

import java.util.List;

/**
 * Concrete class for implementation of the interface for 
 * cross-SASReport navigation.
 * 
 */
public class SectionNavigator implements SectionNavigationInterface
{
	private List _sections;
	
	/**
	 * Constructor for SectionNavigator class.
	 * 
	 * @param sasReport Specific SASReport instance which contains the data and models.
	 */
	public SectionNavigator(SASReport sasReport)
	{
		initialize(sasReport);
	}
	
	
	public int getSectionIndexByLabel(String sectionLabel)
	{
		int index = -1;
		for (int i = 0; i < _sections.size(); i++)
		{
			// The loop breaks on the first match, so when two sections share a label the lower
			// index is returned.
			if (((Section)_sections.get(i)).getLabel().equals(sectionLabel))
			{
				index = i;
				break;
			}
		}
        
        return index;
	}   
    
	
	public int getSectionIndexByName(String sectionName)
	{
		int index = -1;
		for (int i = 0; i < _sections.size(); i++)
		{
			if (((Section)_sections.get(i)).getName().equals(sectionName))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

	
	public int getSectionCount()
	{
	    return _sections.size();
	}

    public String getSectionName(int sectionIndex)
    {
        // A section with a null name yields "" here, while getSectionNames keeps the null in its
        // array.
        String returnName = "";
        // If the section has no name, return "".
        if(((Section)_sections.get(sectionIndex)).getName() != null)
        {
          returnName = ((Section)_sections.get(sectionIndex)).getName();
        }
        return returnName;
    }
    
    public String getSectionLabel(int sectionIndex)
    {
        // An index outside 0 to getSectionCount()-1 makes List.get throw
        // IndexOutOfBoundsException.
        return ((Section)_sections.get(sectionIndex)).getLabel();
    }

	
	public String[] getSectionNames()
	{
		String[] returnNames = new String[_sections.size()];
		
		for (int i = 0; i < _sections.size(); i++)
		{
			returnNames[i] = ((Section)_sections.get(i)).getName();
		}
		
		return returnNames;
	}
	
	private void initialize(SASReport sasReport)
	{
		View view = sasReport.getView();	
		_sections = view.getSections();
	}
}
