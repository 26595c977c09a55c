/*
 * Binary tree node for parsed expressions: each node holds a NodeType, a string value and up to
 * two children. Nodes are built only through the three static factories and have no setters, so a
 * node does not change after creation. Questions about boolean or numeric context are passed on to
 * the NodeType.
 */
package com.ralnoro.apps.citation.model.rom.parser;

class Node {
	private NodeType _nodeType;
	private String _value;
	private Node _leftNode;
	private Node _rightNode;

	private Node(NodeType nodeType, String value, Node leftNode, Node rightNode) {
		_nodeType = nodeType;	
		_value = value;
		_leftNode = leftNode;
		_rightNode = rightNode;
	}

	/**
	 * Recurses through both children by their own toString, printing null for an absent child, so
	 * each level of the tree adds one nested pair of parentheses.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("node type = ");
		buffer.append("\"").append(_nodeType).append("\"");
		buffer.append(" value = ");
		buffer.append("\"").append(_value).append("\"");
		buffer.append(" left node = (").append(_leftNode).append(")");
		buffer.append(" right node = (").append(_rightNode).append(")");
		return buffer.toString();
	}

	static Node makeLeaf(NodeType nodeType, String value) {
		return new Node(nodeType, value, null, null);
	}
	
	/**
	 * The operator text becomes the node's value, with its operands as the two children.
	 */
	static Node makeOperator(NodeType nodeType, Node leftNode, String operator, Node rightNode) {
		return new Node(nodeType, operator, leftNode, rightNode);
	}

	/**
	 * A function node keeps its name as the value and its single argument as the left child, with
	 * no right child.
	 */
	static Node makeFunction(NodeType nodeType, String function, Node leftNode) {
		return new Node(nodeType, function, leftNode, null);
	}

	boolean isBoolean() { return _nodeType.isBoolean(); }

	boolean isNumeric() { return _nodeType.isNumeric(); }

	NodeType getNodeType() { return _nodeType; }

	String getValue() { return _value; }

	Node getLeftNode() { return _leftNode; }

	Node getRightNode() { return _rightNode; }
}
