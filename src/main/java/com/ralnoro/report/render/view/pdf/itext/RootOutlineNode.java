package com.ralnoro.report.render.view.pdf.itext;

public class RootOutlineNode extends DefaultOutlineNode {

	/**
	 * Returns itself instead of detaching, so the root always stays in the outline tree.
	 */
	public OutlineNode remove(){
		//do not allow this node to be removed.
		return this;
	}
	
	public RootOutlineNode(){
		// The name "root" is an internal label passed up to the parent class.
		super(OutlineNode.EMPTY, "root");		
	}
	
}
