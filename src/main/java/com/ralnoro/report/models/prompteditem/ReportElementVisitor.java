package com.ralnoro.report.models.prompteditem;

import com.ralnoro.report.models.ReportElement;

/**
 * This is an interface for visiting an instance of <code>ReportElement</code>.
 * 
 * @see ReportElement
 */
public interface ReportElementVisitor {

	/**
	 * Performs an arbitrary operation on the visited <code>ReportElement</code>.
	 * @param reportElement The <code>ReportElement</code> to be visited.
	 */
	void visit(ReportElement reportElement);

}
