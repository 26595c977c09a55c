package com.ralnoro.apps.citation.model.rom.parser;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.QualifiedColumn;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.metadata.expr.parser.ExpressionIdentifier;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;
import com.ralnoro.iquery.metadata.physical.Measure;
import com.ralnoro.iquery.metadata.physical.PhysicalResource;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.Operator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The <code>Parser</code> class can parse an boolean
 * or the arithmetic grammar. The parse process uses modular node objects
 * that facilitate the conversion between the <code>String</code> form of the
 * input and a more structured element form.
 */
public class Parser
{
	/**
	 * The boolean grammar parsed by the parser.
	 * <pre>
	 * 
	 * element
	 * leftelement relation rightelement
	 * 
	 * leftelement / rightelement::=
	 * element2
	 * ( element )
	 * 
	 * relation::=
	 * &quot;AND&quot;
	 * &quot;UND&quot;
	 * &quot;OR&quot;
	 * &quot;ODER&quot;
	 * 
	 * element2::=
	 * [ elementname ]
	 * </pre>
	 * 
	 * The arithmetic grammar parsed by the parser.
	 * 
	 * <pre>
	 * evaluate::=
	 * sum
	 * 
	 * sum::=
	 * product
	 * sum + product
	 * sum - product
	 * 
	 * product::=
	 * term
	 * product * term
	 * product / term
	 * 
	 * term::=
	 * number
	 * variable
	 * ( sum )
	 * </pre>
	 */
	private String _input;

	private int _length;

	private int _index;

	private boolean _error;

	private boolean _okBoolean;

	private boolean _okArithmetic;

	private String _nextToken;

	private NodeType _nextType;

	/**
	 * Constructs a parser for the passed input string.
	 * 
	 * @param input
	 */
	Parser(String input)
	{
		_input = input;
		_length = _input.length();
		_index = 0;
		_nextToken = "";
		_nextType = NodeType.ERROR;
	}

	/**
	 * Creates and returns a <code>String</code> description of the parser. For
	 * example, "<code>_length = 37</code>".
	 */
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("_input        = \"").append(_input).append("\"\n");
		buffer.append("_length       = ").append(_length).append("\n");
		buffer.append("_index        = ").append(_index).append("\n");
		buffer.append("_error        = ").append(_error).append("\n");
		buffer.append("_okBoolean    = ").append(_okBoolean).append("\n");
		buffer.append("_okArithmetic = ").append(_okArithmetic).append("\n");
		buffer.append("_nextToken    = \"").append(_nextToken).append("\"\n");
		buffer.append("_nextType     = ").append(_nextType).append("\n");
		return buffer.toString();
	}

	/**
	 * Returns the localized descriptor of the "AND" operator.
	 * 
	 * @param locale
	 *            the locale for the descriptor.
	 * 
	 * @return the descriptor of the "AND" operator.
	 */
	public static String getAndDescriptor(Locale locale)
	{
		return L10N.getL10N(locale).getString("filter.information.and.op.txt");
	} /* getAndDescriptor(Locale) */

	/**
	 * Returns the localized descriptor of the "OR" operator.
	 * 
	 * @param locale
	 *            the locale for the descriptor.
	 * 
	 * @return the descriptor of the "OR" operator.
	 */
	public static String getOrDescriptor(Locale locale)
	{
		return L10N.getL10N(locale).getString("filter.information.or.op.txt");
	} /* getOrDescriptor(Locale) */

	/**
	 * Returns an AND/OR expression representing the passed element tree, using
	 * localized relation descriptors.
	 * <p>
	 * Withholds redundant parentheses.
	 * 
	 * @param elementTree
	 * @param labelMapper
	 * @return string description
	 */
	public static String elementToString(ElementInterface elementTree, ElementToLabelInterface labelMapper, Locale locale)
	{
		return elementToString(elementTree, labelMapper, locale, 3);
	} /* elementToString(ElementInterface, ElementToLabel, Locale) */

	/**
	 * Returns an AND/OR expression representing the passed element tree, using
	 * labels from the passed <code>labelMapper</code> and relation words
	 * determined by the passed <code>relationType</code>.
	 * <p>
	 * Withholds redundant parentheses.
	 * <p>
	 * 
	 * @param elementTree
	 * @param labelMapper
	 * @param locale
	 * @param relationType
	 * @return string description
	 */
	public static String elementToString(ElementInterface elementTree, ElementToLabelInterface labelMapper, Locale locale,
			int relationType)
	{
		return elementToString(elementTree, labelMapper, locale, -1, relationType);
	} /* elementToString(ElementInterface, ElementToLabel, Locale, int) */

	/*
	 * elementToString
	 */
	private static String elementToString(ElementInterface element, ElementToLabelInterface labelMapper, Locale locale,
			int parentRelationType, int requestedRelationType)
	{
		/*
		 * Requires memo on parent relation so we know if a new parenthetical is
		 * needed.
		 */
		if (element == null)
		{
			return "";
		} /* if element is null */

		StringBuffer buffer = new StringBuffer();

		if (element instanceof CompoundElement)
		{
			CompoundElement comp = (CompoundElement) element;
			int myType = comp.getRelationType();

			StringBuffer trans = new StringBuffer();
			trans.append(elementToString(comp.getLeftElement(), labelMapper, locale, myType, requestedRelationType));
			trans.append(" ");
			// The requested type 1 forces the AND word and 2 forces the OR word. Any other value
			// uses each node's own relation, and the public overload passes 3 to select that.
			if (requestedRelationType == 1)
			{ /* if and option */
				trans.append(getAndDescriptor(locale));
			} /* if and option */
			else if (requestedRelationType == 2)
			{ /* else if or option */
				trans.append(getOrDescriptor(locale));
			} /* else if or option */
			else
			{ /* else any option */
				trans.append(myType == 0 ? getAndDescriptor(locale) : getOrDescriptor(locale));
			} /* else any option */
			trans.append(" ");
			trans.append(elementToString(comp.getRightElement(), labelMapper, locale, myType, requestedRelationType));
			// A compound inside a parent of the same relation needs no parentheses, because AND
			// and OR are associative. The root is marked by -1.
			if ((parentRelationType == -1) || (parentRelationType == myType))
			{
				buffer = trans;
			}
			else
			{
				buffer.append("(").append(trans).append(")");
			}
		} /* if element is compound */
		else
		{ /* else element is simple */
			String name = element.getLabel();
			if (labelMapper != null)
			{ /* stating a map */
				// A null label from the mapper keeps the element's own label.
				String jname = labelMapper.toLabel(element);
				if (jname != null)
				{ /* folding in new label */
					name = jname;
				} /* folding in new label */
			} /* stating a map */
			buffer.append("[").append(name).append("]");
		} /* else element is simple */

		return buffer.toString();
	} /* elementToString(ElementInterface, ElementToLabel, Locale, int, int) */

	/**
	 * Converts the passed expression to a string and returns it. Uses only the
	 * labels from the model.
	 * 
	 * See the method with the map parameter.
	 * 
	 * @param exp
	 * 
	 * @return the string form of the expression.
	 */
	static public String expressionToString(ExpressionInterface exp)
	{
		return expressionToString(exp, null);
	} /* expressionToString */

	/**
	 * The passed expression is converted to its string equivalent and returned.
	 * The hashMap, if non-null is consulted for enhancing labels.
	 * 
	 * @param exp
	 *            the expression to be conveted.
	 * 
	 * @param hashMap
	 *            a mapping of resources to their best descriptions.
	 * 
	 * @return the string equivalent.
	 */
	static public String expressionToString(ExpressionInterface exp, Map hashMap)
	{
		String rval;

		if (exp instanceof ResourceAwareStringExpression)
		{
			ResourceAwareStringExpression rase = (ResourceAwareStringExpression) exp;
			String str = raseToString(rase, hashMap);
			rval = str;
		}
		else
		{
			rval = "";
			if (exp != null)
			{
				rval = itemString(exp, hashMap).getString();
			}
		}

		return rval;
	} /* expressionToString(ExpressionInterface, Map) */

	/**
	 * Converts the passed string expression to a string equivalent, using any
	 * labels found in the map as possible enhancements.
	 * 
	 * @param exp
	 *            the expression to be converted.
	 * 
	 * @param hashMap
	 *            a map of resources to their labels, or null.
	 * 
	 * @return the string equivalent.
	 */
	static private String raseToString(ResourceAwareStringExpression exp, Map hashMap)
	{
		List pieces = exp.getExpressionIdentifiers();
		int numPieces = pieces.size();

		StringBuffer buff = new StringBuffer();

		for (int n = 0; n < numPieces; n++)
		{
			ExpressionIdentifier id = (ExpressionIdentifier) pieces.get(n);

			String str = id.toString();

			if (id.isResource())
			{
				BusinessModelResource di = id.getBusinessModelResource();
				// A resource missing from the map keeps its default text. Non-resource pieces are
				// copied unchanged.
				String hit = (hashMap == null) ? null : (String) hashMap.get(di);
				if (hit != null)
				{
					str = "[" + hit + "]";
				}
			}

			buff.append(str);
		} /* for all pieces */

		return buff.toString();
	}

	/**
	 * Determines whether the passed string can be parsed as a boolean
	 * expression. Use for validation.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * 
	 * @return true if str parses; otherwise, false.
	 */
	public static boolean stringIsBoolean(String str, Locale locale)
	{
		Parser p = new Parser(str);
		// Only syntax is checked here, and identifiers are not looked up.
		boolean rval = p.parseBoolean(locale) != null;
		return rval;
	} /* stringIsBoolean(String, Locale) */

	/**
	 * Determines whether the passed string can be parsed as a boolean
	 * expression, and furthermore validates that the resources mentioned are
	 * present in the map.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * 
	 * @param hashMap
	 * 
	 * @param locale
	 * 
	 * @return true if str parses and is otherwise valid; otherwise, false.
	 */
	public static boolean stringIsElement(String str, Map hashMap, Locale locale)
	{
		boolean rval = false;
		Node node = new Parser(str).parseBoolean(locale);
		if (node != null)
		{
			rval = validateBooleanTree(node, hashMap);
		}
		return rval;
	} /* stringIsElement(String, Map, Locale) */

	/**
	 * Determines whether the passed string can be parsed as an arithmetic
	 * expression. Use for validation.
	 * 
	 * @param str
	 *            the string to be parsed.
	 * 
	 * @param locale
	 * 
	 * @return true if str parses; otherwise, false.
	 */
	public static boolean stringIsArithmetic(String str, Locale locale)
	{
		Parser p = new Parser(str);
		return p.parseArithmetic(locale) != null;
	} /* stringIsArithmetic(String, Locale) */

	/**
	 * Determines whether the passed string can be parsed and furthermore
	 * validated as an arithmetic expression.
	 * 
	 * @param str
	 * @param hashMap
	 * @param infoMap
	 *            the data items must belong to this information map; if null,
	 *            no data item is accepted.
	 * @return true if str validates.
	 */
	public static boolean stringIsCalculation(String str, Map hashMap, InformationMap infoMap, Locale locale)
	{
		Node node = new Parser(str).parseArithmetic(locale);
		if (node == null)
		{
			return false;
		}
		return validateArithmeticTree(node, hashMap, infoMap);
	} /* stringIsCalculation(String, Map, InformationMap, Locale) */

	/**
	 * Pairs a node with a flag recording whether its subtree contains a
	 * non-additive data item.
	 */
	static class NodeObject

	{
		private Node _node;

		private boolean _containsNonAdditiveDataItem;

		/**
		 * Constructor.
		 * 
		 * @param node
		 */
		NodeObject(Node node)
		{
			setNode(node);
			setContainsNonAdditiveDataItem(false);
		} /* constructor */

		void setNode(Node node)
		{
			_node = node;
		}

		Node getNode()
		{
			return _node;
		}

		void setContainsNonAdditiveDataItem(boolean containsNonAdditiveDataItem)
		{
			_containsNonAdditiveDataItem = containsNonAdditiveDataItem;
		}

		boolean isContainsNonAdditiveDataItem()
		{
			return _containsNonAdditiveDataItem;
		}
	}

	/**
	 * Converts the passed string into an ExpressionInterface maintaining
	 * references to DataItems taken from the passed hash map.
	 * 
	 * The function never throws a ParserException. Instead the user must check
	 * for a null return value.
	 * 
	 * @param str
	 *            the string to be converted.
	 * 
	 * @param hashMap
	 *            the map of ""keys"" to DataItems.
	 * 
	 * @param infoMap
	 * 
	 * @return the equivalent expression.
	 */
	public static ExpressionInterface stringToExpression(String str, Map hashMap, InformationMap infoMap, Locale locale)
	{
		/* Throw away nonAdditive. */
		ExpressionInterface exp = null;

		Node node = new Parser(str).parseArithmetic(locale);
		if (node != null)
		{ /* if node parses */
			try
			{ /* try */
				NodeObject nodeObject = new NodeObject(node);
				exp = nodeToExpression(nodeObject, hashMap, infoMap);
			} /* try */
			catch (ParserException innerException)
			{ /* bad expression */
				exp = null;
			} /* bad expression */
		} /* if node parses */

		return exp;
	} /* stringToExpression(String, Map, InformationMap, Locale) */

	/**
	 * Returns an ElementInterface based on the passed string, using the passed
	 * hashMap as a source for producing SimpleElements.
	 * 
	 * @param str
	 *            the string to be converted.
	 * 
	 * @param hashMap
	 *            the map of "keys" to filter objects.
	 * 
	 * @param locale
	 * 
	 * @return the element.
	 * 
	 * @exception ParserException
	 *                if the expression cannot be parsed.
	 */
	static ElementInterface createElementFromString(String str, Map hashMap, Locale locale)
			throws ParserException
	{
		/*
		 * LOGIC: call parseBoolean to get Node; then smash that into an
		 * ElementInterface, using appropriate hashMap.
		 */
		Node node = new Parser(str).parseBoolean(locale);

		if (node == null)
		{ /* if node was not formed */
			throw new ParserException(L10N.getThreadL10N().processFormat("wrs.model.rom.parser.invalid.boolean.expression.fmt.txt", str),
					3, str);
		} /* if node was not formed */

		/* Ok node was formed; try to make an element. */
		ElementInterface elt = nodeToBooleanTree(node, hashMap);
		return elt;
	} /* createElementFromString(String, Map, Locale) */

	/**
	 * Fills the object referenced by ParseObject with an expression based on
	 * the stated string.
	 * 
	 * @param focus
	 *            the object to be loaded.
	 * 
	 * @param locale
	 * 
	 * @exception ParserException
	 *                if the expression cannot be parsed.
	 */
	static void createExpressionFromString(ParseObject focus, Locale locale) throws ParserException
	{
		String str = focus.getStr();
		UniquelyKeyedHashMap hashMap = focus.getHashMap();
		InformationMap infoMap = focus.getInfoMap();

		Node node = new Parser(str).parseArithmetic(locale);

		if (node == null)
		{ /* if node was not formed */
			throw new ParserException(L10N.getThreadL10N().processFormat("wrs.model.rom.parser.invalid.arithmetic.expression.fmt.txt", str),
					3, str);
		} /* if node was not formed */

		/* Ok node was formed; try to make an expression. */
		NodeObject nodeObject = new NodeObject(node);
		focus.setExpression(nodeToExpression(nodeObject, hashMap, infoMap));

		// Any data item that is not to be summarized forces the whole expression to be
		// non-additive, whatever its shape. Otherwise additivity follows linearity, so "[a] * 2"
		// is additive but "[a] * [b]" is not.
		if (nodeObject.isContainsNonAdditiveDataItem())
		{ /* if contains nonAdditiveDataItem */
			/* A non-additive data item makes the whole expression non-additive. */
			focus.setAdditive(false);
		} /* if contains nonAdditiveDataItem */
		else
		{ /* else contains onluAdditiveDataItem */
			focus.setAdditive(isAdditive(node));
		} /* else contains onluAdditiveDataItem */
	} /* createExpressionFromString(ParseObject, Locale) */

	/**
	 * Returns true if the stated node represents an additive expression, else
	 * false.
	 * <p>
	 * The expression is considered additive if it is linear, that is if its
	 * linearity as computed by <code>getLinearity</code> is exactly 1:
	 * 
	 * <pre>
	 * 	lin( NUMBER ) = 0
	 * 	lin( IDENTIFIER ) = 1
	 * 	lin( unary A ) = lin( A )
	 * 	lin( A + B ) = 2 if exactly one of lin( A ), lin( B ) is 0
	 * 				MAX( lin( A ), lin( B ) ) else
	 * 	lin( A * B ) = lin( A ) + lin( B )
	 * 	lin( A / B ) = lin( A ) if lin( B ) = 0
	 * 				2 else
	 * 	lin( A ) = 2 else
	 * </pre>
	 * 
	 * @param node
	 *            the topmost node of the string tree.
	 * 
	 * @return <code>true</code> if the expression is linear.
	 */
	private static boolean isAdditive(Node node)
	{
		int linearity = getLinearity(node);
		boolean additive = linearity == 1;
		return additive;
	} /* isAdditive(Node) */

	/**
	 * Returns the linearity of the passed Node.
	 * 
	 * @param node
	 *            the node of a presumed tree of Node objects.
	 * 
	 * @return 0 for a constant expression; 1 for a linear expression; 2 or
	 *         more otherwise.
	 */
	private static int getLinearity(Node node)
	{
		NodeType nt = node.getNodeType();

		if (nt == NodeType.NUMBER)
		{
			return 0;
		}
		else if (nt == NodeType.IDENTIFIER)
		{
			return 1;
		}
		else if (nt == NodeType.UNARY)
		{
			return getLinearity(node.getLeftNode());
		}
		else if (nt == NodeType.ADDITION)
		{
			int left = getLinearity(node.getLeftNode());
			int right = getLinearity(node.getRightNode());

			// A constant added to a non-constant counts as non-linear, so "[a] + 5" is not
			// additive because the constant would be summed once per row.
			if ((left == 0) && (right > 0))
			{
				return 2;
			}
			if ((left > 0) && (right == 0))
			{
				return 2;
			}
			return Math.max(left, right);
		}
		else if (nt == NodeType.MULTIPLICATION)
		{
			int left = getLinearity(node.getLeftNode());
			int right = getLinearity(node.getRightNode());

			if (node.getValue().equals("*"))
			{
				// Linearities add up under '*': constant times linear is 0 + 1 = 1 and stays
				// additive, while linear times linear is 2.
				int sum = left + right;
				return sum;
			}
			// For '/', dividing by a non-constant is treated as non-linear. Dividing by a constant
			// keeps the left side's linearity.
			if (right > 0)
			{
				return 2;
			}
			return left;
		}
		// Any other node type counts as non-linear. UNARY is handled above.
		return 2;
	} /* getLinearity(Node) */

	/**
	 * Returns the current parsing index of the tree.
	 * 
	 * @return the current parsing index.
	 */int getIndex()
	{
		return _index;
	} /* getIndex */

	/*
	 * parse
	 */
	private Node parse(Locale locale)
	{
		// The error flag is cleared for each parse. After the tree is built, one more token is
		// read: any leftover token or a lexical error rejects the whole input, so "[a] [b]" fails.
		_error = false;
		Node np = this.parseTop(locale);
		if ((np == null) || _error)
		{
			return null;
		}

		ItemStringHelper ish = this.getToken();
		if ((ish.getNodeType() != null) || _error)
		{
			return null;
		}

		return np;
	} /* parse */

	/*
	 * parseTop
	 */
	private Node parseTop(Locale locale)
	{
		return parseOr(locale);
	} /* parseTop */

	/*
	 * parseOr
	 */
	private Node parseOr(Locale locale)
	{
		ItemStringHelper input;

		Node np = parseAnd(locale);
		if (np == null)
		{
			return null;
		}

		// Boolean operators are only tried in boolean mode and only after a boolean operand. In
		// arithmetic mode an AND/OR word is left pending and causes the final trailing-token check
		// to fail.
		if (_okBoolean && np.isBoolean())
		{

			input = new ItemStringHelper(null, NodeType.OR);
			if (!this.getSpecificToken(input))
			{
				return np;
			}

			// The call recurses on the right, so "a AND b AND c" nests to the right, unlike the
			// left-folding loops used for arithmetic.
			Node right = parseOr(locale);
			if ((right == null) || !right.isBoolean())
			{
				return null;
			}
			else
			{
				return Node.makeOperator(NodeType.OR, np, input.getString(), right);
			}
		}

		return np;
	} /* parseOr */

	/*
	 * parseAnd
	 */
	private Node parseAnd(Locale locale)
	{
		ItemStringHelper input;

		Node np = parseAddition(locale);
		if (np == null)
		{
			return null;
		}

		if (_okBoolean && np.isBoolean())
		{

			input = new ItemStringHelper(null, NodeType.AND);
			if (!this.getSpecificToken(input))
			{
				return np;
			}
			else
			{
				Node right = parseAnd(locale);
				if ((right == null) || !right.isBoolean())
				{
					return null;
				}
				else
				{
					return Node.makeOperator(NodeType.AND, np, input.getString(), right);
				}
			}
		}

		return np;
	} /* parseAnd */

	/*
	 * parseAddition
	 */
	private Node parseAddition(Locale locale)
	{
		ItemStringHelper input;
		Node np = parseMultiplication(locale);
		if (np == null)
		{
			return null;
		}

		if (_okArithmetic && np.isNumeric())
		{

			// The loop folds to the left, so "a - b - c" becomes (a - b) - c. This keeps
			// subtraction order correct.
			while (true)
			{
				input = new ItemStringHelper(null, NodeType.ADDITION);
				if (!this.getSpecificToken(input))
				{
					break;
				}
				Node right = parseMultiplication(locale);
				if ((right == null) || !right.isNumeric())
				{
					return null;
				}
				else
				{
					np = Node.makeOperator(NodeType.ADDITION, np, input.getString(), right);
				}
			}
		}

		return np;
	}

	/*
	 * parseMultiplication
	 */
	private Node parseMultiplication(Locale locale)
	{
		ItemStringHelper input;
		Node np = parseLeaf(locale);
		if (np == null)
		{ /* if np is null */
			return null;
		} /* if np is null */

		if (_okArithmetic && np.isNumeric())
		{

			while (true)
			{ /* while true */
				input = new ItemStringHelper(null, NodeType.MULTIPLICATION);
				if (!this.getSpecificToken(input))
				{ /* if getSpecificToken fails */
					break;
				} /* if getSpecificToken fails */
				Node right = parseLeaf(locale);
				if ((right == null) || !right.isNumeric())
				{ /* if right is invalid */
					return null;
				} /* if right is invalid */
				np = Node.makeOperator(NodeType.MULTIPLICATION, np, input.getString(), right);
			} /* while true */
		}

		return np;
	} /* parseMultiplication */

	/*
	 * parseLeaf
	 */
	private Node parseLeaf(Locale locale)
	{
		ItemStringHelper ish = this.getToken();
		String tok = ish.getString();
		NodeType type = ish.getNodeType();

		if (type == null)
		{ /* if type is null */
			return null;
		} /* if type is null */

		// A leading '+' or '-' before a leaf becomes a UNARY node. A sign directly before a digit
		// is instead absorbed into the NUMBER token.
		if (type.equals(NodeType.ADDITION))
		{ /* if type is ADDITION */
			Node arg = this.parseLeaf(locale);
			if (arg == null)
			{ /* if arg is null */
				return null;
			} /* if arg is null */
			else
			{ /* else arg is fine */
				return Node.makeFunction(NodeType.UNARY, tok, arg);
			} /* else arg is fine */
		} /* if type is ADDITION */

		if (type.equals(NodeType.NUMBER) || type.equals(NodeType.IDENTIFIER))
		{ /* if type is NUMBER or IDENTIFIER */
			return Node.makeLeaf(type, tok);
		} /* if type is NUMBER or IDENTIFIER */

		if (type.equals(NodeType.LEFTPARENTHESIS))
		{ /* if type is LEFTPARENTHESIS */
			// A parenthesized sub-expression restarts at the top of the grammar, so parentheses
			// can group both boolean and arithmetic expressions.
			Node np = parseTop(locale);

			if (np == null)
			{ /* if np is null */
				return null;
			} /* if np is null */

			type = this.getToken().getNodeType();
			if (type != null)
			{ /* if type is non-null */

				if (type.equals(NodeType.RIGHTPARENTHESIS))
				{ /* if parentheses balanced */
					return np;
				} /* if parentheses balanced */
			} /* if type is non-null */
			else
			{ /* else type is null */
				return null;
			} /* else type is null */
		} /* if type is LEFTPARENTHESIS */

		// A '(' whose sub-expression is followed by something other than ')' also reaches this
		// point and fails.
		return null;
	} /* parseLeaf */

	/**
	 * Returns the boolean element equivalent of the input string, or null if
	 * the string does not parse.
	 * 
	 * @param locale
	 * 
	 * @return the boolean element.
	 */Node parseBoolean(Locale locale)
	{
		// Exactly one mode is enabled, and the mode alone decides which operators the grammar
		// levels accept. A Parser consumes its input, so each validation creates a new instance.
		this._okBoolean = true;
		this._okArithmetic = false;
		Node rval = this.parse(locale);
		if (rval != null)
		{ /* if parsed */
			if (!rval.isBoolean())
			{ /* if node is not boolean */
				rval = null;
			} /* if node is not boolean */
		} /* if parsed */
		return rval;
	} /* parseBoolean */

	/**
	 * Returns the arithmetic equivalent of the input string, or null if the
	 * string does not parse.
	 * 
	 * @param locale
	 * 
	 * @return the arithmetic element equivalent.
	 */Node parseArithmetic(Locale locale)
	{
		this._okBoolean = false;
		this._okArithmetic = true;
		Node rval = this.parse(locale);
		if (rval != null)
		{ /* if parsed */
			if (!rval.isNumeric())
			{ /* if node is not numeric */
				rval = null;
			} /* if node is not numeric */
		} /* if parsed */
		return rval;
	} /* parseArithmetic */

	private ItemStringHelper getToken()
	{ /* getToken */

		ItemStringHelper rval = null;
		/* Did we last parse a token string and use the string as operator? */
		if (!_nextType.equals(NodeType.ERROR))
		{ /* if there is next */
			rval = new ItemStringHelper(_nextToken, _nextType);
			_nextToken = "";
			_nextType = NodeType.ERROR;
			return rval;
		} /* if there is next */

		/* Ok, start bundling. */
		while ((_index < _length) && _input.charAt(_index) == ' ')
		{
			_index++;
		}

		if (_index >= _length)
		{ /* if index >= length */
			// A null type means end of input. parse relies on it to confirm that nothing trails
			// the expression, and parseLeaf treats it as failure.
			return new ItemStringHelper(null, null);
		} /* if index >= length */

		char ch = _input.charAt(_index);

		int first = _index++;
		int last = first;
		String str = _input.substring(first, first + 1);
		/* Save just in case we have to store this string as next. */

		/* Kind of symbol do we have here? */
		char next = (_index < _length ? _input.charAt(_index) : ' ');

		switch (ch)
		{ /* switch */
		case '(':
			rval = new ItemStringHelper(str, NodeType.LEFTPARENTHESIS);
		break;
		case ')':
			rval = new ItemStringHelper(str, NodeType.RIGHTPARENTHESIS);
		break;

		case '+':
		case '-':
			// A sign directly followed by a digit or dot is read as part of a number, so "-3" is
			// one token. The parser splits it again through getSpecificToken when an operator is
			// expected.
			if (Character.isDigit(next) || (next == '.'))
			{ /* if next is digit or dot */
				return this.seeingNumber(first, ch);
			} /* if next is digit or dot */
			else
			{ /* else next is other */
				rval = new ItemStringHelper(str, NodeType.ADDITION);
			} /* else next is other */
		break;

		case '.':
			return this.seeingNumber(first, ch);

		case '*':
		case '/':
			rval = new ItemStringHelper(str, NodeType.MULTIPLICATION);
		break;

		case '[':
			// first is moved past '[' so that the identifier text excludes the brackets. On
			// success _index rests on the matching ']', and last = _index++ consumes that bracket.
			first++;
			if (this.getIdentifier() && (_index < _length))
			{ /* if identifier found */
				last = _index++;
				// An empty pair "[]" gives first == last and is rejected as an error rather than
				// an empty identifier.
				if (first >= last)
				{ /* if no identifier */
					rval = new ItemStringHelper(str, noteError());
				} /* if no identifier */
				else
				{ /* else identifier found */
					rval = new ItemStringHelper(_input.substring(first, last), NodeType.IDENTIFIER);
				} /* else identifier found */
			} /* if identifier found */
			else
			{ /* else unresolved identifier */
				rval = new ItemStringHelper(str, noteError());
			} /* else unresolved identifier */
		break;

		default:
			if (Character.isLetter(ch))
			{ /* if isLetter */
				while (_index < _length)
				{ /* while not end */
					ch = _input.charAt(_index);
					if (!Character.isLetterOrDigit(ch))
					{ /* if not letterOrDigit */
						break;
					} /* if not letterOrDigit */
					last = _index++;
				} /* while not end */

				last = _index;
				str = _input.substring(first, last);

				// Words are compared, ignoring case, against the thread's localized AND/OR words,
				// not the passed locale. Any other bare word is an error because identifiers must
				// be bracketed.
				if (str.equalsIgnoreCase(L10N.getThreadL10N().getString("filter.information.and.op.txt")))
				{ /* if AND operator */
					rval = new ItemStringHelper(str, NodeType.AND);
				} /* if AND operator */
				else if (str.equalsIgnoreCase(L10N.getThreadL10N().getString("filter.information.or.op.txt")))
				{ /* else if OR operator */
					rval = new ItemStringHelper(str, NodeType.OR);
				} /* else if OR operator */
				else
				{ /* else unparseable */
					rval = new ItemStringHelper(str, noteError());
				} /* else unparseable */
			} /* if isLetter */
			else
			{ /* else not letter */
				if (Character.isDigit(ch))
				{ /* if digit */
					return this.seeingNumber(first, ch);
				} /* if digit */
				rval = new ItemStringHelper(str, this.noteError());
			} /* else not letter */
		break;
		} /* switch */

		return rval;
	} /* getToken */

	/*
	 * getIdentifier
	 * 
	 * @return true if identifier is kosher
	 */
	private boolean getIdentifier()
	{
		// The opening '[' has already been consumed, so the count starts at 1. Nested brackets are
		// kept inside the name, so "[a[b]c]" yields the identifier "a[b]c".
		int openBraces = 1;
		while (_index < _length)
		{ /* while more */
			if (_input.charAt(_index) == '[')
			{
				openBraces++;
				_index++;
			} /* if [ adjust braces */
			else if (_input.charAt(_index) == ']')
			{ /* else if ], also adjust */
				// The loop stops on the matching ']' without consuming it. The caller reads that
				// bracket's position as the end of the identifier.
				if (--openBraces == 0)
				{
					break;
				}
				_index++;
			} /* else if ], also adjust */
			else
			{ /* else, always */
				_index++;
			} /* else, always */
		} /* while more */
		// Reaching end of input with brackets still open returns false, which the caller turns
		// into an error.
		return openBraces == 0;
	} /* getIdentifier() */

	/**
	 * When the method is called, _input[_index - 1] is a number '.', '-', '+'
	 * or a digit starting a digit sequence. Scans forward until an invalid
	 * number is met with.
	 * 
	 * @param first
	 *            the index of the first character. Number starting at char.
	 * 
	 * @param ch
	 *            the last one seen.
	 * 
	 * @return the ItemStringHelper value representing the number; or an error
	 *         string.
	 */
	private ItemStringHelper seeingNumber(int first, char ch)
	{
		char currentChar = ch;
		// The first character may be '+', '-', '.' or a digit. A lone sign or dot with no digit
		// after it is reported as an error.
		boolean haveDigit = Character.isDigit(currentChar);
		boolean haveDot = currentChar == '.';
		while (_index < _length)
		{ /* gobble remainder of a number */
			currentChar = _input.charAt(_index);
			if (Character.isDigit(currentChar))
			{ /* if is digit */
				_index++;
				haveDigit = true;
			} /* if is digit */
			else if ((currentChar == '.') && !haveDot)
			{ /* else if is dot and not have dot */
				_index++;
				haveDot = true;
			} /* else if is dot and not have dot */
			else
			{ /* else unknown character */
				break;
			} /* else unknown character */
		} /* gobble remainder of a number */
		String str = _input.substring(first, _index);
		if (!haveDigit)
		{ /* if not have digit */
			return new ItemStringHelper(str, noteError());
		} /* if not have digit */
		return new ItemStringHelper(str, NodeType.NUMBER);
	} /* seeingNumber */

	/**
	 * Calls getToken and compares the current Token Type against the passed
	 * nodeType to see whether these match. If they match, then the string is
	 * updated and returned in itemStringHelper. If they do not match, then the
	 * passed object is not modified, and the found string is laid in store.
	 * 
	 * @param input
	 * 
	 * @return true if nodeType of the token is same as what wanted.
	 */
	private boolean getSpecificToken(ItemStringHelper input)
	{
		ItemStringHelper dummy = this.getToken();
		NodeType dummyNodeType = dummy.getNodeType();

		if (dummyNodeType == null)
		{
			return false;
		}

		if (dummyNodeType.equals(input.getNodeType()))
		{
			input.setString(dummy.getString());
			return true;
		}
		else if (input.getNodeType().equals(NodeType.ADDITION) && dummyNodeType.equals(NodeType.NUMBER))
		{

			/*
			 * the minus was gobbled from a number; take it out from the number
			 * to make matters happy.
			 */
			char ch = dummy.getString().charAt(0);
			if ((ch == '+') || (ch == '-'))
			{
				_nextToken = dummy.getString().substring(1);
				_nextType = NodeType.NUMBER;
				input.setString(dummy.getString().substring(0, 1));
				return true;
			}
		} /* else dropping node */

		// A token of the wrong type is pushed back into the one-slot store so the next getToken
		// returns it. Only one token can be held, so callers must never push back twice without
		// reading in between.
		_nextToken = dummy.getString();
		_nextType = dummyNodeType;
		return false;
	}

	// ///////////////////////////////////////////////////////////////////
	// ItemStringHelper - a helper class
	// ///////////////////////////////////////////////////////////////////
	private static class ItemStringHelper
	{
		private String _string;

		private NodeType _nodeType;

		ItemStringHelper(String string, NodeType nodeType)
		{
			_string = string;
			_nodeType = nodeType;
		}

		public String toString()
		{
			return new StringBuffer().append("ISH:").append(_string).append("(").append(_nodeType == null ? null : _nodeType.getType()).append(")").toString();
		}

		NodeType getNodeType()
		{
			return _nodeType;
		}

		String getString()
		{
			return _string;
		}

		void setString(String str)
		{
			_string = str;
		}
	}

	private NodeType noteError()
	{ /* noteError */
		// Sets the sticky error flag that parse checks. It returns null so that callers can use it
		// directly as a token type, which makes the token look like end of input to the grammar
		// methods.
		_error = true;
		return null;
	} /* noteError */

	/**
	 * Private method. Returns the ElementInterface equal to the passed Node,
	 * using labels from the passed hashMap.
	 * 
	 * @param node
	 * @param hashMap
	 * 
	 * @return the new ElementInterface.
	 */
	private static ElementInterface nodeToBooleanTree(Node node, Map hashMap) throws ParserException
	{
		String val = node.getValue();
		NodeType type = node.getNodeType();
		ElementInterface leftTree = null;
		ElementInterface rightTree = null;

		/*
		 * Process using tree walk, and return elements at lower levela. Pieces
		 * of parse, etc. . .
		 */
		if (node.getLeftNode() != null)
		{
			leftTree = nodeToBooleanTree(node.getLeftNode(), hashMap);
		}

		if (node.getRightNode() != null)
		{
			rightTree = nodeToBooleanTree(node.getRightNode(), hashMap);
		}

		if (type.equals(NodeType.AND) || type.equals(NodeType.OR))
		{
			int relation;

			// Relation codes are 0 for AND and 1 for OR. elementToString tests against the same
			// codes.
			relation = (type.equals(NodeType.AND) ? 0 : 1);

			CompoundElement compoundElement = new CompoundElement();
			compoundElement.setLeftElement(leftTree);
			compoundElement.setRightElement(rightTree);
			compoundElement.setRelationType(relation);
			return compoundElement;
		}
		else if (type.equals(NodeType.IDENTIFIER))
		{
			// Identifiers are looked up by their bracket-free text. The map must hold ready-made
			// elements, and a missing key is reported as an error rather than skipped.
			ElementInterface simpleElement = (ElementInterface) hashMap.get(val);
			if (simpleElement == null)
			{
				throw new ParserException(new NullPointerException(), L10N.getThreadL10N().processFormat("wrs.model.rom.parser.no.such.filter.fmt.txt", val),
						4, val);
			}
			return simpleElement;
		}
		throw new ParserException(L10N.getThreadL10N().processFormat("wrs.model.rom.parser.invalid.node.fmt.txt", type), 2,
				"");

	} /* nodeToBooleanTree(Node, Map) */

	/**
	 * Converts the passed Node (tree) into an ExpressionInterface, binding to
	 * the passed hashMap as the source for business model resources.
	 * 
	 * @param obj
	 *            the node to be converted.
	 * 
	 * @param hashMap
	 *            the source of resource.
	 * 
	 * @param infoMap
	 * 
	 * @return the expression, or null if it cannot be created.
	 */
	private static ExpressionInterface nodeToExpression(NodeObject obj, Map hashMap, InformationMap infoMap) throws ParserException
	{
		try
		{
			/*
			 * Do this first, so that the flag is put in place by calling the
			 * next method.
			 */
			String exprString = nodeToStringExpressionContents(obj, hashMap, infoMap);
			int exprType = 2;
			ResourceScope scope = ResourceScope.BUSINESS_SCOPE;

			return StringExpressionUtil.getInstance().newExpression(infoMap, exprString, exprType, scope);
		}
		catch (MetadataException me)
		{
		}

		return null;
	} /* nodeToExpression(NodeObject, Map, InformationMap) */

	/**
	 * Produces the string contents of a ResourceAwareStringExpression for the
	 * passed node tree, referring to data items by their intra-model ids.
	 * Marks the passed object if the tree contains a non-additive data item.
	 * 
	 * @param obj
	 *            the root of the node tree.
	 * 
	 * @param hashMap
	 *            the map of DIs.
	 * 
	 * @param infoMap
	 *            the business model.
	 * 
	 * @return the stringExpression part of the ResourceAwareStringExpression.
	 * 
	 * @exception ParserException
	 *                if there is badness.
	 */
	private static String nodeToStringExpressionContents(NodeObject obj, Map hashMap, InformationMap infoMap) throws ParserException
	{
		Node node = obj.getNode();
		String val = node.getValue();
		NodeType type = node.getNodeType();
		// Operand types default to NUMBER so that the parenthesizing checks below see a plain
		// operand when a side is absent. This happens for UNARY, which has only a left child.
		NodeType leftType = NodeType.NUMBER;
		NodeType rightType = NodeType.NUMBER;
		String leftTree = null;
		String rightTree = null;

		/*
		 * Process using tree walk, and return elements at lower levela. Pieces
		 * of parse, etc. . .
		 */
		if (node.getLeftNode() != null)
		{
			NodeObject left = new NodeObject(node.getLeftNode());
			leftType = left.getNode().getNodeType();
			leftTree = nodeToStringExpressionContents(left, hashMap, infoMap);
			if (left.isContainsNonAdditiveDataItem())
			{ /* if contains nonAdditiveDataItem */
				obj.setContainsNonAdditiveDataItem(true);
			} /* if contains nonAdditiveDataItem */
		}

		if (node.getRightNode() != null)
		{
			NodeObject right = new NodeObject(node.getRightNode());
			rightType = right.getNode().getNodeType();
			rightTree = nodeToStringExpressionContents(right, hashMap, infoMap);
			if (right.isContainsNonAdditiveDataItem())
			{ /* if contains nonadditiveItem */
				obj.setContainsNonAdditiveDataItem(true);
			} /* if contains nonadditiveitem */
		}

		if (type.equals(NodeType.ADDITION))
		{ /* if type is ADDITION */
			// An addition on the right needs parentheses because the tree folds to the left.
			// Without them, a - (b - c) would be written as a - b - c and change value.
			if (rightType == NodeType.ADDITION)
			{
				rightTree = new StringBuffer().append("(").append(rightTree).append(")").toString();
			} /* if parentheses required */
			return new StringBuffer().append(leftTree).append(" ").append(node.getValue()).append(" ").append(rightTree).toString();
		} /* if type is ADDITION */

		else if (type.equals(NodeType.MULTIPLICATION))
		{ /* else if type is MULTIPLICATION */

			if (leftType == NodeType.ADDITION)
			{
				leftTree = new StringBuffer().append("(").append(leftTree).append(")").toString();
			} /* if parentheses required */

			// The right operand of '*' or '/' is parenthesized even when it is a product, so that
			// "a / (b / c)" keeps its meaning.
			if ((rightType == NodeType.ADDITION) || (rightType == NodeType.MULTIPLICATION))
			{
				rightTree = new StringBuffer().append("(").append(rightTree).append(")").toString();
			} /* if parentheses required */
			return new StringBuffer().append(leftTree).append(" ").append(node.getValue()).append(" ").append(rightTree).toString();
		} /* else if type is MULTIPLICATION */

		else if (type.equals(NodeType.IDENTIFIER))
		{ /* else if type is IDENTIFIER */
			DataItem dataItem = (DataItem) hashMap.get(val);
			if (dataItem == null)
			{ /* if dataItem is null */
				throw new ParserException(new NullPointerException(), L10N.getThreadL10N().processFormat("wrs.model.rom.parser.no.such.dataitem.fmt.txt", val),
						4, val);
			} /* if dataItem is null */

			// A data item found in the map must also belong to the information map. A null infoMap
			// rejects every identifier.
			if ((infoMap == null) || !infoMap.contains(dataItem))
			{ /* if wasn't found in infoMap */
				throw new ParserException(new IllegalStateException(), L10N.getThreadL10N().processFormat("wrs.model.rom.parser.illegal.dataitem.fmt.txt", val), 6, val);
			} /* if wasn't found in infoMap */

			if (!DataRetrievalUtil.isItemToSummarize(dataItem))
			{ /* if being an attribute */
				obj.setContainsNonAdditiveDataItem(true);
			} /* if being an attribute */
			// Data items are written by intra-model id between double angle brackets, not by
			// label, so the expression stays bound to the resource.
			return new StringBuffer().append("<<").append(dataItem.getIntraModelID()).append(">>").toString();
		} /* else if type is IDENTIFIER */

		else if (type.equals(NodeType.NUMBER))
		{ /* else if type is NUMBER */
			return val;
		} /* else if type is NUMBER */

		else if (type.equals(NodeType.UNARY))
		{ /* else if type is UNARY */
			return new StringBuffer().append(val).append("(").append(leftTree).append(")").toString();
		} /* else if type is UNARY */

		// Any other node type fails conversion.
		throw new ParserException(L10N.getThreadL10N().processFormat("wrs.model.rom.parser.invalid.node.fmt.txt", type), 2,
				"");

	} /* nodeToStringExpressionContents */

	/**
	 * Returns an ItemStringHelper whose <code>string</code> value is a
	 * detailed description of the sub-expression of the passed
	 * <code>exp</code>, and whose node type is the function from the
	 * top-most operation on the expression.
	 * 
	 * @param exp
	 *            the expression to be evaluated.
	 * 
	 * @param hashMap
	 *            the hashmap keyed to the resoures in the expression, or null.
	 * 
	 * @return an instance of the helper class in which type and values appropos
	 *         are stored.
	 */
	private static ItemStringHelper itemString(ExpressionInterface exp, Map hashMap)
	{
		if (exp instanceof ConstantExpression)
		{ /* if Constant */
			return new ItemStringHelper(((ConstantExpression) exp).getValue(), NodeType.NUMBER);
		} /* if Constant */

		else if (exp instanceof DataItem)
		{ /* else if item */
			String name = ((DataItem) exp).getLabel();
			if (hashMap != null)
			{ /* stating a map */
				String jname = (String) hashMap.get(exp);
				if (jname != null)
				{ /* folding in new label */
					name = jname;
				} /* folding in new label */
			} /* stating a map */
			return new ItemStringHelper(new StringBuffer().append("[").append(name).append("]").toString(), NodeType.IDENTIFIER);
		} /* else if item */

		else if (exp instanceof FunctionCall)
		{ /* else if function */
			FunctionCall e = (FunctionCall) exp;
			Function fun = e.getFunction();
			List args = e.getArguments();
			String token = fun.getSyntaxToken();
			// Non-operator functions produce an empty string with no type, and that string ends up
			// inside the enclosing text.
			if (!(((Object) fun) instanceof Operator))
			{ /* if the function is not operator */
				return new ItemStringHelper("", null);
			}

			NodeType root;
			if (token.equals("+") || token.equals("-"))
			{ /* if plus or minus */
				root = NodeType.ADDITION;
			} /* if plus or minus */

			else
			{ /* else always times or divide */
				root = NodeType.MULTIPLICATION;
			} /* else always times or divide */

			ExpressionInterface left = (ExpressionInterface) args.get(0);
			ExpressionInterface right = (ExpressionInterface) args.get(1);

			ItemStringHelper leftIsh = itemString(left, hashMap);
			ItemStringHelper rightIsh = itemString(right, hashMap);

			StringBuffer buffer = new StringBuffer();
			// leftIsh and rightIsh can have a null type, for physical resources or unknown
			// expressions, so the comparisons are made from the constant side.
			if (root.equals(NodeType.MULTIPLICATION) && NodeType.ADDITION.equals(leftIsh.getNodeType()))
			{ /* if root is TIMES and left is a sum */
				buffer.append("(").append(leftIsh.getString()).append(")");
			} /* if root is TIMES and left is a sum */
			else
			{ /* else plain insert */
				buffer.append(leftIsh.getString());
			} /* else plain insert */
			buffer.append(" ").append(token).append(" ");
			if (NodeType.ADDITION.equals(rightIsh.getNodeType()) || NodeType.MULTIPLICATION.equals(rightIsh.getNodeType()))
			{ /* if right is an operation */
				// A product under an addition needs no parentheses because '*' binds tighter than
				// '+'. Any other operation on the right is wrapped so that left-to-right reading
				// is preserved.
				if (root.equals(NodeType.ADDITION) && (rightIsh.getNodeType().equals(NodeType.MULTIPLICATION)))
				{ /* if multiplication at right tucked under addition */
					buffer.append(rightIsh.getString());
				} /* if multiplication at right tucked under addition */
				else
				{ /* else add parentheses */
					buffer.append("(").append(rightIsh.getString()).append(")");
				} /* else add parentheses */
			} /* if right is an operation */
			else
			{ /* else right anything */
				buffer.append(rightIsh.getString());
			} /* else right anything */
			return new ItemStringHelper(buffer.toString(), root);
		} /* else if function */

		else if (exp instanceof PhysicalResource)
		{ /* else if PR */
			return new ItemStringHelper(getPhysicalItemName((PhysicalResource) exp), null);
		} /* else if PR */

		return new ItemStringHelper("", null);
	} /* itemString(ExpressionInterface, Map) */

	/**
	 * Returns a displayable name for the passed physical resource.
	 * 
	 * @param item
	 * 
	 * @return the easy name.
	 */
	private static String getPhysicalItemName(PhysicalResource item)
	{ /* getPhysicalItemName */
		String retValue = "";

		if (item instanceof Dimension)
		{ /* if item is dimension */
			try
			{ /* try */
				retValue = ((Dimension) item).getDimensionCaption();
			} /* try */
			catch (MetadataException e)
			{
			}
		} /* if item is dimension */
		else if (item instanceof Hierarchy)
		{ /* else if item is hierarchy */
			try
			{ /* try */
				retValue = ((Hierarchy) item).getHierarchyCaption();
			} /* try */
			catch (MetadataException e)
			{
			}
		} /* else if item is hierarchy */

		else if (item instanceof Measure)
		{ /* else if item is measure */
			try
			{ /* try */
				retValue = ((Measure) item).getMeasureCaption();
			} /* try */
			catch (MetadataException e)
			{
			}
		} /* else if item is measure */
		else if (item instanceof Level)
		{ /* else if item is level */
			try
			{ /* try */
				retValue = ((Level) item).getLevelCaption();
			} /* try */
			catch (MetadataException e)
			{
			}
		} /* else if item is level */
		else if (item instanceof QualifiedColumn)
		{ /* else if item is qualifiedColumn */
			Column col = ((QualifiedColumn) item).getColumn();
			try
			{ /* try */
				retValue = col.getSasName();
			} /* try */
			catch (Exception e)
			{ /* catch exception */
				retValue = col.getLabel();
			}

			/* if caption kosher, else use label */
			if (retValue.trim().length() == 0)
			{
				retValue = col.getLabel();
			}
		} /* else if item is qualifiedColumn */

		return retValue;

	} /* getPhysicalItemName(PhysicalResource) */

	/**
	 * Returns true if the passed tree (presumed made up of nodes) has valid
	 * boolean structure and refers only to resources held in the map.
	 * 
	 * @param node
	 * @param hashMap
	 * @return true if the tree is valid, else false.
	 */
	private static boolean validateBooleanTree(Node node, Map hashMap)
	{
		String val = node.getValue();
		NodeType type = node.getNodeType();
		boolean validLeftTree = false;
		boolean validRightTree = false;

		if (node.getLeftNode() != null)
		{
			validLeftTree = validateBooleanTree(node.getLeftNode(), hashMap);
		} /* if there is a left tree */

		if (node.getRightNode() != null)
		{
			validRightTree = validateBooleanTree(node.getRightNode(), hashMap);
		} /* if there is a right tree */

		// Both children must validate. The operator nodes produced by the parser always have two
		// children, and a missing child counts as invalid.
		if (type.equals(NodeType.AND) || type.equals(NodeType.OR))
		{ /* if type is AND or OR */
			return validLeftTree && validRightTree;
		} /* if type is AND or OR */

		else if (type.equals(NodeType.IDENTIFIER))
		{ /* else if type is IDENTIFIER */
			return (hashMap.get(val) != null);
		} /* else if type is IDENTIFIER */

		// Any node type other than AND, OR or IDENTIFIER makes the boolean tree invalid.
		return false;
	} /* validateBooleanTree(Node, Map) */

	/**
	 * Private.
	 * 
	 * Returns true if the passed tree is made of numbers, unary operations,
	 * additions and multiplications, and its identifiers name data items
	 * held in the map that belong to the information map.
	 * 
	 * @param node
	 * @param hashMap
	 * @param infoMap
	 * @return true if the tree validates.
	 */
	private static boolean validateArithmeticTree(Node node, Map hashMap, InformationMap infoMap)
	{
		String val = node.getValue();
		NodeType type = node.getNodeType();

		// A UNARY node is accepted without checking its operand, so an identifier under a unary
		// sign is not looked up.
		if (type.equals(NodeType.UNARY))
		{ /* if UNARY */
			return true;
		} /* if UNARY */
		else if (type.equals(NodeType.IDENTIFIER))
		{ /* else if IDENTIFIER */
			DataItem dataItem = (DataItem) hashMap.get(val);
			if (dataItem == null)
			{
				return false;
			}
			else if ((infoMap == null) || !infoMap.contains(dataItem))
			{ /* if infoMap or complement */
				return false;
			}
			else
			{ /* else dataItem belongs to the infoMap */
				return true;
			}
		} /* else if IDENTIFIER */

		else if (type.equals(NodeType.NUMBER))
		{ /* else if type is number, even if float (decimal point)! */
			return true;
		} /* else if type is number, even if float (decimal point)! */
		else if (type.equals(NodeType.ADDITION) || type.equals(NodeType.MULTIPLICATION))
		{ /* else if ADDITION or MULTIPLICATION */
			if ((node.getLeftNode() != null) && !validateArithmeticTree(node.getLeftNode(), hashMap, infoMap))
			{ /* fail to recurse left */
				return false;
			} /* fail to recurse left */

			if ((node.getRightNode() != null) && !validateArithmeticTree(node.getRightNode(), hashMap, infoMap))
			{ /* fail to recurse right */
				return false;
			} /* fail to recurse right */

			return true;
		} /* else if ADDITION or MULTIPLICATION */

		return false;
	} /* validateArithmeticTree(Node, Map, InformationMap) */
}
