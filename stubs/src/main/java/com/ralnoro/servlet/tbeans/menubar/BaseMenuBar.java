// Stand-in for the platform's servlet.tbeans.menubar (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.menubar;

public class BaseMenuBar extends com.ralnoro.servlet.tbeans.BaseTransformation {
}
