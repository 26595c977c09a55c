// Stand-in for the platform's servlet.tbeans.html (web component library): the HTML push button.
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseButton;

public class Button extends BaseButton {
	public Button() {
	}

	public Button(String id) { super(id); }
}
