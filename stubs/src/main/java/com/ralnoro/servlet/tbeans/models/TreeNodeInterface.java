// Stand-in for the platform's servlet.tbeans.models (web component library (transformation beans)): an interface the project implements and calls.
package com.ralnoro.servlet.tbeans.models;

public interface TreeNodeInterface {
}
