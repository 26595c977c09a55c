// Stand-in for the platform's servlet.tbeans.remotefileselector2.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

public class NoColumnTableHeaderRenderer extends com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer {
}
