/*
 * Carries the reorder-sections dialog's submitted order, a comma-separated string, plus a
 * selection string. `getSectionOrderArray` splits that order into its separate tokens.
 */
package com.ralnoro.apps.citation.view.beans.reportbuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.struts.action.ActionForm;

public class BuilderReorderSectionsDialogFormBean extends ActionForm {
	
	public static final String ORDER_DELIMETER = ",";
	
	private String _sectionOrder;
	private String _sectionSelection;
	
	public BuilderReorderSectionsDialogFormBean() {
	    super();
	}
	
	public void setSectionOrder(String sectionOrder) {
		_sectionOrder = sectionOrder;
	}
	
	public String getSectionOrder() {
	    return _sectionOrder;
	}
	
	public void setSectionSelection(String sectionSelection) {
		_sectionSelection = sectionSelection;
	}
	
	public String getSectionSelection() {
	    return _sectionSelection;
	}

	/**
	 * StringTokenizer skips empty tokens, so "2,,0" gives {"2","0"} and "" gives an empty array. A
	 * null order throws NullPointerException when the tokenizer is built.
	 */
	public String[] getSectionOrderArray() {
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(_sectionOrder, ORDER_DELIMETER);
		while(st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return (String []) list.toArray(new String[0]);
	}
	public String toString() {
        
        StringBuffer outStr = new StringBuffer(500).append(this.getClass().getName()).append(" Content dump:").append("\n\t");
        outStr.append("section order\t= ").append(_sectionOrder).append("\n\t");
		outStr.append("selection\t= ").append(_sectionSelection).append("\n\t");
        return outStr.toString();
    }
}
