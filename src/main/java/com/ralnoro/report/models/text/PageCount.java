/*
 * A ViewElement with no state of its own, also typed as RichTextElementInterface.
 */
package com.ralnoro.report.models.text;

import com.ralnoro.report.models.ViewElement;

public class PageCount extends ViewElement implements RichTextElementInterface {
  public PageCount() {
  }

}
