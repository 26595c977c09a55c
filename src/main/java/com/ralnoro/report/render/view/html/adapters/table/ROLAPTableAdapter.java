package com.ralnoro.report.render.view.html.adapters.table;

/**
 * The ROLAPTableAdapter is the MDTableAdapter used for ROLAP tables.
 */
public class ROLAPTableAdapter extends MDTableAdapter
{		
    /**
	 * Constructs a ROLAPTable Adapter.
	 */
	public ROLAPTableAdapter() 
	{
		// All behaviour comes from MDTableAdapter.
		super();
	}

}
