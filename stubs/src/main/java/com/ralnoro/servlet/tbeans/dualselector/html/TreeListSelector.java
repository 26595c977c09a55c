// Stand-in for the platform's servlet.tbeans.dualselector.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dualselector.html;

public class TreeListSelector extends com.ralnoro.servlet.tbeans.BaseActionTransformation {
}
