// Stand-in for the platform's servlet.tbeans.graphics (web component library): a chart bean that shows a map.
package com.ralnoro.servlet.tbeans.graphics;

public class BaseMapChart extends BaseGraph {
}
