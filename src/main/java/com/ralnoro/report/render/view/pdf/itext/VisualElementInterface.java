/*
 * Declares what an element drawn onto a PDF page must offer: it reports the space it needs within
 * a rectangle, writes into that rectangle and returns the space used, says whether it is done or
 * spills past the page, and computes and applies a scale factor.
 */
package com.ralnoro.report.render.view.pdf.itext;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.layout.GriddedLayoutDecoratorInterface;

public interface VisualElementInterface {
	Rectangle write(RenderingContextInterface renderingContext, Rectangle rectangle) throws ReportRenderException;
	boolean isDone();
	boolean isPartOfLongPage();
	boolean isPartOfWidePage();
	GriddedLayoutDecoratorInterface getLayoutDecorator();
	Rectangle getDimensions(Rectangle rectangle) throws ReportRenderException;
	float calculateScaleFactor(Rectangle rectangle) throws ReportRenderException;
	void applyScaling(float scale) throws ReportRenderException;
	/** Whether a page break follows the element. */
	boolean hasPageBreak();
}
