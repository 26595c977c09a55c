package com.ralnoro.report.render.view.html.layout;

/**
 * Marks the end of a grid row in the sequence of elements a gridded layout writes.
 */
public class LineBreak
{
}
