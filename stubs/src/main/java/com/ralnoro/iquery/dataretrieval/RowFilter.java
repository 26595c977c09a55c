// Stand-in for the platform's iquery.dataretrieval (query data retrieval): applies a query's filters, the rank and member
// filter steps of its result items, the filter and rank steps of its row and column axes and its sort order to the rows of a
// local table; a data-based filter keeps the rows of its category's members whose sum of its measure passes; a prompt in a condition stands for its
// value in the query's prompt values (those of its parent queries when it has none). A filter it cannot evaluate is refused
// (IllegalArgumentException), never ignored.
package com.ralnoro.iquery.dataretrieval;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.impl.DataSelectionImpl;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.BusinessQueryRankFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.relational.DataItemRankFilter;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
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
import com.ralnoro.iquery.metadata.expr.relational.ConditionalExpressionAdapter;
import com.ralnoro.iquery.metadata.expr.relational.DataItemFormattingExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Contains;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Like;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class RowFilter {
	// The rows of the table that pass all the query's filters (every filter is tried on every row), then its result items' rank steps.
	public static List<String[]> rows(LocalTable table, BusinessQuery query) {
		return ranked(filtered(table, query), query, table);
	}

	// The rows of the table that pass all the query's filters.
	public static List<String[]> filtered(LocalTable table, BusinessQuery query) {
		return filtered(table.getRows(), query.getEffectiveFilters(), query, table);
	}

	// The rows that pass all the filters: a data-based filter's sums are of the rows that pass the others.
	public static List<String[]> filtered(List<String[]> rows, List filters, BusinessQuery query, LocalTable table) {
		PromptValuesInterface prompts = query instanceof DataSelectionImpl ? ((DataSelectionImpl) query).getPromptValues(true) : query.getPromptValues();
		List<String[]> scope = passing(rows, filters, table, prompts, null);
		return passing(scope, filters, table, prompts, scope);
	}

	private static List<String[]> passing(List<String[]> rows, List filters, LocalTable table, PromptValuesInterface prompts, List<String[]> scope) {
		List<String[]> result = new ArrayList<String[]>();
		for (String[] row : rows) {
			boolean keep = true;
			for (Object f : filters) {
				keep &= passes(f, row, table, prompts, scope);
			}
			if (keep) {
				result.add(row);
			}
		}
		return result;
	}

	// The rows that the rank and member filter steps of the query's result items keep.
	public static List<String[]> ranked(List<String[]> rows, BusinessQuery query, LocalTable table) {
		for (Object item : query.getResultItems()) {
			for (Object step : ((DataItem) item).getSteps()) {
				if (step instanceof DataItemRankFilter) {
					rows = rank(rows, (DataItem) item, (DataItemRankFilter) step, table);
				} else if (step instanceof com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) {
					rows = rankMembers(rows, (DataItem) item, (com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter) step, table);
				} else if (step instanceof DataItemMemberFilter) {
					rows = keepMembers(rows, (DataItem) item, (DataItemMemberFilter) step, table);
				}
			}
		}
		for (Role role : new Role[] {Role.ROW, Role.COLUMN}) {
			for (Object step : query.getSteps(role)) {
				rows = axisStep(rows, query, role, step, table);
			}
		}
		return rows;
	}

	// The rows of the axis's tuples (the values of its items that are no measures) that the step keeps: a filter keeps the
	// tuples whose sum of its measure passes its comparison, a rank the top or bottom tuples by that sum.
	static List<String[]> axisStep(List<String[]> rows, BusinessQuery query, Role role, Object step, LocalTable table) {
		List<Integer> columns = new ArrayList<Integer>();
		try {
			for (Object item : query.getResultItems(role)) {
				int c = column((DataItem) item, table);
				if (!table.isNumeric(c)) {
					columns.add(c);
				}
			}
		} catch (MetadataException x) {
			throw new IllegalArgumentException(x.getMessage(), x);
		}
		Map<List<String>, Double> sums = new LinkedHashMap<List<String>, Double>();
		List qualifiers = step instanceof BusinessQueryDataBasedFilter ? ((BusinessQueryDataBasedFilter) step).getLeftExpression()
				: step instanceof BusinessQueryRankFilter ? ((BusinessQueryRankFilter) step).getRankQualifiers() : null;
		if (qualifiers == null) {
			throw new IllegalArgumentException("The step " + step.getClass().getSimpleName() + " cannot be applied to a local table.");
		}
		for (String[] row : rows) {
			sums.computeIfAbsent(key(row, columns), key -> sum(rows, columns, key, qualifiers, table));
		}
		List<List<String>> kept = new ArrayList<List<String>>();
		if (step instanceof BusinessQueryDataBasedFilter) {
			BusinessQueryDataBasedFilter filter = (BusinessQueryDataBasedFilter) step;
			String limit = value((ExpressionInterface) filter.getRightExpression().get(0), null, table, null);
			sums.forEach((key, sum) -> {
				if (compares(String.valueOf(sum), limit, filter.getOperator())) {
					kept.add(key);
				}
			});
		} else {
			BusinessQueryRankFilter rank = (BusinessQueryRankFilter) step;
			kept.addAll(top(sums, "Bottom".equals(rank.getRankOrder()), "Percent".equals(rank.getRankType()), rank.getValue(), rank.isIncludeTies()));
		}
		List<String[]> result = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (kept.contains(key(row, columns))) {
				result.add(row);
			}
		}
		return result;
	}

	static List<String> key(String[] row, List<Integer> columns) {
		List<String> key = new ArrayList<String>();
		for (int c : columns) {
			key.add(row[c]);
		}
		return key;
	}

	// The sum of the measure among the qualifiers (a data item) over the rows that hold the key's values at the columns and
	// each member that the other qualifiers name.
	static double sum(List<String[]> rows, List<Integer> columns, List<String> key, List qualifiers, LocalTable table) {
		DataItem measure = null;
		List<String> members = new ArrayList<String>();
		for (Object q : qualifiers) {
			if (q instanceof DataItem) {
				measure = (DataItem) q;
			} else if (q instanceof ExpressionInterface) {
				members.add(value((ExpressionInterface) q, null, table, null));
			}
		}
		if (measure == null) {
			throw new IllegalArgumentException("The condition names no measure.");
		}
		int m = column(measure, table);
		double sum = 0;
		for (String[] row : rows) {
			boolean match = Arrays.asList(row).containsAll(members);
			for (int i = 0; i < columns.size() && match; i++) {
				match = java.util.Objects.equals(key.get(i), row[columns.get(i)]);
			}
			if (match && row[m] != null && !row[m].isEmpty()) {
				sum += Double.parseDouble(row[m]);
			}
		}
		return sum;
	}

	// The keys of the top (or bottom) sums: as many as the count, or its percent of the keys; with ties, also the keys whose
	// sum equals the last one kept.
	static <K> List<K> top(Map<K, Double> sums, boolean bottom, boolean percent, int value, boolean ties) {
		List<K> keys = new ArrayList<K>(sums.keySet());
		int sign = bottom ? 1 : -1;
		keys.sort((x, y) -> sign * Double.compare(sums.get(x), sums.get(y)));
		int n = percent ? (int) Math.ceil(keys.size() * value / 100.0) : value;
		n = Math.max(0, Math.min(n, keys.size()));
		while (ties && n > 0 && n < keys.size() && sums.get(keys.get(n)).equals(sums.get(keys.get(n - 1)))) {
			n++;
		}
		return keys.subList(0, n);
	}

	// The rows of the item's top (rank order 0) or bottom values: as many as the rank's count, or its percent of the rows;
	// with ties, also the rows whose value equals the last one kept. The rows keep their order.
	static List<String[]> rank(List<String[]> rows, DataItem item, DataItemRankFilter rank, LocalTable table) {
		final int column = column(item, table);
		final int sign = rank.getRankOrder() == 1 ? 1 : -1;
		List<String[]> ordered = new ArrayList<String[]>(rows);
		ordered.sort((x, y) -> sign * compare(x[column], y[column]));
		int n = rank.getRankType() == 1 ? (int) Math.ceil(rows.size() * rank.getValue() / 100.0) : rank.getValue();
		n = Math.max(0, Math.min(n, ordered.size()));
		while (rank.isIncludeTies() && n > 0 && n < ordered.size() && compare(ordered.get(n)[column], ordered.get(n - 1)[column]) == 0) {
			n++;
		}
		List<String[]> kept = ordered.subList(0, n);
		List<String[]> result = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (kept.contains(row)) {
				result.add(row);
			}
		}
		return result;
	}

	// The rows of the item's top (rank order 0) or bottom members by the sum of the rank's measure over their rows: as many
	// members as the rank's count, or its percent of the members; with ties, also the members whose sum equals the last one kept.
	static List<String[]> rankMembers(List<String[]> rows, DataItem item, com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter rank, LocalTable table) {
		Object measure = rank.getRankQualifiers().isEmpty() ? null : rank.getRankQualifiers().get(0);
		if (!(measure instanceof DataItem)) {
			throw new IllegalArgumentException("The rank of " + item.getLabel() + " names no measure.");
		}
		int column = column(item, table), m = column((DataItem) measure, table);
		Map<String, Double> sums = new HashMap<String, Double>();
		for (String[] row : rows) {
			sums.merge(row[column], row[m] == null || row[m].isEmpty() ? 0 : Double.parseDouble(row[m]), Double::sum);
		}
		List<String> kept = top(sums, rank.getRankOrder() == 1, rank.getRankType() == 1, rank.getValue(), rank.isIncludeTies());
		List<String[]> result = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (kept.contains(row[column])) {
				result.add(row);
			}
		}
		return result;
	}

	// The rows whose member of the item is one (negated: is none) of the filter's members, named by their text.
	static List<String[]> keepMembers(List<String[]> rows, DataItem item, DataItemMemberFilter filter, LocalTable table) {
		if (filter.getMemberFilterType() != 0) {
			throw new IllegalArgumentException("The member filter of " + item.getLabel() + " is not a list of members.");
		}
		int column = column(item, table);
		List<String> names = new ArrayList<String>();
		for (Object member : filter.getMemberNames()) {
			names.add(member instanceof ExpressionInterface ? value((ExpressionInterface) member, null, table, null) : String.valueOf(member));
		}
		List<String[]> result = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (names.contains(row[column]) != filter.isNegated()) {
				result.add(row);
			}
		}
		return result;
	}

	// A filter of a query: a filter item, or a condition expression; a data-based one sums the scope's rows (null: it passes).
	public static boolean passes(Object filter, String[] row, LocalTable table, PromptValuesInterface prompts, List<String[]> scope) {
		if (filter instanceof ExpressionInterface) {
			return test((ExpressionInterface) filter, row, table, prompts, scope);
		}
		if (!(filter instanceof FilterItem)) {
			throw new IllegalArgumentException("Not a filter: " + filter);
		}
		if (filter instanceof CompoundFilter) {
			CompoundFilter c = (CompoundFilter) filter;
			boolean l = passes(c.getLeftFilter(), row, table, prompts, scope);
			boolean r = passes(c.getRightFilter(), row, table, prompts, scope);
			return c.getRelationType() == ConditionalRelationType.OR ? l || r : l && r;
		}
		ExpressionInterface e = ((FilterItem) filter).getExpression();
		return e == null || test(e, row, table, prompts, scope);
	}

	static boolean test(ExpressionInterface e, String[] row, LocalTable table, PromptValuesInterface prompts, List<String[]> scope) {
		boolean result;
		if (e instanceof CompoundConditionalExpression) {
			CompoundConditionalExpression c = (CompoundConditionalExpression) e;
			boolean l = test(c.getLeftExpression(), row, table, prompts, scope);
			boolean r = test(c.getRightExpression(), row, table, prompts, scope);
			result = c.getRelationType() == ConditionalRelationType.OR ? l || r : l && r;
		} else if (e instanceof MultipleConditionalExpression) {
			MultipleConditionalExpression m = (MultipleConditionalExpression) e;
			boolean or = m.getRelationType() == ConditionalRelationType.OR;
			result = !or;
			for (Object o : m.getExpressionList()) {
				boolean t = test((ExpressionInterface) o, row, table, prompts, scope);
				result = or ? result || t : result && t;
			}
		} else if (e instanceof ConditionalExpressionAdapter) {
			result = test(((ConditionalExpressionAdapter) e).getExpression(), row, table, prompts, scope);
		} else if (e instanceof SimpleConditionalExpression_Comparison) {
			SimpleConditionalExpression_Comparison c = (SimpleConditionalExpression_Comparison) e;
			result = compares(value(c.getLeftExpression(), row, table, prompts), value(c.getRightExpression(), row, table, prompts), c.getComparisonOperator());
		} else if (e instanceof DataBasedFilterExpression || e instanceof DataBasedFilterExpression_Between) {
			if (scope == null) {
				return true; // the rows it sums are being found
			}
			DataBasedFilterExpression d = e instanceof DataBasedFilterExpression ? (DataBasedFilterExpression) e : null;
			DataBasedFilterExpression_Between b = d == null ? (DataBasedFilterExpression_Between) e : null;
			List<Integer> columns = Collections.singletonList(column((DataItem) (b != null ? b.getWhatToFilter() : d.getWhatToFilter()), table));
			String v = String.valueOf(sum(scope, columns, key(row, columns), b != null ? b.getWhatToCompare() : d.getLeftExpression(), table));
			result = b != null ? compare(v, value((ExpressionInterface) b.getLowerBound().get(0), row, table, prompts)) >= 0
					&& compare(v, value((ExpressionInterface) b.getUpperBound().get(0), row, table, prompts)) <= 0
					: compares(v, value((ExpressionInterface) d.getRightExpression().get(0), row, table, prompts), d.getComparisonOperator());
		} else if (e instanceof SimpleConditionalExpression_Between) {
			SimpleConditionalExpression_Between b = (SimpleConditionalExpression_Between) e;
			String v = value(b.getWhatToCompare(), row, table, prompts);
			result = v != null && compare(v, value(b.getLeftExpression(), row, table, prompts)) >= 0
					&& compare(v, value(b.getRightExpression(), row, table, prompts)) <= 0;
		} else if (e instanceof SimpleConditionalExpression_In) {
			SimpleConditionalExpression_In in = (SimpleConditionalExpression_In) e;
			String v = value(in.getWhatToCompare(), row, table, prompts);
			result = false;
			for (Object o : in.getComparisonList()) {
				String w = o instanceof ExpressionInterface ? value((ExpressionInterface) o, row, table, prompts) : String.valueOf(o);
				result |= v != null && w != null && compare(v, w) == 0;
			}
		} else if (e instanceof SimpleConditionalExpression_TestForNull) {
			String v = value(((SimpleConditionalExpression_TestForNull) e).getWhatToCompare(), row, table, prompts);
			result = v == null || v.isEmpty();
		} else if (e instanceof SimpleConditionalExpression_Contains) {
			SimpleConditionalExpression_Contains c = (SimpleConditionalExpression_Contains) e;
			String v = value(c.getWhatToCompare(), row, table, prompts);
			String w = value(c.getWhatToContain(), row, table, prompts);
			result = v != null && w != null && v.contains(w);
		} else if (e instanceof SimpleConditionalExpression_Like) {
			SimpleConditionalExpression_Like l = (SimpleConditionalExpression_Like) e;
			String v = value(l.getWhatToCompare(), row, table, prompts);
			String p = value(l.getPatternExpression(), row, table, prompts);
			result = v != null && p != null && Pattern.matches(likeToRegex(p), v);
		} else {
			throw new IllegalArgumentException("The filter " + e.getClass().getSimpleName() + " cannot be applied to a local table.");
		}
		return e instanceof BaseConditionalExpression && ((BaseConditionalExpression) e).isNegated() ? !result : result;
	}

	// Whether the values compare as the operator says (a missing value is only equal to another).
	static boolean compares(String l, String r, ComparisonOperator operator) {
		int cmp = l == null || r == null ? (l == r ? 0 : Integer.MIN_VALUE) : compare(l, r);
		switch (operator) {
		case COMPARE_EQ: return cmp == 0;
		case COMPARE_NEQ: return cmp != 0;
		case COMPARE_GT: return cmp != Integer.MIN_VALUE && cmp > 0;
		case COMPARE_GE: return cmp != Integer.MIN_VALUE && cmp >= 0;
		case COMPARE_LT: return cmp != Integer.MIN_VALUE && cmp < 0;
		default: return cmp != Integer.MIN_VALUE && cmp <= 0;
		}
	}

	private static String likeToRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length()) {
				sb.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else {
				sb.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}

	// The value of an operand in the row: a data item's cell, or a constant.
	static String value(ExpressionInterface e, String[] row, LocalTable table, PromptValuesInterface prompts) {
		if (e instanceof DataItemFormattingExpression) {
			e = ((DataItemFormattingExpression) e).getDataItem();
		}
		if (e instanceof DataItem) {
			int column = column((DataItem) e, table);
			return column < row.length ? row[column] : null;
		}
		if (e instanceof ConstantExpression) {
			return ((ConstantExpression) e).getValue();
		}
		if (e instanceof Prompt) {
			PromptDefinitionInterface d = ((Prompt) e).getPromptDefinition();
			// the values of the query that holds the prompt (those its answers are committed to), else the executed query's
			PromptValuesInterface store = ((Prompt) e).getBusinessModel() instanceof DataSelectionImpl
					? ((DataSelectionImpl) ((Prompt) e).getBusinessModel()).getPromptValues() : prompts;
			try {
				if (store == null) {
					throw new PromptValueNotFoundException("no prompt values");
				}
				Object v = store.getPromptValue(d);
				return v == null ? null : String.valueOf(v);
			} catch (PromptValueNotFoundException x) {
				throw new IllegalArgumentException("The prompt " + ((Prompt) e).getLabel() + " has no value.", x);
			}
		}
		if (e instanceof FunctionCall && ((FunctionCall) e).getArguments().size() == 1) {
			// The character functions the filters wrap an item or a value in (case and blanks).
			String v = value((ExpressionInterface) ((FunctionCall) e).getArguments().get(0), row, table, prompts);
			FunctionNameID f = ((FunctionCall) e).getFunction().getFunctionNameID();
			if (v == null || f == FunctionNameID.UPCASE || f == FunctionNameID.LOWCASE || f == FunctionNameID.STRIP
					|| f == FunctionNameID.TRIM || f == FunctionNameID.LEFT) {
				return v == null ? null : f == FunctionNameID.UPCASE ? v.toUpperCase() : f == FunctionNameID.LOWCASE ? v.toLowerCase()
						: f == FunctionNameID.STRIP ? v.trim() : f == FunctionNameID.TRIM ? v.replaceAll("\\s+$", "") : v.replaceAll("^\\s+", "");
			}
		}
		if (e instanceof StringExpression) {
			try {
				return ((StringExpression) e).getText();
			} catch (MetadataException x) {
				throw new IllegalArgumentException(x.getMessage(), x);
			}
		}
		throw new IllegalArgumentException("The operand " + (e == null ? "null" : e.getClass().getSimpleName())
				+ " cannot be evaluated on a local table.");
	}

	public static int column(DataItem item, LocalTable table) {
		int column = table.columnOf(item);
		if (column < 0) {
			column = table.columnOf(ByGroupCreator.returnBaseDataItem(item));
		}
		if (column < 0) {
			throw new IllegalArgumentException("The table has no column for the data item " + item.getLabel());
		}
		return column;
	}

	// Numbers compare as numbers, other text as text.
	public static int compare(String a, String b) {
		if (b == null) {
			return a == null ? 0 : 1;
		}
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	// Sorts by the query's sort order: each item ascending or descending as its sort direction says.
	static void sort(List<String[]> rows, BusinessQuery query, LocalTable table) {
		Comparator<String[]> order = null;
		for (Object o : query.getSortOrderPrecedence()) {
			DataItem item = (DataItem) o;
			DataItemActionType d = item.getSortDirection();
			if (d == null || d == DataItemActionType.SORT_NONE) {
				continue;
			}
			final int column = column(item, table);
			final int sign = d == DataItemActionType.SORT_DESCENDING || d == DataItemActionType.SORT_HIERARCHICAL_DESCENDING ? -1 : 1;
			Comparator<String[]> c = (x, y) -> sign * compare(x[column], y[column]);
			order = order == null ? c : order.thenComparing(c);
		}
		if (order != null) {
			rows.sort(order);
		}
	}

	static List<String[]> distinct(List<String[]> rows, int[] columns) {
		List<String[]> result = new ArrayList<String[]>();
		List<List<String>> seen = new ArrayList<List<String>>();
		for (String[] row : rows) {
			List<String> key = new ArrayList<String>();
			for (int c : columns) {
				key.add(c < row.length ? row[c] : null);
			}
			if (!seen.contains(key)) {
				seen.add(key);
				result.add(row);
			}
		}
		return result;
	}
}
