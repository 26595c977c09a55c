package com.ralnoro.report.render.data;

/**
 * TODO
 */
public interface OLAPDrillStateInfoInterface
{
}
