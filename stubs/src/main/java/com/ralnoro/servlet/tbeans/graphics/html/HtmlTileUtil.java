// Stand-in for the platform's servlet.tbeans.graphics.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.graphics.html;

public class HtmlTileUtil {
}
