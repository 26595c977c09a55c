// Stand-in for the platform's iquery.metadata.business.impl (query business model): the XML form in which a query (DataSelectionImpl.write
// and read) keeps its filters. A FilterItem element holds a filter's ID, label, description, whether it is hidden, applied (in the query's
// order) and one of the query's own items, and either its condition (one Expr element) or, for a compound filter, its relation and the IDs
// of its two filters (written before it). An Expr element names its kind, a condition (Comparison, Between, In, Like, Contains, Null,
// Multiple, Compound, Adapter, DataBased, DataBasedBetween: a data-based filter of a category's members, its lists after the item it filters, each
// list's size but the last in an attribute) or an operand (Item, Prompt, Formatted, Constant, Text, Function, RelativeTime), and holds its operands as
// its child Expr elements, in order.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.BaseExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.MultipleConditionalExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.AbstractRelativeTimeValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelativeDateValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.RelativeTimestampValueExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftAlignment;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftDirection;
import com.ralnoro.iquery.metadata.expr.relational.TimeShiftUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class ConditionXml {
	private ConditionXml() {
	}

	// Writes the query's applied filters (not its by-group filters: they hold the page being viewed) and the filters it holds as its items
	// without applying them (the filter manager's custom filters); a filter whose condition has a part it cannot write is left out.
	static void writeFilters(DataSelectionImpl query, List applied, Element parent) {
		List filters = new ArrayList();
		for (Object o : applied) {
			if (o instanceof FilterItem && !ByGroupCreator.isByGroupFilter(query, (FilterItem) o)) filters.add(o);
		}
		for (Object o : query.getObjects(false, FilterItem.class)) {
			if (!filters.contains(o) && !ByGroupCreator.isByGroupFilter(query, (FilterItem) o)) filters.add(o);
		}
		List written = new ArrayList();
		for (Object o : filters) {
			writeFilter(query, (FilterItem) o, applied, parent, written);
		}
	}

	private static boolean writeFilter(DataSelectionImpl query, FilterItem filter, List applied, Element parent, List written) {
		if (written.contains(filter)) return true;
		Element f = parent.getOwnerDocument().createElement("FilterItem");
		if (filter instanceof CompoundFilter) {
			CompoundFilter c = (CompoundFilter) filter;
			if (c.getLeftFilter() == null || c.getRightFilter() == null || !writeFilter(query, c.getLeftFilter(), applied, parent, written)
					|| !writeFilter(query, c.getRightFilter(), applied, parent, written)) {
				return false;
			}
			f.setAttribute("relation", c.getRelationType().name());
			f.setAttribute("left", Ids.of(c.getLeftFilter()));
			f.setAttribute("right", Ids.of(c.getRightFilter()));
		} else {
			Element x = write(parent.getOwnerDocument(), filter.getExpression());
			if (x == null) return false;
			f.appendChild(x);
		}
		f.setAttribute("id", Ids.of(filter));
		if (filter.getLabel() != null) f.setAttribute("label", filter.getLabel());
		if (filter.getDescription() != null) f.setAttribute("description", filter.getDescription());
		if (filter.isHidden()) f.setAttribute("hidden", "true");
		f.setAttribute("applied", String.valueOf(applied.contains(filter)));
		if (!query.contains(filter)) f.setAttribute("registered", "false");
		parent.appendChild(f);
		written.add(filter);
		return true;
	}

	// Reads the FilterItem elements of the query's element: each becomes a filter of the query, one of its items unless it was not, and
	// one of the given applied filters when it was applied.
	static void readFilters(DataSelectionImpl query, Element element, List applied) throws MetadataException {
		Map<String, FilterItem> read = new HashMap<String, FilterItem>();
		for (Element f : children(element, "FilterItem")) {
			String id = f.getAttribute("id");
			FilterItemImpl filter;
			if (f.hasAttribute("relation")) {
				CompoundFilterImpl c = new CompoundFilterImpl(query, id);
				c.setLeftFilter(read.get(f.getAttribute("left")));
				c.setRightFilter(read.get(f.getAttribute("right")));
				if (c.getLeftFilter() == null || c.getRightFilter() == null) {
					throw new MetadataException("The compound filter " + id + " of the query " + query.getID() + " refers to an unknown filter");
				}
				c.setRelationType(ConditionalRelationType.valueOf(f.getAttribute("relation")));
				filter = c;
			} else {
				List<Element> x = children(f, "Expr");
				if (x.size() != 1) {
					throw new MetadataException("The filter " + id + " of the query " + query.getID() + " has no condition");
				}
				filter = new FilterItemImpl(query, id);
				filter.setExpression(read(x.get(0), query));
			}
			if (f.hasAttribute("label")) filter.setLabel(f.getAttribute("label"));
			if (f.hasAttribute("description")) filter.setDescription(f.getAttribute("description"));
			filter.setIsHidden("true".equals(f.getAttribute("hidden")));
			if (!"false".equals(f.getAttribute("registered"))) query.addBusinessItem(filter);
			if ("true".equals(f.getAttribute("applied"))) applied.add(filter);
			read.put(id, filter);
		}
	}

	// The element of an expression, null when it has a part of a kind this form does not hold.
	static Element write(Document doc, Object x) {
		Element e = doc.createElement("Expr");
		List operands;
		if (x instanceof SimpleConditionalExpression_Comparison) {
			SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) x;
			e.setAttribute("kind", "Comparison");
			e.setAttribute("operator", c.getComparisonOperator().getPersistentForm());
			operands = Arrays.asList(c.getLeftExpression(), c.getRightExpression());
		} else if (x instanceof SimpleConditionalExpression_Between) {
			SimpleConditionalExpression_Between b = (SimpleConditionalExpression_Between) x;
			e.setAttribute("kind", "Between");
			operands = Arrays.asList(b.getWhatToCompare(), b.getLeftExpression(), b.getRightExpression());
		} else if (x instanceof SimpleConditionalExpression_In) {
			SimpleConditionalExpression_In in = (SimpleConditionalExpression_In) x;
			e.setAttribute("kind", "In");
			operands = new ArrayList();
			operands.add(in.getWhatToCompare());
			operands.addAll(in.getComparisonList());
		} else if (x instanceof SimpleConditionalExpression_Like) {
			e.setAttribute("kind", "Like");
			operands = Arrays.asList(((SimpleConditionalExpression_Like) x).getWhatToCompare(), ((SimpleConditionalExpression_Like) x).getPatternExpression());
		} else if (x instanceof SimpleConditionalExpression_Contains) {
			e.setAttribute("kind", "Contains");
			operands = Arrays.asList(((SimpleConditionalExpression_Contains) x).getWhatToCompare(), ((SimpleConditionalExpression_Contains) x).getWhatToContain());
		} else if (x instanceof SimpleConditionalExpression_TestForNull) {
			e.setAttribute("kind", "Null");
			operands = Arrays.asList(((SimpleConditionalExpression_TestForNull) x).getWhatToCompare());
		} else if (x instanceof MultipleConditionalExpression) {
			e.setAttribute("kind", "Multiple");
			e.setAttribute("relation", ((MultipleConditionalExpression) x).getRelationType().name());
			operands = ((MultipleConditionalExpression) x).getExpressionList();
		} else if (x instanceof CompoundConditionalExpression) {
			CompoundConditionalExpression c = (CompoundConditionalExpression) x;
			e.setAttribute("kind", "Compound");
			e.setAttribute("relation", c.getRelationType().name());
			operands = Arrays.asList(c.getLeftExpression(), c.getRightExpression());
		} else if (x instanceof ConditionalExpressionAdapter) {
			e.setAttribute("kind", "Adapter");
			operands = Arrays.asList(((ConditionalExpressionAdapter) x).getExpression());
		} else if (x instanceof DataBasedFilterExpression_Between) {
			DataBasedFilterExpression_Between b = (DataBasedFilterExpression_Between) x;
			e.setAttribute("kind", "DataBasedBetween");
			e.setAttribute("compare", String.valueOf(b.getWhatToCompare().size()));
			e.setAttribute("lower", String.valueOf(b.getLowerBound().size()));
			operands = new ArrayList(Arrays.asList(b.getWhatToFilter()));
			operands.addAll(b.getWhatToCompare());
			operands.addAll(b.getLowerBound());
			operands.addAll(b.getUpperBound());
		} else if (x instanceof DataBasedFilterExpression) {
			DataBasedFilterExpression d = (DataBasedFilterExpression) x;
			e.setAttribute("kind", "DataBased");
			e.setAttribute("operator", d.getComparisonOperator().getPersistentForm());
			e.setAttribute("left", String.valueOf(d.getLeftExpression().size()));
			operands = new ArrayList(Arrays.asList(d.getWhatToFilter()));
			operands.addAll(d.getLeftExpression());
			operands.addAll(d.getRightExpression());
		} else if (x instanceof DataItem) {
			// a reference is written as the item at the end of its references, under whose ID the query reads its result item
			e.setAttribute("kind", "Item");
			e.setAttribute("id", Ids.of(ByGroupCreator.returnBaseDataItem((DataItem) x)));
			operands = new ArrayList();
		} else if (x instanceof Prompt) {
			e.setAttribute("kind", "Prompt");
			e.setAttribute("id", Ids.of((Prompt) x));
			operands = new ArrayList();
		} else if (x instanceof DataItemFormattingExpression) {
			DataItemFormattingExpression d = (DataItemFormattingExpression) x;
			e.setAttribute("kind", "Formatted");
			e.setAttribute("formatted", String.valueOf(d.isFormatted()));
			e.setAttribute("characterFormattedWhenNoFormat", String.valueOf(d.isCharacterFormattedWhenNoFormat()));
			operands = Arrays.asList(d.getDataItem());
		} else if (x instanceof ConstantExpression) {
			e.setAttribute("kind", "Constant");
			if (((ConstantExpression) x).getValue() != null) e.setAttribute("value", ((ConstantExpression) x).getValue());
			operands = new ArrayList();
		} else if (x instanceof StringExpression) {
			e.setAttribute("kind", "Text");
			try {
				if (((StringExpression) x).getText() != null) e.setAttribute("text", ((StringExpression) x).getText());
			} catch (MetadataException me) {
				throw new IllegalStateException(me);
			}
			operands = new ArrayList();
		} else if (x instanceof FunctionCall) {
			e.setAttribute("kind", "Function");
			e.setAttribute("function", ((FunctionCall) x).getFunction().getNameID());
			operands = ((FunctionCall) x).getArguments();
		} else if (x instanceof AbstractRelativeTimeValueExpression) {
			AbstractRelativeTimeValueExpression t = (AbstractRelativeTimeValueExpression) x;
			e.setAttribute("kind", "RelativeTime");
			e.setAttribute("date", String.valueOf(x instanceof RelativeDateValueExpression));
			if (t.getUnit() != null) e.setAttribute("unit", t.getUnit().name());
			e.setAttribute("direction", t.getDirection().name());
			e.setAttribute("count", String.valueOf(t.getCount()));
			e.setAttribute("alignment", t.getAlignment().name());
			operands = t.getShiftingFrom() == null ? new ArrayList() : Arrays.asList(t.getShiftingFrom());
		} else {
			return null;
		}
		if (x instanceof BaseConditionalExpression) {
			BaseConditionalExpression c = (BaseConditionalExpression) x;
			if (c.isNegated()) e.setAttribute("negated", "true");
			if (c.isFormattingForcedOverridden()) e.setAttribute("formattingForced", String.valueOf(c.getFormattingForcedOverrideValue()));
		}
		if (x instanceof BaseExpression && ((BaseExpression) x).getExpressionType() != 0) {
			e.setAttribute("type", String.valueOf(((BaseExpression) x).getExpressionType()));
		}
		for (Object o : operands) {
			Element operand = write(doc, o);
			if (operand == null) return null;
			e.appendChild(operand);
		}
		return e;
	}

	// The expression of an element written by write(): its items and prompts are those of the query (or its models) with their IDs.
	static ExpressionInterface read(Element e, DataSelectionImpl query) throws MetadataException {
		List<ExpressionInterface> o = new ArrayList<ExpressionInterface>();
		for (Element c : children(e, "Expr")) {
			o.add(read(c, query));
		}
		String kind = e.getAttribute("kind");
		ExpressionInterface x;
		try {
			if (kind.equals("Comparison")) {
				SimpleConditionalExpression_Comparison c = new SimpleConditionalExpression_Comparison();
				c.setComparisonOperator(ComparisonOperator.valueOf(e.getAttribute("operator")));
				c.setLeftExpression(o.get(0));
				c.setRightExpression(o.get(1));
				x = c;
			} else if (kind.equals("Between")) {
				SimpleConditionalExpression_Between b = new SimpleConditionalExpression_Between();
				b.setWhatToCompare(o.get(0));
				b.setLeftExpression(o.get(1));
				b.setRightExpression(o.get(2));
				x = b;
			} else if (kind.equals("In")) {
				SimpleConditionalExpression_In in = new SimpleConditionalExpression_In();
				in.setWhatToCompare(o.get(0));
				in.setComparisonList(new ArrayList(o.subList(1, o.size())));
				x = in;
			} else if (kind.equals("Like")) {
				SimpleConditionalExpression_Like l = new SimpleConditionalExpression_Like();
				l.setWhatToCompare(o.get(0));
				l.setPatternExpression(o.get(1));
				x = l;
			} else if (kind.equals("Contains")) {
				SimpleConditionalExpression_Contains c = new SimpleConditionalExpression_Contains(query);
				c.setWhatToCompare(o.get(0));
				c.setWhatToContain(o.get(1));
				x = c;
			} else if (kind.equals("Null")) {
				SimpleConditionalExpression_TestForNull n = new SimpleConditionalExpression_TestForNull();
				n.setWhatToCompare(o.get(0));
				x = n;
			} else if (kind.equals("Multiple")) {
				MultipleConditionalExpression m = new MultipleConditionalExpression();
				m.setRelationType(ConditionalRelationType.valueOf(e.getAttribute("relation")));
				m.setExpressionList(new ArrayList(o));
				x = m;
			} else if (kind.equals("Compound")) {
				CompoundConditionalExpression c = new CompoundConditionalExpression();
				c.setRelationType(ConditionalRelationType.valueOf(e.getAttribute("relation")));
				c.setLeftExpression(o.get(0));
				c.setRightExpression(o.get(1));
				x = c;
			} else if (kind.equals("Adapter")) {
				ConditionalExpressionAdapter a = new ConditionalExpressionAdapter();
				a.setExpression(o.get(0));
				x = a;
			} else if (kind.equals("DataBasedBetween")) {
				DataBasedFilterExpression_Between b = new DataBasedFilterExpression_Between();
				int compare = 1 + Integer.parseInt(e.getAttribute("compare")), lower = compare + Integer.parseInt(e.getAttribute("lower"));
				b.setWhatToFilter(o.get(0));
				b.setWhatToCompare(new ArrayList(o.subList(1, compare)));
				b.setLowerBound(new ArrayList(o.subList(compare, lower)));
				b.setUpperBound(new ArrayList(o.subList(lower, o.size())));
				x = b;
			} else if (kind.equals("DataBased")) {
				DataBasedFilterExpression d = new DataBasedFilterExpression();
				int left = 1 + Integer.parseInt(e.getAttribute("left"));
				d.setWhatToFilter(o.get(0));
				d.setComparisonOperator(ComparisonOperator.valueOf(e.getAttribute("operator")));
				d.setLeftExpression(new ArrayList(o.subList(1, left)));
				d.setRightExpression(new ArrayList(o.subList(left, o.size())));
				x = d;
			} else if (kind.equals("Item") || kind.equals("Prompt")) {
				BusinessItem item = query.getBusinessItemByID(e.getAttribute("id"));
				if (!(kind.equals("Item") ? item instanceof DataItem : item instanceof PromptImpl)) {
					throw new MetadataException("A filter of the query " + query.getID() + " refers to the unknown " + kind.toLowerCase() + " " + e.getAttribute("id"));
				}
				return (ExpressionInterface) item;
			} else if (kind.equals("Formatted")) {
				DataItemFormattingExpression d = new DataItemFormattingExpression();
				d.setDataItem((DataItem) o.get(0));
				d.setIsFormatted(Boolean.parseBoolean(e.getAttribute("formatted")));
				d.setIsCharacterFormattedWhenNoFormat(Boolean.parseBoolean(e.getAttribute("characterFormattedWhenNoFormat")));
				x = d;
			} else if (kind.equals("Constant")) {
				ConstantExpression c = new ConstantExpression();
				c.setValue(e.hasAttribute("value") ? e.getAttribute("value") : null);
				x = c;
			} else if (kind.equals("Text")) {
				StringExpression s = new StringExpression();
				s.setText(e.hasAttribute("text") ? e.getAttribute("text") : null);
				x = s;
			} else if (kind.equals("Function")) {
				if (query.getServerProperties().getFunctionByID(e.getAttribute("function")) == null) {
					throw new MetadataException("A filter of the query " + query.getID() + " calls the unknown function " + e.getAttribute("function"));
				}
				x = new FunctionCall(query.getServerProperties().getFunctionByID(e.getAttribute("function")), o);
			} else if (kind.equals("RelativeTime")) {
				TimeShiftUnit unit = e.hasAttribute("unit") ? TimeShiftUnit.valueOf(e.getAttribute("unit")) : null;
				TimeShiftDirection direction = TimeShiftDirection.valueOf(e.getAttribute("direction"));
				TimeShiftAlignment alignment = TimeShiftAlignment.valueOf(e.getAttribute("alignment"));
				int count = Integer.parseInt(e.getAttribute("count"));
				ExpressionInterface from = o.isEmpty() ? null : o.get(0);
				x = Boolean.parseBoolean(e.getAttribute("date")) ? new RelativeDateValueExpression(from, unit, direction, count, alignment)
						: new RelativeTimestampValueExpression(from, unit, direction, count, alignment);
			} else {
				throw new MetadataException("A filter of the query " + query.getID() + " holds an expression of the unknown kind " + kind);
			}
		} catch (IndexOutOfBoundsException | ClassCastException | IllegalArgumentException bad) {
			throw new MetadataException("A filter of the query " + query.getID() + " holds a " + kind + " expression that is not complete: " + bad.getMessage());
		}
		if (x instanceof BaseConditionalExpression) {
			((BaseConditionalExpression) x).setIsNegated("true".equals(e.getAttribute("negated")));
			if (e.hasAttribute("formattingForced")) {
				((BaseConditionalExpression) x).setFormattingForcedOverridden(true);
				((BaseConditionalExpression) x).setFormattingForcedOverrideValue(Boolean.parseBoolean(e.getAttribute("formattingForced")));
			}
		}
		if (e.hasAttribute("type")) {
			((BaseExpression) x).setExpressionType(Integer.parseInt(e.getAttribute("type")));
		}
		return x;
	}

	// The child elements of the element that have the name.
	private static List<Element> children(Element element, String name) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) result.add((Element) n);
		}
		return result;
	}
}
