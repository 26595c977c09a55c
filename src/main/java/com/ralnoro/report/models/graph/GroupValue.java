/*
 * A Text element that also carries a short index, stored and returned unchanged.
 */
package com.ralnoro.report.models.graph;

public class GroupValue extends Text {
   public GroupValue() {
      
   }
   
   public void setIndex(short index) {
      _index = index;
   }
   
   public short getIndex() {
      return _index;
   }
   
   private short _index;
}
