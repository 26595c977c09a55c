// Stand-in for the platform's servlet.tbeans.html (web component library): the HTML image.
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseImage;

public class Image extends BaseImage {
	public Image() {
	}

	public Image(String id) { super(id); }
}
