package com.ralnoro.report.render.view.html.pagedefinition;

/**
 * TODO
 */
public class Xhtml11PageDefinition
{
}
