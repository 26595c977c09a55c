/*
 * Renders a by-group section without breaks by reusing one SectionAdapter for every by-group
 * value. A proxy factory supplies a data model per group index, and the adapter is re-prepared and
 * written for each group in turn into the same shrinking area. prepareData resets the index,
 * initializes the factory, counts the groups and prepares the first one; with zero groups it
 * empties the child list so the inherited isDone returns true. writeAdapter works through the
 * groups and, when one does not finish, resumes that same group on the next call.
 * calculateScaleFactor returns the smallest factor over all groups.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.data.ReusableReportDataModelByGroupProxyFactory;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class FlattenedByGroupSectionAdapter extends AbstractSectionContainerAdapter{

	/**
	 * Created on the first prepareData and reused afterwards, with each new data model passed to
	 * it before it is initialized again.
	 */
	private ReusableReportDataModelByGroupProxyFactory _proxyFactory;
	/**
	 * Number of by-group values; stays 1 until prepareData reads the real count.
	 */
	private int _count = 1;
    private int _currentIndex = 0;
    private SectionAdapter _currSectionAdapter;
    /**
     * True when the next loop pass must load a fresh proxy for the current index; false when the
     * group at that index stopped partway and must continue with its existing data.
     */
    private boolean _currentSliceDone = true;
    
    public void prepareAdapter(ViewElement viewElement, ReportSession reportSession)
        throws ReportRenderException {
        
        setReportSession(reportSession);
        setViewElement(viewElement);
        
        _currSectionAdapter = createSectionAdapter();
        _sectionAdapters.add(_currSectionAdapter);

    }

    
    public void prepareData(ReportDataModelInterface reportDataModel)
        throws DataException {
        setDone(false);
        this._reportDataModel = reportDataModel;

        // prepareData may be called more than once, so reset the counter back to zero.
        _currentIndex = 0;
        
        if(_proxyFactory==null) {
            _proxyFactory = new ReusableReportDataModelByGroupProxyFactory(getViewElement());
        }
        _proxyFactory.setReportDataModel(reportDataModel);

        // A connection failure during initialization is rethrown as a DataException with a
        // localized message.
        try {
          _proxyFactory.initialize();
        } catch(DataConnectionException dce) {
            throw new DataException(dce, RenderTextResourceBundle.getStringResource("ByGroupSectionAdapter.prepareData.initialize.txt"));
        }
        _count = _proxyFactory.retrieveByGroupValueCount();

        // With no groups the child list is emptied; the write loop then never runs because 0 is
        // not less than 0.
        if(_count>0){
            ReportDataModelInterface dataModel = _proxyFactory.newProxy(_currentIndex);
            dataModel.initialize();
            _currSectionAdapter.prepareData(dataModel);
        }
        else {
            _sectionAdapters.clear();
        }
    }

    private SectionAdapter createSectionAdapter() throws ReportRenderException
    {

        SectionAdapter rval = new SectionAdapter();
        rval.setAdapterFactoryMapper(getAdapterFactoryMapper());
        rval.setImageHandler(getImageHandler());
        rval.setParent(getParent());

        rval.prepareAdapter(getViewElement(), getReportSession());
        return rval;
    }



    /**
     * For example, with 3 groups, a first call that writes group 0 fully and group 1 partly stops
     * with the index at 1. The next call continues group 1 without reloading it, then writes group
     * 2, and when the index reaches 3 the adapter is marked done. The returned height is the space
     * consumed, as in the base class.
     */
    public Rectangle writeAdapter(RenderingContextInterface renderingContext,
        Rectangle containerRectangle) throws ReportRenderException {

        Rectangle availableRect = new Rectangle(containerRectangle);
        Rectangle writtenRect = new Rectangle(containerRectangle);
        
        while(_currentIndex < _count){
            if(_currentSliceDone) {
                ReportDataModelInterface dataModel = _proxyFactory.newProxy(_currentIndex);
                dataModel.initialize();
                _currSectionAdapter.prepareData(dataModel);
            }
            Rectangle.except(availableRect, 
                _currSectionAdapter.writeAdapter(renderingContext, availableRect),
                availableRect);
            
            _currentSliceDone = _currSectionAdapter.isDone();
            if(!_currentSliceDone)
                break;
            else {
                // The loop moves straight on to the next group within the same call, so several
                // short groups can share one page area.
                ++_currentIndex;
                if(_currentIndex == _count) {
                    setDone(true);
                }
            }
            
        }


        return new Rectangle(containerRectangle.getX(),
            containerRectangle.getY(), containerRectangle.getWidth(),
            containerRectangle.getHeight() - availableRect.getHeight());
    }

    public void applyScaling(float factor) throws ReportRenderException {
        _currSectionAdapter.applyScaling(factor);
    }

    /**
     * Prepares the inner adapter with each group's data in turn and keeps the minimum, starting
     * from 1 so the result never exceeds 1. For example, factors of 0.9, 0.75 and 1.2 give 0.75,
     * and zero groups give 1. The inner adapter is left prepared with the last group's data.
     */
    public float calculateScaleFactor(Rectangle containerDimensions) throws ReportRenderException
    {
        float curr = 1f;
        
        for(int i=0;i<_count; ++i) {
            ReportDataModelInterface dataModel = _proxyFactory.newProxy(i);
            dataModel.initialize();
            _currSectionAdapter.prepareData(dataModel);
            curr = Math.min(curr, _currSectionAdapter.calculateScaleFactor(containerDimensions));
            
        }
        
        return curr;
    }
    
    public Rectangle getDimensions(Rectangle containerRectangle) throws ReportRenderException
    {
        throw new UnsupportedOperationException();
    }
}
