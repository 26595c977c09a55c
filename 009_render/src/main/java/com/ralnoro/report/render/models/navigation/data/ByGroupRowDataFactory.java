package com.ralnoro.report.render.models.navigation.data;

/**
 * DESC
 */
public interface ByGroupRowDataFactory
{

}
