/*
 * Backs the by-group linking dialog, keeping the selection as a string with one character per
 * by-group, where '1' means selected. updateForm stores the section, sizes that string to the
 * by-group count, loads the mappable data items, and then marks each by-group whose action anchor
 * already holds an action. The form holds a single action, read from the last linked anchor.
 * updateModel removes the action from every anchor and then attaches one newly created action to
 * each selected anchor.
 */
package com.ralnoro.apps.citation.view.beans.reportlinking;

import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.actions.DataItemInfo;
import com.ralnoro.apps.citation.model.rom2.bygroups.CitationByGroups;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

public class BuilderByGroupLinkingDialogFormBean extends BuilderReportLinkingDialogFormBean
{
    /**
     * Starts empty, so setByGroupSelected throws until readByGroupMetadataIntoForm or
     * setSelectedString supplies a string of the right length.
     */
    private String _selectedString = "";
    
    public BuilderByGroupLinkingDialogFormBean()
    {
        super();
        this.setHelpTopic(260);
    }
    /**
     * Rebuilds the string with character i replaced; i must lie within the current string, since
     * there is no bounds check here, unlike isByGroupSelected.
     */
    public void setByGroupSelected(int i, boolean setter)
    {
        char[] chararray = _selectedString.toCharArray();
        chararray[i] = (setter == true) ? '1' : '0';
        
        _selectedString = new String(chararray);
    }
    public String getSelectedString()
    {
        return _selectedString;
    }    
    public void setSelectedString(String str)
    {
        _selectedString = str;
    }
    
    /**
     * Returns false instead of throwing for a null string or an index out of range, and for any
     * character other than '1'.
     */
    public boolean isByGroupSelected(int i)
    {
        if (_selectedString != null && 
            i >= 0 && 
            i < _selectedString.length())
        {
            return _selectedString.charAt(i) == '1' ? true : false;
        } 
        else
        {
            return false;
        }
    }
    
    /**
     * The section is set first because both helpers read it through getSection, and the string
     * must be sized before loadByGroupActions writes into it.
     */
    public void  updateForm(CitationSection citationSection)
    {   
        setSection(citationSection);
        readByGroupMetadataIntoForm();
        loadByGroupActions();
    }
    private void readByGroupMetadataIntoForm()
    {
        CitationSection section = getSection();
        CitationByGroups byGrps = section.getCitationByGroups();
        // A new char array is zero-filled, so the string has one character per by-group and none
        // of them is '1'; all read as unselected until loadByGroupActions runs.
        char[] chararray = new char[byGrps.getByGroupCount()];
        _selectedString = new String(chararray);
        DataItemInfo[] mappableByGroups = extractByGroups(section);
        setDataItems(mappableByGroups);
    }
    /**
     * Example: if anchors 0 and 2 hold actions, characters 0 and 2 become '1' and the action of
     * anchor 2 is read into the form.
     */
    public void loadByGroupActions()
    {
        int lastLink = -1;
        CitationSection citationSection = getSection();
        CitationByGroups byGrps = citationSection.getCitationByGroups();
        boolean selected;
        int byGroupCount = byGrps.getByGroupCount();
        for (int i = 0; i < byGroupCount; i++) 
        {
            selected = byGrps.getByGroupActionAnchor(i).containsAction();
            setByGroupSelected(i, selected);
            if (selected) 
            {
                lastLink = i;
            }
        }
        // With no linked anchor, the form's action fields are left as they were.
        if (lastLink == -1) 
        {
            return;
        }
        // Fetch correct action from last link
        AbstractAction action = byGrps.getByGroupActionAnchor(lastLink).getAction();
        readAction(action);
    }
    
    /**
     * Clears the first getByGroupCount() selection flags after the superclass reset; that count
     * must not exceed the string's length, or setByGroupSelected throws.
     */
    public void reset( ActionMapping mapping, HttpServletRequest request ) 
    {
        super.reset(mapping, request);
        int byGroupCount = getByGroupCount();
        for (int i = 0; i < byGroupCount; i++) 
        {
            setByGroupSelected(i, false);
        }
    }  
    /**
     * Each anchor's action is first set to null, so a deselected by-group loses its link. If
     * nothing is selected, createAction is never called and every link is removed. Otherwise a
     * single created action is attached to each selected anchor.
     */
    public void updateModel() throws CitationReportException
    {
        int lastLink = -1;
        List newLinks = new ArrayList();
        CitationByGroups byGrps = getSection().getCitationByGroups();
        int byGroupCount = byGrps.getByGroupCount();
        for (int i = 0; i < byGroupCount; i++) 
        {
            ActionHelper.updateAction(null, byGrps.getByGroupActionAnchor(i), true);
            if (isByGroupSelected(i)) 
            {
                lastLink = i;
                newLinks.add(byGrps.getByGroupActionAnchor(i));
            }
        }
        if (lastLink == -1) 
        {
            return;
        }
        // We have some links to add to
        AbstractAction action = createAction();
        for (int i = 0; i < newLinks.size(); i++) 
        {
            ActionHelper.updateAction(action, (ViewElement) newLinks.get(i), true);
        }
    }    
    /**
     * Adds one line per by-group, with its label and selection state, after the superclass dump.
     */
    public String toString() 
    {
        StringBuffer outStr = new StringBuffer(super.toString());
        outStr.append(this.getClass().getName()).append("\n\t");
        int byGroupCount = getByGroupCount();
        
        for (int i = 0; i < byGroupCount; i++) 
        {
            outStr.append("ByGroupLabel: ").append(getByGroupLabel(i)).append(":\t").append(isByGroupSelected(i) ? "Selected" : "Unselected").append("\n\t");
        }
        
        return outStr.toString();
    }    
}
