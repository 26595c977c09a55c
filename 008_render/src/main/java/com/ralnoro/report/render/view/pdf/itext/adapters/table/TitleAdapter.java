/*
 * Wraps an optional text adapter for the first entry of a label list and turns its output into a
 * table title cell, keeping the measured title width and height. A title exists only when that
 * list is non-empty; without one the methods do nothing, createTitleCell reports success and
 * getDimensions returns an empty rectangle. The expected call order is prepareAdapter, then
 * prepareData, then createTitleCell, possibly repeatedly, with getTitleCell read after it
 * succeeds. resetRenderingState clears the cached cell and sizes so layout can start again.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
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
 * The TitleAdapter lays out an optional title cell built from the first
 * label of a view element, and tracks the title's rendered width and height.
 */
public class TitleAdapter implements TitleAdapterInterface
{
    private final ReportSession _reportSession;
    private final float _scaleFactor;
    private final Style _enclosingViewElementStyle;
    /**
     * A null value means the title has not been laid out yet; createTitleCell uses this to choose
     * between a first layout and a later space check.
     */
    protected PdfPCell _titleCell = null;
    protected float _titleHeight = 0.0F;
    protected float _titleWidth = 0.0F;
    protected TextAdapter _titleAdapter;
    private ViewElement _label;
        
    /**
     * Only the first element of labels is used, and it is cast to ViewElement; an empty list
     * leaves _titleAdapter null, which hasTitle reads as no title.
     */
    public TitleAdapter(List labels, float scaleFactor, ReportSession reportSession, Style enclosingViewElementStyle)
    {
        _scaleFactor = scaleFactor;
        _reportSession = reportSession;
        _enclosingViewElementStyle = enclosingViewElementStyle;
        if (!labels.isEmpty())
        {
            _label = (ViewElement)labels.get(0);
            _titleAdapter = new TextAdapter();
        }
    }
    
    private boolean hasTitle()
    {
        return _titleAdapter != null;
    }
    
    public void prepareAdapter() throws ReportRenderException
    {
        if (hasTitle())
        {
            _titleAdapter.prepareAdapter(_label, _reportSession);
            _titleAdapter.applyScaling(_scaleFactor);

            // The effective style is copied before it is changed, and the bottom and right border
            // widths are removed and then set to 0px, so the title is drawn without those two
            // borders.
            Style labelStyle = StyleUtil.copyStyle(_label.getEffectiveStyle());
            labelStyle.removeProperty("borderBottomWidth");
            labelStyle.removeProperty("borderRightWidth");
            labelStyle.putProperty("borderBottomWidth", "0px");
            labelStyle.putProperty("borderRightWidth", "0px");
            _titleAdapter.setStyle(labelStyle);
        }
    }

    public void prepareData(ReportDataModelInterface dataFieldPopulator)
    throws DataException
    {
        if (hasTitle())
        {
           _titleAdapter.prepareData(dataFieldPopulator);
        }
    }

    public Rectangle getDimensions(Rectangle availableArea)
    {
        Rectangle dimensions = Rectangle.EMPTY;

        if (hasTitle())
        {
            Rectangle temp = _titleAdapter.getDimensions(availableArea);
            // Taking the maximum keeps the sizes cached by createTitleCell, which include spacing
            // and padding, from being undercut by the adapter's own measure; before any layout
            // both cached values are 0, so the adapter's measure is used.
            float width = Math.max(_titleWidth, temp.getWidth());
            float height = Math.max(_titleHeight, temp.getHeight());
            dimensions = new Rectangle(temp.getX(), temp.getY(), width, height);
        }

        return dimensions;
    }
         
    /**
     * Create the title cell for the view element
     * 
     * @param availableArea
     * @param tableWidth
     * @param renderingContext
     * @return true indicates that the title is absent or laid out and the table may continue,
     * false indicates more writing is required
     * @throws ReportRenderException 
     */
    public boolean createTitleCell(Rectangle availableArea, float tableWidth, RenderingContextInterface renderingContext) throws ReportRenderException
    {
        boolean createCell = false;
        if (!hasTitle())
        {
            createCell = true;
        }
        else if (_titleCell == null)
        {
            // The width is replaced by the table width so the title wraps to the table rather than
            // to the whole available area.
            Rectangle updatedAvailableArea = new Rectangle(availableArea.getX(), availableArea.getY(), tableWidth, availableArea.getHeight());
            // The title is written into a cloned context, whose layout container is later wrapped
            // into the title cell.
            RenderingContextInterface clonedRenderingContext = renderingContext.clone(1);
            Rectangle remainingRect = _titleAdapter.writeAdapter(clonedRenderingContext, updatedAvailableArea);
            // If the adapter is not done, createCell stays false and _titleCell stays null, so the
            // next call retries the layout; once done, a remaining height of 20 with scale 1.5
            // gives a title height of 20 + 4*1.5 = 26.
            if (_titleAdapter.isDone())
            {
                _titleCell = StyleUtil.createContainerCell(clonedRenderingContext.getLayoutContainer());
                // add vertical spacing below the title
                _titleHeight = (float)remainingRect.getHeight() + 4*_scaleFactor;
                // include the enclosing element's horizontal padding in the title width
                _titleWidth = remainingRect.getWidth() + 
                              StyleUtil.getPaddingRight(_enclosingViewElementStyle) +
                              StyleUtil.getPaddingLeft(_enclosingViewElementStyle);
                createCell = true;
            }
        }
        else if (availableArea.getHeight() > _titleHeight)
        {
            // Once the title is laid out, a later call succeeds only if the area is taller than
            // the cached title height, for example more than 26 in the case above.
            createCell = true;
        }
        return createCell;
    }
    
    public PdfPCell getTitleCell()
    {
        return _titleCell;
    }
    
    public void resetRenderingState() throws ReportRenderException
    {
        // The cell is cleared even without a title; the sizes can stay as they are in that case,
        // because they are only set when a title exists.
        _titleCell = null;
        if (hasTitle())
        {
            _titleAdapter.resetRenderingState();
            _titleCell = null;
            _titleHeight = 0;
            _titleWidth = 0;
        }
    }
   
}
