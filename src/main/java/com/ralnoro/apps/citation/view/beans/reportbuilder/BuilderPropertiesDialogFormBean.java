package com.ralnoro.apps.citation.view.beans.reportbuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * Base of the builder properties dialogs. Holds the data items the dialog offers and one "show"
 * check box per item, posted by the page as the indexed property show[i].
 */
@SuppressWarnings("serial")
public class BuilderPropertiesDialogFormBean extends ActionForm {
	private List _availableDataItems = new ArrayList();
	/**
	 * Empty until items are set, so every index counts as not shown.
	 */
	private boolean[] _show = new boolean[0];

	public List getAvailableDataItems() {
		return _availableDataItems;
	}

	/** Sets the offered items; every show flag starts cleared. */
	public void setAvailableDataItems(List items) {
		_availableDataItems = items == null ? new ArrayList() : items;
		// The flags array always matches the new item count, and every flag starts false.
		_show = new boolean[_availableDataItems.size()];
	}

	/** An index outside the available items counts as not shown. */
	public boolean getShow(int index) {
		return index >= 0 && index < _show.length && _show[index];
	}

	public void setShow(int index, boolean show) {
		// An index past the end grows the array and keeps the earlier flags: length 3 and
		// setShow(5, true) give length 6.
		if (index >= _show.length) {
			boolean[] grown = new boolean[index + 1];
			System.arraycopy(_show, 0, grown, 0, _show.length);
			_show = grown;
		}
		_show[index] = show;
	}

	/** True when at least one item is checked. */
	public boolean isDataItemShown() {
		for (int i = 0; i < _show.length; i++) {
			if (_show[i]) return true;
		}
		return false;
	}

	/**
	 * Clears the show flags. A browser posts nothing for an unchecked box, so reset must clear
	 * them before the request fills the form.
	 */
	protected void resetFlags() {
		// Flags are cleared in place, and the array keeps its length.
		for (int i = 0; i < _show.length; i++) _show[i] = false;
	}
}
