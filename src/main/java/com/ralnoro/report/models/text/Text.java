/*
 * A visual text element whose content is an ordered list of rich-text elements, such as spans that
 * hold string data. The string constructor builds one Span that wraps one StringData.
 * updateForEdits merges a new version with an earlier edited version through ReportUtils. It
 * merges children pairwise only when all three lists match in length and element types, then
 * strips span styles and swaps the merged visuals in. The sub-element list's add override moves an
 * element out of any other Text before re-parenting it.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.IEditReportElement;
import com.ralnoro.report.models.PropertyBag;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;

import java.util.List;

public class Text extends VisualElement implements RichTextInterface, IEditReportElement {

	
	/**
	 * Text constructor
	 */
	public Text()
	{
		super();
	}

	/**
	 * Text constructor
	 * @param string Simple string data text
	 */
	public Text(String string) {
		// Result: richTextElements holds one Span, and that span's elements hold one StringData
		// with the given string.
		Span span = new Span();
		StringData sd = new StringData(string);
		sd.setParent(span);
		span.getRichTextElements().add(sd);
		span.setParent(this);
		getRichTextElements().add(span);
	}

	/**
	 * updateForEdits
	 * @param newVersion 
	 * @param oldEditedVersion 
	 */
	public void updateForEdits(VisualElement newVersion, VisualElement oldEditedVersion) {
		// mergedVersion is computed even when either argument is null. When children are merged it
		// is cast to Text, so it must then be a Text.
		VisualElement mergedVersion = ReportUtils.DefaultVisualUpdate(oldEditedVersion, newVersion, this);
		// Child merging needs both versions. If either is null, only the default merge, span style
		// stripping and swap run.
		if (newVersion != null && oldEditedVersion != null) {
			List oldList = getRichTextElements();
			List newList = ((Text) newVersion).getRichTextElements();
			// Compares three lists: this object's (oldList), the new version's, and the old edited
			// version's. For example, sizes 2, 2, 2 go on to the type check, while sizes 2, 2, 3
			// skip child merging and keep what DefaultVisualUpdate produced.
			boolean canMergeChildren = oldList.size() == newList.size() && newList.size() == ((Text) oldEditedVersion).getRichTextElements().size();
			if (canMergeChildren) {
				int childCount = ((Text) oldEditedVersion).getRichTextElements().size();
				for (int rtfChildIndex = 0; rtfChildIndex < childCount; rtfChildIndex++) {
					// Merging stops at any index where this object's child type or the old edited
					// child type differs from the new child type.
					if (((ReportElement)oldList.get(rtfChildIndex)).getType() != ((ReportElement)newList.get(rtfChildIndex)).getType()
						|| ((ReportElement) ((Text) oldEditedVersion).getRichTextElements().get(rtfChildIndex)).getType() != ((ReportElement)newList.get(rtfChildIndex)).getType()) {
						canMergeChildren = false;
						break;
					}
				}
				if (canMergeChildren) {
					List mergedList = ((Text) mergedVersion).getRichTextElements();
					// The merged list is emptied and rebuilt in order; each add goes through the
					// merged Text's list override, which re-parents the child to it.
					mergedList.clear();
					for (int rtfChildIndex = 0; rtfChildIndex < childCount; rtfChildIndex++) {
						// Arguments go in this order: old edited child, new child, then this
						// object's child.
						ViewElement mergedChild = ReportUtils.applyStylePropertyChanges((ViewElement) ((Text) oldEditedVersion).getRichTextElements().get(rtfChildIndex), (ViewElement) newList.get(rtfChildIndex), (ViewElement) oldList.get(rtfChildIndex));
						mergedList.add(mergedChild);
					}
				}
			}
		}
		// Runs whether or not children were merged; mergedVersion must be a Text or a Span here.
		Text.removeSpanInlineStyles(mergedVersion);
		ReportUtils.swapVisuals(mergedVersion, newVersion);
	}

	/**
	 * removeSpanInlineStyles
	 * @param re The text or span report element
	 */
	public static void removeSpanInlineStyles(ReportElement re) {
		// Only Text and Span are handled; any other element leaves the list null, and the loop
		// then throws NullPointerException.
		List richTextElementsList = null;
		Text text = null;
		Span span = null;
		if (re instanceof Text) {
			text = (Text) re;
			richTextElementsList = text.getRichTextElements();
		} else if (re instanceof Span) {
			span = (Span) re;
			richTextElementsList = span.getRichTextElements();
		}
		for (int i=0; i<richTextElementsList.size(); i++) {
			ReportElement element = ((ReportElement)richTextElementsList.get(i));
			if (element instanceof Span) {
				Span spanElement = (Span) element;
				// Recurses first so nested spans at any depth are cleared too. Each span ends with
				// an empty inline property bag and no style name, while StringData and other
				// non-span elements stay unchanged.
				Text.removeSpanInlineStyles(spanElement);
				spanElement.getInlineStyle().setNewPropertyBag(new PropertyBag());
				spanElement.setStyleName(null);
			}
		}
	}

	/**
	 * Gets the list of RichTextElements (either Span or StringData), that are executed (in order). 
	 * @return The list of RichTextElements
	 */
	public List getRichTextElements() {
		return _subElementList;
	}

	/**
	 * Works like RichText's list, but removes the element from a previous Text owner.
	 */
	protected final class SubElementList extends ReportElementList {
		@Override
		public void add(int index, Object element) {
			ReportElement currentElement = (ReportElement) element;
			ReportElement re = currentElement.getParent();
			if (re != null) {
				if (re != Text.this && re instanceof Text) {
					Text rt = (Text) re;
					currentElement.setParent(null);
					List tempList = rt.getRichTextElements();
					tempList.remove(element);
				}
			}

			((ReportElement) element).setParent(Text.this);
			super.add(index, element);
		}
	}

	// override getChildren
	@Override
	public List getChildren() {
		// Returns the base children followed by the rich-text elements in order.
		List children = super.getChildren();
		appendToList(children, _subElementList);
		return children;
	}

	private List _subElementList = new SubElementList();
}
