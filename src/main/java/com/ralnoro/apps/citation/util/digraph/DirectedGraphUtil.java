/*
 * Detects a cycle in a DirectedGraph by a depth-first search started from each node in turn. The
 * search keeps two sets: nodes already explored, and nodes on the path it is following now.
 * Reaching a node that is still on that path means a cycle.
 */
package com.ralnoro.apps.citation.util.digraph;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Questions about directed graphs.
 */
public final class DirectedGraphUtil {

    private DirectedGraphUtil() {
    }

    /** True when some path leads from a node back to itself. */
    public static boolean hasCyclicPath(DirectedGraph graph) {
        Set done = new HashSet();
        Set onPath = new HashSet();
        for (Iterator it = graph.getNodes().iterator(); it.hasNext();) {
            if (reachesPath(graph, (String) it.next(), done, onPath)) {
                return true;
            }
        }
        return false;
    }

    private static boolean reachesPath(DirectedGraph graph, String node, Set done, Set onPath) {
        // This check must come before the done check, since every node on the path is also in
        // done.
        if (onPath.contains(node)) {
            return true;
        }
        // A node already explored and no longer on the path had its whole subtree searched without
        // finding a cycle, so it adds nothing.
        if (!done.add(node)) {
            return false;
        }
        onPath.add(node);
        for (Iterator it = graph.getSuccessors(node).iterator(); it.hasNext();) {
            if (reachesPath(graph, (String) it.next(), done, onPath)) {
                return true;
            }
        }
        // Dropping the node from the path keeps a later route to it from counting as a cycle. For
        // example, with edges A→B, A→C and C→B, B is left off the path, so reaching it again from
        // C stops at the done check.
        onPath.remove(node);
        return false;
    }
}
