package com.ralnoro.report.render.view.html.actions;

/**
 * Gives the query text that an action persists for its data items.
 */
public interface QueryPersistenceResolver
{

}
