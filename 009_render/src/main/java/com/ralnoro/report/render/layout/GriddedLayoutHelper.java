package com.ralnoro.report.render.layout;

/**
 * TODO
 */
public class GriddedLayoutHelper
{
}
