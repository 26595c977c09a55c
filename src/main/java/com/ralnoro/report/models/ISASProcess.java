/*
 * Contract for objects that expose a file name, a label and a parameter set, each through a getter
 * and setter pair.
 */
package com.ralnoro.report.models;

public interface ISASProcess {
    String getFile();

    void setFile(String file);

    SASProcessParameterAttributes getParameters();

    void setParameters(SASProcessParameterAttributes parameters);

    String getLabel();

    void setLabel(String label);
}
