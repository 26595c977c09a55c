package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar;

/**
 * Relational variant: only the applied-filters bean is written ahead of the container body.
 */
public class LinkedContainer extends AbstractLinkedContainer {

	private static final long serialVersionUID = -8896285081519418926L;

	/** 
	 * Doesn't clear write order of super
	 * class. It just adds to the write order.
	 */
	public LinkedContainer(){
		
        _menuBar = new RelationalMenuBar();
        // The menu bar exists so that locale and action provider calls have a target, but it is
        // hidden.
        _menuBar.setVisible(false);
        
    	_writeOrder.add(_appliedFilters);
	}
	

}
