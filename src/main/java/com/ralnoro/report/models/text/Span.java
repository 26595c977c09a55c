/*
 * Adds nothing to RichText except also being typed as RichTextElementInterface.
 */
package com.ralnoro.report.models.text;

public class Span extends RichText implements RichTextElementInterface {
  public Span() {
  }
}
