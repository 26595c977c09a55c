package com.ralnoro.apps.citation.util.thread;

/**
 * Handle given back by ThreadPool for waiting on an assigned Runnable.
 */
public interface WorkerThreadInterface
{
	/**
	 * Will return immediately if you pass in a null work parm,
	 * else will block until the work completes, or until the
	 * object that identifies the work has changed.
	 */
	public void waitForWorkToComplete (Runnable previousWorkAssignment);
	
	/**
	 * Same as above, except returns after <code>timeoutMSec</code>
	 * milliseconds if work still not complete.
	 */
	public void waitForWorkToComplete (Runnable previousWorkAssignment,
														 long timeoutMSec);
}
