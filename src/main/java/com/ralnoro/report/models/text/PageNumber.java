/*
 * Stateless ViewElement, also typed as RichTextElementInterface, with an empty no-argument
 * constructor.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ViewElement;

public class PageNumber extends ViewElement implements RichTextElementInterface {
  public PageNumber() {}
 }
