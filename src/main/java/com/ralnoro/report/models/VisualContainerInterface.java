package com.ralnoro.report.models;

import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

/**
 * A report element that holds visual elements placed by a layout.
 */
public interface VisualContainerInterface {

	public List getVisualElements();

	public LayoutElement getLayout();

	public void setLayout(LayoutElement layoutElement);
}
