package com.ralnoro.report.render.view.html.beans;

/**
 * The bean of the body of a section: writes its visual elements through its layout manager.
 */
public class Body extends VisualElementContainer
{
	/**
	 * Fixed serial version for Java serialization of the bean.
	 */
	private static final long serialVersionUID = 1L;
}
