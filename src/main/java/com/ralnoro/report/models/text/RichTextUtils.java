/*
 * Static helpers that treat a tree of rich text as one flat run of characters. Containers
 * (RichTextInterface) hold ordered lists of elements; the root is a container that is not itself
 * an element, and leaves (elements that are not containers) carry the text whose lengths, taken
 * from StringData directly or through a RichTextResolverInterface, give character offsets.
 * getNextElement defines a depth-first pre-order walk, and the iterator, counting and offset
 * lookups are built on it. The editing methods map a character range to the leaf at its start,
 * split StringData leaves at the range edges with replaceElement, change the covered piece, then
 * recurse for the remaining count, looking up offsets again in the changed tree each time. The
 * dump methods print the tree to standard output.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;

import java.util.Iterator;
import java.util.List;

/**
 * All members are static and keep no state; every method works on the tree passed in, and the
 * editing methods change that tree in place.
 */
public class RichTextUtils {

	/**
	 * Returns the next element in the rich text fragment list.
	 */
	public static RichTextElementInterface getNextElement(RichTextInterface element) {
		// A root that is also an element is walked as an element, so after its children the walk
		// can continue to its siblings; a plain root has no siblings, so only its first child can
		// follow it.
		if (element instanceof RichTextElementInterface) {
			return getNextElement((RichTextElementInterface) element);
		}
		return getFirstChild(element);
	}

	/**
	 * Returns the next element in the rich text fragment list.
	 */
	public static RichTextElementInterface getNextElement(RichTextElementInterface element) {

		// Check if there is a child
		if (element instanceof RichTextInterface) {
			// Pre-order: a container's first child comes before anything after the container. An
			// empty container falls through to the sibling search, so it is itself visited but
			// adds nothing beneath it.
			RichTextElementInterface rtei = getFirstChild((RichTextInterface) element);
			if (rtei != null)
				return rtei;
			// else no children, continue
		}

		// Check if there is an adjacent sibling
		while (element != null && getNextSibling(element) == null) { // If sibling is not null, stop loop
			// Move up and check uncles/aunts
			RichTextInterface parent = getRichTextParent(element);
			// Climbing stops at the root, recognised as a container that is not an element, so the
			// walk ends instead of moving on to the root's siblings. Example: for root > Span A >
			// [x, y], Span B, the order is A, x, y, B, and after B the result is null.
			if (parent == null)
				return null;
			else if (isTopMostParent(parent)) // At top of hierarchy, top-most-parent is not a RichTextElementInterface
				return null;
			// The cast holds because isTopMostParent just returned false, meaning the parent is an
			// element.
			element = (RichTextElementInterface) parent;
		}

		// If we get this far we're either at the end of the hierarchy or an adjacent child
		if (element != null)
			return getNextSibling(element);
		return null;
	}

	/**
	 * Returns the next <u>displayable</u> element in the rich text fragment list.
	 */
	public static RichTextElementInterface getNextDisplayableElement(RichTextElementInterface element) {
		// Containers are visited by the walk but are not displayable, so the loop skips past them
		// to the next leaf; null means no leaf follows.
		element = getNextElement(element);
		while (element != null) {
			if (isElementDisplayable(element))
				break;
			element = getNextElement(element);
		}
		return element;
	}

	/**
	 * Retrieves the first child
	 */
	private static RichTextElementInterface getFirstChild(RichTextInterface rti) {
		// A null container and a null or empty child list both count as having no children.
		if (rti == null)
			return null;

		List richTextElements = rti.getRichTextElements();
		if (richTextElements == null || richTextElements.isEmpty())
			return null;

		return (RichTextElementInterface) richTextElements.get(0);
	}

	/**
	 * Retrieves the first child
	 */
	private static RichTextElementInterface getFirstChild(RichTextElementInterface element) {
		if (element instanceof RichTextInterface)
			return getFirstChild((RichTextInterface) element);
		return null;
	}

	/**
	 * Retrieves the last child
	 */
	private static RichTextElementInterface getLastChild(RichTextInterface rti) {
		if (rti == null)
			return null;

		List richTextElements = rti.getRichTextElements();
		if (richTextElements == null || richTextElements.isEmpty())
			return null;

		return (RichTextElementInterface) richTextElements.get(richTextElements.size() - 1);
	}

	/**
	 * Retrieves the last child
	 */
	private static RichTextElementInterface getLastChild(RichTextElementInterface element) {
		if (element instanceof RichTextInterface)
			return getLastChild((RichTextInterface) element);
		return null;
	}

	/**
	 * Retrieves the next adjacent sibling
	 */
	public static RichTextElementInterface getNextSibling(RichTextElementInterface element) {
		// The position comes from the parent's list through indexOf; an element without a
		// rich-text container parent has no siblings.
		RichTextInterface parent = getRichTextParent(element);
		if (parent == null)
			return null;

		List richTextElements = parent.getRichTextElements();
		if (richTextElements == null || richTextElements.isEmpty())
			return null;

		int index = richTextElements.indexOf(element);
		// The last child has no next sibling.
		if (index == (richTextElements.size() - 1))
			return null;

		return (RichTextElementInterface) richTextElements.get(index + 1);
	}

	/**
	 * Descends along first children until an element with nothing beneath it, which may be a leaf
	 * or an empty container; null when the root has no children.
	 */
	public static RichTextElementInterface getFirstElement(RichTextInterface root) {
		RichTextElementInterface firstChild = getFirstChild(root);
		if (firstChild == null)
			return null;
		RichTextElementInterface temp = firstChild;
		while ((temp = getFirstChild(temp)) != null)
			firstChild = temp;
		return firstChild;
	}

	/**
	 * Mirror of getFirstElement along last children, giving the deepest last element.
	 */
	public static RichTextElementInterface getLastElement(RichTextInterface root) {
		RichTextElementInterface lastChild = getLastChild(root);
		if (lastChild == null)
			return null;
		RichTextElementInterface temp = lastChild;
		while ((temp = getLastChild(temp)) != null)
			lastChild = temp;
		return lastChild;
	}

	/**
	 * Adds the length of every leaf in walk order: StringData gives its own length, other leaves
	 * are resolved through the resolver, and containers add nothing. The root's child list must
	 * not be null. Example: leaves "ab" and "cde" give 5.
	 */
	public static int getCharacterCount(RichTextInterface root, RichTextResolverInterface resolver) {
		if (root.getRichTextElements().isEmpty())
			return 0;
		int len = 0;
		StringData strData;
		for (Iterator iterator = getRichTextIterator(root); iterator.hasNext();) {
			RichTextElementInterface rtei = (RichTextElementInterface) iterator.next();
			strData = null;
			if (rtei instanceof StringData)
				strData = (StringData) rtei;
			else if (isElementDisplayable(rtei))
				strData = resolver.resolveRichText(rtei);
			if (strData != null && strData.length() > 0)
				len += strData.length();
		}
		return len;
	}
	
	/**
	 * Displayable means a leaf: an element that is not also a container. Any object may be passed;
	 * null gives false.
	 */
	public static boolean isElementDisplayable(Object element) {
		return element instanceof RichTextElementInterface && !(element instanceof RichTextInterface);
	}
	
	/**
	 * Returns the first element in walk order whose end offset reaches the index, without skipping
	 * containers. A container adds no length, so it shares the running end offset of the element
	 * before it; index 0 therefore returns the root's first child even when that is a container.
	 */
	public static RichTextElementInterface getAnyElementAtCharacterIndex(RichTextInterface root, int index, RichTextResolverInterface resolver) {
		if (root.getRichTextElements().isEmpty())
			return null;
		int curIndex = 0, tmpIndex = 0;
		StringData strData;
		for (Iterator iterator = getRichTextIterator(root); iterator.hasNext();) {
			RichTextElementInterface rtei = (RichTextElementInterface) iterator.next();
			strData = null;
			if (rtei instanceof StringData)
				strData = (StringData) rtei;
			else if (isElementDisplayable(rtei))
				strData = resolver.resolveRichText(rtei);

			// Only elements with text move the end offset; a zero-length element keeps the
			// previous value and can be returned for an index equal to it.
			if (strData != null && strData.length() > 0)
				tmpIndex = curIndex + strData.length();

			if (index <= tmpIndex)
				return rtei;

			curIndex = tmpIndex;
		}
		return null;
	}

	/**
	 * Same search, but containers are skipped, so the result is a leaf. An index on a boundary
	 * belongs to the earlier leaf: with "abc" then "def", index 3 returns "abc" (end offset 3),
	 * which is why the editing methods check whether the relative position equals the leaf's
	 * length and then move on. An index past the end gives null.
	 */
	public static RichTextElementInterface getElementAtCharacterIndex(RichTextInterface root, int index, RichTextResolverInterface resolver) {
		if (root.getRichTextElements().isEmpty())
			return null;
		int curIndex = 0, tmpIndex = 0;
		StringData strData;
		for (Iterator iterator = getRichTextIterator(root); iterator.hasNext();) {
			RichTextElementInterface rtei = (RichTextElementInterface) iterator.next();
			strData = null;
			if (rtei instanceof StringData)
				strData = (StringData) rtei;
			else if (isElementDisplayable(rtei)) // skip non-displayable
				strData = resolver.resolveRichText(rtei);
			else
				// not a StringData or displayable type, get next
				continue;

			if (strData != null && strData.length() > 0)
				tmpIndex = curIndex + strData.length();

			if (index <= tmpIndex)
				return rtei;

			curIndex = tmpIndex;
		}
		return null;
	}

	/**
	 * Climbs container parents until one that is not an element, which is the root. Gives null if
	 * the chain first reaches a parent that is not a RichTextInterface.
	 */
	private static RichTextInterface getTopMostParent(RichTextElementInterface element) {
		if (element == null)
			return null;
		RichTextInterface parent = getRichTextParent(element);
		while (parent != null && !isTopMostParent(parent))
			parent = getRichTextParent((RichTextElementInterface) parent);
		return parent;
	}

	private static boolean isTopMostParent(RichTextInterface rti) {
		return !(rti instanceof RichTextElementInterface);
	}

	/**
	 * Start offset of the element: the summed lengths of all leaves before it in a walk from its
	 * root, matched by identity. Returns -1 when the element has no root or the walk never reaches
	 * it. Example: leaves "ab", "cde", then x give 5 for x.
	 */
	public static int getCharacterIndex(RichTextElementInterface element, RichTextResolverInterface resolver) {
		RichTextInterface rti = getTopMostParent(element);
		if (rti == null)
			return -1;
		int index = 0;
		StringData strData;
		for (Iterator iterator = getRichTextIterator(rti); iterator.hasNext();) {
			RichTextElementInterface rtei = (RichTextElementInterface) iterator.next();
			if (element == rtei)
				return index;
			strData = null;
			if (rtei instanceof StringData)
				strData = (StringData) rtei;
			else if (isElementDisplayable(rtei))
				strData = resolver.resolveRichText(rtei);
			if (strData != null && strData.length() > 0)
				index += strData.length();
		}
		return -1;
	}

	/**
	 * Turns an absolute offset into a position inside the element. Example: an element starting at
	 * 5 and index 7 give 2.
	 */
	private static int convertIndexToRelativeIndex(int index, RichTextElementInterface element, RichTextResolverInterface resolver) {
		return index - getCharacterIndex(element, resolver);
	}

	/**
	 * Lazy pre-order iterator over every element under the root, containers included and the root
	 * excluded. Each step is computed from the current element, so changing the tree during
	 * iteration changes what comes next; remove is unsupported.
	 */
	public static Iterator getRichTextIterator(RichTextInterface root) {
		return new Iterator() {
			RichTextInterface _rti = root;
			RichTextElementInterface _curElement;
			RichTextElementInterface _nextElement;

			public boolean hasNext() {
				// The cursor is seeded from the root only inside hasNext, so hasNext must be
				// called before the first next; once the root has children the seeding happens a
				// single time.
				if (_curElement == null)
					_curElement = _nextElement = getNextElement(_rti);
				return _nextElement != null;
			}

			public Object next() {
				// The following element is computed one step ahead, which lets hasNext answer
				// without walking.
				_curElement = _nextElement;
				_nextElement = getNextElement(_nextElement);
				return _curElement;
			}

			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * Deletes numOfChars characters from absolute offset charIndex. Each call handles the part
	 * inside one leaf, then recurses with the same charIndex, because the removed text shifts
	 * everything after it down to that offset. StringData is trimmed; any other leaf is removed
	 * whole.
	 */
	public static void removeCharacters(RichTextInterface rti, int charIndex, int numOfChars, RichTextResolverInterface resolver) {

		RichTextElementInterface rtei = getElementAtCharacterIndex(rti, charIndex, resolver);
		if (rtei == null)
			return;

		int curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		// For a non-StringData leaf the resolved text is used only for its length.
		StringData strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
		int strLen = strData.length();

		// Check next element if reached end. Will cause round-trip, but no state changed yet, so no revert needed
		if (curPos == strLen) {
			// The offset sits at the end of the found leaf, so the range starts in the next
			// displayable leaf, and the position is recomputed against it, normally to 0. If no
			// leaf follows, nothing is removed.
			rtei = getNextElement(rtei);
			while (rtei != null && !isElementDisplayable(rtei)) {
				rtei = getNextElement(rtei);
			}
			if (rtei == null)
				return;
			strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
			strLen = strData.length();
			curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		}

		// Blow the element away.
		if (curPos == 0 && strLen <= numOfChars) {
			// The range starts at the leaf and covers all of it, so the leaf goes;
			// removeRichTextElement also drops any container left empty.
			removeRichTextElement(rtei);
			numOfChars -= strLen;
			if (numOfChars > 0)
				removeCharacters(rti, charIndex, numOfChars, resolver);
			return;
		}

		if (rtei instanceof StringData) {
			strData = (StringData) rtei;
			// Negative when the range ends inside this leaf, and then no recursion follows.
			// StringBuffer.delete caps the end at the buffer length. Example: "hello", curPos 2,
			// numOfChars 5: "llo" is deleted leaving "he", and 2 characters remain for the next
			// leaf.
			int charsLeft = numOfChars - (strLen - curPos);
			StringBuffer buffer = new StringBuffer(strData.getText());
			buffer.delete(curPos, (curPos + numOfChars));
			strData.setText(buffer.substring(0, buffer.length()));
			numOfChars = charsLeft;
		} else {
			// The leaf's characters from curPos on count as removed.
			numOfChars -= (strLen - curPos);
			removeRichTextElement(rtei);
		}

		// additional to remove
		if (numOfChars > 0)
			removeCharacters(rti, charIndex, numOfChars, resolver);
	}

	/**
	 * Removes the element from its container's list, then removes each container that becomes
	 * empty as a result, climbing until one still has children or the root is reached; the root
	 * stays even when empty. Nothing happens when the parent is not a rich-text container.
	 */
	public static void removeRichTextElement(RichTextElementInterface element) {
		RichTextInterface parent = getRichTextParent(element);
		if (parent == null)
			return;
		List children = parent.getRichTextElements();
		children.remove(element);
		if (children.isEmpty() && parent instanceof RichTextElementInterface)
			removeRichTextElement((RichTextElementInterface) parent);
	}

	/**
	 * Sets, or with a null value removes, one inline style property over a character range. Like
	 * removeCharacters it handles one leaf per call and recurses, but charIndex moves forward by
	 * the characters handled, since no text is removed. StringData leaves are split at the range
	 * edges so only the covered piece is styled.
	 */
	public static void applyStyleValueToCharacters(RichTextInterface rti, String propertyName, String propertyValue, int charIndex, int numOfChars,
			RichTextResolverInterface resolver) {

		// A zero or negative count does nothing, which also ends the recursion.
		if (numOfChars <= 0)
			return;

		RichTextElementInterface rtei = getElementAtCharacterIndex(rti, charIndex, resolver);
		if (rtei == null)
			return;

		int curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		StringData strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
		int strLen = strData.length();

		// Check next element if reached end. Will cause round-trip, but no state changed yet, so no revert needed
		if (curPos == strLen) {
			rtei = getNextElement(rtei);
			while (rtei != null && !isElementDisplayable(rtei)) {
				rtei = getNextElement(rtei);
			}
			if (rtei == null)
				return;
			strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
			strLen = strData.length();
			curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		}

		if (rtei instanceof StringData) {
			String text = strData.getText();
			int charsLeft = numOfChars - (strLen - curPos);
			// Case order: range equal to the whole leaf; range starting at the leaf and running
			// past it (whole leaf styled, rest left to recursion); range starting at the leaf and
			// ending inside it (split in two); range starting inside the leaf (split into two or
			// three).
			if (curPos == 0 && strLen == numOfChars) {
				applyStyleValueToElement(strData, propertyName, propertyValue);
			} else if (curPos == 0 && charsLeft > 0) {
				applyStyleValueToElement(strData, propertyName, propertyValue);
			} else if (curPos == 0) {
				StringData sd1 = new StringData(text.substring(0, numOfChars));
				StringData sd2 = new StringData(text.substring(numOfChars));
				replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2 });
				applyStyleValueToElement(sd1, propertyName, propertyValue);
			} else {
				StringData sd1 = new StringData(text.substring(0, curPos));
				StringData sd2;
				StringData sd3 = null;
				// Example: "hello world", curPos 6, numOfChars 3 gives "hello ", "wor", "ld" and
				// styles "wor"; charsLeft is 3 - 5 = -2, so no recursion follows.
				if (numOfChars < (strLen - curPos)) {
					sd2 = new StringData(text.substring(curPos, curPos + numOfChars));
					sd3 = new StringData(text.substring(curPos + numOfChars));
					replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2, sd3 });
				} else {
					sd2 = new StringData(text.substring(curPos));
					replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2 });
				}
				applyStyleValueToElement(sd2, propertyName, propertyValue);
			}
			// numOfChars - charsLeft equals strLen - curPos, the characters of this leaf from the
			// start offset on.
			charIndex += (numOfChars - charsLeft);
			numOfChars = charsLeft;
		} else {
			// A non-StringData leaf is styled whole, and all of its characters from curPos on
			// count as done.
			int numApplied = strData.length() - curPos;
			numOfChars -= numApplied;
			charIndex += numApplied;
			applyStyleValueToElement(rtei, propertyName, propertyValue);
		}

		// additional to add
		if (numOfChars > 0)
			applyStyleValueToCharacters(rti, propertyName, propertyValue, charIndex, numOfChars, resolver);
	}

	/**
	 * A StringData leaf takes no style itself: as its container's only child the container is
	 * styled, otherwise it is wrapped in a new Span that takes the style. The container or element
	 * must be a ViewElement, and a StringData with no rich-text parent stays unstyled.
	 */
	public static void applyStyleValueToElement(RichTextElementInterface element, String propertyName, String propertyValue) {
		if (element instanceof StringData) {
			RichTextInterface rti = getRichTextParent(element);
			if (rti == null)
				return;
			List children = rti.getRichTextElements();
			if (children.size() == 1) // only child, style the parent
				setStyleValueOnElement((ViewElement) rti, propertyName, propertyValue);
			else {
				Span span = new Span();
				replaceElement(element, new RichTextElementInterface[] { span });
				// replaceElement first puts the Span in the leaf's slot, then the leaf is moved
				// inside the Span.
				span.getRichTextElements().add(element);
				setStyleValueOnElement(span, propertyName, propertyValue);
			}
		} else
			setStyleValueOnElement((ViewElement) element, propertyName, propertyValue);
	}

	private static void setStyleValueOnElement(ViewElement element, String propertyName, String propertyValue) {
		// A null value removes the property from an existing inline style; with no inline style
		// nothing changes.
		if (propertyValue == null) {
			if (element.containsInlineStyle()) {
				Style style = element.getInlineStyle();
				if (style != null && style.getProperty(propertyName) != null)
					style.removeProperty(propertyName);
			}
		} else if (!element.containsInlineStyle()) {
			// With no inline style yet, a new Style holding only this property is created.
			Style style = new Style();
			style.putProperty(propertyName, propertyValue);
			element.setInlineStyle(style);
		} else {
			// existing inline style, set the new value on it
			element.getInlineStyle().putProperty(propertyName, propertyValue);
		}
	}

	/**
	 * Non-subordinate form: split pieces are not pre-wrapped in a Span.
	 */
	public static void applyStyleToCharacters(RichTextInterface rti, Style style, int charIndex, int numOfChars, RichTextResolverInterface resolver) {
		applyStyleToCharacters(rti, style, charIndex, numOfChars, resolver, false);
	}

	/**
	 * Replaces the whole inline style over a character range, with the same per-leaf split and
	 * recursion as applyStyleValueToCharacters. With subordinate set, each split-off piece to be
	 * styled is first put alone in a new Span, so applyStyleToElement finds it an only child and
	 * styles that Span.
	 */
	public static void applyStyleToCharacters(RichTextInterface rti, Style style, int charIndex, int numOfChars, RichTextResolverInterface resolver,
			boolean subordinate) {

		if (numOfChars <= 0)
			return;

		RichTextElementInterface rtei = getElementAtCharacterIndex(rti, charIndex, resolver);
		if (rtei == null)
			return;

		int curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		StringData strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
		int strLen = strData.length();

		// Check next element if reached end. Will cause round-trip, but no state changed yet, so no revert needed
		if (curPos == strLen) {
			rtei = getNextElement(rtei);
			while (rtei != null && !isElementDisplayable(rtei)) {
				rtei = getNextElement(rtei);
			}
			if (rtei == null)
				return;
			strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
			strLen = strData.length();
			curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		}

		if (rtei instanceof StringData) {
			String text = strData.getText();
			int charsLeft = numOfChars - (strLen - curPos);
			// The whole-leaf cases style the leaf in place; subordinate has no effect on them.
			if (curPos == 0 && strLen == numOfChars) {
				applyStyleToElement(strData, style);
			} else if (curPos == 0 && charsLeft > 0) {
				applyStyleToElement(strData, style);
			} else if (curPos == 0) {
				StringData sd1 = new StringData(text.substring(0, numOfChars));
				StringData sd2 = new StringData(text.substring(numOfChars));
				RichTextElementInterface firstElement = sd1;
				if (subordinate) {
					Span span = new Span();
					span.getRichTextElements().add(firstElement);
					firstElement = span;
				}
				replaceElement(rtei, new RichTextElementInterface[] { firstElement, sd2 });
				applyStyleToElement(sd1, style);
			} else {
				StringData sd1 = new StringData(text.substring(0, curPos));
				StringData sd2;
				StringData sd3 = null;
				if (numOfChars < (strLen - curPos)) {
					sd2 = new StringData(text.substring(curPos, curPos + numOfChars));
					sd3 = new StringData(text.substring(curPos + numOfChars));
					RichTextElementInterface middleElement = sd2;
					if (subordinate) {
						Span span = new Span();
						span.getRichTextElements().add(middleElement);
						middleElement = span;
					}
					replaceElement(rtei, new RichTextElementInterface[] { sd1, middleElement, sd3 });
				} else {
					sd2 = new StringData(text.substring(curPos));
					RichTextElementInterface endElement = sd2;
					if (subordinate) {
						Span span = new Span();
						span.getRichTextElements().add(endElement);
						endElement = span;
					}
					replaceElement(rtei, new RichTextElementInterface[] { sd1, endElement });
				}
				applyStyleToElement(sd2, style);
			}
			charIndex += (numOfChars - charsLeft);
			numOfChars = charsLeft;
		} else {
			int numApplied = strData.length() - curPos;
			numOfChars -= numApplied;
			charIndex += numApplied;
			applyStyleToElement(rtei, style);
		}

		// additional to add
		if (numOfChars > 0)
			applyStyleToCharacters(rti, style, charIndex, numOfChars, resolver, subordinate);
	}

	/**
	 * Same placement rule as applyStyleValueToElement, but the whole inline style is replaced
	 * through setStyleOnElement.
	 */
	public static void applyStyleToElement(RichTextElementInterface element, Style style) {
		if (element instanceof StringData) {
			RichTextInterface rti = getRichTextParent(element);
			if (rti == null)
				return;
			List children = rti.getRichTextElements();
			if (children.size() == 1) // only child, style the parent
				setStyleOnElement((ViewElement) rti, style);
			else {
				Span span = new Span();
				replaceElement(element, new RichTextElementInterface[] { span });
				span.getRichTextElements().add(element);
				setStyleOnElement(span, style);
			}
		} else
			setStyleOnElement((ViewElement) element, style);
	}

	private static void setStyleOnElement(ViewElement element, Style style) {
		// Replaces any existing inline style whole; properties are not merged. Each element gets its
		// own copy, so later changes to one span do not reach the others or the caller's style.
		Style copy = null;
		// A null style leaves copy null, so the element's inline style is cleared.
		if (style != null) {
			copy = new Style();
			copy.setNewPropertyBag(style.getNewPropertyBag());
		}
		element.setInlineStyle(copy);
	}

	/**
	 * Attaches an action over a character range with the same per-leaf split and recursion as the
	 * style methods; every piece receives the same action object.
	 */
	public static void applyActionToCharacters(RichTextInterface rti, AbstractAction action, int charIndex, int numOfChars,
			RichTextResolverInterface resolver) {

		if (numOfChars <= 0)
			return;

		RichTextElementInterface rtei = getElementAtCharacterIndex(rti, charIndex, resolver);
		if (rtei == null)
			return;

		int curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		StringData strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
		int strLen = strData.length();

		// Check next element if reached end. Will cause round-trip, but no state changed yet, so no revert needed
		if (curPos == strLen) {
			rtei = getNextElement(rtei);
			while (rtei != null && !isElementDisplayable(rtei)) {
				rtei = getNextElement(rtei);
			}
			if (rtei == null)
				return;
			strData = (rtei instanceof StringData) ? (StringData) rtei : resolver.resolveRichText(rtei);
			strLen = strData.length();
			curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
		}

		if (rtei instanceof StringData) {
			String text = strData.getText();
			int charsLeft = numOfChars - (strLen - curPos);
			if (curPos == 0 && strLen == numOfChars) {
				applyActionToElement(strData, action);
			} else if (curPos == 0 && charsLeft > 0) {
				applyActionToElement(strData, action);
			} else if (curPos == 0) {
				StringData sd1 = new StringData(text.substring(0, numOfChars));
				StringData sd2 = new StringData(text.substring(numOfChars));
				replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2 });
				applyActionToElement(sd1, action);
			} else {
				StringData sd1 = new StringData(text.substring(0, curPos));
				StringData sd2;
				StringData sd3 = null;
				if (numOfChars < (strLen - curPos)) {
					sd2 = new StringData(text.substring(curPos, curPos + numOfChars));
					sd3 = new StringData(text.substring(curPos + numOfChars));
					replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2, sd3 });
				} else {
					sd2 = new StringData(text.substring(curPos));
					replaceElement(rtei, new RichTextElementInterface[] { sd1, sd2 });
				}
				applyActionToElement(sd2, action);
			}
			charIndex += (numOfChars - charsLeft);
			numOfChars = charsLeft;
		} else {
			int numApplied = strData.length() - curPos;
			numOfChars -= numApplied;
			charIndex += numApplied;
			applyActionToElement(rtei, action);
		}

		// additional to add
		if (numOfChars > 0)
			applyActionToCharacters(rti, action, charIndex, numOfChars, resolver);
	}

	/**
	 * A StringData leaf is wrapped in a new Span that receives the action, even when it is an only
	 * child. The action is then also set on getViewElement(element): the element itself when it is
	 * a ViewElement, or the current parent of a StringData or ControlCharacter.
	 */
	public static void applyActionToElement(RichTextElementInterface element, AbstractAction action) {
		if (element instanceof StringData) {
			Span span = new Span();
			replaceElement(element, new RichTextElementInterface[] { span });
			span.getRichTextElements().add(element);
			setActionOnElement(span, action);
		}
		setActionOnElement(getViewElement(element), action);
	}

	private static void setActionOnElement(ViewElement element, AbstractAction action) {
		element.setAction(action);
	}

	/**
	 * StringData is merged into existing text by default.
	 */
	public static void insertRichTextElement(RichTextInterface root, RichTextElementInterface element, int charIndex, RichTextResolverInterface resolver) {
		insertRichTextElement(root, element, charIndex, true, resolver);
	}

	/**
	 * Inserts an element so that it begins at offset charIndex; the leaf found there decides the
	 * position. An offset equal to the total length falls back to the last element. An empty root
	 * receives the element through appendElement whatever the offset; on a non-empty root an
	 * offset that finds nothing leaves the tree unchanged.
	 */
	public static void insertRichTextElement(RichTextInterface root, RichTextElementInterface element, int charIndex, boolean mergeStringData,
			RichTextResolverInterface resolver) {

		RichTextElementInterface rtei = getElementAtCharacterIndex(root, charIndex, resolver);

		if (rtei == null) {
			if (charIndex == getCharacterCount(root, resolver))
				rtei = getLastElement(root);
			if (rtei == null) {
				if (root.getRichTextElements().isEmpty())
					appendElement(root, element);
				return;
			}
		}
		if (rtei instanceof StringData) {
			StringData strData = (StringData) rtei;
			int curPos = convertIndexToRelativeIndex(charIndex, rtei, resolver);
			// With merging, the new text goes into the existing StringData at curPos and the
			// passed object itself is not added. Otherwise the element goes before or after the
			// leaf at either end, or the leaf is split around it. Example: "hello", curPos 2,
			// unmerged X gives "he", X, "llo".
			if (element instanceof StringData && mergeStringData)
				mergeStringData(strData, (StringData) element, curPos);
			else if (curPos == 0)
				insertBefore(strData, element);
			else if (curPos == strData.length())
				insertAfter(strData, element);
			else {
				String text = strData.getText();
				StringData leadingPart = new StringData(text.substring(0, curPos));
				StringData trailingPart = new StringData(text.substring(curPos));
				replaceElement(strData, new RichTextElementInterface[] { leadingPart, element, trailingPart });
			}
		} else if (rtei instanceof RichTextInterface) {
			((RichTextInterface) rtei).getRichTextElements().add(0, element);
		} else {
			// A non-text leaf cannot be split, so the element goes before it when the offset is
			// its start and after it otherwise.
			if (charIndex == getCharacterIndex(rtei, resolver))
				insertBefore(rtei, element);
			else
				insertAfter(rtei, element);
		}
	}

	/**
	 * The new text merges into the StringData found at the offset, when there is one.
	 */
	public static void insertCharacters(RichTextInterface root, String chars, int charIndex, RichTextResolverInterface resolver) {
		insertRichTextElement(root, new StringData(chars), charIndex, resolver);
	}

	/**
	 * Edits the target StringData in place; only the source's text is copied in.
	 */
	private static void mergeStringData(StringData strData, StringData temp, int index) {
		StringBuffer buffer = new StringBuffer(strData.getText());
		buffer.insert(index, temp.getText());
		strData.setText(buffer.substring(0, buffer.length()));
	}

	private static void appendElement(RichTextInterface root, RichTextElementInterface element) {
		// Direct children of the root are wrapped in a Span here, so text added to an empty root
		// sits inside a container rather than directly under the root.
		if (isTopMostParent(root)) {
			Span span = new Span();
			span.getRichTextElements().add(element);
			root.getRichTextElements().add(span);
		} else
			root.getRichTextElements().add(element);
	}

	private static void insertAfter(RichTextElementInterface element, RichTextElementInterface elementToInsert) {
		RichTextInterface parent = getRichTextParent(element);
		if (parent == null)
			return;
		List elements = parent.getRichTextElements();
		int indexOf = elements.indexOf(element);
		if (indexOf == elements.size())
			elements.add(elementToInsert);
		else
			elements.add(indexOf + 1, elementToInsert);
	}

	private static void insertBefore(RichTextElementInterface element, RichTextElementInterface elementToInsert) {
		RichTextInterface parent = getRichTextParent(element);
		if (parent == null)
			return;
		List elements = parent.getRichTextElements();
		int indexOf = elements.indexOf(element);
		// Adding at the element's index shifts it one place right, leaving the new element
		// directly before it.
		elements.add(indexOf, elementToInsert);
	}

	/**
	 * Only leaves and empty containers may be replaced; a container with children throws
	 * IllegalArgumentException so its children are not dropped. Nothing happens when the element
	 * has no rich-text parent.
	 */
	private static void replaceElement(RichTextElementInterface element, RichTextElementInterface[] elements) {
		if (element instanceof RichTextInterface && !((RichTextInterface) element).getRichTextElements().isEmpty())
			throw new IllegalArgumentException();

		RichTextInterface parent = getRichTextParent(element);
		if (parent == null)
			return;
		List children = parent.getRichTextElements();
		int indexOf = children.indexOf(element);
		children.remove(element);
		// Adding in reverse at one index keeps the given order. Example: [a, X, b] with X replaced
		// by [p, q, r] adds r, then q, then p at index 1, giving [a, p, q, r, b].
		for (int i = elements.length; i > 0; i--)
			children.add(indexOf, elements[i - 1]);
	}

	/**
	 * Prints the root, then each element in walk order indented by its container depth.
	 */
	public static void dumpRichText(RichTextInterface root) {
		System.out.println("Printing Elements...");
		dumpElement(root, 0);
		RichTextElementInterface rtei;
		int index = 0;
		for (Iterator iterator = getRichTextIterator(root); iterator.hasNext(); index++) {
			rtei = (RichTextElementInterface) iterator.next();
			dumpElement(rtei, getDepth(rtei));
		}
		System.out.println("DONE printing Elements.");
	}

	public static void dumpElement(Object element) {
		dumpElement(element, 0);
	}

	/**
	 * One line per element: tabs for depth, class name, a label with the text for StringData or
	 * TAB/NEWLINE for ControlCharacter, its identity hash, then its parent's identity hash.
	 */
	public static void dumpElement(Object element, int depth) {
		String customString = null;
		if (element instanceof StringData)
			customString = new StringBuffer().append("(\"").append(element.toString()).append("\")").toString();
		else if (element instanceof ControlCharacter) {
			// figure out TAB, NEWLINE
			ControlCharacter cc = (ControlCharacter) element;
			if (cc.isTab())
				customString = "(TAB)";
			else if (cc.isNewLine())
				customString = "(NEWLINE)";
		}

		if (customString == null)
			customString = "";
		else
			customString = new StringBuffer().append(" ").append(customString).append(" ").toString();
		System.out.println(new StringBuffer().append(getTab(depth)).append(element.getClass().getName()).append(customString).append("(ihc:")
				.append(System.identityHashCode(element)).append(")").append(" ").append(getParentString(element)).toString());
	}

	private static String getParentString(Object element) {
		ReportElement rptElement = null;
		if (element instanceof ReportElement) {
			rptElement = (ReportElement) element;
			// Identity hashes let this parent be matched with the line that printed the parent
			// itself.
			return new StringBuffer().append("(parent:").append(System.identityHashCode(rptElement.getParent())).append(")").toString();
		}
		return "(parent:element is NOT a ReportElement, so no parent object.)";
	}

	/**
	 * Counts container ancestors below the root, so the root's direct children have depth 0.
	 */
	private static int getDepth(RichTextElementInterface element) {
		int depth = 0;
		RichTextInterface parent = getRichTextParent(element);
		while (parent != null && !isTopMostParent(parent)) {
			depth++;
			parent = getRichTextParent((RichTextElementInterface) parent);
		}
		return depth;
	}

	/**
	 * Recurses over child lists directly instead of using the walk, so the root prints at depth 0
	 * and its children at 1, one level deeper than in dumpRichText.
	 */
	public static void dumpRichText2(RichTextInterface root) {
		printElements2(root, 0);
	}

	private static void printElements2(RichTextInterface root, int depth) {
		dumpElement(root, depth);
		for (Iterator iterator = root.getRichTextElements().iterator(); iterator.hasNext();) {
			RichTextElementInterface rtei = (RichTextElementInterface) iterator.next();
			printElements2(rtei, depth + 1);
		}
	}

	/**
	 * A container is passed to the other overload at the same depth, which prints it and then its
	 * children one level deeper.
	 */
	private static void printElements2(RichTextElementInterface element, int depth) {
		if (element instanceof RichTextInterface)
			printElements2((RichTextInterface) element, depth);
		else
			dumpElement(element, depth);
	}

	/**
	 * Builds cnt tab characters; zero or a negative count gives an empty string.
	 */
	private static String getTab(int cnt) {
		String tab = "";
		for (int i = 0; i < cnt; i++)
			tab = new StringBuffer().append(tab).append("\t").toString();
		return tab;
	}

	/**
	 * Finds the view element that owns a piece: the element itself if it is a ViewElement,
	 * otherwise the parent of a StringData or ControlCharacter; null for anything else.
	 */
	public static ViewElement getViewElement(RichTextElementInterface rtei) {
		if (rtei instanceof ViewElement)
			return (ViewElement) rtei;
		else if (rtei instanceof StringData || rtei instanceof ControlCharacter)
			return (ViewElement) rtei.getParent(); // fails if the parent is not a ViewElement
		return null;
	}

	/**
	 * Returns the parent only when it is a rich-text container; any other parent gives null, which
	 * ends upward climbs and sibling lookups.
	 */
	private static RichTextInterface getRichTextParent(RichTextElementInterface rtei) {
		ReportElement reParent = rtei.getParent();
		if (reParent instanceof RichTextInterface)
			return (RichTextInterface) reParent;
		return null;
	}

	/**
	 * Joins, in walk order, the text the resolver gives for each displayable element; containers
	 * add nothing.
	 */
	public static String toString(RichTextInterface text, RichTextResolverInterface resolver) {
		StringBuffer sBuf = new StringBuffer();
		RichTextElementInterface rtei;
		for (Iterator iterator = getRichTextIterator(text); iterator.hasNext();) {
			rtei = (RichTextElementInterface) iterator.next();
			if (isElementDisplayable(rtei))
				sBuf.append(resolver.resolveRichText(rtei).toString());
		}
		return sBuf.toString();
	}
	
}
