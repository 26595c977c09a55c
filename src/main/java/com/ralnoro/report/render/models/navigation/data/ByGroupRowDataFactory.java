package com.ralnoro.report.render.models.navigation.data;

/**
 * Creates the rows of by group data.
 */
public interface ByGroupRowDataFactory
{

}
