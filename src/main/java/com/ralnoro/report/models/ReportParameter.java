/*
 * Describes one report parameter: its IDs, visibility, prompt data, and linked entity and
 * attribute. It also owns a list of Value children. Each Value inserted into that list gets this
 * parameter as its parent, after first being removed from another ReportParameter's list.
 * getChildren exposes only those values.
 */
package com.ralnoro.report.models;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An element that wraps a report parameter.
 */
public class ReportParameter extends ReportElement {
	public ReportParameter() {
		_visible = true;
	}
	/**
	 * Unlike the no-argument constructor, this one and the next leave _visible at its field
	 * default of false.
	 */
	public ReportParameter(String pvalue) {
		// Creates a parameter holding only a single value
		Value pVal = new Value(pvalue);
		// Field initializers have already run, so the ValueList exists here, and adding to it
		// makes this parameter the Value's parent.
		_valueList.add(pVal);
	}
	public ReportParameter(String id, Object promptvalue) {
		_ID = id;
		setPromptValue(promptvalue);
	}

	public void setVisible(boolean visibility) {
		_visible = visibility;
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setID(String id) {
		_ID = id;
	}

	public String getID() {
		return _ID;
	}

	public void setRefID(String ref_id) {
		_refID = ref_id;
	}

	public String getRefID() {
		return _refID;
	}

	public void setEntity(EntityInterface entity) {
		_entity = entity;
	}

	public EntityInterface getEntity() {
		return _entity;
	}

	public void setAttr(AttributeDescriptorInterface attr) {
		_attr = attr;
	}

	public AttributeDescriptorInterface getAttr() {
		return _attr;
	}

	public void setPromptValue(Object promptvalue) {
		_promptValue = promptvalue;
	}

	public Object getPromptValue() {
		return _promptValue;
	}

	public void setPromptGroup(PromptGroupInterface prompt_group) {
		_promptGroup = prompt_group;
	}

	public Object getPromptGroup() {
		return _promptGroup;
	}

	/**
	 * This is a plain ArrayList, so entries get no parent and do not appear in getChildren.
	 */
	public List getPromptValuesList() {
		return _promptValuesList;
	}

	public List getValueList() {
		return _valueList;
	}

	/** For internal use only. */
	private final class ValueList extends ReportElementList {
		public void add(int index, Object obj) {
			ReportElement currentElement = (ReportElement) obj;
			ReportElement re = currentElement.getParent();

			// Only a different ReportParameter owner loses the element; if this parameter already
			// owns it, it is inserted again as a second reference.
			if (re != null && re != ReportParameter.this
					&& (re instanceof ReportParameter)) {
				ReportParameter parameter = (ReportParameter) re;
				currentElement.setParent(null);

				List tempList = parameter.getValueList();
				tempList.remove(obj);
			}

			((Value) obj).setParent(ReportParameter.this);
			super.add(index, obj);
		}
	}

	/**
	 * The result is a new list holding the current values, so changing it leaves _valueList as it
	 * is.
	 */
	public List getChildren() {
		List children = super.getChildren();
		appendToList(children, _valueList);
		return children;
	}

	/**
	 * @supplierCardinality 0, 1..*
	 */
	private List _valueList = new ValueList();

	private boolean _visible;

	private String _ID;

	private String _refID;

	private EntityInterface _entity = null;

	private AttributeDescriptorInterface _attr = null;

	private Object _promptValue = null;

	private PromptGroupInterface _promptGroup = null;

	private List _promptValuesList = new ArrayList();
}
