package com.ralnoro.report.render.data.md;

/**
 * TODO
 */
public class MDROMUtil
{
}
