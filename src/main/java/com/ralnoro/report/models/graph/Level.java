/*
 * A tree element holding one string value, which is null until set.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

public class Level extends ViewElement {


	public void setString( String string ) {_string = string;}
	
	public String getString( ) { return _string;}
	
	private String _string;
}
