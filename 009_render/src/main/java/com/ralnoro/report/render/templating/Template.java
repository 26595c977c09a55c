package com.ralnoro.report.render.templating;

/**
 * TODO
 */
public class Template
{
}
