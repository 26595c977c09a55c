/*
 * Gives each burst run its own BurstDiagnoser built on that run's context; every create call makes
 * a new instance.
 */
package com.ralnoro.report.output.management.bursting.publishing;

import com.ralnoro.report.output.management.bursting.BurstContextInterface;

/**
 * Creates a BurstDiagnoser for a burst run.
 */
public class BurstDiagnoserFactory implements BurstDiagnoserFactoryInterface {

	public BurstDiagnoserInterface create(BurstContextInterface burstContext) {
		return new BurstDiagnoser(burstContext);
	}
}
