// Stand-in for the platform's services.information: a search filter: object type, conditions and server options.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.MdRecord;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Filter implements FilterInterface, Serializable {
	private String _type, _template, _repository;
	private int _flags;
	private List _protocols = new ArrayList();
	private FilterComponent _component;
	private java.util.Map<String, String> _conditions = java.util.Collections.emptyMap(); // of the template, read once

	public Filter() { }
	public Filter(String attr, int op, String value) { _component = new FilterComponent(attr, op, value); }

	public void setType(String type) { _type = type; }
	public String getType() { return _type; }
	public void setFilterComponent(FilterComponent component) { _component = component; }
	public void setOMRFlags(int flags) { _flags = flags; }
	public void setOMRTemplate(String template) { _template = template; _conditions = com.ralnoro.metadata.remote.MdModel.conditions(template); }
	public void setOMRRepository(String repository) { _repository = repository; }
	/** The repository (its id, or "manager.id") the search is limited to, else null. */
	public String getOMRRepository() { return _repository; }
	public void setProtocols(List protocols) { _protocols = new ArrayList(protocols); }
	public void addProtocol(String protocol) { _protocols.add(protocol); }

	/** The filter as text (type, repository and conditions). */
	public String getFilterString() { return "Filter[type=" + _type + ", repository=" + _repository + ", flags=" + _flags + ", template=" + _template + ", condition=" + _component + "]"; }

	public boolean matches(Object o) {
		MdRecord r = FilterComponent.record(o);
		if (r == null) return false;
		if (_type != null && !_type.equals(r.type)) return false;
		if (_repository != null && !_repository.endsWith(r.reposPart())) return false;
		if (!com.ralnoro.metadata.remote.MdModel.meets(r, _conditions)) return false;
		return _component == null || _component.matches(r);
	}
}
