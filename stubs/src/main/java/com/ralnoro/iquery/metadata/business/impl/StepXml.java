// Stand-in for the platform's iquery.metadata.business.impl (query business model): writes and reads the steps of a query (DataSelectionImpl's element): the steps of
// its result items (a relational rank; an OLAP rank by its qualifiers; a member filter) and its row and column steps (a rank or a filter of the rows or columns by their
// qualifiers), each as a Step element naming its owner item or its role, with its operands (a data item by ID, else the text of an expression) as StepOperand elements. Other step kinds
// (navigation, time, member property and data item data-based filters, compound steps), which the project's code does not put on a query, are not written.
package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.business.step.relational.RankFilterStep;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import java.util.ArrayList;
import java.util.List;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class StepXml {
	private StepXml() {
	}

	// Writes the steps of the query's own result items (those it looks through to are its parent's to write) and its row and column steps.
	static void write(DataSelectionImpl query, Element e) {
		for (Object o : query.getResultItems()) {
			DataItem item = (DataItem) o;
			if (item.getBusinessModel() == query) {
				for (Object step : item.getSteps()) {
					write(e, (StepInterface) step, "owner", id(item));
				}
			}
		}
		for (Role role : new Role[] {Role.ROW, Role.COLUMN}) {
			for (Object step : query.getSteps(role)) {
				write(e, (StepInterface) step, "role", role.getPersistentForm());
			}
		}
	}

	private static void write(Element e, StepInterface step, String ownerAttribute, String owner) {
		Element s = e.getOwnerDocument().createElement("Step");
		s.setAttribute(ownerAttribute, owner);
		List operands = new ArrayList();
		if (step instanceof com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) {
			com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter r = (com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter) step;
			rank(s, "rank", String.valueOf(r.getRankOrder()), String.valueOf(r.getRankType()), r.getValue(), r.isIncludeTies());
		} else if (step instanceof DataItemRankFilter) {
			DataItemRankFilter r = (DataItemRankFilter) step;
			rank(s, "memberRank", String.valueOf(r.getRankOrder()), String.valueOf(r.getRankType()), r.getValue(), r.isIncludeTies());
			operands = r.getRankQualifiers();
		} else if (step instanceof BusinessQueryRankFilter) {
			BusinessQueryRankFilter r = (BusinessQueryRankFilter) step;
			rank(s, "axisRank", r.getRankOrder(), String.valueOf(r.getRankType()), r.getValue(), r.isIncludeTies());
			operands = r.getRankQualifiers();
		} else if (step instanceof DataItemMemberFilter) {
			DataItemMemberFilter m = (DataItemMemberFilter) step;
			s.setAttribute("kind", "members");
			s.setAttribute("type", String.valueOf(m.getMemberFilterType()));
			s.setAttribute("negated", String.valueOf(m.isNegated()));
			operands = m.getMemberNames();
		} else if (step instanceof BusinessQueryDataBasedFilter) {
			BusinessQueryDataBasedFilter f = (BusinessQueryDataBasedFilter) step;
			s.setAttribute("kind", "axisFilter");
			s.setAttribute("operator", f.getOperator().getPersistentForm());
			s.setAttribute("left", String.valueOf(f.getLeftExpression().size()));
			operands = new ArrayList(f.getLeftExpression());
			operands.addAll(f.getRightExpression());
		} else {
			return;
		}
		for (Object operand : operands) {
			Element o = e.getOwnerDocument().createElement("StepOperand");
			if (operand instanceof DataItem) {
				o.setAttribute("item", id((DataItem) operand));
			} else if (operand instanceof StringExpression) {
				try {
					o.setAttribute("text", ((StringExpression) operand).getText());
				} catch (MetadataException me) {
					throw new IllegalStateException(me);
				}
			} else {
				return;
			}
			s.appendChild(o);
		}
		e.appendChild(s);
	}

	private static void rank(Element s, String kind, String order, String type, int value, boolean includeTies) {
		s.setAttribute("kind", kind);
		s.setAttribute("order", order);
		s.setAttribute("type", type);
		s.setAttribute("value", String.valueOf(value));
		s.setAttribute("includeTies", String.valueOf(includeTies));
	}

	// The ID of the item at the end of its references, under which the query reads its result item.
	private static String id(DataItem item) {
		return Ids.of(ByGroupCreator.returnBaseDataItem(item));
	}

	// Reads the Step elements that write() put in the query's element: each onto its owner item's steps, or its role's.
	static void read(DataSelectionImpl query, Element e) throws MetadataException {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !"Step".equals(n.getNodeName())) {
				continue;
			}
			Element s = (Element) n;
			List operands = new ArrayList();
			for (Node o = s.getFirstChild(); o != null; o = o.getNextSibling()) {
				if (o instanceof Element) {
					operands.add(operand(query, (Element) o));
				}
			}
			String kind = s.getAttribute("kind");
			int value = s.hasAttribute("value") ? Integer.parseInt(s.getAttribute("value")) : 0;
			boolean ties = Boolean.parseBoolean(s.getAttribute("includeTies"));
			StepInterface step;
			if ("rank".equals(kind)) {
				step = new RankFilterStep(Integer.parseInt(s.getAttribute("type")), value, Integer.parseInt(s.getAttribute("order")), ties);
			} else if ("memberRank".equals(kind)) {
				step = new MemberRank(operands, Integer.parseInt(s.getAttribute("type")), value, Integer.parseInt(s.getAttribute("order")), ties);
			} else if ("axisRank".equals(kind)) {
				step = new AxisRank(operands, s.getAttribute("order"), s.getAttribute("type"), value, ties);
			} else if ("members".equals(kind)) {
				step = new MemberFilter(operands, Integer.parseInt(s.getAttribute("type")), Boolean.parseBoolean(s.getAttribute("negated")));
			} else if ("axisFilter".equals(kind)) {
				int left = Integer.parseInt(s.getAttribute("left"));
				step = new AxisFilter(operands.subList(0, left), ComparisonOperator.valueOf(s.getAttribute("operator")), operands.subList(left, operands.size()));
			} else {
				throw new MetadataException("The query " + query.getID() + " has a step of the unknown kind " + kind);
			}
			if (s.hasAttribute("owner")) {
				DataItem owner = item(query, s.getAttribute("owner"));
				List steps = new ArrayList(owner.getSteps());
				steps.add(step);
				owner.setSteps(steps);
			} else {
				List steps = new ArrayList(query.getSteps(Role.fromPersistentForm(s.getAttribute("role"))));
				steps.add(step);
				query.setSteps(steps, Role.fromPersistentForm(s.getAttribute("role")));
			}
		}
	}

	private static Object operand(DataSelectionImpl query, Element o) throws MetadataException {
		if (o.hasAttribute("text")) {
			StringExpression text = new StringExpression();
			text.setText(o.getAttribute("text"));
			return text;
		}
		return item(query, o.getAttribute("item"));
	}

	private static DataItem item(DataSelectionImpl query, String id) throws MetadataException {
		Object item = query.getBusinessItemByID(id);
		if (!(item instanceof DataItem)) {
			throw new MetadataException("A step of the query " + query.getID() + " refers to the unknown data item " + id);
		}
		return (DataItem) item;
	}

	// The steps read, with their operands; they refer to no model resources (but an OLAP rank, below).
	private abstract static class ReadStep implements StepInterface {
		final List _operands;

		ReadStep(List operands) {
			_operands = new ArrayList(operands);
		}

		public List getResources(Class type, int depth) {
			return new ArrayList();
		}
	}

	// An OLAP rank of a data item's members by their values at the qualifiers: top (order 0) or bottom (1), by count (type 0) or percent (1).
	private static class MemberRank extends ReadStep implements DataItemRankFilter {
		private final int _type, _value, _order;
		private final boolean _includeTies;

		MemberRank(List qualifiers, int type, int value, int order, boolean includeTies) {
			super(qualifiers);
			_type = type;
			_value = value;
			_order = order;
			_includeTies = includeTies;
		}

		public int getRankOrder() {
			return _order;
		}

		public List getRankQualifiers() {
			return _operands;
		}

		public int getRankType() {
			return _type;
		}

		public int getValue() {
			return _value;
		}

		public String getbyRankName() {
			return null;
		}

		public String[] getbyRankNames() {
			return null;
		}

		public boolean isIncludeTies() {
			return _includeTies;
		}

		// The measure it ranks by, which makes it a measure based condition.
		public List getResources(Class type, int depth) {
			List result = new ArrayList(_operands);
			result.removeIf(q -> type != null && !type.isInstance(q));
			return result;
		}
	}

	// A rank of the query's rows or columns by their values at the qualifiers: "Top" or "Bottom", by "Count" or "Percent".
	private static class AxisRank extends ReadStep implements BusinessQueryRankFilter {
		private final String _order, _type;
		private final int _value;
		private final boolean _includeTies;

		AxisRank(List qualifiers, String order, String type, int value, boolean includeTies) {
			super(qualifiers);
			_order = order;
			_type = type;
			_value = value;
			_includeTies = includeTies;
		}

		public String getRankOrder() {
			return _order;
		}

		public List getRankQualifiers() {
			return _operands;
		}

		public Object getRankType() {
			return _type;
		}

		public int getValue() {
			return _value;
		}

		public boolean isIncludeTies() {
			return _includeTies;
		}
	}

	// A member filter: keeps (or, negated, drops) the members named.
	private static class MemberFilter extends ReadStep implements DataItemMemberFilter {
		private final int _type;
		private final boolean _negated;

		MemberFilter(List members, int type, boolean negated) {
			super(members);
			_type = type;
			_negated = negated;
		}

		public DataItemActionType getActionType() {
			return DataItemActionType.STEP_MEMBER_FILTER;
		}

		public int getMemberFilterType() {
			return _type;
		}

		public List getMemberNames() {
			return _operands;
		}

		public boolean isNegated() {
			return _negated;
		}
	}

	// A filter of the query's rows or columns whose values at the qualifiers (left) compare with the right values.
	private static class AxisFilter extends ReadStep implements BusinessQueryDataBasedFilter {
		private final List _right;
		private final ComparisonOperator _operator;

		AxisFilter(List left, ComparisonOperator operator, List right) {
			super(left);
			_operator = operator;
			_right = new ArrayList(right);
		}

		public List getLeftExpression() {
			return _operands;
		}

		public ComparisonOperator getOperator() {
			return _operator;
		}

		public List getRightExpression() {
			return _right;
		}
	}
}
