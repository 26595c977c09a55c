/*
 * A half-open range of column indices with the start included and the end excluded, so the count
 * is end minus start.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

public class ColumnRange
{
   private final int _start;
   private final int _end;

   public ColumnRange(int start, int end)
   {
      _start =  start;
      _end = end;
   }

   public int getStartColumn()
   {
      return _start;
   }
   
   public int getEndColumn()
   {
      return _end;
   }
   
   public int getColumnCount()
   {
      return _end - _start;
   }
}
