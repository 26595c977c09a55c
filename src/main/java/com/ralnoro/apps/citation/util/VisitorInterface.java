/*
 * Receives objects one at a time through visit, as a visitor callback.
 */
package com.ralnoro.apps.citation.util;

public interface VisitorInterface {

    void visit(Object object);
}
