package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.util.CommonUtils;

/**
 * The class is a wrapper representing a single filter rule between a prompt and
 * a top-level filter which is affected by the prompt.
 */
public class CascadingFilterRule implements Cloneable {
	/** Cascading prompt's label text */
	private String _cascadingPromptLabel = null;
	/** Cascading prompt's ID */
	private String _cascadingPromptId = null;
	/** The cascaded filter's label */
	private String _rootFilterLabel = null;
	/** The cascaded filter's ID */
	private String _rootFilterId = null;
	/**
	 * Whether the rule is editable. Default value is <code>true</code>
	 */
	private boolean _isEditable = true;

	/** Constructor */
	CascadingFilterRule() {

	}

	/**
	 * Get the ID of the prompt
	 * 
	 * @return the prompt's ID
	 */
	public String getCascadingPromptId() {
		return _cascadingPromptId;
	}

	/**
	 * Set the ID of the prompt
	 * 
	 * @param cascadingPromptId
	 *            the prompt's ID
	 */
	public void setCascadingPromptId(String cascadingPromptId) {
		this._cascadingPromptId = cascadingPromptId;
	}

	/**
	 * Get the label of the prompt
	 * 
	 * @return the prompt's label
	 */
	public String getCascadingPromptLabel() {
		return _cascadingPromptLabel;
	}

	/**
	 * Set the label of the prompt
	 * 
	 * @param cascadingPromptLabel
	 *            the prompt's label
	 */
	public void setCascadingPromptLabel(String cascadingPromptLabel) {
		this._cascadingPromptLabel = cascadingPromptLabel;
	}

	/**
	 * Get the ID of the filter affected by the corresponding prompt
	 * 
	 * @return The filter's ID
	 */
	public String getRootFilterId() {
		return _rootFilterId;
	}

	/**
	 * Set the ID of the filter affected by the corresponding prompt
	 * 
	 * @param rootFilterId
	 *            The filter's ID
	 */
	public void setRootFilterId(String rootFilterId) {
		this._rootFilterId = rootFilterId;
	}

	/**
	 * Get the label of the filter affected by the corresponding prompt
	 * 
	 * @return the filter's label
	 */
	public String getRootFilterLabel() {
		return _rootFilterLabel;
	}

	/**
	 * Set the label of the filter affected by the corresponding prompt
	 * 
	 * @param rootFilterLabel
	 *            the filter's label
	 */
	public void setRootFilterLabel(String rootFilterLabel) {
		this._rootFilterLabel = rootFilterLabel;
	}

	/**
	 * Return whether the cascading relation is editable.
	 * 
	 * @return whether the cascading relation is editable
	 */
	public boolean isEditable() {
		return _isEditable;
	}

	/**
	 * Set whether the cascading relation is editable.
	 * 
	 * @param isEditable
	 *            whether the cascading relation is editable
	 */
	void setEditable(boolean isEditable) {
		this._isEditable = isEditable;
	}

	/**
	 * Facilitate in clone an instance of it
	 * 
	 * @return a cloning instance
	 * @exception CloneNotSupportedException
	 *                if the instance cannot be cloned
	 */
	public Object clone() throws CloneNotSupportedException {
		// Only a shallow copy is made: the four String fields and the editable flag are copied as
		// they stand, so the clone shares the same String instances, which is harmless because
		// Strings are immutable.
		return super.clone();
	}

	/** Override <code>Object.equals()</code> */
	public boolean equals(Object obj) {
		// Editability is deliberately left out of equality, so two rules linking the same prompt
		// and filter are equal even when only one of them may be edited.
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof CascadingFilterRule)) {
			return false;
		}

		CascadingFilterRule rule = (CascadingFilterRule) obj;

		// Each field is compared with a null-aware check, so two rules with the same field unset
		// still count as equal and no NullPointerException is raised.
		if (!CommonUtils.equalsConsiderNull(rule.getCascadingPromptId(),
				this.getCascadingPromptId())) {
			return false;
		}

		if (!CommonUtils.equalsConsiderNull(rule.getCascadingPromptLabel(),
				this.getCascadingPromptLabel())) {
			return false;
		}

		if (!CommonUtils.equalsConsiderNull(rule.getRootFilterId(), this
				.getRootFilterId())) {
			return false;
		}

		if (!CommonUtils.equalsConsiderNull(rule.getRootFilterLabel(), this
				.getRootFilterLabel())) {
			return false;
		}

		return true;
	}

	/** Override <code>Object.hashCode()</code> */
	public int hashCode() {
		// Must use exactly the four fields compared in equals so that equal rules hash alike; a
		// null field leaves the hash unchanged, which keeps it consistent with the null-aware
		// comparison.
		int hash = 1;

		if (this.getCascadingPromptId() != null) {
			// XOR makes the hash independent of field order, so a rule whose prompt ID equals
			// another's filter ID and vice versa hashes the same; this only causes collisions, not
			// wrong lookups.
			hash ^= this.getCascadingPromptId().hashCode();
		}

		if (this.getCascadingPromptLabel() != null) {
			hash ^= this.getCascadingPromptLabel().hashCode();
		}

		if (this.getRootFilterId() != null) {
			hash ^= this.getRootFilterId().hashCode();
		}

		if (this.getRootFilterLabel() != null) {
			hash ^= this.getRootFilterLabel().hashCode();
		}

		return hash;
	}
}
