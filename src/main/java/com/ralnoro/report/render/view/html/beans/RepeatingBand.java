package com.ralnoro.report.render.view.html.beans;

/**
 * The bean of a section header or footer: writes its visual elements through its layout manager.
 */
public class RepeatingBand extends VisualElementContainer
{
	/**
	 * Fixed serial version for Java serialization of the bean.
	 */
	private static final long serialVersionUID = 1L;
}
