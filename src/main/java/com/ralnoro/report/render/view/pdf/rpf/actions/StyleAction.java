/*
 * Wraps one Style as an ActionInterface value, fixed once by the constructor.
 */
package com.ralnoro.report.render.view.pdf.rpf.actions;

import com.ralnoro.report.models.Style;
import com.ralnoro.rpf.ActionInterface;

public class StyleAction implements ActionInterface {
	private final Style _style;

	public StyleAction(Style style){
		this._style = style;
	}

	public Style getStyle(){
		return _style;
	}
}
