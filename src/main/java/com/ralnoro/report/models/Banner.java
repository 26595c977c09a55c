/*
 * Adds nothing to ViewElement; only its type sets it apart.
 */
package com.ralnoro.report.models;

public class Banner extends ViewElement {
}
