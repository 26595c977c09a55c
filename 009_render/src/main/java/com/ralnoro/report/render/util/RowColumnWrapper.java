package com.ralnoro.report.render.util;

/**
 * TODO
 */
public class RowColumnWrapper
{
}
