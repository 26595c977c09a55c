/*
 * Pairs a Text element with an alignment flag and a position string as an ActionInterface value,
 * set only by the constructor.
 */
package com.ralnoro.report.render.view.pdf.rpf.actions;

import com.ralnoro.report.models.text.Text;
import com.ralnoro.rpf.ActionInterface;

public class TextAction implements ActionInterface {

	private Text _textElement;
	/**
	 * The false initializer is always overwritten by the constructor argument.
	 */
	private boolean _aligned = false;
	private String _position;
	
	public TextAction(Text textElement, boolean aligned, String position){
		this._textElement = textElement;
		this._aligned = aligned;
		this._position = position;
	}
	
	public boolean isAligned(){
		return _aligned;
	}
	

	public String getPosition(){
		return this._position;
	}
	
	public Text getTextElement(){
		return this._textElement;
	}
}
