/*
 * Repeats one section for each by-group value, reusing a single SectionAdapter and switching the
 * report data model to each flattened by-group slice before preparing and writing it.
 * prepareAdapter builds that adapter and resolves the by-group data item. prepareData fetches the
 * slice values and prepares the first slice. writeAdapter continues across calls from the stored
 * slice index and adds an outline label on each call. calculateScaleFactor walks every slice to
 * find the smallest factor, then restores the current slice.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.models.navigation.SimplePageLocator;
import com.ralnoro.report.render.view.pdf.itext.OutlineHelper;
import com.ralnoro.report.render.view.pdf.itext.OutlineNode;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;

public class ByGroupSectionAdapter extends AbstractSectionContainerAdapter {

	/**
	 * Stays 1 until prepareData sets the real number of slices.
	 */
	private int _count = 1;
	private int _currentIndex = 0;
	private SectionAdapter _currSectionAdapter;
	/**
	 * True means the next write must select and prepare the slice at _currentIndex; false means a
	 * partly written slice continues.
	 */
	private boolean _currentSliceDone = true;
	private DataItem _dataItem;
	private SimplePageLocator [] _byGroupValues;
	/**
	 * The one child adapter serves every slice, so the factor is pushed to it only once.
	 */
	private boolean _scalingAlreadyAppliedToCurrentSectionAdapter;


	/**
	 * super.prepareAdapter is not called, so there is no page setup and no header or footer band.
	 * The child is stored at index 0 so that isDone and iteration see it.
	 */
	@Override
	public void prepareAdapter(ViewElement viewElement, ReportSession rs)
		throws ReportRenderException {

		setReportSession (rs);
		setViewElement(viewElement);
		_currSectionAdapter = createSectionAdapter();
		_scalingAlreadyAppliedToCurrentSectionAdapter = false;
		addSectionAdapter(_currentIndex, _currSectionAdapter);
		try {
			_dataItem = resolveByGroupDataItem ((ByGroupSection) viewElement);
		} catch (MetadataException e) {
			// Metadata failures are rethrown with a localized message.
			String message = RB.getStringResource("FlattenedByGroupSectionAdapter.prepareAdapter.exception.txt");
			throw new ReportRenderException (e,message);
		}

	}

	/**
	 * Finds the result item of the section's business query whose ID matches the section's
	 * variable.
	 */
	private DataItem resolveByGroupDataItem(ByGroupSection bgSection)
		throws MetadataException
	{
		BusinessQuery bq = _adapterUtils.getBusinessQuery(bgSection);
		return _adapterUtils.retrieveDataItemByID(bq.getResultItems(),bgSection.getVariable());
	}

	/**
	 * Resets the slice index and the done flag. With no by-group values the map is emptied, so
	 * isDone sees no adapters and the write loop never runs because _count is 0.
	 */
	@Override
	public void prepareData() throws DataException {
		setDone(false);
		ReportDataModelInterface reportDataModel = getReportSession().getReportDataModel();
		try {
			_byGroupValues = reportDataModel.getFlattenedByGroups(_dataItem);
		} catch (DataConnectionException e) {
			throw new DataException (e,e.getMessage());
		}
		_count = _byGroupValues.length;
		_currentIndex = 0;
		if (_count > 0) {
			//prepare current slice for writing.
			reportDataModel.setFlattenedByGroup(_byGroupValues[_currentIndex]);
			_currSectionAdapter.prepareData();
		} else {
			clearSectionAdapters();
		}
	}


	/**
	 * The child gets this adapter's parent, not this adapter, as its parent.
	 */
	private SectionAdapter createSectionAdapter()  throws ReportRenderException {
		SectionAdapter sectionAdapter = new SectionAdapter();
		sectionAdapter.setAdapterFactoryMapper(getAdapterFactoryMapper());
		sectionAdapter.setParent(getParent());
		sectionAdapter.prepareAdapter(getViewElement(), getReportSession());
		return sectionAdapter;
	}

	@Override
	public Rectangle writeAdapter(final RenderingContextInterface sectionContext, Rectangle spaceAvailable)
		throws ReportRenderException {

		OutlineHelper outlineHelper = sectionContext.getOutlineHelper();

		float pageHeight = sectionContext.getDocument().getPageSize().getHeight();
		// The label's position is measured from the page top: page height minus the space's y.
		OutlineNode outline = outlineHelper.addOutlineSectionLabel(this, pageHeight - spaceAvailable.getY());
		Rectangle remainingSpace = new Rectangle(spaceAvailable);

		//writting as long as there is a current section adapter and it is not
		//done...
		while (_currentIndex < _count) {
			if (_currentSliceDone) {
				outlineHelper.resetOutline(outline);
				getReportSession().getReportDataModel().setFlattenedByGroup(_byGroupValues[_currentIndex]);
				// Slice 0 was already prepared by prepareData or calculateScaleFactor, so only
				// later slices are prepared here.
				if (_currentIndex > 0) {
					//prepare data for this slice...
					_currSectionAdapter.prepareData();
				}
				if (!_scalingAlreadyAppliedToCurrentSectionAdapter) {
				_currSectionAdapter.applyScaling(_scaleFactor);
				_scalingAlreadyAppliedToCurrentSectionAdapter = true;
				}
			}
			Rectangle usedSpace = _currSectionAdapter.writeAdapter(sectionContext, remainingSpace);
			Rectangle.except(remainingSpace, usedSpace, remainingSpace);
			_currentSliceDone = _currSectionAdapter.isDone();

			// With three slices, finishing slice index 2 makes _currentIndex 3, which equals
			// _count and marks this adapter done.
			if (_currentSliceDone) {
				_currentIndex ++;
				//set done flag when no other slice to write
				if (_currentIndex == _count) setDone(true);
			} else {
			//current section adapter is not done, so stop writting
			//when there is no room left in page (usualy, when remaining space
			//height equal zero), this loops will exit naturaly.
				break;
			}
		}

		//Return the space used by the written slices.
		Rectangle spaceTaken = new Rectangle (spaceAvailable.getX(), spaceAvailable.getY(),
				spaceAvailable.getWidth(), spaceAvailable.getHeight() - remainingSpace.getHeight());

		//If space taken is empty then the outline was never used...and must be removed.
		if (spaceTaken.isEmpty()) {
			// Nothing was written in this call, so the label added above is dropped.
			outlineHelper.removeOutline();
		}

		return spaceTaken;

	}

	/**
	 * Only stores the factor; the child receives it at the next slice switch in writeAdapter.
	 */
	public void applyScaling(final float scaleFactor) throws ReportRenderException {
		_scaleFactor = scaleFactor;
	}

	/**
	 * Starts at 1.0 and keeps the minimum over all slices, so slices giving 0.9 and 0.75 yield
	 * 0.75. Afterwards the current slice is prepared again and marked for reselection at the next
	 * write.
	 */
	public float calculateScaleFactor(Rectangle writablePageSize)
			throws ReportRenderException {
		float scaleFactor = 1.0f;
		for (int i=0; i < _count; i++) {
			//Sets the flattening value; flattening values initialized by prepareData()
			getReportSession().getReportDataModel().setFlattenedByGroup(_byGroupValues[i]);
			_currSectionAdapter.prepareData();
			float scaleFactorForCurrentSection = _currSectionAdapter.calculateScaleFactor(writablePageSize);
			scaleFactor = Math.min(scaleFactor, scaleFactorForCurrentSection);
		}
		if (_currentIndex < _count) {
			getReportSession().getReportDataModel().setFlattenedByGroup(_byGroupValues[_currentIndex]);
			_currSectionAdapter.prepareData();
		}
		_currentSliceDone = true;
		return scaleFactor;
	}

	public Rectangle getDimensions(Rectangle writablePageSize)
			throws ReportRenderException {
		throw new UnsupportedOperationException();
	}

}
