// Stand-in for the platform's servlet.tbeans.graphics (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.graphics;

public class BaseMapChart extends BaseGraph {
}
