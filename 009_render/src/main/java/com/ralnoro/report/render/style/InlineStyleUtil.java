package com.ralnoro.report.render.style;

/**
 * TODO
 */
public class InlineStyleUtil
{
}
