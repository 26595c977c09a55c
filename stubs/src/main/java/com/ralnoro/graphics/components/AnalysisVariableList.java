// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class AnalysisVariableList extends VariableList {
}
