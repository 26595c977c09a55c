/*
 * Fixed set of parse-tree node kinds, each an anonymous subclass that gives a type string and says
 * whether the kind fits a boolean or a numeric context. Equality and hashing go by the type string
 * alone, so two instances with the same string count as equal and hash alike. toString returns
 * that same string, which is what Node prints for its type.
 */
package com.ralnoro.apps.citation.model.rom.parser;

abstract class NodeType {
	static final NodeType ERROR = new NodeType() {
		String getType() { return "err"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return false; }
	};

	static final NodeType OR = new NodeType() {
		String getType() { return "OR"; }

		boolean isBoolean() { return true; }

		boolean isNumeric() { return false; }
	};

	static final NodeType AND = new NodeType() {
		String getType() { return "AND"; }

		boolean isBoolean() { return true; }

		boolean isNumeric() { return false; }
	};

	/**
	 * Addition and multiplication kinds each stand for two operators, as their type strings show;
	 * the operator itself is kept in the node's value.
	 */
	static final NodeType ADDITION = new NodeType() {
		String getType() { return "+-"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return true; }
	};

	static final NodeType MULTIPLICATION = new NodeType() {
		String getType() { return "*/"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return true; }
	};

	/**
	 * UNARY reports neither boolean nor numeric, although it prints as a plus sign.
	 */
	static final NodeType UNARY = new NodeType() {
		String getType() { return "+"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return false; }
	};

	static final NodeType NUMBER = new NodeType() {
		String getType() { return "1"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return true; }
	};

	/**
	 * IDENTIFIER is the only kind that reports both boolean and numeric.
	 */
	static final NodeType IDENTIFIER = new NodeType() {
		String getType() { return "A"; }

		boolean isBoolean() { return true; }

		boolean isNumeric() { return true; }
	};

	static final NodeType LEFTPARENTHESIS = new NodeType() {
		String getType() { return "("; }

		boolean isBoolean() { return false; }
	
		boolean isNumeric() { return false; }
	};

	static final NodeType RIGHTPARENTHESIS = new NodeType() {
		String getType() { return ")"; }

		boolean isBoolean() { return false; }

		boolean isNumeric() { return false; }
	};

	abstract String getType();

	abstract boolean isBoolean();

	abstract boolean isNumeric();

	public int hashCode() { return getType().hashCode(); }

	/**
	 * Compares type strings rather than identity, which keeps it consistent with hashCode. The
	 * instanceof check comes before the cast, so the cast cannot fail here.
	 */
	public boolean equals(Object o) throws ClassCastException {
		if (o == null) { return false; }
		if (o == this) { return true; }
		if (!(o instanceof NodeType)) { return false; }
		return getType().equals(((NodeType)o).getType());
	}

	public String toString() {
		return getType();
	}
}
