/*
 * A Text element that also carries an integer index, stored without checks.
 */
package com.ralnoro.report.models.graph;

public class Label extends Text {

  public void setIndex( int index ) {
    _index = index;
  }

  public int getIndex() {
    return _index;
  }

  private int _index;
}
