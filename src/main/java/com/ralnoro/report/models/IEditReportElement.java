package com.ralnoro.report.models;

/**
 * A visual element that takes over the edits of its edited copy when a container is updated.
 */
public interface IEditReportElement {

	/**
	 * The new version comes first, then the old edited copy whose edits are carried over.
	 */
	public void updateForEdits(VisualElement newVersion, VisualElement oldEditedVersion);
}
