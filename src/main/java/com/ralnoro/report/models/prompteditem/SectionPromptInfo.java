package com.ralnoro.report.models.prompteditem;

/**
 * The prompted items of one section of a report, with the section's index and label.
 */
public class SectionPromptInfo {

	private int _sectionIndex;
	private String _sectionLabel;
	/**
	 * Starts as an empty array, so callers can loop without a null check unless
	 * setPromptedItems(null) is called.
	 */
	private PromptedItem[] _promptedItems = new PromptedItem[0];

	/** The section's position in the report view. */
	public int getSectionIndex() {
		return _sectionIndex;
	}

	public void setSectionIndex(int sectionIndex) {
		_sectionIndex = sectionIndex;
	}

	public String getSectionLabel() {
		return _sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		_sectionLabel = sectionLabel;
	}

	public PromptedItem[] getPromptedItems() {
		return _promptedItems;
	}

	public void setPromptedItems(PromptedItem[] promptedItems) {
		// The array is stored as given, not copied, so later changes to it by the caller show
		// through.
		_promptedItems = promptedItems;
	}
}
