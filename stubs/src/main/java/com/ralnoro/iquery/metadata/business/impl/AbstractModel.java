// Stand-in for the platform's iquery.metadata.business.impl (query business model): what every business model holds: its items and rules, parent, children, locale and listeners; it makes new items.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.RootDataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractModel implements BusinessModel {
	private String _id;
	private String _label;
	private String _description;
	private Object _parent;
	private ServerProperties _serverProperties;

	private Locale _dataLocale = Locale.getDefault();
	private StructureOfData _structure = StructureOfDataItem.STRUCTURE_RELATIONAL;
	private final List _items = new ArrayList();
	private final List _rules = new ArrayList();
	private final List _children = new ArrayList();
	private final List _listeners = new ArrayList();
	private int _nextId = 1;

	protected AbstractModel(String id, Object parent) {
		_id = id;
		_parent = parent;
	}

	public String getID() {
		return _id;
	}

	protected void setID(String id) {
		_id = id;
	}

	public String getLabel() {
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

	// The model or object this model was made from.
	public Object getParent() {
		return _parent;
	}

	protected void setParent(Object parent) {
		_parent = parent;
	}

	public BusinessModel getParentBusinessModel() {
		return _parent instanceof BusinessModel ? (BusinessModel) _parent : null;
	}

	// The model at the root of the chain of parents.
	public BusinessModel getBaseModel() {
		BusinessModel m = this;
		while (m.getParentBusinessModel() != null) {
			m = m.getParentBusinessModel();
		}
		return m;
	}

	public Locale getDataLocale() {
		return _dataLocale;
	}

	public void setDataLocale(Locale locale) {
		_dataLocale = locale;
	}

	public StructureOfData getStructure() {
		return _structure;
	}

	public void setStructure(StructureOfData structure) {
		_structure = structure;
	}

	public ServerProperties getServerProperties() throws MetadataException {
		if (_serverProperties == null) {
			BusinessModel parent = getParentBusinessModel();
			_serverProperties = parent != null ? parent.getServerProperties() : new ServerProperties("local");
		}
		return _serverProperties;
	}

	protected String newID(String prefix) {
		String id;
		do {
			id = prefix + (_nextId++);
		} while (getBusinessItemByID(id) != null);
		return id;
	}

	public void addBusinessItem(BusinessItem item) {
		if (!_items.contains(item)) {
			_items.add(item);
		}
	}

	public void removeBusinessItem(BusinessItem item) {
		_items.remove(item);
	}

	public boolean contains(BusinessItem item) {
		return _items.contains(item);
	}

	// The item of this model (or, failing that, of its parents) with the ID.
	public BusinessItem getBusinessItemByID(String id) {
		for (Object o : _items) {
			if (id.equals(Ids.of((BusinessItem) o))) {
				return (BusinessItem) o;
			}
		}
		BusinessModel parent = getParentBusinessModel();
		try {
			return parent != null ? parent.getBusinessItemByID(id) : null;
		} catch (MetadataException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	// The items and rules of the given type, with those of the parents when deep.
	public List getObjects(boolean deep, Class type) {
		List result = new ArrayList();
		for (Object o : _items) {
			if (type == null || type.isInstance(o)) {
				result.add(o);
			}
		}
		for (Object o : _rules) {
			if (type == null || type.isInstance(o)) {
				result.add(o);
			}
		}
		BusinessModel parent = getParentBusinessModel();
		if (deep && parent != null) {
			for (Object o : parent.getObjects(true, type)) {
				if (!result.contains(o)) {
					result.add(o);
				}
			}
		}
		return result;
	}

	// The items of the given type that use the item.
	public List getObjectsBasedOn(BusinessItem item, Class type) {
		List result = new ArrayList();
		for (Object o : getObjects(true, type)) {
			if (o instanceof BusinessItem && o != item && ((BusinessItem) o).getResources(null, Integer.MAX_VALUE).contains(item)) {
				result.add(o);
			}
		}
		return result;
	}

	public List getResources(Class type) {
		return getObjects(true, type);
	}

	public void addBusinessRule(FilterCascadeRule rule) {
		_rules.add(rule);
	}

	public void removeBusinessRule(BusinessRule rule) {
		_rules.remove(rule);
	}

	public RootDataItem newDataItem() {
		DataItemImpl item = new DataItemImpl(this, newID("DataItem"));
		item.setCalculatedItem(true);
		return item;
	}

	public DataItemReference newDataItemReference(DataItem base) {
		return new DataItemReferenceImpl(this, newID("Ref"), base);
	}

	public FilterItem newFilterItem() {
		return new FilterItemImpl(this, newID("Filter"));
	}

	public CompoundFilter newCompoundFilter() {
		return new CompoundFilterImpl(this, newID("Filter"));
	}

	public Prompt newPrompt() {
		return new PromptImpl(this, newID("Prompt"));
	}

	public FilterCascadeRule newFilterCascadeRule() {
		return new FilterCascadeRuleImpl(this);
	}

	// Puts the new prompt in the old one's place.
	public void replaceResource(Prompt oldPrompt, Prompt newPrompt, boolean deep) {
		int i = _items.indexOf(oldPrompt);
		if (i >= 0) {
			_items.set(i, newPrompt);
		}
	}

	public List getChildren() {
		return _children;
	}

	public void dispose() {
		_items.clear();
		_rules.clear();
		_children.clear();
		_listeners.clear();
	}

	// A copy: callers remove listeners while they walk it.
	public List getListeners() {
		return new ArrayList(_listeners);
	}

	public void addListener(PropertyChangeListener listener) {
		_listeners.add(listener);
	}

	public void removeListener(PropertyChangeListener listener) {
		_listeners.remove(listener);
	}

	// What names this model among others (in the maps of models that reading a query reuses): its ID.
	public BusinessModelReferenceInfo getReferenceInfo() {
		return new Reference(_id);
	}

	public record Reference(String id) implements BusinessModelReferenceInfo {
	}
}
