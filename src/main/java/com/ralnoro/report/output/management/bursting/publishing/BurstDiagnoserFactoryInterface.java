package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.report.output.management.bursting.BurstContextInterface;

/**
 * Creates the diagnoser of a burst run.
 */
public interface BurstDiagnoserFactoryInterface {

	/**
	 * Returns the diagnoser that collects registrations for this context's run.
	 */
	public BurstDiagnoserInterface create(BurstContextInterface burstContext);
}
