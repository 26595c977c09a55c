package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Gives the folder that distributions are kept in.
 */
public interface DistributionPathHelperInterface {

	/**
	 * Fails with OutputManagementException when no folder can be given.
	 */
	public String getPathToDistribution(SessionContextInterface s) throws OutputManagementException;
}
