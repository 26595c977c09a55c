// Stand-in for the platform's servlet.tbeans.dataselectors.html (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class OLAPMenuBar extends ActionProviderMenuBar {
}
