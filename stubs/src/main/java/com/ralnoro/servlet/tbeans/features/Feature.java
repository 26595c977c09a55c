// Stand-in for the platform's servlet.tbeans.features (web component library (transformation beans)): an interface the project implements and calls.
package com.ralnoro.servlet.tbeans.features;

public interface Feature {
}
