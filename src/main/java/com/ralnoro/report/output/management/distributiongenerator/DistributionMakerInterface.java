package com.ralnoro.report.output.management.distributiongenerator;

import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.report.output.management.OutputManagementException;
import com.ralnoro.report.output.management.bursting.metadata.BurstDefinitionInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * Makes a distribution (a burst definition with its burst set and message) from the arguments
 * of the distribution generator.
 */
public interface DistributionMakerInterface {

	/**
	 * Remote, metadata and repository failures are declared separately from
	 * OutputManagementException, so callers handle each.
	 */
	public BurstDefinitionInterface makeDistribution(SessionContextInterface s, DistributionGeneratorRuntimeConfigurationInterface dgrci) throws OutputManagementException, RemoteException, IllegalStateException, MdException, RepositoryIOException, RepositoryException;

	public DistributionPathHelperInterface getPathHelper();
}
