package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.servlet.tbeans.BaseTransformation;

/**
 * The bean of a section: it carries the section's style class; the section adapter writes the
 * header, body and footer itself.
 */
public class Section extends BaseTransformation
{
	private static final long serialVersionUID = 1L;
}
