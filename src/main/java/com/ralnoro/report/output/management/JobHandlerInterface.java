package com.ralnoro.report.output.management;

import com.ralnoro.report.render.pfs.OmrInformation;

/**
 * Finds out, for a run started by the scheduler, the user whose job it is.
 */
public interface JobHandlerInterface {

	/**
	 * JobHandler returns a non-null user name or throws OutputManagementException.
	 */
	public String extractUserNameFromJob(OmrInformation omrInformation, String jobId) throws OutputManagementException;
}
