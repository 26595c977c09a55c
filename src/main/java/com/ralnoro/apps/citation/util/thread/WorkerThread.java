package com.ralnoro.apps.citation.util.thread;

/**
 * Pooled daemon thread that runs assigned work items.
 * If nothing to do then blocks until it gets some.  Please
 * see the WorkerThreadInterface for usage instructions.
 */
final class WorkerThread
	extends Thread
	implements WorkerThreadInterface
{
	private Object _lock = new Object();
	private Runnable _currentWork;
	private boolean _dying;
	
	// pool to notify when the current work is done.
	private ThreadPool _myPool;

	public WorkerThread (ThreadPool myPool, String name)
	{
		super (name);
		// Daemon threads do not keep the JVM alive, so busy work may be cut off at exit.
		setDaemon (true);

		_myPool = myPool;
		
		// The thread starts in the constructor, so it runs before the pool hands it any work.
		start();
	}

	/**
	 * Work will occur asynchronously after this call returns.
	 * Use the worker thread to coordinate execution completion
	 * if you must.
	 */
	public void executeAsynchronously (Runnable runnable)
	{
		synchronized (_lock)
		{
			// Overwrites any pending assignment; callers must only give work to an idle worker.
			_currentWork = runnable;
			_lock.notifyAll();
		}
	}
	
	/**
	 * Blocks while the current work is the given assignment.
	 * Compares object references.
	 */
	public void waitForWorkToComplete (Runnable previousWorkAssignment)
	{
		if (previousWorkAssignment == null)
			return;
		try
		{
			synchronized (_lock)
			{
				// Compares references, so handing over the same Runnable again makes this wait
				// through the next run too.
				while (_currentWork == previousWorkAssignment)
				{
					_lock.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	
	public void waitForWorkToComplete (Runnable previousWorkAssignment,
													 long timeoutMSec)
	{
		if (previousWorkAssignment == null)
			return;
		try
		{
			synchronized (_lock)
			{
				long now = now();
				long expire = now + timeoutMSec;
				while (_currentWork == previousWorkAssignment &&
						 now < expire)
				{
					// At least 1 ms, because wait(0) would block with no time limit.
					long waitTime = Math.max (1, expire - now);
					_lock.wait(waitTime);
					now = now();
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}


	private static long now()
	{
		return System.currentTimeMillis();
	}

	private void waitForNewWork ()
	{
		try 
		{
			synchronized (_lock)
			{
				while (_currentWork == null && !_dying)
				{
					_lock.wait();
				}
			}
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Runs the current work item, reports any failure to stderr,
	 * then clears the work and returns to the pool.
	 */
	private void doCurrentWorkNow ()
	{
		// Runs outside _lock so that waiters can poll _currentWork without blocking on the work.
		if (_currentWork != null)
		{
			try
			{
				_currentWork.run();
			}
			catch (Throwable t)
			{
				// don't let a failing work item kill this thread
				StringBuffer msg = new StringBuffer (200);
				msg.append ("**\n** client of THREAD POOL threw unexpected exception\n")
					.append ("** (work item.toString(): ");
				try
				{
					// getClass and toString of the work item may throw too; this inner guard keeps
					// the report going.
					msg.append (_currentWork.getClass())
						.append (" - ")
						.append (_currentWork)
						.append (")");
				}
				catch (RuntimeException e)
				{
					msg.append ("--worker toString() threw exception too [")
						.append (e)
						.append ("]");
				}
				System.err.println (msg);
				t.printStackTrace();

			}

			synchronized (_lock)
			{
				// Cleared and notified before the return to the pool, so waitForWorkToComplete()
				// wakes as soon as the work ends.
				_currentWork = null;
				_lock.notifyAll();
			}
		
			_myPool.readyForNewAssignment (this);
		}		
	}
		
	/**
	 * Runs work items until told to terminate.
	 */
	public void run ()
	{
		while (true)
		{
			waitForNewWork();
			
			// Read without the lock; null here means that _dying was set or the wait was
			// interrupted.
			if (_currentWork == null)
			{
				// told to terminate, or interrupted.
				break;
			}
			doCurrentWorkNow();
		}
		
		// exiting without having been told to terminate.
		if (!_dying)
		{
			// Only an interrupt while idle gets here; the pool forgets the worker if it is still
			// on the idle stack.
			_myPool.workerPhonesInSick (this);
		}
		
	}

	void terminateWhenCurrentWorkCompletes ()
	{
		synchronized (_lock)
		{
			// Lets a busy worker finish its item; it exits at its next wait for work.
			_dying = true;
			_lock.notifyAll();
		}
	}
}
