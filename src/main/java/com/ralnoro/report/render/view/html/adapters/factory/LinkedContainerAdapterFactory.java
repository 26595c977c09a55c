/*
 * Picks the linked container adapter from the element's data type: 2D data gets
 * LinkedContainerAdapter, while ROLAP and OLAP data both get MDLinkedContainerAdapter. No template
 * path is offered, since the inherited useTemplate returns false.
 */
package com.ralnoro.report.render.view.html.adapters.factory;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;
import com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.LinkedContainerAdapter;
import com.ralnoro.report.render.view.html.adapters.band.MDLinkedContainerAdapter;

/**
 *  LinkedContainer Adapter Factory
 */
public class LinkedContainerAdapterFactory extends AbstractAdapterFactory {
			
	public VisualAdapterInterface createAdapter(ViewElement element){
		AbstractLinkedContainerAdapter adapter;
		
		try {
			switch (getDataType((LinkedContainer)element)) {
				case RESULTTYPE_2D:
					adapter = new LinkedContainerAdapter();
					break;
		
				case RESULTTYPE_ROLAP:
				case RESULTTYPE_OLAP:
					adapter = new MDLinkedContainerAdapter();
					break;
					
				default:
					adapter = null;
					break;
			}
		} catch (MetadataException e) {
			adapter = null;
		}
		
		return adapter;	
	}
}
