// Stand-in for the platform's iquery.metadata.business.impl (query business model): a query over a business model (an information map; see LookThroughDataSelectionImpl for one over a parent selection): its result items by role, filters,
// sorting, steps, totals and properties; it is a model itself, for the items it adds, and may have child selections.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.BusinessQueryTotalModeType;
import com.ralnoro.iquery.metadata.business.CascadeRuleSet;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMapFactory;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.services.session.SessionContextInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataSelectionImpl extends AbstractModel implements DataSelection {
	private final SessionContextInterface _session;
	private final IntelligentQueryMetadataServiceInterface _metadataService;
	private BusinessQueryTotalModeType _totalMode;
	private List _selectedItems;
	private PromptValuesInterface _promptValues;
	private EntityInterface _entity;

	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private final Map<DataItem, Role> _resultItems = new LinkedHashMap<DataItem, Role>();
	private List _filters = new ArrayList();
	private List _sortOrderPrecedence = new ArrayList();
	private final Map<Role, List> _sortCriteria = new EnumMap<Role, List>(Role.class);
	private final Map<Role, BusinessQueryActionType> _sortDirections = new EnumMap<Role, BusinessQueryActionType>(Role.class);
	private final Map<Role, List> _steps = new EnumMap<Role, List>(Role.class);
	private final Map<Role, String> _totalTypes = new EnumMap<Role, String>(Role.class);
	private final Map<String, String> _totalLabels = new HashMap<String, String>();
	private final Set<BusinessQueryProperty> _properties = EnumSet.noneOf(BusinessQueryProperty.class);
	private List _joinPath = new ArrayList();

	public DataSelectionImpl(SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		super("DataSelection" + NEXT_ID.incrementAndGet(), null);
		_session = session;
		_metadataService = metadataService;
	}

	// A selection over the given model (an information map or a parent selection).
	public DataSelectionImpl(BusinessModel model, SessionContextInterface session, IntelligentQueryMetadataServiceInterface metadataService) {
		this(session, metadataService);
		setBusinessModel(model);
	}

	public void setBusinessModel(BusinessModel model) {
		setParent(model);
		if (model != null) {
			setStructure(model.getStructure());
			setDataLocale(model.getDataLocale());
		}
	}

	public SessionContextInterface getSession() {
		return _session;
	}

	public IntelligentQueryMetadataServiceInterface getMetadataService() {
		return _metadataService;
	}

	public void setID(String id) {
		super.setID(id);
	}

	// The selection is the model of the items it adds (local filters, prompts); its input model is its parent.
	public BusinessModel getBusinessModel() {
		return this;
	}

	public DataSelection getParentQuery() {
		return getParentDataSelection();
	}

	public DataSelection getParentDataSelection() {
		return getParent() instanceof DataSelection ? (DataSelection) getParent() : null;
	}

	public StructureOfData getInputStructure() {
		return getParentBusinessModel() != null ? getParentBusinessModel().getStructure() : getStructure();
	}

	// Result items

	public List getResultItems() {
		return new ArrayList(_resultItems.keySet());
	}

	public List getResultItems(Role role) {
		List result = new ArrayList();
		for (Map.Entry<DataItem, Role> e : _resultItems.entrySet()) {
			if (e.getValue() == role) {
				result.add(e.getKey());
			}
		}
		return result;
	}

	public void setResultItems(List items) {
		_resultItems.clear();
		addResultItems(items, Role.COLUMN);
	}

	public void addResultItem(DataItem item, Role role) {
		_resultItems.put(item, role);
	}

	public void addResultItems(List items, Role role) {
		for (Object o : items) {
			addResultItem((DataItem) o, role);
		}
	}

	public void removeResultItem(DataItem item) {
		_resultItems.remove(item);
		_sortOrderPrecedence.remove(item);
	}

	public void removeResultItems(List items) {
		for (Object o : items) {
			removeResultItem((DataItem) o);
		}
	}

	public Role getResultItemRole(DataItem item) {
		return _resultItems.get(item);
	}

	public List getSelectedItems() {
		if (_selectedItems != null) {
			return _selectedItems;
		}
		List result = new ArrayList();
		for (Map.Entry<DataItem, Role> e : _resultItems.entrySet()) {
			result.add(new SelectedItem(e.getKey(), e.getValue()));
		}
		return result;
	}

	public void setSelectedItems(List items) {
		_selectedItems = items;
		_resultItems.clear();
		for (Object o : items) {
			SelectedItem s = (SelectedItem) o;
			_resultItems.put(s.getItem(), s.getRole());
		}
	}

	// Filters

	public List getFilters() {
		return _filters;
	}

	// Tells the listeners (the data selection models) that the list of filters has changed.
	public void setFilters(List filters) {
		List old = _filters;
		_filters = filters == null ? new ArrayList() : filters;
		tellListeners("The list of filters has changed", old, _filters);
	}

	// Tells the listeners that the filters have changed when one it applies, itself or in a combined filter, has a new condition.
	void filterChanged(FilterItem filter, Object oldExpression, Object newExpression) {
		for (Object f : _filters) {
			if (f == filter || ((FilterItem) f).getResources(FilterItem.class, Integer.MAX_VALUE).contains(filter)) {
				tellListeners("The list of filters has changed", oldExpression, newExpression);
				return;
			}
		}
	}

	// Tells the listeners that the steps of one of its items have changed.
	void stepsChanged(DataItem item) {
		tellListeners("The steps of a data item have changed", null, item);
	}

	private void tellListeners(String change, Object oldValue, Object newValue) {
		java.beans.PropertyChangeEvent event = new java.beans.PropertyChangeEvent(this, change, oldValue, newValue);
		for (Object listener : new ArrayList(getListeners())) {
			((java.beans.PropertyChangeListener) listener).propertyChange(event);
		}
	}

	// This selection's filters and those of its parent selections.
	public List getEffectiveFilters() {
		List result = new ArrayList(_filters);
		DataSelection parent = getParentDataSelection();
		if (parent != null) {
			result.addAll(parent.getEffectiveFilters());
		}
		return result;
	}

	public CascadeRuleSet getCascadeRuleSet() {
		return () -> Collections.EMPTY_LIST;
	}

	// The selection's own store of prompt values (made when first asked for).
	public PromptValuesInterface getPromptValues() {
		if (_promptValues == null) {
			_promptValues = new com.ralnoro.prompts.PromptValues();
		}
		return _promptValues;
	}

	public PromptValuesInterface getPromptValues(boolean inherited) {
		if (_promptValues == null && inherited && getParentDataSelection() instanceof DataSelectionImpl) {
			return ((DataSelectionImpl) getParentDataSelection()).getPromptValues(true);
		}
		return getPromptValues();
	}

	public void setPromptValues(PromptValuesInterface values) {
		_promptValues = values;
	}

	// Sorting

	public List getSortOrderPrecedence() {
		return _sortOrderPrecedence;
	}

	public void setSortOrderPrecedence(List items) {
		_sortOrderPrecedence = items == null ? new ArrayList() : new ArrayList(items);
	}

	public void resetSortOrderPrecedence() {
		_sortOrderPrecedence = new ArrayList();
	}

	// The sort order: this selection's, else its parent's.
	public List getEffectiveSortOrderPrecedence() {
		if (_sortOrderPrecedence.isEmpty() && getParentDataSelection() != null) {
			return getParentDataSelection().getEffectiveSortOrderPrecedence();
		}
		return _sortOrderPrecedence;
	}

	public List getSortCriteria(Role role) {
		List l = _sortCriteria.get(role);
		return l == null ? new ArrayList() : l;
	}

	public void setSortCriteria(List criteria, Role role) {
		_sortCriteria.put(role, criteria);
	}

	public BusinessQueryActionType getSortDirection(Role role) {
		BusinessQueryActionType t = _sortDirections.get(role);
		return t == null ? BusinessQueryActionType.SORT_NONE : t;
	}

	public void setSortDirection(BusinessQueryActionType direction, Role role) {
		_sortDirections.put(role, direction);
	}

	// Steps

	public List getSteps(Role role) {
		List l = _steps.get(role);
		if (l == null) {
			l = new ArrayList();
			_steps.put(role, l);
		}
		return l;
	}

	public void setSteps(List steps, Role role) {
		_steps.put(role, steps);
	}

	public void removeStep(int index, Role role) {
		getSteps(role).remove(index);
	}

	// Totals

	public String getTotalType(Role role) {
		return _totalTypes.get(role);
	}

	public void setTotalType(String totalType, Role role) {
		_totalTypes.put(role, totalType);
	}

	public String getTotalLabel(Role role, String totalType) {
		return _totalLabels.get(role + "/" + totalType);
	}

	public void setTotalLabel(String label, Role role, String totalType) {
		_totalLabels.put(role + "/" + totalType, label);
	}

	public BusinessQueryTotalModeType getTotalMode() {
		return _totalMode;
	}

	public void setTotalMode(BusinessQueryTotalModeType mode) {
		_totalMode = mode;
	}

	// Properties and actions

	public boolean getQueryProperty(BusinessQueryProperty property) {
		return _properties.contains(property);
	}

	public void setQueryProperty(BusinessQueryProperty property, boolean value) {
		if (value) {
			_properties.add(property);
		} else {
			_properties.remove(property);
		}
	}

	public boolean isActionSupported(BusinessQueryActionType action) {
		return true;
	}

	public List getEffectiveJoinPath() {
		return _joinPath;
	}

	// Validity: a query needs result items, each from its model or a parent.

	public List getReasonsNotValid() {
		List reasons = new ArrayList();
		if (_resultItems.isEmpty()) {
			reasons.add(new Reason(1, 0, this, "The query has no result items."));
		}
		return reasons;
	}

	public boolean isValid() {
		return getReasonsNotValid().isEmpty();
	}

	// Children

	public LookThroughDataSelection insertNewChild(List childrenBelow) {
		LookThroughDataSelectionImpl child = new LookThroughDataSelectionImpl(this, _session, _metadataService);
		// The child looks through to this selection's result items: it holds a reference to each (under its ID).
		for (DataItem item : _resultItems.keySet()) {
			child.addBusinessItem(new DataItemReferenceImpl(child, Ids.of(item), item));
		}
		getChildren().add(child);
		for (Object o : childrenBelow) {
			getChildren().remove(o);
			if (o instanceof DataSelectionImpl) {
				((DataSelectionImpl) o).setParent(child);
				child.getChildren().add(o);
			}
		}
		return child;
	}

	public void removeChild(DataSelection child) {
		getChildren().remove(child);
	}

	// Removes the child and moves its children up to this selection.
	public void removeChildAndCollapse(LookThroughDataSelection child) {
		getChildren().remove(child);
		for (Object o : child.getChildren()) {
			if (o instanceof DataSelectionImpl) {
				((DataSelectionImpl) o).setParent(this);
			}
			getChildren().add(o);
		}
	}

	public DataSelection copy() {
		DataSelectionImpl copy = this instanceof LookThroughDataSelection ? new LookThroughDataSelectionImpl(getParentBusinessModel(), _session, _metadataService)
				: new DataSelectionImpl(getParentBusinessModel(), _session, _metadataService);
		copy.setID(getID());
		copy.setLabel(getLabel());
		copy._resultItems.putAll(_resultItems);
		copy._filters = new ArrayList(_filters);
		copy._sortOrderPrecedence = new ArrayList(_sortOrderPrecedence);
		copy._sortCriteria.putAll(_sortCriteria);
		copy._sortDirections.putAll(_sortDirections);
		copy._steps.putAll(_steps);
		copy._totalTypes.putAll(_totalTypes);
		copy._totalLabels.putAll(_totalLabels);
		copy._properties.addAll(_properties);
		copy._totalMode = _totalMode;
		copy._promptValues = _promptValues;
		for (Object o : getObjects(false, null)) {
			if (o instanceof com.ralnoro.iquery.metadata.business.BusinessItem) {
				copy.addBusinessItem((com.ralnoro.iquery.metadata.business.BusinessItem) o);
			}
		}
		return copy;
	}

	// Unless one is set, the query's entity holds an attribute for each of its prompts, named by the prompt's ID, with its
	// current value (the batch programs read and set prompts through it); a value set on the entity is set on the prompt.
	public EntityInterface getEntity() {
		if (_entity != null || _promptValues == null) return _entity;
		com.ralnoro.entities.Entity entity = new com.ralnoro.entities.Entity();
		for (Object o : _promptValues.getPromptGroup().getPromptDefinitions(true)) {
			com.ralnoro.prompts.definitions.PromptDefinitionInterface d = (com.ralnoro.prompts.definitions.PromptDefinitionInterface) o;
			com.ralnoro.entities.AttributeDescriptor attribute = new com.ralnoro.entities.AttributeDescriptor();
			attribute.setName(d.getPromptName());
			attribute.setDescription(Locale.getDefault(), d.getPromptLabel(Locale.getDefault()));
			entity.addAttributeDescriptor(attribute);
			try {
				if (_promptValues.isPromptValueAvailable(d)) entity.setAttribute(d.getPromptName(), _promptValues.getPromptValue(d));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			entity.addAttributeValidator(d.getPromptName(), event -> {
				try {
					_promptValues.setPromptValue(d, event.getNewValue());
				} catch (com.ralnoro.prompts.InvalidPromptValueException e) {
					throw new java.beans.PropertyVetoException(e.getMessage(), event);
				}
			});
		}
		return entity;
	}

	public EntityInterface getNonInheritedEntity() {
		return _entity;
	}

	public void setEntity(EntityInterface entity) {
		_entity = entity;
	}

	// Reads a query written by write(): its result items refer to the items of its model, which is the one of that ID in the reuse map (keyed by reference info or ID;
	// a parent selection read before), else the information map of that name (added to the map); then its sort order, its totals, its prompts and its filters.
	public void read(Element element, Map reuseModels) throws MetadataException {
		setID(element.getAttribute("id"));
		String modelName = element.getAttribute("model");
		BusinessModel model = reuseModels == null ? null : (BusinessModel) reuseModels.get(new Reference(modelName));
		if (model == null && reuseModels != null) {
			model = (BusinessModel) reuseModels.get(modelName);
		}
		if (model == null && modelName.length() > 0) {
			model = InformationMapFactory.getInstance().newInformationMap(_session, _metadataService,
					new BriefInformationMap(modelName, null, null, null));
			if (reuseModels != null) {
				reuseModels.put(model.getReferenceInfo(), model);
			}
		}
		setBusinessModel(model);
		NodeList items = element.getElementsByTagName("ResultItem");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			if (item.hasAttribute("percentOfTotal")) {
				// A percent of total of a result item read before it (as its numerator and denominator).
				DataItem measure = (DataItem) getBusinessItemByID(item.getAttribute("percentOfTotal"));
				FractionOfTotalExpression fraction = new FractionOfTotalExpression();
				fraction.setNumerator(measure);
				fraction.setDenominator(measure);
				DataItemImpl percent = new DataItemImpl(this, item.getAttribute("id"));
				percent.setCalculatedItem(true);
				percent.setExpression(fraction);
				percent.setFormat("NLPCT10.2");
				percent.setUsage(DataItemActionType.USAGE_AGGREGATE);
				if (item.hasAttribute("label")) percent.setLabel(item.getAttribute("label"));
				if (item.hasAttribute("format")) percent.setFormat(item.getAttribute("format"));
				addBusinessItem(percent);
				addResultItem(percent, Role.fromPersistentForm(item.getAttribute("role")));
				continue;
			}
			BusinessItem base = model == null ? null : model.getBusinessItemByID(item.getAttribute("id"));
			if (!(base instanceof DataItem)) {
				throw new MetadataException("The query " + getID() + " refers to the unknown data item " + item.getAttribute("id"));
			}
			// A result item that is the model's own item (a synchronized element's look-through query holds its section's items).
			if (item.hasAttribute("lookThrough")) {
				addResultItem((DataItem) base, Role.fromPersistentForm(item.getAttribute("role")));
				continue;
			}
			// A result item is the query's reference to the model's item, under the same ID (so a child query finds it).
			DataItemReferenceImpl ref = new DataItemReferenceImpl(this, item.getAttribute("id"), (DataItem) base);
			if (item.hasAttribute("aggregation")) {
				ref.setAggregationType(getServerProperties().getFunctionByID(item.getAttribute("aggregation")));
			}
			if (item.hasAttribute("usage")) {
				ref.setUsage(DataItemActionType.fromPersistentForm(item.getAttribute("usage")));
			}
			if (item.hasAttribute("memberProperties")) {
				ref.setMemberProperties(Arrays.asList(item.getAttribute("memberProperties").split(" ")));
			}
			if (item.hasAttribute("label")) {
				ref.setLabel(item.getAttribute("label"));
			}
			if (item.hasAttribute("format")) {
				ref.setFormat(item.getAttribute("format"));
			}
			addBusinessItem(ref);
			addResultItem(ref, Role.fromPersistentForm(item.getAttribute("role")));
		}
		// Its sort order: result items, first to last, with their sort directions.
		NodeList sorts = element.getElementsByTagName("Sort");
		for (int i = 0; i < sorts.getLength(); i++) {
			Element sort = (Element) sorts.item(i);
			DataItem item = (DataItem) getBusinessItemByID(sort.getAttribute("item"));
			item.setSortDirection(DataItemActionType.fromPersistentForm(sort.getAttribute("direction")));
			_sortOrderPrecedence.add(item);
		}
		// Its totals: each role's total type, with its label.
		NodeList totals = element.getElementsByTagName("Total");
		for (int i = 0; i < totals.getLength(); i++) {
			Element total = (Element) totals.item(i);
			Role role = Role.fromPersistentForm(total.getAttribute("role"));
			setTotalType(total.getAttribute("type"), role);
			if (total.hasAttribute("label")) {
				setTotalLabel(total.getAttribute("label"), role, total.getAttribute("type"));
			}
		}
		// Its prompts (text prompts with an optional default and current value), whose values the query keeps in its prompt values.
		NodeList prompts = element.getElementsByTagName("Prompt");
		PromptGroup group = new PromptGroup();
		for (int i = 0; i < prompts.getLength(); i++) {
			Element p = (Element) prompts.item(i);
			PromptImpl prompt = new PromptImpl(this, p.getAttribute("id"));
			prompt.setLabel(p.getAttribute("label"));
			TextDefinition definition = new TextDefinition(prompt.getID());
			definition.setPromptLabel(prompt.getLabel(), Locale.getDefault());
			if (p.hasAttribute("default")) {
				definition.setDefaultValue(p.getAttribute("default"));
			}
			prompt.setPromptDefinition(definition);
			group.addPromptDefinition(definition);
			addBusinessItem(prompt);
		}
		if (prompts.getLength() > 0) {
			// each prompt with a default starts with it as its value
			PromptValues values = new PromptValues();
			values.setPromptGroup(group, true);
			setPromptValues(values);
		}
		for (int i = 0; i < prompts.getLength(); i++) {
			Element p = (Element) prompts.item(i);
			try {
				if (p.hasAttribute("value")) getPromptValues().setPromptValue(((Prompt) getBusinessItemByID(p.getAttribute("id"))).getPromptDefinition(), p.getAttribute("value"));
			} catch (com.ralnoro.prompts.PromptException pe) {
				throw new MetadataException("The value of the prompt " + p.getAttribute("id") + " of the query " + getID() + " is not valid", pe);
			}
		}
		// Its filters as the earlier form wrote them: a data item of its model compared with a prompt or a constant value (labelled by their label, else their ID).
		NodeList filters = element.getElementsByTagName("Filter");
		for (int i = 0; i < filters.getLength(); i++) {
			Element f = (Element) filters.item(i);
			BusinessItem left = model == null ? null : model.getBusinessItemByID(f.getAttribute("item"));
			BusinessItem prompt = f.hasAttribute("prompt") ? getBusinessItemByID(f.getAttribute("prompt")) : null;
			if (!(left instanceof DataItem) || f.hasAttribute("prompt") && !(prompt instanceof Prompt)) {
				throw new MetadataException("The filter " + f.getAttribute("id") + " of the query " + getID() + " refers to an unknown item or prompt");
			}
			SimpleConditionalExpression_Comparison condition = new SimpleConditionalExpression_Comparison();
			condition.setLeftExpression((DataItem) left);
			condition.setComparisonOperator(ComparisonOperator.valueOf(f.getAttribute("operator")));
			if (prompt != null) {
				condition.setRightExpression((PromptImpl) prompt);
			} else {
				ConstantExpression value = new ConstantExpression();
				value.setValue(f.getAttribute("value"));
				condition.setRightExpression(value);
			}
			FilterItemImpl filter = new FilterItemImpl(this, f.getAttribute("id"));
			filter.setLabel(f.hasAttribute("label") ? f.getAttribute("label") : f.getAttribute("id"));
			filter.setExpression(condition);
			addBusinessItem(filter);
			_filters.add(filter);
		}
		// Its filters in their own form (ConditionXml): applied or kept as its items, with their conditions.
		ConditionXml.readFilters(this, element, _filters);
		// Its steps: those of its result items, and its row and column steps.
		StepXml.read(this, element);
	}

	// Writes the query: its ID, model and result items with their roles, aggregations, usages and member properties (a result item under the ID of the model's item at the end of its references, as read() finds it; one that is its model selection's own item marked lookThrough; a percent of total under its own ID, naming its measure, with its label), its sort order, its totals, its prompts (with the current value of each that has one), and its filters, applied or kept as its items, in their own form (ConditionXml), and its steps (StepXml).
	public Element write(Element parent) {
		Element e = parent.getOwnerDocument().createElement(this instanceof LookThroughDataSelection ? "LookThroughDataSelection" : "DataSelection");
		e.setAttribute("id", getID());
		if (getParentBusinessModel() != null) {
			e.setAttribute("model", getParentBusinessModel().getID());
		}
		for (Map.Entry<DataItem, Role> r : _resultItems.entrySet()) {
			Element item = parent.getOwnerDocument().createElement("ResultItem");
			item.setAttribute("id", Ids.of(ByGroupCreator.returnBaseDataItem(r.getKey())));
			if (r.getKey().getExpression() instanceof FractionOfTotalExpression) {
				try {
					DataItem measure = ((FractionOfTotalExpression) r.getKey().getExpression()).getNumerator();
					item.setAttribute("percentOfTotal", Ids.of(ByGroupCreator.returnBaseDataItem(measure)));
					if (r.getKey().getLabel() != null) item.setAttribute("label", r.getKey().getLabel());
					// and its format (the format dialog sets it)
					if (r.getKey().getFormat() != null) item.setAttribute("format", r.getKey().getFormat());
				} catch (MetadataException me) {
					throw new IllegalStateException(me);
				}
			}
			item.setAttribute("role", r.getValue().getPersistentForm());
			if (r.getKey().getBusinessModel() != this && getParentBusinessModel() instanceof DataSelection) {
				item.setAttribute("lookThrough", "true");
			}
			// the aggregation and usage set on the query's reference (in the aggregation dialog), when they differ from its item's
			if (r.getKey() instanceof DataItemReferenceImpl) {
				DataItem base = ((DataItemReferenceImpl) r.getKey()).getBaseDataItem();
				if (r.getKey().getAggregationType() != null && (base.getAggregationType() == null
						|| r.getKey().getAggregationType().getFunctionNameID() != base.getAggregationType().getFunctionNameID())) {
					item.setAttribute("aggregation", r.getKey().getAggregationType().getNameID());
				}
				if (r.getKey().getUsage() != base.getUsage()) {
					item.setAttribute("usage", r.getKey().getUsage().getPersistentForm());
				}
				// and its label (Select Data renames it) and format (the format dialog), when they differ from its item's
				if (r.getKey().getLabel() != null && !r.getKey().getLabel().equals(base.getLabel())) {
					item.setAttribute("label", r.getKey().getLabel());
				}
				if (r.getKey().getFormat() != null && !r.getKey().getFormat().equals(base.getFormat())) {
					item.setAttribute("format", r.getKey().getFormat());
				}
			}
			// the member properties shown with the item's members (the member properties dialog), by name
			if (!r.getKey().getMemberProperties().isEmpty()) {
				item.setAttribute("memberProperties", String.join(" ", (List<String>) r.getKey().getMemberProperties()));
			}
			e.appendChild(item);
		}
		for (Object o : _sortOrderPrecedence) {
			Element sort = parent.getOwnerDocument().createElement("Sort");
			sort.setAttribute("item", Ids.of(ByGroupCreator.returnBaseDataItem((DataItem) o)));
			sort.setAttribute("direction", ((DataItem) o).getSortDirection().getPersistentForm());
			e.appendChild(sort);
		}
		for (Map.Entry<Role, String> t : _totalTypes.entrySet()) {
			if (t.getValue() == null) {
				continue;
			}
			Element total = parent.getOwnerDocument().createElement("Total");
			total.setAttribute("role", t.getKey().getPersistentForm());
			total.setAttribute("type", t.getValue());
			if (getTotalLabel(t.getKey(), t.getValue()) != null) {
				total.setAttribute("label", getTotalLabel(t.getKey(), t.getValue()));
			}
			e.appendChild(total);
		}
		for (Object o : getObjects(false, PromptImpl.class)) {
			PromptImpl prompt = (PromptImpl) o;
			Element p = parent.getOwnerDocument().createElement("Prompt");
			p.setAttribute("id", prompt.getID());
			p.setAttribute("label", prompt.getLabel() == null ? "" : prompt.getLabel());
			if (prompt.getPromptDefinition() != null && prompt.getPromptDefinition().isDefaultValueSet()) {
				p.setAttribute("default", String.valueOf(prompt.getPromptDefinition().getDefaultValue()));
			}
			if (_promptValues != null && _promptValues.isPromptValueSet(prompt.getPromptDefinition())) {
				try {
					p.setAttribute("value", String.valueOf(_promptValues.getPromptValue(prompt.getPromptDefinition())));
				} catch (com.ralnoro.prompts.PromptValueNotFoundException set) {
					throw new IllegalStateException(set);
				}
			}
			e.appendChild(p);
		}
		// its filters, applied or kept as its items, with their conditions (ConditionXml)
		ConditionXml.writeFilters(this, _filters, e);
		// its steps: those of its own result items, and its row and column steps
		StepXml.write(this, e);
		parent.appendChild(e);
		return e;
	}
}
