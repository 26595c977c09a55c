package com.ralnoro.report.render.view.html.actions;

/**
 * DESC
 */
public interface QueryPersistenceResolver
{

}
