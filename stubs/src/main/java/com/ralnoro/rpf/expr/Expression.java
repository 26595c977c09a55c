// Stand-in for the platform's rpf part: a parsed rule expression in a small SQL-like language:
//   OR, AND, NOT; = <> != < <= > >= (or EQ NE LT LE GT GE); x BETWEEN a AND b; x [NOT] IN (a, b); x IS [NOT] MISSING; + - * /;
//   numbers, 'text' or "text", variables (names, or [bracketed].[names]), FORMATTED(variable) for the formatted value,
//   LEVEL('unique level name') (true when the data is drilled to that level); parentheses.
package com.ralnoro.rpf.expr;

import com.ralnoro.rpf.data.DataVectorInterface;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.Level;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.exception.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class Expression implements java.io.Serializable {
	private static final Object MISSING = new Object();
	private static final Set<String> COMPARISONS = Set.of("=", "<>", "!=", "^=", "<", "<=", ">", ">=");
	private static final java.util.Map<String, String> MNEMONICS = java.util.Map.of("EQ", "=", "NE", "<>", "LT", "<", "LE", "<=", "GT", ">", "GE", ">=");
	private final String text;
	private final Node root;

	public Expression(String text) throws ParseException {
		if (text == null || text.trim().isEmpty()) throw new ParseException("empty expression");
		this.text = text;
		Parser p = new Parser(text);
		root = p.or();
		if (p.peek() != null) throw new ParseException("unexpected '" + p.peek() + "' in: " + text);
	}

	public String getText() {
		return text;
	}

	/** The variables the expression names. */
	public Set extractVariables() {
		Set<Variable> s = new LinkedHashSet<>();
		root.collect(s, null);
		return s;
	}

	/** The unique level names the expression's LEVEL tests name. */
	public List getLevels() {
		List<String> l = new ArrayList<>();
		root.collect(null, l);
		return l;
	}

	/** Whether the expression holds for the data. */
	public boolean evaluate(DataVectorInterface data) throws VariableNotFoundException, IncompatibleTypeException, EvaluateException {
		Object v = root.eval(data);
		if (v instanceof Boolean) return (Boolean) v;
		throw new IncompatibleTypeException("not a condition: " + text);
	}

	public String toString() {
		return text;
	}

	private abstract static class Node implements java.io.Serializable {
		abstract Object eval(DataVectorInterface d) throws EvaluateException;

		void collect(Set<Variable> vars, List<String> levels) {
		}
	}

	private static class Const extends Node {
		final Object v;
		Const(Object v) { this.v = v; }
		Object eval(DataVectorInterface d) { return v; }
	}

	private static class Var extends Node {
		final Variable var;
		Var(Variable var) { this.var = var; }
		Object eval(DataVectorInterface d) throws EvaluateException {
			Object v = d.getValue(var.getName(), var.isFormatted()).getValue();
			return v == null ? MISSING : v;
		}
		void collect(Set<Variable> vars, List<String> levels) { if (vars != null) vars.add(var); }
	}

	private static class LevelTest extends Node {
		final String name;
		LevelTest(String name) { this.name = name; }
		Object eval(DataVectorInterface d) {
			Level l = d.getDrillLevel();
			return l != null && name.equals(l.getName());
		}
		void collect(Set<Variable> vars, List<String> levels) { if (levels != null) levels.add(name); }
	}

	private static class Op extends Node {
		final String op;
		final Node[] args;
		Op(String op, Node... args) { this.op = op; this.args = args; }

		void collect(Set<Variable> vars, List<String> levels) {
			for (Node n : args) n.collect(vars, levels);
		}

		Object eval(DataVectorInterface d) throws EvaluateException {
			switch (op) {
			case "OR": return bool(args[0].eval(d)) || bool(args[1].eval(d));
			case "AND": return bool(args[0].eval(d)) && bool(args[1].eval(d));
			case "NOT": return !bool(args[0].eval(d));
			case "MISSING": return args[0].eval(d) == MISSING;
			case "IN": {
				Object v = args[0].eval(d);
				for (int i = 1; i < args.length; i++) if (compare(v, args[i].eval(d)) == 0) return true;
				return false;
			}
			case "BETWEEN": {
				Object v = args[0].eval(d);
				return compare(v, args[1].eval(d)) >= 0 && compare(v, args[2].eval(d)) <= 0;
			}
			case "NEG": return -num(args[0].eval(d));
			}
			Object a = args[0].eval(d), b = args[1].eval(d);
			switch (op) {
			case "+": return num(a) + num(b);
			case "-": return num(a) - num(b);
			case "*": return num(a) * num(b);
			case "/": if (num(b) == 0) throw new EvaluateException("division by zero"); return num(a) / num(b);
			case "=": return a == MISSING || b == MISSING ? a == b : compare(a, b) == 0;
			case "<>": return a == MISSING || b == MISSING ? a != b : compare(a, b) != 0;
			}
			if (a == MISSING || b == MISSING) return false;
			int c = compare(a, b);
			switch (op) {
			case "<": return c < 0;
			case "<=": return c <= 0;
			case ">": return c > 0;
			default: return c >= 0;
			}
		}

		private static boolean bool(Object o) throws IncompatibleTypeException {
			if (o instanceof Boolean) return (Boolean) o;
			throw new IncompatibleTypeException("not a condition: " + o);
		}

		private static double num(Object o) throws IncompatibleTypeException {
			if (o instanceof Number) return ((Number) o).doubleValue();
			throw new IncompatibleTypeException("not a number: " + (o == MISSING ? "missing" : o));
		}

		private static int compare(Object a, Object b) throws IncompatibleTypeException {
			if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
			if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
			if (a == MISSING || b == MISSING) return Objects.equals(a, b) ? 0 : a == MISSING ? -1 : 1;
			throw new IncompatibleTypeException("cannot compare " + a + " with " + b);
		}
	}

	private static class Parser {
		private final List<String> t = new ArrayList<>();
		private int i;
		private final String src;

		Parser(String s) throws ParseException {
			src = s;
			int p = 0, n = s.length();
			while (p < n) {
				char c = s.charAt(p);
				int st = p;
				if (Character.isWhitespace(c)) { p++; continue; }
				if (c == '\'' || c == '"') {
					p++;
					while (p < n && !(s.charAt(p) == c && (p + 1 >= n || s.charAt(p + 1) != c))) p += s.charAt(p) == c ? 2 : 1;
					if (p >= n) throw new ParseException("unterminated text in: " + s);
					p++;
				} else if (c == '[') {
					while (p < n && s.charAt(p) == '[') {
						int e = s.indexOf(']', p);
						if (e < 0) throw new ParseException("unterminated name in: " + s);
						p = e + 1;
						if (p + 1 < n && s.charAt(p) == '.' && s.charAt(p + 1) == '[') p++;
					}
				} else if (Character.isDigit(c) || c == '.' && p + 1 < n && Character.isDigit(s.charAt(p + 1))) {
					while (p < n && (Character.isDigit(s.charAt(p)) || s.charAt(p) == '.')) p++;
					if (p < n && (s.charAt(p) == 'e' || s.charAt(p) == 'E')) {
						p++;
						if (p < n && (s.charAt(p) == '-' || s.charAt(p) == '+')) p++;
						while (p < n && Character.isDigit(s.charAt(p))) p++;
					}
				} else if (Character.isLetter(c) || c == '_') {
					while (p < n && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_' || s.charAt(p) == '$' || s.charAt(p) == '#')) p++;
				} else if ("<>!^".indexOf(c) >= 0 && p + 1 < n && (s.charAt(p + 1) == '=' || c == '<' && s.charAt(p + 1) == '>')) {
					p += 2;
				} else if ("=<>(),+-*/^".indexOf(c) >= 0) {
					p++;
				} else {
					throw new ParseException("unexpected '" + c + "' in: " + s);
				}
				t.add(s.substring(st, p));
			}
		}

		String peek() { return i < t.size() ? t.get(i) : null; }

		boolean is(String w) { return peek() != null && peek().equalsIgnoreCase(w); }

		String next() throws ParseException {
			if (i >= t.size()) throw new ParseException("unexpected end of: " + src);
			return t.get(i++);
		}

		void expect(String w) throws ParseException {
			if (!is(w)) throw new ParseException("expected '" + w + "' in: " + src);
			i++;
		}

		Node or() throws ParseException {
			Node n = and();
			while (is("OR")) { i++; n = new Op("OR", n, and()); }
			return n;
		}

		Node and() throws ParseException {
			Node n = not();
			while (is("AND")) { i++; n = new Op("AND", n, not()); }
			return n;
		}

		Node not() throws ParseException {
			if (is("NOT") || is("^")) { i++; return new Op("NOT", not()); }
			return cmp();
		}

		Node cmp() throws ParseException {
			Node a = add();
			boolean neg = false;
			if (is("NOT") && i + 1 < t.size() && (t.get(i + 1).equalsIgnoreCase("IN") || t.get(i + 1).equalsIgnoreCase("BETWEEN"))) { neg = true; i++; }
			Node r;
			if (is("BETWEEN")) {
				i++;
				Node lo = add();
				expect("AND");
				r = new Op("BETWEEN", a, lo, add());
			} else if (is("IN")) {
				i++;
				expect("(");
				List<Node> l = new ArrayList<>();
				l.add(a);
				do l.add(add()); while (is(",") && next() != null);
				expect(")");
				r = new Op("IN", l.toArray(new Node[0]));
			} else if (is("IS")) {
				i++;
				if (is("NOT")) { i++; neg = true; }
				expect("MISSING");
				r = new Op("MISSING", a);
			} else if (peek() != null && (COMPARISONS.contains(peek()) || MNEMONICS.containsKey(peek().toUpperCase()))) {
				String op = next();
				op = MNEMONICS.getOrDefault(op.toUpperCase(), op);
				if (op.equals("!=") || op.equals("^=")) op = "<>";
				r = new Op(op, a, add());
			} else {
				return a;
			}
			return neg ? new Op("NOT", r) : r;
		}

		Node add() throws ParseException {
			Node n = mul();
			while (is("+") || is("-")) n = new Op(next(), n, mul());
			return n;
		}

		Node mul() throws ParseException {
			Node n = unary();
			while (is("*") || is("/")) n = new Op(next(), n, unary());
			return n;
		}

		Node unary() throws ParseException {
			if (is("-")) { i++; return new Op("NEG", unary()); }
			if (is("+")) i++;
			String w = next();
			char c = w.charAt(0);
			if (w.equals("(")) {
				Node n = or();
				expect(")");
				return n;
			}
			if (c == '\'' || c == '"') return new Const(w.substring(1, w.length() - 1).replace("" + c + c, "" + c));
			if (Character.isDigit(c) || c == '.') {
				try {
					return new Const(Double.valueOf(w));
				} catch (NumberFormatException e) {
					throw new ParseException("not a number: " + w);
				}
			}
			if (c == '[') return new Var(new Variable(w, false));
			if (Character.isLetter(c) || c == '_') {
				if (is("(") && (w.equalsIgnoreCase("FORMATTED") || w.equalsIgnoreCase("LEVEL"))) {
					i++;
					String a = next();
					expect(")");
					if (w.equalsIgnoreCase("LEVEL")) {
						if (a.charAt(0) != '\'' && a.charAt(0) != '"') throw new ParseException("LEVEL needs a quoted level name in: " + src);
						return new LevelTest(a.substring(1, a.length() - 1));
					}
					return new Var(new Variable(a, true));
				}
				return new Var(new Variable(w, false));
			}
			throw new ParseException("unexpected '" + w + "' in: " + src);
		}
	}
}
