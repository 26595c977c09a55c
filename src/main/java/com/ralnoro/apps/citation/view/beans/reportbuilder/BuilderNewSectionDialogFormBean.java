/*
 * Holds the new-section dialog's input for the report builder: a section name and, separately for
 * data, header and footer, a COPY/BLANK choice and the section to copy from. `initialize` has to
 * run before the option lists are read. It scans the builder form's sections and builds three
 * label/value lists of the sections each part can be copied from. `reset` puts the three copy
 * choices back to BLANK on each request. The non-empty checks read the same lists and report false
 * while they are still null.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.util.CommonUtils;

import java.util.Collection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

public class BuilderNewSectionDialogFormBean extends ActionForm {

    
    /**
     * COPY and BLANK are the two values the copy choice fields take, and `reset` makes BLANK the
     * default for all three.
     */
    public static final String COPY = "COPY";	
	public static final String BLANK = "BLANK";


	
	private String _sectionName;
	
    private String _copyData;
    /**
     * The section fields are strings because the option lists built in `initialize` carry the
     * section's position in the builder form as text, such as "2" for the third section.
     */
    private String _copyDataSection;
	private String _copyHeader;
	private String _copyHeaderSection;
	private String _copyFooter;
	private String _copyFooterSection;

	/**
	 * All three lists stay null until `initialize`, and the isValid*NonEmpty methods count null as
	 * empty.
	 */
	private Collection _validDataSections = null;
	private Collection _validHeaderSections = null;
	private Collection _validFooterSections = null;
	
	
	/**
	 * Builder form whose sections `initialize` scans; `initialize` dereferences it right after
	 * storing it, so it must not be null.
	 */
	private ReportBuilderFormBean _reportBuilderForm;
	 
	public void setSectionName(String sectionName) {
	    _sectionName = sectionName;
	}
	public String getSectionName() {
	    return _sectionName;
	}
	
	public void setCopyData(String copyData) {
		_copyData = copyData;
	}
	public String getCopyData() {
	    return _copyData;
	}
	public void setCopyDataSection(String copyDataSection) {
		_copyDataSection = copyDataSection;
	}
	public String getCopyDataSection() {
	    return _copyDataSection;
	}
	public void setCopyHeader(String pCopyHeader) {
		_copyHeader = pCopyHeader;
	}
	public String getCopyHeader() {
	    return _copyHeader;
	}
	
	
	public void setCopyHeaderSection(String copyHeaderSection) {
		_copyHeaderSection = copyHeaderSection;
	}
	public String getCopyHeaderSection() {
	    return _copyHeaderSection;
	}
	
	public void setCopyFooter(String pCopyFooter) {
		_copyFooter = pCopyFooter;
	}
	
	public String getCopyFooter() {
	    return _copyFooter;
	}
	public void setCopyFooterSection(String copyFooterSection) {
		_copyFooterSection = copyFooterSection;
	}
	
	public String getCopyFooterSection() {
	    return _copyFooterSection;
	}
	
	/**
	 * Each call makes fresh lists, so calling it again replaces the earlier options and never adds
	 * to them.
	 */
	public void initialize(ReportBuilderFormBean reportBuilderForm, String sectionName) {
	    
	    setReportBuilderForm(reportBuilderForm);
	    setSectionName(sectionName);
	    
	    // find sections that can be copied
	    _validDataSections = new Vector();
        _validHeaderSections = new Vector();
        _validFooterSections = new Vector();
	    
        int sectionCount = _reportBuilderForm.getSectionCount();
        CitationSection section;
        // A section that is a stored process or not WRS-generated is skipped entirely. Any other
        // section can land in zero to three lists. For example, index 2 with data items and a
        // header with content but no footer shows up in the data and header lists, each with value
        // "2".
        for (int i = 0; i < sectionCount; i++) {
            section = _reportBuilderForm.getSection(i);
            
            if (section.isStoredProcess()) {
                continue;
            }
            
            if (!section.isWRSGenerated()) {
                continue;
            }
            
            // A section is offered for data copying only when it has result set data items.
            if (!CommonUtils.isEmpty(section.getResultSetDataItems())) {
                _validDataSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
            }
            
            // The header is null-checked before `hasContent` is called on it, and the footer below
            // gets the same check.
            if (section.getHeader() != null && section.getHeader().hasContent()) {
                _validHeaderSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
            }
            
            if (section.getFooter() != null && section.getFooter().hasContent()) {
                _validFooterSections.add(new LabelValueBean(section.getLabel(), Integer.toString(i)));
            }
        }
	}
	/**
	 * Reset all properties to their default values.
	 *
	 * @param mapping The mapping used to select this instance
	 * @param request The servlet request we are processing
	 */	
	 public void reset(ActionMapping mapping, HttpServletRequest request) {
	     
	     // default to these options
	    _copyData = BLANK;
	    // Only the three copy choices are reset. The name, the chosen source sections, the lists
	    // and the builder form keep their values between requests.
	    _copyHeader = BLANK;
	    _copyFooter = BLANK;
	        
	}
	public Collection getValidDataSections() {
	    return _validDataSections;
	}
	/**
	 * Returns false both before `initialize` and when no section qualified.
	 */
	public boolean isValidDataSectionsNonEmpty() {
	    return _validDataSections != null && !_validDataSections.isEmpty();
	}
    public Collection getValidHeaderSections() {
        return _validHeaderSections;
    }
    public boolean isValidHeaderSectionsNonEmpty() {
        return _validHeaderSections != null && !_validHeaderSections.isEmpty();
    }
    public Collection getValidFooterSections() {
        return _validFooterSections;
    }
    public boolean isValidFooterSectionsNonEmpty() {
        return _validFooterSections != null && !_validFooterSections.isEmpty();
    }
	
	public void setReportBuilderForm(ReportBuilderFormBean reportBuilderForm) {
	    _reportBuilderForm = reportBuilderForm;
	}
	
	public ReportBuilderFormBean getReportBuilderForm() {
	    return _reportBuilderForm;
	}
	 
    /**
     * The dump shows the name and the copy choices with their sections; the option lists and the
     * builder form are not included.
     */
    public String toString() {
        
        StringBuffer outStr = new StringBuffer(500).append(this.getClass().getName()).append(" Content dump:").append("\n\t");
        outStr.append("section name\t= ").append(_sectionName).append("\n\t");


		outStr.append("Data: copy\t= ").append(_copyData).append("\t, section\t= ").append(_copyDataSection).append("\n\t");
		outStr.append("Header: copy\t= ").append(_copyHeader).append("\t, section\t= ").append(_copyHeaderSection).append("\n\t");
		outStr.append("Footer: copy\t= ").append(_copyFooter).append("\t, section\t= ").append(_copyFooterSection).append("\n\t");
        
        return outStr.toString();
    }	 
}
