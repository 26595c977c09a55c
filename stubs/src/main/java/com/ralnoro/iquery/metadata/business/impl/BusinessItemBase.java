// Stand-in for the platform's iquery.metadata.business.impl (query business model): what every business item holds: its model, ID, label, description, extended attributes and listeners.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract class BusinessItemBase implements BusinessItem, Cloneable {
	private final BusinessModel _model;
	private final String _id;
	private String _label;
	private String _description;
	private EntityInterface _extendedAttributes;
	private List _listeners = new ArrayList();

	BusinessItemBase(BusinessModel model, String id) {
		_model = model;
		_id = id;
	}

	public BusinessModel getBusinessModel() {
		return _model;
	}

	public boolean isReadOnly() {
		return false;
	}

	public String getID() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}

	// Labels are not localized here.
	public String getLabel(Locale locale) {
		return _label;
	}

	public void setLabel(String label) {
		_label = label;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	public EntityInterface getExtendedAttributes() {
		return _extendedAttributes;
	}

	public void setExtendedAttributes(EntityInterface attributes) {
		_extendedAttributes = attributes;
	}

	public List getListeners() {
		return _listeners;
	}

	public void addListener(PropertyChangeListener listener) {
		_listeners.add(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		_listeners.remove(listener);
	}

	// An item refers to no other resources unless it says otherwise.
	public List getResources(Class type, int depth) {
		return new ArrayList();
	}

	public String toString() {
		return _label != null ? _label : _id;
	}
}
