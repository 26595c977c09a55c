package com.ralnoro.report.output.management.bursting.rendering;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.BurstContextInterface;
import com.ralnoro.report.output.management.bursting.ByGroupSelection;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.ReportChunkManager;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.output.management.util.ByGroupUtil;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.view.ViewInterface;

import java.util.List;

/**
 * Renders the parts of a burst report into report chunks: the pages of a by-group selection, or
 * whole sections.
 */
public abstract class AbstractReportRender {

	protected final BurstContextInterface _burstContext;
	protected final BurstDefinitionInterface _burstDefinition;

	/** The view the subclass renders with, created on its first write. */
	protected ViewInterface _view;

	protected AbstractReportRender(BurstContextInterface burstContext) {
		_burstContext = burstContext;
		// The definition is read once here; a definition set on the context later is not seen.
		_burstDefinition = burstContext.getBurstDefinition();
	}

	/**
	 * Writes the pages from the selection's first to its last page into the chunk.
	 */
	public abstract void writeByGroupSelection(ByGroupSelection bgSelection, ReportChunk reportChunk)
		throws OutputManagementException;

	/**
	 * Writes every section but the burst one into a chunk of its own, in section order, so that
	 * each burst chunk can be merged into the whole report.
	 */
	public void writeSections(ReportChunkManager sectionManager) throws OutputManagementException {
		int burstSection = _burstDefinition.getSection();
		// The loop covers every section of the report view, counted from 0.
		int sectionCount = _burstDefinition.getSasReport().getView().getSections().size();
		for (int sectionIndex = 0; sectionIndex < sectionCount; sectionIndex++) {
			if (sectionIndex == burstSection) {
				continue;
			}
			List locators;
			try {
				PageNavigationInterface navigation = _burstContext.getReportModel().getPageNavigationInterface(sectionIndex);
				// Data is retrieved before the locators are read, because the navigation's pages
				// come from that data.
				navigation.retrieveData();
				locators = ByGroupUtil.extractByGroupLocators(navigation);
			} catch (ReportModelException e) {
				// All three failures map to one message, keeping the original exception as the
				// cause.
				throw new OutputManagementException(e, RB.getStringResource("AbstractReportRender.writeSections.exception.txt"));
			} catch (DataConnectionException e) {
				throw new OutputManagementException(e, RB.getStringResource("AbstractReportRender.writeSections.exception.txt"));
			} catch (NavigationException e) {
				throw new OutputManagementException(e, RB.getStringResource("AbstractReportRender.writeSections.exception.txt"));
			}
			// A chunk is created for each non-burst section, even an empty one, so chunks stay in
			// section order. With 4 sections and burst section 1, a new manager gets chunks 0, 1
			// and 2 for sections 0, 2 and 3.
			ReportChunk chunk = sectionManager.newReportChunk();
			try {
				if (!locators.isEmpty()) {
					// A single selection from the first to the last locator spans the whole
					// section; level 0 is passed.
					writeByGroupSelection(new ByGroupSelection((PageLocatorInterface) locators.get(0),
						(PageLocatorInterface) locators.get(locators.size() - 1), 0), chunk);
				}
			} finally {
				// The chunk is closed even when writing fails, and also when nothing was written.
				chunk.close();
			}
		}
	}
}
