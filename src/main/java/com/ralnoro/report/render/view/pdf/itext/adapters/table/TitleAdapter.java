/*
 * Lays out a table's one-line title: one label (the first of a list, or a caption) is handed to a
 * TextAdapter, which is driven through prepareAdapter, prepareData and createTitleCell, and the
 * result is exposed as a PdfPCell. The first successful createTitleCell caches the cell, height
 * and width, so later calls only check whether the free space is tall enough. resetRenderingState
 * clears that cache. Without a label no TextAdapter exists, so each step does nothing and reports
 * success or an empty size.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.text.TextAdapter;

import java.util.List;

/**
 * Table caption adapter where caption is one, single line, text label
 */
public class TitleAdapter implements TitleAdapterInterface
{
    private final ReportSession    _reportSession;
    private final float            _scaleFactor;

    /**
     * Its left and right padding is added to the measured title width in both getDimensions and
     * createTitleCell.
     */
    private final Style            _enclosingViewElementStyle; 
    
   
    /**
     * Set by the first createTitleCell call whose text finishes. The height gets 4 * scale factor
     * added, so 20 pt of text at scale 1 caches 24.
     */
    protected PdfPCell             _titleCell   = null;
    protected float                _titleHeight = 0f;
    protected float                _titleWidth = 0f;
    
    /**
     * Non-null exactly when a label was supplied; hasTitle depends on this.
     */
    protected TextAdapter _textAdapter;
    private ViewElement  _label;
      
    
    /**
     * Adapter for report element where multiple labels are possible. Current implementation only supports one
     * 
     * @param labels
     * @param scaleFactor
     * @param reportSession
     */
    public TitleAdapter(List labels, float scaleFactor, ReportSession reportSession, Style enclosingViewElementStyle)
    {
        this(scaleFactor, reportSession,enclosingViewElementStyle);
        
        // Only the first element is used. An empty list leaves no title, so every later step is
        // skipped.
        if (!labels.isEmpty())
        {
            //TODO support more than one
            _label = (ViewElement) labels.get(0); 
            _textAdapter = new TextAdapter();
        }
    }
    
    public TitleAdapter(Caption caption, float scaleFactor, ReportSession reportSession, Style enclosingViewElementStyle)
    {
    	this(scaleFactor,reportSession,enclosingViewElementStyle);
    	
    	// A null caption leaves no title, just like an empty label list.
    	if (caption != null)
    	{
    		_label = caption; 
            _textAdapter = new TextAdapter();
        }
    }
    
    
    private TitleAdapter(float scaleFactor, ReportSession reportSession, Style enclosingViewElementStyle)
    {
        _scaleFactor = scaleFactor;
        _reportSession = reportSession;
        _enclosingViewElementStyle = enclosingViewElementStyle;
    }
    
    private boolean hasTitle() {
        return _textAdapter != null;
    }

    public void prepareAdapter() throws ReportRenderException {
        if (hasTitle()) {
            _textAdapter.prepareAdapter(_label, _reportSession);

            _textAdapter.applyScaling(_scaleFactor);
            
            // Differentiate between the style of Table and the title so that the height and width is calculated accordingly
            // If there are border properties for the table then it will be attached to the table, not to the Title.
            
            // Add styling for size calculations
            Style effectiveStyle = _label.getEffectiveStyle();
            // The border overrides below are applied to the copyStyle result rather than to
            // effectiveStyle itself.
            Style style = StyleUtil.copyStyle(effectiveStyle);
            
            // remove bottom and right border for style of title
            style.removeProperty("borderBottomWidth");
            style.removeProperty("borderRightWidth");
            
            // Add the new properties to title style
            style.putProperty("borderBottomWidth", "0px");
            style.putProperty("borderRightWidth", "0px");
            
            _textAdapter.setStyle(style);
        }
    }
    
    public void prepareData(ReportDataModelInterface reportDataModel) throws DataException {
        if (hasTitle()) {
            _textAdapter.prepareData();            
        }
    }
    
    public Rectangle getDimensions(Rectangle writablePageSize)
    {
        // total caption dimensions
        
        Rectangle dimensions = Rectangle.EMPTY;
        // add text dimensions
        if (hasTitle())
        {
            dimensions = _textAdapter.getDimensions(writablePageSize);
            
            float width = 0f;
			// Takes the larger of the cached width and the fresh measurement plus padding. For
			// example, text 100 wide with paddings 5 and 5 and nothing cached yields 110.
			width = Math.max(_titleWidth,
					dimensions.getWidth()
							+ StyleUtil.getPaddingRight(_enclosingViewElementStyle)
							+ StyleUtil.getPaddingLeft(_enclosingViewElementStyle));
            float height = Math.max(_titleHeight,  dimensions.getHeight());
            dimensions = new Rectangle(dimensions.getX(), dimensions.getY(), width, height);            
        }
        
        return dimensions;
    }

    public boolean createTitleCell(
    		final Rectangle freespace, final float totalWidth,
            final RenderingContextInterface renderingContext)
            throws ReportRenderException {

        boolean result = false;
        
        if (!hasTitle())
            result = true;
        else if (_titleCell == null) 
        {
            // The title is offered the full table width and all of the remaining free height.
            Rectangle titleFreeSpace = new Rectangle(freespace.getX(),
                    freespace.getY(), totalWidth, freespace
                            .getHeight());
            // The title writes into its own cloned context so that its layout container can later
            // be wrapped into the title cell.
            RenderingContextInterface titleContext = renderingContext
                    .clone(1);
            Rectangle usedTitleSpace = _textAdapter.writeAdapter(
                    titleContext, titleFreeSpace);
            
            // If the text did not fit, nothing is cached and the result stays false, so the next
            // call tries the whole write again.
            if (_textAdapter.isDone())
            {
                _titleCell = StyleUtil.createContainerCell(titleContext.getLayoutContainer());
                _titleHeight = usedTitleSpace.getHeight() + 4f * _scaleFactor;
                _titleWidth = usedTitleSpace.getWidth() + StyleUtil.getPaddingRight(_enclosingViewElementStyle)
						+ StyleUtil.getPaddingLeft(_enclosingViewElementStyle);
                
                result = true;
            }
        } 
        else if (freespace.getHeight() > _titleHeight)
            result = true;
        
        return result;
    }

    public PdfPCell getTitleCell()
    {
        return _titleCell;
    }
    
    public void resetRenderingState() throws ReportRenderException {
        // This is cleared even when there is no title; the sizes are only reset when a TextAdapter
        // exists.
        _titleCell = null;
        
        if (hasTitle())
        {
            _textAdapter.resetRenderingState();
            _titleCell = null;
            _titleHeight = 0f;
            _titleWidth = 0f;
        }        
    }

}
