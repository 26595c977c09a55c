package com.ralnoro.apps.citation.util.thread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Pooled thread manager responsible for handing out
 * worker threads to do assigned work, and garbage collecting
 * idle worker threads when they've been idle for long enough.
 */
public class ThreadPool implements ShutdownClientInterface
{

	private static final String THREAD_NAME_BASE = "WRSThreadPool ";
	/**
	 * Static, shared and incremented without a lock; it is used only to name threads.
	 */
	private static int _nextThreadNumber = 1;

	// Typical minimum size.
	private int _minSizeToShrinkTo = 30;

	// max number of inactive threads to hang on to.
	private static final int MAX_IDLE = 100;
	// max number of idle threads to terminate per shrink check.
	private static final int MAX_SHRINK = 5;

	// how often we check to see if its time to bail out a few more threads
	// if not needed anymore.
	private static final long SHRINK_CHECK_INTERVAL_MSEC = 600000; // 10 minutes

	// the desired idle count is the peak busy count of the last period
	// reduced by this fraction.
	private static final float PERCENTAGE_SHRINK_FROM_MAX_BUSY = 0.10f;
	// fraction of the peak busy count below which the pool never shrinks.
	private static final float MAX_BUSY_TO_MIN_SHRINK_PERCENTAGE = 0.75f;

	/**
	 * Created at class load time, and the constructor registers it for shutdown.
	 */
	private static final ThreadPool _instance = new ThreadPool();

	private Stack _idle = new Stack();

	// number of workers currently in use, not including those that are idle.
	private int _numBusy;

	// number of busy workers beyond which new requests are throttled.
	private int _maxBusyBeforeThrottle;

	// number of msec to throttle requests when system is getting too busy
	// from incoming work items.
	private long _throttleDelayMsec;

	// need to check for shrinking idle pool every so often.
	private long _nextShrinkCheckTime;

	// peak number of busy workers in the current period, used to decide
	// how far the idle pool may shrink.
	private int _maxBusyThisPeriod;

	// set to false when we're in the process of shutting down.	
	private boolean _okToRun;

	public static ThreadPool instance ()
	{
		return _instance;
	}
	
	private ThreadPool ()
	{
		setMaxBusyBeforeThrottle (50);  // threads
		_throttleDelayMsec = 10000;  // 10 secs
		_nextShrinkCheckTime = now() + SHRINK_CHECK_INTERVAL_MSEC;
		_okToRun = true;

		ShutdownClientRegistry.instance().registerClient(this);	
	}

	/**
	 * Work will occur asynchronously after this call returns.
	 * Use the worker thread to coordinate execution completion
	 * if you must.
	 */
	public WorkerThreadInterface executeAsynchronously (Runnable work)
	{
		WorkerThread rval = getWorker();
		rval.executeAsynchronously(work);

		// clean up the pool if time to do so.
		maybeShrinkIdlePool();

		return rval;
	}

	private WorkerThread getWorker ()
	{
		WorkerThread rval = null;
		boolean delayNeeded;

		synchronized (_idle)
		{
			// throttle if too many workers are busy
			delayNeeded = ++_numBusy > _maxBusyBeforeThrottle;

			// track the peak number of busy workers for this period
			_maxBusyThisPeriod = Math.max (_maxBusyThisPeriod, _numBusy);

			if (!_idle.empty())
			{
				rval = (WorkerThread) _idle.pop();
			}
		}

		if (rval == null)
		{
			// Created outside the lock so the thread start does not block other callers.
			rval = createNewWorker();
		}

		// The sleep comes after the worker is taken and outside the lock, so only this caller is
		// slowed down.
		if (delayNeeded)
		{
			try
			{
				Thread.sleep (_throttleDelayMsec);
			}
			catch (Exception e)
			{
				// ignore
			}
		}

		return rval;
	}

	public void setMaxBusyBeforeThrottle (int maxBusyBeforeThrottle)
	{
		_maxBusyBeforeThrottle = maxBusyBeforeThrottle;
	}

	public int getMaxBusyBeforeThrottle ()
	{
		return _maxBusyBeforeThrottle;
	}
	
	public String toString ()
	{
		StringBuffer rval = new StringBuffer (100);
		rval.append ("ThreadPool: ")
			.append (" num active workers (").append (_numBusy)
			.append ("), max active workers this period(")
			.append (_maxBusyThisPeriod)
			.append ("), num idle workers (")
			.append (_idle.size())
			.append (")");
		return rval.toString();
	}

	/**
	 * Callback by the worker when its work is complete.
	 */
	void readyForNewAssignment (WorkerThread worker)
	{
		synchronized (_idle)
		{
			// At most MAX_IDLE (100) workers are kept, and none are kept once shutdown has begun.
			if (_idle.size() < MAX_IDLE && _okToRun)
			{
				_idle.push (worker);
			}
			else
			{
				worker.terminateWhenCurrentWorkCompletes();
			}
			_numBusy--;
		}

		maybeShrinkIdlePool();
	}

	/**
	 * Called by a worker thread that is exiting without having
	 * been told to terminate.
	 */
	void workerPhonesInSick (WorkerThread worker)
	{
		synchronized (_idle)
		{
			// Only an idle worker counts here; busy ones already lowered _numBusy in
			// readyForNewAssignment().
			boolean removed = _idle.remove (worker);
			if (removed)
				_numBusy--;
		}
	}

	private WorkerThread createNewWorker ()
	{
		return new WorkerThread (this,  THREAD_NAME_BASE + _nextThreadNumber++);
	} 

	private static long now ()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Example: with a peak of 100 busy, the floor is max(30, 75) = 75 and the target is max(75,
	 * 90) = 90. If 100 are idle, min(10, 5) = 5 are removed.
	 */
	private void maybeShrinkIdlePool ()
	{
		try
		{
			if (now() > _nextShrinkCheckTime)
			{
				List slackers = null;
				synchronized (_idle)
				{
					// prepare for the next round
					_nextShrinkCheckTime = now() + SHRINK_CHECK_INTERVAL_MSEC;

					int numIdle = _idle.size ();

					// never shrink below a fraction of this period's
					// peak busy count.
					_minSizeToShrinkTo = Math.max
						(_minSizeToShrinkTo,
						 (int) (_maxBusyThisPeriod * MAX_BUSY_TO_MIN_SHRINK_PERCENTAGE));

					if (numIdle > _minSizeToShrinkTo)
					{
						// terminate a limited number of idle threads
						// above the desired idle count.

						int desiredIdle = Math.max
							(_minSizeToShrinkTo,
							 (int) (1.0f * _maxBusyThisPeriod *
							 (1.0f - PERCENTAGE_SHRINK_FROM_MAX_BUSY)));

						// Can be zero or negative when the target is above the idle count; the
						// loop then removes nothing.
						int numToRemove = Math.min (numIdle - desiredIdle, MAX_SHRINK);

						for (int i = numToRemove; i > 0; i--)
						{
							if (slackers == null)
							{
								slackers = new ArrayList();
							}
							slackers.add (_idle.pop());
						}
					}
					// The next period starts from the current busy count instead of zero.
					_maxBusyThisPeriod = _numBusy;
				}

				if (slackers != null)
				{
					// Workers are terminated outside the lock, and each one exits on its own
					// thread.
					for (Iterator iter = slackers.iterator(); iter.hasNext();)
					{
						WorkerThread slacker = (WorkerThread) iter.next();
						slacker.terminateWhenCurrentWorkCompletes();
					}
				}
			}
		}
		catch (RuntimeException e)
		{
		}
	}

	/**
	 * Stops all idle threads.
	 *
	 * @see com.ralnoro.apps.citation.util.thread.ShutdownClientInterface#initShutdown()
	 */
	public void initShutdown ()
	{
		// Set first so that workers finishing from now on terminate instead of going back to the
		// pool.
		_okToRun = false;

		stopAllIdleWorkers();
	}

	private void stopAllIdleWorkers ()
	{
		synchronized (_idle)
		{
			while (!_idle.empty())
			{
				WorkerThread idle = (WorkerThread) _idle.pop();
				idle.terminateWhenCurrentWorkCompletes();
			}
		}
	}

	/**
	 * Stops all idle workers; busy workers terminate when
	 * their current work completes instead of returning to
	 * the pool.
	 *
	 * @see com.ralnoro.apps.citation.util.thread.ShutdownClientInterface#completeShutdown()
	 */
	public void completeShutdown ()
	{
		// Stops any workers that went idle after initShutdown().
		_okToRun = false;
		
		// kill idle ones
		stopAllIdleWorkers();

		// the rest take care of themselves.
		ShutdownClientRegistry.instance().deregisterClient(this);
	}
	
}
