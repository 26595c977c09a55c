// Stand-in for the platform's servlet.tbeans.olaptableview (web component library (transformation beans)): an interface the project implements and calls.
package com.ralnoro.servlet.tbeans.olaptableview;

public interface DrillStateProvider {
}
