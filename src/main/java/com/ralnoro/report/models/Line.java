package com.ralnoro.report.models;

/**
 * Represents a line element in the SAS Report.
 */
public class Line extends VisualElement {
}
