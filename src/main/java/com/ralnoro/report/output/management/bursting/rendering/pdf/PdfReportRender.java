/*
 * Renders one by-group selection to PDF. It steps through the selection's page numbers in the
 * begin locator's section and writes each page through one shared view into its own temporary
 * file. It then merges those files, in page order, into the report chunk's output stream. The view
 * and its configuration are created once per call, and each page is chosen by setting the model's
 * page locator and narrowing the configuration to that page. Temporary files are deleted in the
 * finally block whether the call succeeds or fails.
 */
package com.ralnoro.report.output.management.bursting.rendering.pdf;

import com.lowagie.text.DocumentException;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.BurstContextInterface;
import com.ralnoro.report.output.management.bursting.ByGroupSelection;
import com.ralnoro.report.output.management.bursting.ReportChunk;
import com.ralnoro.report.output.management.bursting.rendering.AbstractReportRender;
import com.ralnoro.report.output.management.bursting.rendering.RB;
import com.ralnoro.report.output.management.bursting.rendering.ReportMerger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportModelException;
import com.ralnoro.report.render.models.ReportModelInterface;
import com.ralnoro.report.render.models.navigation.NavigationException;
import com.ralnoro.report.render.models.navigation.PageLocatorInterface;
import com.ralnoro.report.render.models.navigation.PageNavigationInterface;
import com.ralnoro.report.render.view.ViewFactory;
import com.ralnoro.report.render.view.ViewInterface;
import com.ralnoro.report.render.view.pdf.PdfRenderingContext;
import com.ralnoro.report.render.view.pdf.PdfViewConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders burst report chunks as PDF: each page of the selection is written as a PDF of its own
 * and the pages are joined into the chunk's report file.
 */
public class PdfReportRender extends AbstractReportRender {

	public PdfReportRender(BurstContextInterface burstContext) {
		super(burstContext);
	}

	public void writeByGroupSelection(ByGroupSelection bgSelection, ReportChunk reportChunk)
		throws OutputManagementException {
		List pageFiles = new ArrayList();
		try {
			ReportModelInterface reportModel = _burstContext.getReportModel();
			// Only the begin locator's section is navigated; the end locator adds just its page
			// number, as the inclusive upper bound.
			PageNavigationInterface pageNavigator = reportModel.getPageNavigationInterface(bgSelection.getBegin()
				.getSectionIndex());
			PdfViewConfiguration configuration = new PdfViewConfiguration();
			ViewInterface view = ViewFactory.getInstance().newView(reportModel, configuration);
			// The bound is inclusive: a selection from page 3 to page 5 writes pages 3, 4 and 5
			// into three temporary files.
			for (int pageIndex = bgSelection.getBegin().getPageNumber(); pageIndex <= bgSelection.getEnd()
				.getPageNumber(); pageIndex++) {
				PageLocatorInterface pageLocator = pageNavigator.getPageLocatorInterface(pageIndex);
				reportModel.setPageLocator(pageLocator);
				configuration.setPageLocatorRange(pageLocator, pageLocator); // the view writes this page only
				File pageFile = File.createTempFile("BurstPage", ".pdf");
				// The file is recorded as soon as it exists, so the finally block removes it even
				// if writing this page fails.
				pageFiles.add(pageFile);
				// The stream is closed before the merge reads the file, so the merge sees a
				// complete page.
				try (OutputStream out = new FileOutputStream(pageFile)) {
					PdfRenderingContext context = new PdfRenderingContext();
					context.setOutputStream(out);
					view.write(context);
				}
			}
			// The merge reads the files in list order, which is page order.
			ReportMerger.mergePdfFiles(pageFiles, reportChunk.openOutputStream());
		} catch (IOException e) {
			// Each failure type is wrapped with a message of its own.
			throw new OutputManagementException(e, RB.getStringResource("PdfReportRender.writeByGroupSelection.IOException.txt"));
		} catch (DocumentException e) {
			throw new OutputManagementException(e, RB.getStringResource("PdfReportRender.writeByGroupSelection.DocumentException.txt"));
		} catch (ReportRenderException e) {
			throw new OutputManagementException(e, RB.getStringResource("PdfReportRender.writeByGroupSelection.ReportRenderException.txt"));
		} finally {
			for (int i = 0; i < pageFiles.size(); i++) {
				((File) pageFiles.get(i)).delete();
			}
		}
	}
}
