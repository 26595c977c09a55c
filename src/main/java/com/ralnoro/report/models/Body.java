package com.ralnoro.report.models;

/**
 * Represents a body band in the report.
 */
public class Body extends Band {
}
