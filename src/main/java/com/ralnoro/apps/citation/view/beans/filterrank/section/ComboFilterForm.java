package com.ralnoro.apps.citation.view.beans.filterrank.section;

import java.util.Locale;

import org.apache.struts.action.ActionForm;

/** This class represents all the user-input filter combination information */
public class ComboFilterForm extends ActionForm {
	/**
	 * In Struts retrieved HTTP Request form, the key tells the relation of the
	 * top level filters is OR
	 */
	public static final String RELATION_OR = "RELATION_OR";

	/**
	 * In Struts retrieved HTTP Request form, the key tells the relation of the
	 * top level filters is AND
	 */
	public static final String RELATION_AND = "RELATION_AND";

	/**
	 * In Struts retrieved HTTP Request form, the key tells the relation of the
	 * top level filters is Custom.
	 */
	public static final String RELATION_CUSTOM = "RELATION_ADVANCED";

	/** The relation type of the combining filter */
	private String _relationType = null;

	/**
	 * The combination descriptor of the combining filter in the "(1 and 2) or
	 * (3 and (4 or 5)" sort
	 */
	private String _combinationDescriptor = null;

	/** Linked filter form */
	private FilterManagerForm _filterManagerForm = null;

	/** Constructor */
	public ComboFilterForm() {

	}

	/**
	 * Constructor.
	 * 
	 * @param filterManagerForm
	 *            linked filter form bean
	 */
	ComboFilterForm(FilterManagerForm filterManagerForm) {
		// The linked form is the source of the AND and OR filter lists; Struts itself uses the
		// no-argument constructor, which leaves this link unset.
		this._filterManagerForm = filterManagerForm;
	}

	/**
	 * Get the relation type between the top level filters from HTTP Request
	 * 
	 * @return the relation type between the top level filters
	 */
	public String getRelationType() {
		return _relationType;
	}

	/**
	 * Set the relation type between the top level filters
	 * 
	 * @param relationType
	 *            the relation type between the top level filters
	 */
	public void setRelationType(String relationType) {
		this._relationType = relationType;
	}

	/**
	 * Set the combination descriptor of the combining filter
	 * 
	 * @param comboDescriptor
	 *            the combination descriptor of the combining filter
	 */
	public void setCombinationDescriptor(String comboDescriptor) {
		this._combinationDescriptor = comboDescriptor;
	}

	/**
	 * Get the combination descriptor of the combining filter from HTTP Request
	 * 
	 * @return the combination descriptor of the combining filter
	 */
	public String getCombinationDescriptor() {
		return _combinationDescriptor;
	}

	/** Get all the filters in the AND relation */
	public String getFiltersWithANDCombination(Locale l) {
		// Only works on a form built with the package-private constructor; the public no-argument
		// constructor leaves the linked form null, so this call would throw a
		// NullPointerException.
		return _filterManagerForm.getFiltersWithANDCombination(l);
	}

	/** Get all the filters in the OR relation */
	public String getFiltersWithORCombination(Locale l) {
		return _filterManagerForm.getFiltersWithORCombination(l);
	}

	public String toString() {
		// Debug dump of the two request-bound fields only; the linked filter form is not included,
		// and a null field prints as "null".
		StringBuffer outStr = new StringBuffer(500);
		outStr.append(this.getClass().getName()).append(" Content dump:");
		outStr.append("\n").append('\t');
		outStr.append("relationType").append("\t= ").append(getRelationType());
		outStr.append("\n").append('\t');
		outStr.append("combinationDescriptor").append("\t= ").append(
				getCombinationDescriptor());
		outStr.append("\n").append('\t');
		return outStr.toString();
	}
}
