/*
 * Filter manager form for OLAP sections: it wires in the shared OLAP processor and switches off
 * new custom filters, filter combination and cascading-prompt editing.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section.olap;

import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

public class OLAPFilterManagerForm extends FilterManagerForm {

	public OLAPFilterManagerForm() {
		setFormProcessor(OLAPFilterManagerFormProcessor.INSTANCE);
	}

	public boolean isNewCustomFilterAllowed() {
		return false;
	}

	public boolean isCombineFiltersAllowed() {
		return false;
	}

	public boolean isCascadingPromptEditingAllowed() {
		return false;
	}

}
