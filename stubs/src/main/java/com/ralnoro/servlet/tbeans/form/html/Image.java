// Stand-in for the platform's servlet.tbeans.form.html (web component library): an image that can be a form's image button.
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.BaseImage;

public class Image extends BaseImage {
	public Image() {
	}

	public Image(String id) { super(id); }
}
