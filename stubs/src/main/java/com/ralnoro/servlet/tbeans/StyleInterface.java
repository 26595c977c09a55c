// Stand-in for the platform's servlet.tbeans (web component library): a bean that carries a style.
package com.ralnoro.servlet.tbeans;

public interface StyleInterface {
	StyleInfo getStyleInfo();
	void setStyleInfo(StyleInfo styleInfo);
}
