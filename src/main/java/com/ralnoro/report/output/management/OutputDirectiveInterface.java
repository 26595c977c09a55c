package com.ralnoro.report.output.management;

import com.ralnoro.report.render.CancellationInterface;

/**
 * What an output driver is to produce for one metadata entity, with the means to cancel it.
 */
public interface OutputDirectiveInterface {

	/**
	 * May be null; BurstDriver then leaves the controller's cancellation unset.
	 */
	public CancellationInterface getCancellationAgent();

	public Object getLock();
}
