package com.ralnoro.report.output.management;

import com.ralnoro.report.render.CancellationInterface;

/**
 * Base of the output directives: the cancellation agent of the run and the lock its output is
 * generated under.
 */
public abstract class AbstractDirective implements OutputDirectiveInterface {

	private final CancellationInterface _cancellationAgent;
	private final Object _lock;

	/**
	 * Both values are kept as given; the directives built here each pass a new cancellation agent
	 * and a new lock, so none share them.
	 */
	protected AbstractDirective(CancellationInterface cancellationAgent, Object lock) {
		_cancellationAgent = cancellationAgent;
		_lock = lock;
	}

	public CancellationInterface getCancellationAgent() {
		return _cancellationAgent;
	}

	public Object getLock() {
		return _lock;
	}
}
