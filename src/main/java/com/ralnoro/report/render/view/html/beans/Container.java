package com.ralnoro.report.render.view.html.beans;

/**
 * The bean of a container element: writes its visual elements through its layout manager.
 */
public class Container extends VisualElementContainer
{
	private static final long serialVersionUID = 1L;
}
