package com.ralnoro.apps.citation.util.digraph;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph of named nodes.
 */
public class DirectedGraph {

    /** node name to the set of names its edges lead to */
    private final Map _edges = new LinkedHashMap();

    public void addNode(String node) {
        // Adding an existing node keeps its edges.
        if (!_edges.containsKey(node)) {
            _edges.put(node, new LinkedHashSet());
        }
    }

    /** Adds an edge from one node to another, adding the nodes when missing. */
    public void addEdge(String from, String to) {
        addNode(from);
        // Every edge target becomes a node too, so hasCyclicPath() visits it. A repeated edge is
        // stored once. LinkedHash collections keep insertion order.
        addNode(to);
        ((Set) _edges.get(from)).add(to);
    }

    Set getNodes() {
        return Collections.unmodifiableSet(_edges.keySet());
    }

    Set getSuccessors(String node) {
        Set s = (Set) _edges.get(node);
        // An unknown node has no successors rather than causing an error.
        return s == null ? Collections.EMPTY_SET : Collections.unmodifiableSet(s);
    }
}
