package com.ralnoro.report.models.conditions;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;

import java.util.List;

/**
 * Branch whose test string selects a visual element, and which may nest further Choose and If
 * blocks.
 */
public class If extends ViewElement{

	/**
	 * Values meant for the nested element position setting.
	 */
	public static final String ELEMENT_POS_LEFT = "left";
	public static final String ELEMENT_POS_RIGHT = "right";
	public static final String ELEMENT_POS_REPLACE = "replace";


	/**
	 * Values meant for the nested element align setting.
	 */
	public static final String ELEMENT_ALIGN_YES = "yes";
	public static final String ELEMENT_ALIGN_NO = "no";
	
	
	private String _test;
	
	private VisualElement _visualElement;

	private List _chooseList;

	private List _ifList;
    
	private String _nestedElementAlign;

	private String _nestedElementPosition;

	
	/**
	 * New instances default to no alignment and to the right position.
	 */
	public If()
	{
		_chooseList = new ChooseList(this);
		_ifList = new IfList(this);
		_nestedElementAlign = ELEMENT_ALIGN_NO;
		_nestedElementPosition = ELEMENT_POS_RIGHT;
	}

	
	
	
	
	
	public void setTest(String s) {
		_test = s;
	}	
	public String getTest() {
		return _test;
	}

	
	public List getChooseList() {
		return _chooseList;
	}
	
	public List getIfList() {
		return _ifList;
	}
	
	
	/**
	 * Unlike the list setters, this does not clear the parent of a visual element it replaces, nor
	 * detach the new one from an earlier parent.
	 */
	public void setVisualElement(VisualElement e) {
		_visualElement = e;
		if (_visualElement != null) {
			_visualElement.setParent(this);
		}
	}
	
	public VisualElement getVisualElement() {
		return _visualElement;
	}
	
	/**
	 * @return _nestedElementAlign;
	 */
	public String getnestedElementAlign() {
		return _nestedElementAlign;
	}

	/**
	 * @return _nestedElementPosition;
	 */
	public String getnestedElementPosition() {
		return _nestedElementPosition;
	}
	
	/**
	 * Stored as given; the value is not checked against the ELEMENT_ALIGN constants.
	 */
	public void setnestedElementAlign(String shouldAlign) {
		_nestedElementAlign = shouldAlign;
	}
	
	/**
	 * Stored as given; the value is not checked against the ELEMENT_POS constants.
	 */
	public void setnestedElementPosition(String elementPosition) {
		_nestedElementPosition = elementPosition;
	}

	
	/**
	 * Keeps nested Choose elements parented to this If, moving them out of another If's list
	 * first.
	 */
	private final static class ChooseList extends ReportElementList {		
		private final If owner;
		
		private ChooseList(If owner) {
			this.owner = owner;
		}
		
		public void add(int idx, Object o) {
			ReportElement re = (ReportElement) o;
			ReportElement parent = re.getParent();
			// A Choose owned by something other than an If is reparented without being removed
			// from its old list.
			if (parent != null && parent != owner && parent instanceof If) {
				If other = (If)parent;
				re.setParent(null);
				other.getChooseList().remove(o);
			}
			((Choose) o).setParent(owner);
			super.add(idx, o);
		}
	}	
	/**
	 * Nested If list; the same element can be moved between If owners but is never listed under
	 * two of them.
	 */
	private final static class IfList extends ReportElementList {		
		private final If owner;
		
		private IfList(If owner) {
			this.owner = owner;
		}
		
		public void add(int idx, Object o) {
			ReportElement re = (ReportElement) o;
			ReportElement parent = re.getParent();
			if (parent != null && parent != owner && parent instanceof If) {
				If other = (If)parent;
				re.setParent(null);
				other.getIfList().remove(o);
			}
			((If) o).setParent(owner);
			super.add(idx, o);
		}
	}
}
