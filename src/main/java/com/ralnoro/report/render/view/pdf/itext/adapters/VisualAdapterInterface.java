/*
 * Declares the steps an adapter goes through: it is configured with its mapper and parent, then
 * prepared from a view element, then fed data, then written. It can be reset or disposed
 * afterwards.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.factory.AdapterFactoryMapperInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecorator;

/**
 * Adapter that turns one report view element into PDF output. The container adapters call
 * setAdapterFactoryMapper and setParent before prepareAdapter, and call
 * prepareData before writing.
 */
public interface VisualAdapterInterface extends VisualElementInterface 
{
	public void prepareData() throws DataException;	
	
	public void prepareAdapter(ViewElement ve, ReportSession session) throws ReportRenderException;
	
	public void setParent(VisualAdapterInterface parent);
	
	public ViewElement getViewElement();	
	
	public void setLayoutDecorator(GriddedLayoutDecorator gld);
	
	public void dispose() throws ReportRenderException;
	
	/**
	 * Listed apart from resetRenderingState; PageHeaderFooterAdapter uses the latter to write
	 * again after it is done.
	 */
	public void resetAdapter() throws ReportRenderException;
	
	public void resetRenderingState() throws ReportRenderException;
	
	public AdapterFactoryMapperInterface getAdapterFactoryMapper();
	
	public void setAdapterFactoryMapper(AdapterFactoryMapperInterface afm);
}
