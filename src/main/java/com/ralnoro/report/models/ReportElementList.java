package com.ralnoro.report.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements a specialized list maintenance class that supports only
 * a restricted set of operations for use within the model and to protect the
 * integrity of the DOM. This is a front end to an underlying <code>List</code>
 * implementation
 */
public abstract class ReportElementList extends ArrayList {
	// ReportElementList must be modifiable

	/**
	 * Insert this element at the position specified by <code>index</code>.
	 * After adding this element, it becomes a member of the list. Note: To use
	 * the default insert behavior, specify <code>-1</code> as the index
	 * value.
	 * 
	 * @param index
	 *            the position within the list to insert the element
	 * @param aReportElement
	 *            the element being inserted in to the list
	 * @exception If
	 *                <code>index</code> is less than zero or greater that
	 *                the largest position in the list
	 */
	public void add(int index, Object aReportElement) {
		// An index of -1 means append; any other index outside 0..size throws
		// IndexOutOfBoundsException.
		if (index == -1)
			super.add(aReportElement);
		else
			super.add(index, aReportElement);
	}

	/**
	 * Append this element to the end of the list. After adding this element, it
	 * becomes the last member of this list.
	 * 
	 * @param aReportElement
	 *            the appending elements
	 */
	public final boolean add(Object aReportElement) {
		// Goes through add(int,Object) so that subclass overrides also run on a plain append.
		add(-1, aReportElement);
		return true;
	}

	/**
	 * Append a list of <code>ReportElement</code> to this list.
	 * 
	 * @param aReportElementList
	 *            the list to be appended to this list
	 */
	public final boolean addAll(Collection aReportElementList) {
		// ReportElementList may not be null
		return addAll(-1, aReportElementList);
	}

	/**
	 * Insert the contents of <code>aReportElementList</code> into this list
	 * starting at the position specified by <code>index</code>. <br>
	 * 
	 * @param index
	 *            the position within the list to insert <code>aReportElementList</code>
	 * @param aReportElementList
	 *            the list to be inserted in to this list
	 * @exception If
	 *                <code>index</code> is less than zero or is greater then
	 *                the number of elements in this list
	 */
	public final boolean addAll(int index, Collection aReportElementList) {
		// A null collection throws NullPointerException here.
		List extra = new ArrayList(aReportElementList.size());

		// insure we are operating on a copy of the underlying array in
		// aReportElementList
		// which protects us from a "concurrent modification" exception when a
		// client is iterates over this list while adding the list to itself.

		extra.addAll(aReportElementList);
		Iterator e = extra.iterator();

		// Each insert moves the index on by one, so the inserted items keep their order; with -1
		// each is appended.
		while (e.hasNext()) {
			if (index == -1)
				add(-1, e.next());
			else
				add(index++, e.next());
		}

		return true;
	}

	/**
	 * Remove the element at the position specified by <code>index</code> and
	 * return. <br>
	 * 
	 * @param index
	 *            position within the list of the element to remove
	 * @return the element that was removed or <code>null</code> if no element
	 *         was able to be removed when this method returns all removed
	 *         elements will have their parent references set to <code>null</code>
	 * @exception if
	 *                <code>index</code> is less than zero or greater then
	 *                the number of elements in this list
	 */

	public Object remove(int index) {
		// This throws for a bad index before any release happens.
		ReportElement currentElement = (ReportElement) super.get(index);
		Scheme scheme = null;

		if (currentElement instanceof Scheme) {
			scheme = (Scheme) currentElement;
			// A Scheme that is still referenced is not removed, and null is returned.
			if (scheme.getRefCount() > 0) {
				return null;
			}
		}
		if (currentElement instanceof ViewElement) {
			ViewElement ve = (ViewElement) currentElement;
			scheme = ve.getStyleScheme();
			// The view's style scheme is released before the view leaves the list.
			if (scheme != null)
				scheme.release();
		}

		currentElement = (ReportElement) super.remove(index);
		if (currentElement != null) {
			currentElement.getParent();
			// The removed element is detached from its parent.
			currentElement.setParent(null);
		}
		return currentElement;
	}

	/**
	 * Remove this element from the list.
	 * 
	 * @param aReportElement
	 *            the element to be removed from this list.
	 * @return <code>true</code> if the element was found and removed
	 */
	public final boolean remove(Object aReportElement) {
		int index = indexOf(aReportElement);
		// A referenced Scheme reports false even though it was found.
		if (index != -1 && remove(index) != null)
			return true;
		return false;
	}

	/**
	 * Remove a subset of the elements from this list. Elements that are not
	 * members of this list are ignored.
	 * 
	 * @param aReportElementList
	 *            the list of elements to be removed
	 * @return <code>true</code> if any element was removed
	 */
	public final boolean removeAll(Collection aReportElementList) {
		// Removing the list from itself is handled by clear, which avoids iterating over a list
		// while it changes.
		if (aReportElementList == this) {
			clear();
			return true;
		}
		boolean changed = false;
		for (Iterator e = aReportElementList.iterator(); e.hasNext();) {
			if (remove(e.next()))
				changed = true;
		}
		return changed;
	}

	/**
	 * This method is unsupported for <code>ReportElementList</code>.
	 * 
	 * @param aReportElementList
	 *            the objects to be retained in this List.
	 * @exception UnsupportedOperationException
	 *                always
	 */

	public boolean retainAll(Collection aReportElementList) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Remove all the elements in this list. All members of this list will have
	 * their parent references reset to <code>null</code>
	 */
	public void clear() {
		// This walks back from the end so indexes stay valid; referenced Schemes are skipped and
		// stay in the list.
		for (int i = size() - 1; i >= 0; i--)
			remove(i);
	}

	/**
	 * Replace the element at the position specified by <code>index</code>
	 * with this one. It is an error (causing a <code>runtime
	 * NullPointerException</code>)
	 * to supply a null <code>replacementElement</code>. Semantically, this
	 * is a <code>remove</code> followed by an <code>insert</code>
	 * 
	 * @param index
	 *            the position within this list of the element to be replaced
	 * @param replacementElement
	 *            the new element to both insert into this list and return
	 * @see #add(int,Object)
	 * @see #remove(int)
	 */
	public Object set(int index, Object replacementElement) {
		// If the old element is a referenced Scheme it stays, and the new element is inserted in
		// front of it, so the list grows by one.
		Object result = remove(index);
		add(index, replacementElement);
		return result;
	}
}
