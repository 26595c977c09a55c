package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.lowagie.text.Chunk;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.font.FontMapper;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPDrillStateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OLAPDrillStateCell
{
    private String _drillState = "";
    private PdfPCell _drillStateCell = null;
    private Rectangle _dimensions = null;
    private Style _drillStateStyle;

    /**
     * Drill state is displayed as each level separated by greater than symbol (>)
     */
    protected static final char DRILL_STATE_SEPARATOR = '>';
    protected static final char DRILL_STATE_SPACE = ' ';


    private boolean _isVisible;
    
    private float _scaleFactor = 1f;

    /*
     * Initializes the drill cell style and checks to see if the drill cell is
     * visible or not.
     */
    public void initialize(ViewElement viewElementAMLBean ) 
    {
    	_drillStateStyle = OLAPTableStyleUtility.getCrumbtrailStyle( viewElementAMLBean );
    	_drillStateStyle = StyleUtility.clearBorderStyle( _drillStateStyle );
    	// When the crumbtrail style is hidden, prepareData builds nothing and getCell returns
    	// null.
    	_isVisible = StyleUtility.isVisible(_drillStateStyle);
    }
    
    public void prepareData( OLAPDataSetInterface dataSet ) 
    {
        if (_isVisible) 
        {
          	// Gather drill state information and create display element.
            List displayData = OLAPDrillStateUtil.getOLAPDrillStateInfo( dataSet, false, false );
            
            createDrillStateString(displayData);
            
            initializeDrillCell(  );
        }
    }
    
    /**
     * Chunk information that contains a crumbtrail array returned by OLAPDrillStateUtil.
     */
    private void createDrillStateString(List crumbtrailData) 
    {
        StringBuffer drillState = new StringBuffer();
        Iterator textIterator = crumbtrailData.iterator();
        while (textIterator.hasNext()) 
        {
            List row = (List)textIterator.next();
            // Index 3 of each row is taken as the list of level names; the names are trimmed and
            // joined as "a > b > c".
            Iterator drillDownIter = ((List)row.get(3)).iterator();   // for each string in drill path 
            while (drillDownIter.hasNext()) 
            {
                String drillDown = ((String)drillDownIter.next()).trim();
                drillState.append(drillDown);
                if ( drillDownIter.hasNext() ) 
                {
                    drillState.append( DRILL_STATE_SPACE ).append( DRILL_STATE_SEPARATOR ).append( DRILL_STATE_SPACE );
                }
            }
            // Rows are separated by a newline, none after the last row; no newline is added while
            // the text is still empty, so leading empty rows add no blank lines.
            if ( (drillState.length() > 0) && textIterator.hasNext() )
            { 
            	drillState.append( "\n" );  // add a newline if its not the last row
            }
        }
        _drillState = drillState.toString();
    }

    /**
     * Defines drill cell to display the crumbtrail information
     */
    private void initializeDrillCell(  ) 
    {
        // An empty crumbtrail leaves the cell null, so getDimensions returns Rectangle.EMPTY.
        if (_drillState.length() > 0) 
        {
            _drillStateCell = TableUtil.createCell( _drillState, _drillStateStyle, _scaleFactor );
            _drillStateCell.setUseDescender(true); 
            // One extra point (scaled) at the bottom keeps room for the descenders enabled above.
            _drillStateCell.setPaddingBottom(_drillStateCell.getPaddingBottom() + 1 * _scaleFactor );
        	_dimensions = null;
        }
    }

    public Rectangle getDimensions(float maxWidth)
    {
    	//Initialize the dimensions
    	_dimensions = Rectangle.EMPTY;
    	
        if ( _drillStateCell != null ) 
        {
        	//assign a split character to all the chunks.
        	
        	ArrayList chunks = _drillStateCell.getPhrase().getChunks();
        	
        	Iterator it = chunks.iterator();
        	
        	while (it.hasNext())
        	{
        		Chunk chunk = (Chunk)it.next();
        		// A shared split character is set on every chunk so long crumbtrails can wrap when
        		// the row height is measured.
        		chunk.setSplitCharacter( SplitCharacter.getInstance() );
        	}
        	
            float crumbtrailwidth = FontMapper.getWidth(chunks) + 
            	 StyleUtil.getStyleWidthContribution( _drillStateStyle, _scaleFactor );  
        	
        	// Four scaled points are added to the measured row height as extra room.
        	float cellheight = TableUtil.getRowHeight(_drillStateCell, maxWidth) + ( 4 * _scaleFactor );

        	_dimensions = new Rectangle( crumbtrailwidth,  cellheight );
        }

        return _dimensions;
    } 
    
    public static float calculateWidthOfCellWithPhrase( PdfPCell cell )
    {
    	List chunkList = cell.getPhrase().getChunks();
    	// the width is taken from each chunk, line by line.
    	float finalWidth = 0;
    	
    	Iterator it = chunkList.iterator();
        while (it.hasNext()) 
        {
            Chunk chunk = (Chunk)it.next();
            Font chunkFont = chunk.font();
            
            String content = chunk.content();
            // measure each line of the chunk separately and keep the widest.
            
            String lines[] = content.split("\\n");
            
            for (int i=0; i<lines.length; i++) 
            {
                finalWidth = Math.max(
                		chunkFont.getBaseFont().getWidthPoint( lines[i], chunkFont.size() ),
                		finalWidth);
        	}
        }

    	return (finalWidth + TableUtil.getCellWidthContribution(cell));
    }

    /**
     * Applies scaling after table is scaled.
     * <br/>
     * @param scalefactor a ready to use scale factor.
     */
    public void applyScaling(float scalefactor)
    {
        _scaleFactor = scalefactor;
    	
    	if ( scalefactor != 1 ) 
    	{
            // Rebuilds the cell with the new factor; a factor of 1 leaves the existing cell
            // unchanged.
            initializeDrillCell(  );
            _dimensions = null;
        }
    }
    
    /**
	 * Returns the configured cell.
	 * <br/>
	 * @return The PdfPCell for the crumbtrail.
	 */
    public PdfPCell getCell()
    {
        return _drillStateCell;
    }
}
