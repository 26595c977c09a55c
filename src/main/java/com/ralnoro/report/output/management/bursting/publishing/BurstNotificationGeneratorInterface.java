package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.report.output.management.bursting.ReportChunk;

/**
 * Generates the notification that delivers one burst report chunk.
 */
public interface BurstNotificationGeneratorInterface {

	/**
	 * This is the chunk whose file the notification delivers.
	 */
	public ReportChunk getReportChunk();
}
