// Stand-in for the platform's graphics.components (chart library): an axis of a chart matrix (the row or column axis of a chart grid).
package com.ralnoro.graphics.components;

public class GraphMatrixAxisModel extends AxisModel {
}
