/*
 * Stores a prompt name and the name of a ByGroupSection. The name is resolved lazily to the
 * nearest ancestor section with the same name, and that result is cached until the name changes
 * again.
 */
package com.ralnoro.report.models;

import java.util.List;

/**
 * An element that wraps the attributes of a sas-process parameter.
 */
public class SASProcessParameterAttribute extends ReportElement {
	public void setPromptName(String promptName) {
		_promptName = promptName;
	}

	public String getPromptName() {
		return _promptName;
	}

	public void setByGroupName(String byGroupName) {
		_byGroupName = byGroupName;
		// Clearing the cache first drops any old section; if no matching ancestor exists yet, the
		// result is null and the search is retried on the next get.
		_byGroupSection = null;
		// Tries to resolve the section for the new name at once.
		getByGroupSection();
	}

	public String getByGroupName() {
		return _byGroupName;
	}

	public ByGroupSection getByGroupSection() {
		if (_byGroupSection == null) {
			if (_byGroupName == null || _byGroupName.length() == 0) {
				_byGroupSection = null;
			} else {
				ReportElement re = getParent();
				// The search starts at the parent, not at this element, and stops at the first
				// ByGroupSection whose name matches.
				while (re != null) {
					if (re instanceof ByGroupSection
							&& _byGroupName.equals(re.getName())) {
						_byGroupSection = (ByGroupSection) re;
						break;
					}
					re = re.getParent();
				}

			}
		}
		return _byGroupSection;
	}

	public void setByGroupSection(ByGroupSection byGroupSection) {
		_byGroupSection = byGroupSection;
		// The name is read from the section, so passing null throws NullPointerException.
		_byGroupName = byGroupSection.getName();
	}

	public List getChildren() {
		return super.getChildren();
	}

	private String _byGroupName;

	private String _promptName;

	private ByGroupSection _byGroupSection;
}
