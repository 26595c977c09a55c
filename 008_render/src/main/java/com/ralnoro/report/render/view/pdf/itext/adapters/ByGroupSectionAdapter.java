/*
 * Renders a by-group section through one inner SectionAdapter built for the same element, and
 * forwards data preparation, writing, scaling and scale-factor calculation to it. Its done state
 * mirrors the inner adapter. Unlike the base class, it does not call the inherited prepareAdapter,
 * so it creates no page header or footer adapters and never calls findSections. The inner adapter
 * copies the factory mapper, image handler and parent from this adapter, so those must be set
 * before prepareAdapter runs, as initializeAdapter in the base class does. getDimensions is not
 * supported.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class ByGroupSectionAdapter extends AbstractSectionContainerAdapter{

    /**
     * Also the only entry in the inherited child list, so the inherited isDone reports this
     * adapter's state.
     */
    private SectionAdapter _currSectionAdapter = null;

    public ByGroupSectionAdapter() {

    }
    
    /**
     * Sets the session and element directly instead of using the inherited prepareAdapter, so the
     * page setup and fit-to-page fields keep their defaults.
     */
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)
        throws ReportRenderException {

        setReportSession(reportSession);
        setViewElement(viewElement);
        
        _currSectionAdapter = createSectionAdapter();
        _sectionAdapters.add(_currSectionAdapter);

    }

    public void prepareData(ReportDataModelInterface reportDataModel)
        throws DataException {
        
        // Clearing the done flag lets the section be written again after each new data model.
        setDone(false);
        this._reportDataModel = reportDataModel;
        _currSectionAdapter.prepareData(_reportDataModel);
        
    }

    /**
     * The inner adapter's parent is this adapter's parent, not this adapter, so its output is
     * attached one level up.
     */
    private SectionAdapter createSectionAdapter() throws ReportRenderException
    {

        SectionAdapter rval = new SectionAdapter();
        rval.setAdapterFactoryMapper(getAdapterFactoryMapper());
        rval.setImageHandler(getImageHandler());
        rval.setParent(getParent());

        rval.prepareAdapter(getViewElement(), getReportSession());
        return rval;
    }



    public Rectangle writeAdapter(RenderingContextInterface renderingContext,
        Rectangle containerRectangle) throws ReportRenderException {

        //
        //
        //Maintain a separate rectangle to represent the portion of the 
        //containerRectangle that remains available to write to.  We'll fill
        //in this rectangle by excepting out the rectangle written to by
        //each Section.
        //
        Rectangle availableRect = new Rectangle(containerRectangle);
        Rectangle writtenRect = new Rectangle(containerRectangle);

        
        // A single write of the inner adapter; whatever it uses is removed from availableRect, and
        // the height consumed is returned as in the base class.
        Rectangle.except(availableRect, 
            _currSectionAdapter.writeAdapter(renderingContext, availableRect),
            availableRect);
        
        // Copied after every write so the flag follows the inner adapter as it finishes across
        // passes.
        setDone(_currSectionAdapter.isDone());


        return new Rectangle(containerRectangle.getX(),
            containerRectangle.getY(), containerRectangle.getWidth(),
            containerRectangle.getHeight() - availableRect.getHeight());
    }

    public void applyScaling(float factor) throws ReportRenderException {
        _currSectionAdapter.applyScaling(factor);
    }

    public float calculateScaleFactor(Rectangle containerDimensions) throws ReportRenderException
    {
        return _currSectionAdapter.calculateScaleFactor(containerDimensions);
    }
    
    public Rectangle getDimensions(Rectangle containerRectangle) throws ReportRenderException
    {
        throw new UnsupportedOperationException();
    }
}
