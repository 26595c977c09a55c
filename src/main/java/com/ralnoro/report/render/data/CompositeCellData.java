/*
 * Collects SingleCellData parts in the order added and reads them back by position; getCellData
 * throws IndexOutOfBoundsException outside 0 to getSize() - 1.
 */
package com.ralnoro.report.render.data;

import java.util.ArrayList;
import java.util.List;

public class CompositeCellData implements CellDataInterface {
	private List _componentCellDatas = new ArrayList();
	
	public void addCellContents( SingleCellData componentCellData ) {
		_componentCellDatas.add( componentCellData );
	}
	
	public SingleCellData getCellData( int index ) {
		return (SingleCellData)_componentCellDatas.get( index );
	}
	
	public int getSize() {
		return _componentCellDatas.size();
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( "{" );
		
		for ( int i = 0; i < _componentCellDatas.size(); i++ )
		{
			buffer.append( getCellData( i ) );
			// Each part is followed by two spaces, so parts a and b print as {a  b  } and then a
			// newline.
			buffer.append( "  " );
		}
		
		buffer.append( "}" );
		buffer.append( "\n" );
		
		return buffer.toString();
	}	// toString
}
