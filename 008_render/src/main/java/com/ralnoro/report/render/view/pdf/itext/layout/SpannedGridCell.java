/*
 * Subclass of EmptyGridCell that adds no fields or behaviour.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

public class SpannedGridCell extends EmptyGridCell{

	public SpannedGridCell() {
		super();
	}
}
