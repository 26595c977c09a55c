package com.ralnoro.report.render.view.html.layout;

/**
 * TODO
 */
public class LineBreak
{
}
