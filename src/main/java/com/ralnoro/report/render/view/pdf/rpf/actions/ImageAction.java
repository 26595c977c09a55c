/*
 * Carries an image adapter, an alignment flag and a position string as one ActionInterface value;
 * the constructor stores all three and the getters return them.
 */
package com.ralnoro.report.render.view.pdf.rpf.actions;

import com.ralnoro.report.render.view.pdf.itext.adapters.ImageAdapter;
import com.ralnoro.rpf.ActionInterface;

public class ImageAction implements ActionInterface {
	private ImageAdapter _imageAdapter;
	private boolean _aligned = false;
	/**
	 * Stored as given; this class never checks or interprets the string, and null is accepted.
	 */
	private String _position;
	
	public ImageAction(ImageAdapter imageAdapter, boolean aligned, String position){
		this._imageAdapter = imageAdapter;
		this._aligned = aligned;
		this._position = position;
	}

	public boolean isAligned(){
		return _aligned;
	}

	public ImageAdapter getImageAdapter(){
		return this._imageAdapter;
	}
	
	public String getPosition(){
		return this._position;
	}
}
